/*
 * Starts one new thread per call to check whether a P2P download URL leads to a torrent, and
 * reports the result through CheckCallback.
 */
package com.branetec.vrclient.config;

public class P2pDownloadChecker {
    final static String tag = "ap";

    public interface CheckCallback {
        public void onStart();

        public void onResult(String torrentUrl);
    }

    public static void checkP2pUrl(String p2pDownloadUrl, CheckCallback callback) {
        Logger.debug(tag, "check p2pDownloadUrl=" + p2pDownloadUrl);
        new Thread(new TorrentCheckTask(callback, p2pDownloadUrl)).start();
    }
}
