// Stand-in for the native libtorrent binding (a JNI library), which no registry serves: only the calls the app makes.
// It starts no peer and reads no torrent: download_with_torrent_file gives no info hash and status(...) reports -1
// (no such torrent), so a P2P download ends on P2PDownloadThread's own failure path (status 20001 or 20002).
package com.bluevr.libtorrent;

public class libtorrent {

    public void set_upload_rate_limit(int bytesPerSecond) {
    }

    /** Returns the info hash of the started torrent; here always null (not started). */
    public String download_with_torrent_file(String torrentFile, String savePath, String saveName) {
        return null;
    }

    public void remove(String infoHash, int flags) {
    }

    public int status(String infoHash) {
        return -1;
    }

    public long get_total_size(String infoHash) {
        return 0;
    }

    public float get_progress(String infoHash) {
        return 0f;
    }

    public void set_web_peer_download_rate_limit(String infoHash, int bytesPerSecond) {
    }

    public long get_upload_size(String infoHash) {
        return 0;
    }
}
