/*
 * Runs one download on its own thread by handing a torrent to the shared libtorrent wrapper and
 * polling that task until it ends. run() holds a wake lock around executeDownload().
 * executeDownload() fetches the .torrent file over HTTP when it is missing, starts the torrent
 * task to get an info hash, then loops through transferData(), which mirrors progress into the
 * content provider and checks for pause, cancel and speed limits. Stop conditions travel back to
 * run() as a StopRequest carrying a final status. run() writes that status to the database after
 * removing the torrent task and releasing the lock, and every torrent call uses the info hash
 * field as its handle.
 */
package com.zenvitra.sdk.providers.downloads;

import android.content.ContentValues;
import android.content.Context;
import android.os.FileUtils;
import android.os.PowerManager;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.stats.agent.Analytics;
import com.bluevr.libtorrent.libtorrent;
import com.download.manager.DownloadManagerPro;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.SyncFailedException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;

public class P2PDownloadThread extends Thread {


    /**
     * Log tag is the fully qualified class name.
     */
    private static String TAG = P2PDownloadThread.class.getName() ;

    /**
     * 种子文件下载失败次数达到限制后，回调他的错误码
     */
    private static final int torrent_download_fail_try_num_code = 20001;

    /**
     * 在 torrent 种子文件解析后 得到hash为空的情况下，已经尝试N次重新解下种子的情况下，回调他的错误码
     */
    private static final int torrent_hash_empty_try_num_code = 20002;

    /** 总大小 */
    public long mBytesTotal = -1;

    /** 当前大小 */
    public long mBytesSoFar = 0;

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * Supplies the clock used for the lastmod column and for progress throttling.
     */
    private SystemFacade mSystemFacade;
    /**
     * Download record; its mControl field is read under a lock on this object, and its mUri,
     * mFileName and mStatus drive the whole run.
     */
    private DownloadInfo mInfo;


    /**
     * Set once downloadTorrent() decides the .torrent fetch did not complete; while it is true,
     * downloadTorrent() returns false.
     */
    private boolean interceptFlag = false;

    /**
     * Creates a P2PDownloadThread for the given download.
     */
    public P2PDownloadThread(Context context, SystemFacade systemFacade, DownloadInfo info) {
        mContext = context;
        mSystemFacade = systemFacade;
        mInfo = info;
        Logger.debug(TAG, "new P2PDownloadThread： mTotalBytes=" + mInfo.mTotalBytes);
        // Seeds the total from the record; transferData() replaces it with the torrent's own size
        // on each poll.
        mBytesTotal = mInfo.mTotalBytes;
        // The torrent wrapper is taken from the download manager singleton, and tasks on it are
        // told apart only by their info hash.
        this.torrent = DownloadManagerPro.getInstance().getP2pTorrent();
        // Both retry counters start at zero for each thread and keep their values across repeated
        // executeDownload() calls on it.
        torrent_download_fail_try_num = 0;
        torrent_hash_empty_try_num = 0;
    }

    /** 库接口 */
    private libtorrent torrent = null;

    /**
     * Handle of the running torrent task: null until executeDownload() gets one from
     * download_with_torrent_file(), and nulled again by stopP2PDownload() so the task is removed
     * at most once.
     */
    public String torrent_info_hash = null;

    /**
     * Counts failed .torrent fetches; the fourth failure ends the download with status 20001 and
     * resets the count to zero.
     */
    private int torrent_download_fail_try_num = 0;

    /**
     * Counts empty info hashes; the tenth one deletes the .torrent file, resets the count and ends
     * the download with status 20002.
     */
    private int torrent_hash_empty_try_num = 0;

