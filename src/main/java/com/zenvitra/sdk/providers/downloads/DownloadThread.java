package com.zenvitra.sdk.providers.downloads;

import android.content.ContentValues;
import android.content.Context;
import android.os.Process;

import com.download.manager.DownloadManagerPro;
import com.branetec.vrclient.config.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Downloads one row over HTTP into its _data file. A file already holding bytes of this download
 * is continued with a Range request (a server that answers 200 instead restarts it). Progress goes
 * to current_bytes/total_bytes about once a second; the final status, and on a completed status
 * the completion broadcast, are written when the thread ends. Between blocks it stops for a pause
 * (193) or a removal (490), and keeps to DownloadManagerPro's per-task speed share.
 */
public class DownloadThread extends Thread {

    private static final String TAG = DownloadThread.class.getName();

    private final Context mContext;
    private final SystemFacade mSystemFacade;
    private final DownloadInfo mInfo;

    private long mBytesSoFar;
    private long mBytesTotal = -1;
    private long mBytesNotified;
    private long mTimeLastNotification;
    private boolean mGotData;
    private String mMimeType;

    private long mWindowStart;
    private long mWindowBytes;

    public DownloadThread(Context context, SystemFacade systemFacade, DownloadInfo info) {
        mContext = context;
        mSystemFacade = systemFacade;
        mInfo = info;
    }

    public static String userAgent() {
        return Constants.DEFAULT_USER_AGENT;
    }

    private static class StopRequest extends Exception {
        private static final long serialVersionUID = 1L;
        final int mFinalStatus;
        final boolean mCountRetry;

        StopRequest(int finalStatus, String message) {
            this(finalStatus, message, false);
        }

        StopRequest(int finalStatus, String message, boolean countRetry) {
            super(message);
            mFinalStatus = finalStatus;
            mCountRetry = countRetry;
        }
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        int finalStatus = Downloads.STATUS_UNKNOWN_ERROR;
        boolean countRetry = false;
        try {
            Logger.debug(TAG, "start download " + mInfo.mId + " " + mInfo.mUri);
            executeDownload();
            finalStatus = Downloads.STATUS_SUCCESS;
        } catch (StopRequest e) {
            Logger.debug(TAG, "stop download " + mInfo.mId + ": " + e.getMessage());
            finalStatus = e.mFinalStatus;
            countRetry = e.mCountRetry;
        } catch (Throwable t) {
            Logger.error(TAG, t);
            finalStatus = Downloads.STATUS_UNKNOWN_ERROR;
        } finally {
            Logger.debug(TAG, "download " + mInfo.mId + " ends with status " + finalStatus);
            notifyThroughDatabase(finalStatus, countRetry);
            if (Downloads.isStatusError(finalStatus) && finalStatus != Downloads.STATUS_CANCELED
                    && DownloadManagerPro.getInstance() != null) {
                DownloadManagerPro.getInstance().sendError(finalStatus, mInfo.mId, 2);
            }
            if (Downloads.isStatusCompleted(finalStatus)) {
                mInfo.sendIntentIfRequested();
            }
            mInfo.mHasActiveThread = false;
        }
    }