    /**
     * Check if current connectivity is valid for this request.
     */
    private void checkConnectivity(State state) throws StopRequest {
        // Only a value of 1 lets the download go on; any other value ends it here with a
        // StopRequest.
        int networkUsable = mInfo.checkCanUseNetwork();
        Logger.debug(TAG, "P2PDownloadThread checkConnectivity: check network");
        if (networkUsable != 1) {
            Logger.debug(TAG, "P2PDownloadThread checkConnectivity:network not = DownloadInfo.NETWORK_OK");
            Logger.debug(TAG, "P2PDownloadThread checkConnectivity:check network=" + networkUsable);
            int status = 195;
            // Values 3 and 4 both map to status 196 and differ only in the boolean passed to
            // notifyPauseDueToSize(); every other value maps to 195.
            switch (networkUsable) {
                case 3:
                    status = 196;
                    mInfo.notifyPauseDueToSize(true);
                    break;

                case 4:
                    status = 196;
                    mInfo.notifyPauseDueToSize(false);
                    break;

                default:
                    status = 195;
            }

            throw new StopRequest(status, mInfo.getLogMessageForNetworkError(networkUsable));
        } else {
            Logger.debug(TAG, "P2PDownloadThread checkConnectivity:network = DownloadInfo.NETWORK_OK");
        }
    }

    /**
     * Check if the download has been paused or canceled, stop the request and
     * finish the download if it has.
     */
    private void checkPausedOrCanceled(State state) throws StopRequest {
        // The pause flag is read while holding the record's lock, so it is consistent with any
        // writer that locks the same object.
        synchronized (mInfo) {
            Logger.debug(TAG, "mInfo.mControl=" + mInfo.mControl);
            if (mInfo.mControl == 1) {
                Logger.debug(TAG, "user pause");
                // user paused the download
                stopP2PDownload(false);
                // The torrent task is removed before throwing so the wrapper stops transferring;
                // the later stopP2PDownload() call in run() then finds a null hash and does
                // nothing.
                throw new StopRequest(193, "download paused by owner");
            }
        }

        // Cancel is detected from the record's status, read outside the lock, rather than from its
        // control flag.
        if (mInfo.mStatus == 490) {
            Logger.debug(TAG, "cancel");
            stopP2PDownload(false);
            throw new StopRequest(490, "download canceled");
        }
    }

    /**
     * Transfer data from the given connection to the destination file.
     */
    private void transferData(State state, InnerState innerState) throws StopRequest {
        // Set on every poll, so gotData reaches the database as true whenever at least one poll
        // happened.
        state.mGotData = true;
        //更新数据库
        //更新进度
        mBytesTotal = torrent.get_total_size(torrent_info_hash);
        int status = torrent.status(torrent_info_hash);
        Logger.debug(TAG, "transferData p2p status=" + status);
        // Progress is read only while the task reports status 3; otherwise the byte counts keep
        // their last values. Example: a total of 200,000,000 bytes and progress 0.25 give
        // 50,000,000 bytes so far, with any fraction dropped by the cast to long.
        if (status == 3) {
            float progress = torrent.get_progress(torrent_info_hash);
            innerState.mBytesSoFar = (long) (mBytesTotal * progress);
            mBytesSoFar = innerState.mBytesSoFar;
            Logger.debug(TAG, "mBytesSoFar = " + mBytesSoFar + " ,mBytesTotal=" + mBytesTotal + " , progress=" + progress);
            reportProgress(state, innerState);
            Logger.debug(TAG, "downloaded " + innerState.mBytesSoFar + " for " + mInfo.mUri);
        }
        // Pause and cancel are checked on every poll whatever the torrent status, so either takes
        // effect within one polling pass.
        checkPausedOrCanceled(state);

        //更新限速
        if (DownloadManagerPro.limitP2PDownloadSpeed && DownloadManagerPro.p2p_download_num > 0) {
            // While the global limit is on and at least one P2P task is counted, this task's
            // web-peer rate is set to the shared per-task speed on every poll, so changes to that
            // value apply to a running task.
            torrent.set_web_peer_download_rate_limit(torrent_info_hash,DownloadManagerPro.single_task_download_speed);
        }
    }

    /**
     * Called just before the thread finishes, regardless of status, to take any
     * necessary action on the downloaded file.
     */
    private void finalizeDestinationFile(State state) {
        // Makes the file readable by all and writable by its owner (mode 0644), passing -1 so
        // owner and group are left unchanged, then forces its data to storage.
        FileUtils.setPermissions(state.mFilename, 0644, -1, -1);
        syncDestination(state);
    }

    /**
     * Called just before the thread finishes, regardless of status, to put the
     * download in a consistent state and notify the system.
     */
    private void notifyDownloadCompleted(int status, boolean countRetry, int retryAfter, boolean gotData, String filename,
            String uri, String mimeType) {
        // The database row is updated before any completion intent is sent, so receivers see the
        // final row.
        notifyThroughDatabase(status, countRetry, retryAfter, gotData, filename, uri, mimeType);
        if (Downloads.isStatusCompleted(status)) {
            mInfo.sendIntentIfRequested();
        }
    }

    private void notifyThroughDatabase(int status, boolean countRetry, int retryAfter, boolean gotData, String filename,
            String uri, String mimeType) {
        // Every final field is written in one update on the record's URI; uri is only put when a
        // new one exists, so a null leaves the stored value alone.
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("_data", filename);
        if (uri != null)
            values.put("uri", uri);
        values.put("mimetype", mimeType);
        values.put("lastmod", mSystemFacade.currentTimeMillis());
        values.put("method", retryAfter);
        // Without countRetry the failure count resets to 0; with it, the count becomes 1 if data
        // arrived, otherwise the stored count plus one, so a stored 2 becomes 3.
        if (!countRetry) {
            values.put("numfailed", 0);
        } else if (gotData) {
            values.put("numfailed", 1);
        } else {
            values.put("numfailed", mInfo.mNumFailed + 1);
        }
        mContext.getContentResolver().update(mInfo.getAllDownloadsUri(), values, null, null);
    }


    private void cleanupDestination(State state, int finalStatus) {
        // The stream is closed first, whatever the status.
        closeDestination(state);
        // A standard error status with a known filename, or either torrent code, clears the
        // filename, so notifyThroughDatabase() writes a null _data column, and the manager is told
        // of the error through sendError().
        if ((state.mFilename != null && Downloads.isStatusError(finalStatus)) || isP2PStatusError(finalStatus)) {
            Logger.debug(TAG, "cleanupDestination delete File 2222");
            state.mFilename = null;

            if (DownloadManagerPro.getInstance() != null) {
                DownloadManagerPro.getInstance().sendError(finalStatus,mInfo.mId, 2);
            }
        }
    }




    /**
     * 判断P2P状态码 是否有异常
     */
    private boolean isP2PStatusError(int status) {
        // True only for the two codes executeDownload() raises when its torrent retry limits are
        // reached.
        return status == torrent_download_fail_try_num_code || status == torrent_hash_empty_try_num_code;
    }

    /**
     * Sync the destination file to storage.
     */
    private void syncDestination(State state) {
        // The file is opened in append mode so syncing never truncates what the torrent wrote;
        // every failure is only logged, so a failed sync never changes the final status.
        FileOutputStream downloadedFileStream = null;
        try {
            downloadedFileStream = new FileOutputStream(state.mFilename, true);
            downloadedFileStream.getFD().sync();
        } catch (FileNotFoundException ex) {
            Log.w("DownloadManager", "file " + state.mFilename + " not found: " + ex);
        } catch (SyncFailedException ex) {
            Log.w("DownloadManager", "file " + state.mFilename + " sync failed: " + ex);
        } catch (IOException ex) {
            Log.w("DownloadManager", "IOException trying to sync " + state.mFilename + ": " + ex);
        } catch (RuntimeException ex) {
            Log.w("DownloadManager", "exception while syncing file: ", ex);
        } finally {
            if (downloadedFileStream != null) {
                try {
                    downloadedFileStream.close();
                } catch (IOException ex) {
                    Log.w("DownloadManager", "IOException while closing synced file: ", ex);
                } catch (RuntimeException ex) {
                    Log.w("DownloadManager", "exception while closing file: ", ex);
                }
            }
        }
    }