    private void executeDownload() throws StopRequest {
        if (mInfo.checkCanUseNetwork() != DownloadInfo.NETWORK_OK) {
            throw new StopRequest(Downloads.STATUS_WAITING_FOR_NETWORK,
                    mInfo.getLogMessageForNetworkError(mInfo.checkCanUseNetwork()));
        }
        if (mInfo.mFileName == null) {
            throw new StopRequest(Downloads.STATUS_FILE_ERROR, "no destination file");
        }
        File file = new File(mInfo.mFileName);
        long resumeFrom = (mInfo.mCurrentBytes > 0 && file.exists()) ? file.length() : 0;

        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            try {
                conn = (HttpURLConnection) new URL(mInfo.mUri).openConnection();
                conn.setRequestProperty("User-Agent", userAgent());
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.setConnectTimeout(Constants.CONNECT_TIMEOUT_MS);
                conn.setReadTimeout(Constants.READ_TIMEOUT_MS);
                conn.setUseCaches(false);
                if (resumeFrom > 0) {
                    conn.setRequestProperty("Range", "bytes=" + resumeFrom + "-");
                }
                int code = conn.getResponseCode();
                Logger.debug(TAG, "download " + mInfo.mId + " http " + code + " resumeFrom=" + resumeFrom);
                if (resumeFrom > 0 && code == 416 && mInfo.mTotalBytes > 0 && resumeFrom >= mInfo.mTotalBytes) {
                    mBytesSoFar = mBytesTotal = resumeFrom;
                    return;
                }
                if (resumeFrom > 0 && code == HttpURLConnection.HTTP_OK) {
                    resumeFrom = 0;
                } else if (code != HttpURLConnection.HTTP_OK
                        && !(resumeFrom > 0 && code == HttpURLConnection.HTTP_PARTIAL)) {
                    throw new StopRequest(Downloads.isStatusError(code) ? code : Downloads.STATUS_UNHANDLED_HTTP_CODE,
                            "http error " + code);
                }
                long length = conn.getContentLengthLong();
                mBytesSoFar = resumeFrom;
                mBytesTotal = length < 0 ? -1 : resumeFrom + length;
                mMimeType = sanitizeMimeType(conn.getContentType());
                ContentValues values = new ContentValues();
                values.put(Downloads.COLUMN_TOTAL_BYTES, mBytesTotal);
                values.put(Downloads.COLUMN_MIME_TYPE, mMimeType);
                mContext.getContentResolver().update(mInfo.getAllDownloadsUri(), values, null, null);
                in = conn.getInputStream();
            } catch (IOException e) {
                throw networkError(e);
            }

            try {
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                out = new FileOutputStream(file, resumeFrom > 0);
            } catch (IOException e) {
                throw writeError(file, 0, e);
            }

            byte[] buffer = new byte[Constants.BUFFER_SIZE];
            mWindowStart = mSystemFacade.currentTimeMillis();
            while (true) {
                int n;
                try {
                    n = in.read(buffer);
                } catch (IOException e) {
                    throw networkError(e);
                }
                if (n == -1) {
                    break;
                }
                try {
                    out.write(buffer, 0, n);
                } catch (IOException e) {
                    throw writeError(file, n, e);
                }
                mGotData = true;
                mBytesSoFar += n;
                reportProgress();
                checkPausedOrCanceled();
                throttle(n);
            }
            if (mBytesTotal >= 0 && mBytesSoFar != mBytesTotal) {
                throw networkError(new IOException("closed after " + mBytesSoFar + " of " + mBytesTotal + " bytes"));
            }
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void checkPausedOrCanceled() throws StopRequest {
        synchronized (mInfo) {
            if (mInfo.mControl == Downloads.CONTROL_PAUSED) {
                throw new StopRequest(Downloads.STATUS_PAUSED_BY_APP, "download paused by owner");
            }
        }
        if (mInfo.mStatus == Downloads.STATUS_CANCELED) {
            throw new StopRequest(Downloads.STATUS_CANCELED, "download canceled");
        }
    }

    /**
     * Sleeps as needed so this task stays within its share of the allowed speed (bytes/s, 0 = no
     * limit), measured over windows of about a second.
     */
    private void throttle(int bytes) {
        int limit = mInfo.isRadar() ? DownloadManagerPro.radar_single_task_download_speed
                : DownloadManagerPro.single_task_download_speed;
        if (!DownloadManagerPro.limitDownloadSpeed || limit <= 0) {
            return;
        }
        mWindowBytes += bytes;
        long elapsed = mSystemFacade.currentTimeMillis() - mWindowStart;
        long due = mWindowBytes * 1000 / limit;
        if (due > elapsed) {
            try {
                Thread.sleep(due - elapsed);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (elapsed >= 1000) {
            mWindowStart = mSystemFacade.currentTimeMillis();
            mWindowBytes = 0;
        }
    }

    /**
     * A broken connection: waits for the network when there is none, else retries later until
     * MAX_RETRIES failures.
     */
    private StopRequest networkError(IOException e) {
        if (mInfo.checkCanUseNetwork() != DownloadInfo.NETWORK_OK) {
            return new StopRequest(Downloads.STATUS_WAITING_FOR_NETWORK, "network lost: " + e);
        }
        if (mInfo.mNumFailed < Constants.MAX_RETRIES) {
            return new StopRequest(Downloads.STATUS_WAITING_TO_RETRY, "will retry: " + e, true);
        }
        return new StopRequest(Downloads.STATUS_HTTP_DATA_ERROR, "too many failures: " + e);
    }

    private StopRequest writeError(File file, int bytes, IOException e) {
        if (!Helpers.isExternalMediaMounted()) {
            return new StopRequest(Downloads.STATUS_DEVICE_NOT_FOUND_ERROR, "external media not mounted: " + e);
        }
        if (Helpers.getAvailableBytes(Helpers.getFilesystemRoot(file.getPath())) < bytes) {
            return new StopRequest(Downloads.STATUS_INSUFFICIENT_SPACE_ERROR, "insufficient space: " + e);
        }
        return new StopRequest(Downloads.STATUS_FILE_ERROR, "while writing destination file: " + e);
    }

    private void reportProgress() {
        long now = mSystemFacade.currentTimeMillis();
        if (mBytesSoFar - mBytesNotified > Constants.MIN_PROGRESS_STEP
                && now - mTimeLastNotification > Constants.MIN_PROGRESS_TIME_MS) {
            ContentValues values = new ContentValues();
            values.put(Downloads.COLUMN_CURRENT_BYTES, mBytesSoFar);
            mContext.getContentResolver().update(mInfo.getAllDownloadsUri(), values, null, null);
            mBytesNotified = mBytesSoFar;
            mTimeLastNotification = now;
        }
    }

    private void notifyThroughDatabase(int status, boolean countRetry) {
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_STATUS, status);
        values.put(Downloads.COLUMN_LAST_MODIFICATION, mSystemFacade.currentTimeMillis());
        values.put(Downloads.COLUMN_RETRY_AFTER, 0);
        if (mGotData || status == Downloads.STATUS_SUCCESS) {
            values.put(Downloads.COLUMN_CURRENT_BYTES, mBytesSoFar);
            values.put(Downloads.COLUMN_TOTAL_BYTES, mBytesTotal);
        }
        if (mMimeType != null) {
            values.put(Downloads.COLUMN_MIME_TYPE, mMimeType);
        }
        if (!countRetry) {
            values.put(Downloads.COLUMN_FAILED_CONNECTIONS, 0);
        } else if (mGotData) {
            values.put(Downloads.COLUMN_FAILED_CONNECTIONS, 1);
        } else {
            values.put(Downloads.COLUMN_FAILED_CONNECTIONS, mInfo.mNumFailed + 1);
        }
        mContext.getContentResolver().update(mInfo.getAllDownloadsUri(), values, null, null);
    }

    private static String sanitizeMimeType(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        String cleaned = mimeType.trim().toLowerCase(Locale.ENGLISH);
        int separator = cleaned.indexOf(';');
        return separator == -1 ? cleaned : cleaned.substring(0, separator);
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing can be done
            }
        }
    }
}