    /**
     * Close the destination output stream.
     */
    private void closeDestination(State state) {
        // Nulling the stream after closing it makes a later write reopen the file instead of using
        // a closed stream.
        try {
            // close the file
            if (state.mStream != null) {
                state.mStream.close();
                state.mStream = null;
            }
        } catch (IOException ex) {
            if (Constants.LOGV) {
                Log.v("DownloadManager", "exception when closing the file after download : " + ex);
            }
            // nothing can really be done if the file can't be closed
        }
    }

    /**
     * Report download progress through the database if necessary.
     */
    private void reportProgress(State state, InnerState innerState) {
        // Progress goes to the database only when more than 4096 bytes and more than 1000 ms have
        // passed since the last write.
        long now = mSystemFacade.currentTimeMillis();
        // Example: last notified at 10,000 bytes and now at 14,000 bytes gives 4,000, below the
        // byte threshold, so nothing is written however much time has passed.
        if (innerState.mBytesSoFar - innerState.mBytesNotified > 4096
                && now - innerState.mTimeLastNotification > 1000) {
            ContentValues values = new ContentValues();
            values.put("current_bytes", innerState.mBytesSoFar);
            values.put("total_bytes", mBytesTotal);
            mContext.getContentResolver().update(mInfo.getAllDownloadsUri(), values, null, null);
            // Updated only after a write, so both thresholds are measured from the last reported
            // point rather than from the last poll.
            innerState.mBytesNotified = innerState.mBytesSoFar;
            innerState.mTimeLastNotification = now;
        }
    }

    /**
     * Lower-cases the MIME type and strips any parameters after ';'.
     */
    private static String sanitizeMimeType(String mimeType) {
        // Example: " Text/HTML; charset=UTF-8" becomes "text/html"; a null input reaches the
        // NullPointerException handler and yields null. Locale.ENGLISH keeps lower-casing
        // independent of the device language.
        try {
            String cleaned = mimeType.trim().toLowerCase(Locale.ENGLISH);
            int separator = cleaned.indexOf(';');
            if (separator != -1) {
                return cleaned.substring(0, separator);
            }
            return cleaned;
        } catch (NullPointerException ex) {
            return null;
        }
    }

    /**
     * Write a data buffer to the destination file.
     *
     * @param data
     *            buffer containing the data to write
     * @param bytesRead
     *            how many bytes to write from the buffer
     */
    private void writeDataToDestination(State state, byte[] data, int bytesRead) throws StopRequest {

        // Every path through the body either returns or throws, so the loop runs once.
        while (true) {
            try {
                // The stream is opened lazily in append mode, so data already in the file is kept.
                if (state.mStream == null) {
                    state.mStream = new FileOutputStream(state.mFilename, true);
                }
                state.mStream.write(data, 0, bytesRead);
                // For destination 0 the stream is closed after every write, so each call reopens
                // the file.
                if (mInfo.mDestination == 0) {
                    closeDestination(state);
                }
                return;
            } catch (IOException ex) {
                // Causes are tried in order: unmounted media gives status 499, free space smaller
                // than this buffer gives 498, and anything else gives 492.
                if (!Helpers.isExternalMediaMounted()) {
                    throw new StopRequest(499,
                            "external media not mounted while writing destination file");
                }

                long availableBytes = Helpers.getAvailableBytes(Helpers.getFilesystemRoot(state.mFilename));
                if (availableBytes < bytesRead) {
                    Logger.debug(TAG, "writeDataToDestination 空间不足");
                    throw new StopRequest(498,
                            "insufficient space while writing destination file", ex);
                }
                throw new StopRequest(492, "while writing destination file: " + ex.toString(), ex);
            }
        }
    }

    private boolean downloadTorrent(String torrentPath) throws StopRequest {
        InputStream in ;
        RandomAccessFile out;
        try {
            Logger.debug(TAG, "downloadTorrent File=" + torrentPath);
            File torrent_file = new File(torrentPath);
            // Any existing file is replaced by an empty one before fetching.
            if (torrent_file.exists()) {
                torrent_file.delete();
                torrent_file.createNewFile();
            }
            // The Range header starts at the file's current length.
            int startPos = (int)torrent_file.length();
            URL url = new URL(mInfo.mUri);
            Logger.debug(TAG, "Torrent 下载url=" + mInfo.mUri);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true);
            con.setRequestProperty("User-agent", DownloadThread.userAgent());
            con.setUseCaches(false);
            // Asking for identity encoding keeps the body uncompressed, so the content length
            // matches the bytes written to the file.
            con.setRequestProperty("Accept-Encoding","identity");
            con.setRequestProperty("Range", "bytes=" + startPos + "-");
            // Timeouts of 10 s to connect and 5 s per read surface as IOException, which this
            // method turns into a false result.
            con.setConnectTimeout(10000);
            con.setReadTimeout(5000);
            con.connect();
            int status = con.getResponseCode();
            Logger.debug(TAG, "downloadTorrent status= " + status);
            // An error-class response code is not caught here, so it ends the whole download with
            // the HTTP code as final status.
            if (Downloads.isStatusError(status)) {
                throw new StopRequest(status, "http error " + status);
            }
            int length = con.getContentLength();
            Logger.debug(TAG, "downloadTorrent download file size = " + length);
            // An unknown length of -1 counts as failure, and the body is not read.
            if (-1 != length) {
                byte[] buffer = new byte[1024];
                int offset ;
                in = con.getInputStream();
                // Mode "rwd" writes the file's content to storage synchronously on each write.
                out = new RandomAccessFile(torrent_file,"rwd");
                out.seek(startPos);
                while ((offset = in.read(buffer)) >= 0) {
                    out.write(buffer,0,offset);
                }
                out.close();
                in.close();
            } else {
                interceptFlag = true;
                return false;
            }
            if (!interceptFlag) {
                return true;
            } else {
                return false;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Malformed URL and I/O errors are printed and become a false result, which
        // executeDownload() counts toward its limit of four.
        interceptFlag = true;
        return false;
    }

    private String getTorrentFileName() {
        return DownloadManagerPro.getTorrentFileName(mInfo.mUri);
    }

    /**
     * Main loop of the download thread.
     */
    @Override
    public void run() {
        // Background priority keeps the polling loop from competing with foreground work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        State state = new State(mInfo);
        PowerManager.WakeLock wakeLock = null;
        // 491 is the status reported by any exit that does not set one of its own.
        int finalStatus = 491;

        try {
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            // The partial wake lock keeps the CPU running for the whole download and is released
            // in the finally block.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DownloadManager");
            wakeLock.acquire();

            Logger.debug(TAG, "initiating download for " + mInfo.mUri );

            boolean finished = false;
            //请求处理
            while (!finished) {
                Logger.debug(TAG, "Initiating request for download " + mInfo.mId);

                //请求
                try {
                    Logger.debug(TAG, "P2PDownloadThread run: will executeDownload: url=" + state.mRequestUri);
                    // A RetryDownload makes the loop call executeDownload() again with the same
                    // State; a StopRequest or any other throwable leaves the loop for the handlers
                    // below.
                    executeDownload(state);
                    finished = true;
                } catch (RetryDownload exc) {
                    // 重试
                    continue;
                }
            }

            // Reached only when executeDownload() returns normally, and the file is finalized
            // before the status becomes 200.
            finalizeDestinationFile(state);
            Logger.debug(TAG, "P2PDownloadThread run: download finish");
            finalStatus = 200;
        } catch (StopRequest error) {
            Logger.debug(TAG, "Aborting request for download " + mInfo.mId + ": " + error.getMessage());
            finalStatus = error.mFinalStatus;
        } catch (Throwable ex) {
            Log.w("DownloadManager", "Exception for id " + mInfo.mId + ": " + ex);
            // Any other throwable, including runtime errors from the torrent wrapper or a null
            // file name, is reported as 491.
            finalStatus = 491;
        } finally {
            Logger.debug(TAG, "P2PDownloadThread run: download Exception status =" + finalStatus);
            // The task is removed on every exit, success included; after a pause or cancel the
            // hash is already null, so this does nothing.
            stopP2PDownload(true);
            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
            // Cleanup must come before notification because it may clear state.mFilename, which
            // notification writes to the database.
            cleanupDestination(state, finalStatus);
            notifyDownloadCompleted(finalStatus, state.mCountRetry, state.mRetryAfter, state.mGotData, state.mFilename,
                    state.mNewUri, state.mMimeType);
            // Cleared last, after the final row has been written.
            mInfo.mHasActiveThread = false;
        }

    }

    /**
     * Removes the running torrent task, if any.
     */
    private void stopP2PDownload(boolean fromFinally) {
        Logger.debug(TAG, "stopP2PDownload id=" + mInfo.mId+ " ,fromFinally="+fromFinally);
        if (torrent_info_hash != null) {
            Logger.debug(TAG, "stopP2PDownload id=" + mInfo.mId+ " ,torrent_info_hash="+torrent_info_hash);
            // Removing the task and nulling the hash together lets pause, cancel and run()'s
            // finally block all call this without removing the same task twice.
            torrent.remove(torrent_info_hash,0);
            torrent_info_hash = null;
        }
    }

    private void executeDownload(State state) throws StopRequest, RetryDownload {
        String downloadFolder;
        String torrentFile;
        //下载逻辑

        InnerState innerState = new InnerState();

        // innerState is created on each call, so throttling restarts on every retry; its zero
        // timestamp means the first report waits only for the byte threshold.
        boolean finished = false;

	    /* 连接 库 进行下载 */
        while (!finished) {
            // Connectivity is checked at the start of every pass, including passes repeated after
            // an empty hash.
            checkConnectivity(state);
            // A task is set up only while there is no hash; later passes go straight to polling.
            if (torrent_info_hash == null || TextUtils.isEmpty(torrent_info_hash)) {
                String torrentFileName = getTorrentFileName();
                Logger.debug(TAG, "种子文件名:" + torrentFileName);
                downloadFolder = DownloadManagerPro.getInstance().getDownloadSavePath();
                // The folder and name are joined without a separator, so the save path must end
                // with one.
                torrentFile = downloadFolder + torrentFileName;
                //下载种子
                if (TextUtils.isEmpty(torrent_info_hash)) {
                    File torrent_file = new File(torrentFile);
                    // The .torrent file is fetched only when missing; an existing file is reused
                    // as it is.
                    if (!torrent_file.exists()) {
                        boolean result = downloadTorrent(torrentFile);
                        if (!result) {
                            // Example: three false results leave the count at 3 and the code still
                            // goes on to the torrent call; a fourth false result throws 20001.
                            torrent_download_fail_try_num ++;
                            if (torrent_download_fail_try_num >= 4) {
                                torrent_download_fail_try_num = 0;
                                throw new StopRequest(torrent_download_fail_try_num_code,"http error "+torrent_download_fail_try_num_code);
                            }
                        }
                    }
                }
                // Only the part after the last '/' is kept; for a name without '/', lastIndexOf
                // gives -1, so the whole name is used.
                String saveName = mInfo.mFileName.substring(mInfo.mFileName.lastIndexOf("/") + 1);
                Logger.debug(TAG, "download saveName=" + saveName);
                torrent_info_hash = torrent.download_with_torrent_file(torrentFile, downloadFolder, saveName);
                Logger.debug(TAG, "torrent_info_hash=" + torrent_info_hash);
                // On an empty hash the code waits 500 ms and starts a new pass, which re-checks
                // connectivity and, if the .torrent file is still missing, fetches it again.
                if (TextUtils.isEmpty(torrent_info_hash)) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    torrent_hash_empty_try_num ++;
                    if (torrent_hash_empty_try_num >= 10) {
                        torrent_hash_empty_try_num = 0;
                        try {
                            Logger.debug(TAG,"种子文件解析失败次数达到限制，删除种子");
                            File torrent_file = new File(torrentFile);
                            if (torrent_file.exists()) {
                                // Deleting the .torrent file makes the next attempt fetch a fresh
                                // copy instead of parsing the same file.
                                torrent_file.delete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        throw new StopRequest(torrent_hash_empty_try_num_code,"http error "+torrent_hash_empty_try_num_code);
                    }
                    continue;
                }
                //回调下面 正在 初始化 下载
                DownloadManagerPro.getInstance().addTorrentInfoHashToMap(mInfo.mId,torrent_info_hash);
            }

            // Each pass polls progress, pause, cancel and the speed limit, then reads the status
            // again to decide whether to stop.
            transferData(state, innerState);
            int status = torrent.status(torrent_info_hash);
            Logger.debug(TAG, "p2p status=" + status);
            // Statuses 4 and 5 end the loop after the upload total is sent to analytics. Example:
            // 2,500,000 uploaded bytes are sent as "2500000_" followed by the partner id, while
            // 999,999 bytes are sent as "0_" followed by the partner id.
            if (status == 4 || status == 5) {
                /* 这个状态就是 P2P 结束 了，做个总结就好了 */
                HashMap<String, String> params = new HashMap<String, String>();
                long totalUpload = torrent.get_upload_size(torrent_info_hash);
                if (totalUpload >= 1000000) {
                    params.put("p2p_upload", String.valueOf(totalUpload) + "_" + AppConfig.partnerId);
                } else {
                    params.put("p2p_upload", String.valueOf("0" + "_" + AppConfig.partnerId));
                }
                Analytics.onEvent(mContext, "p2pCount", params);
                finished = true;
            }
            try {
                // This 20 ms pause sets the rate at which the loop polls the torrent.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * State for the entire sequence of requests to fetch a single download.
     */
    private static class State {
        /**
         * Written to the _data column at the end, and cleared by cleanupDestination() on error.
         */
        public String mFilename;
        /**
         * Opened by writeDataToDestination() and closed and nulled by closeDestination().
         */
        public FileOutputStream mStream;
        public String mMimeType;
        public boolean mCountRetry = false;
        public int mRetryAfter = 0;
        public int mRedirectCount = 0;
        public String mNewUri;
        public boolean mGotData = false;
        public String mRequestUri;

        public State(DownloadInfo info) {
            // The MIME type is stored sanitized, and it stays null when the record has none.
            mMimeType = sanitizeMimeType(info.mMimeType);
            mRequestUri = info.mUri;
            mFilename = info.mFileName;
            Logger.debug(TAG, "new State: fileName=" + mFilename);
        }
    }

    /**
     * State within the service session.
     */
    private static class InnerState {
        /**
         * Byte count derived from torrent progress, compared with mBytesNotified to throttle
         * database writes.
         */
        public long mBytesSoFar = 0;
        public String mHeaderETag;
        public boolean mContinuingDownload = false;
        public String mHeaderContentLocation;
        public String mHeaderContentDisposition;
        public String mHeaderContentLength;
        /**
         * Byte count and time of the last database write, used by reportProgress() as the baseline
         * for both thresholds.
         */
        public long mBytesNotified = 0;
        public long mTimeLastNotification = 0;

        public InnerState() {
            // nothing
        }
    }

    /**
     * Raised from methods called by run() to indicate that the current request
     * should be stopped immediately.
     */
    private class StopRequest extends Throwable {
        private static final long serialVersionUID = 1L;

        /**
         * The status run() writes to the database when it catches this; the class extends
         * Throwable, so it passes through handlers for Exception, and run() catches it before its
         * general Throwable handler.
         */
        public int mFinalStatus;

        public StopRequest(int finalStatus, String message) {
            super(message);
            mFinalStatus = finalStatus;
        }

        public StopRequest(int finalStatus, String message, Throwable throwable) {
            super(message, throwable);
            mFinalStatus = finalStatus;
        }
    }

    /**
     * Raised from methods called by executeDownload() to indicate that the
     * download should be retried immediately.
     */
    private class RetryDownload extends Throwable {
        private static final long serialVersionUID = 1L;
    }
}
