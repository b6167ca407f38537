/*
 * Holds the service's view of one download row and decides when the row gets a worker thread.
 * updateFromCursor refreshes every field from the table. isReadyToStart weighs status, control,
 * network and back-off against the current time. startDownloadThread marks the row running and
 * launches the thread, which keeps reading this object's status and control while the service
 * refreshes them.
 */
package com.zenvitra.sdk.providers.downloads;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.NetworkInfo;
import android.net.Uri;

import com.download.manager.DownloadManagerPro;
import com.branetec.vrclient.config.Logger;

/**
 * MyDownloadService's copy of one row of the downloads table, refreshed on each pass, and the
 * owner of the row's download thread: P2PDownloadThread for .torrent URLs, else DownloadThread.
 * The threads read mControl and mStatus to notice a pause (control 1) or a removal (status 490).
 */
public class DownloadInfo {

    private static final String TAG = "DownloadInfo";

    /** checkCanUseNetwork results. No size limits are set in this provider, so those two never come. */
    public static final int NETWORK_OK = 1;
    public static final int NETWORK_NO_CONNECTION = 2;
    public static final int NETWORK_UNUSABLE_DUE_TO_SIZE = 3;
    public static final int NETWORK_RECOMMENDED_UNUSABLE_DUE_TO_SIZE = 4;

    /**
     * Each field mirrors a row column and is overwritten by updateFromCursor; restartTime adds
     * mRetryAfter to mLastMod, so the two share a unit.
     */
    public long mId;
    public String mUri;
    public String mHint;
    public String mFileName;
    public String mMimeType;
    public int mDestination;
    public int mControl;
    /**
     * Volatile so the download thread sees a status written by the service thread without locking.
     */
    public volatile int mStatus;
    public int mNumFailed;
    public int mRetryAfter;
    public long mLastMod;
    public String mPackage;
    public long mTotalBytes;
    public long mCurrentBytes;
    public String mTitle;

    /**
     * True from startDownloadThread on; while it is true isReadyToStart refuses the row, so the
     * readiness check never asks for a second thread.
     */
    public volatile boolean mHasActiveThread;

    private final Context mContext;
    private final SystemFacade mSystemFacade;

    DownloadInfo(Context context, SystemFacade systemFacade) {
        mContext = context;
        mSystemFacade = systemFacade;
    }

    /**
     * A missing column throws IllegalArgumentException from getColumnIndexOrThrow; status and
     * control set in memory are replaced by the row's values on each call.
     */
    synchronized void updateFromCursor(Cursor c) {
        mId = c.getLong(c.getColumnIndexOrThrow(Downloads._ID));
        mUri = c.getString(c.getColumnIndexOrThrow(Downloads.COLUMN_URI));
        mHint = c.getString(c.getColumnIndexOrThrow(Downloads.COLUMN_FILE_NAME_HINT));
        mFileName = c.getString(c.getColumnIndexOrThrow(Downloads._DATA));
        mMimeType = c.getString(c.getColumnIndexOrThrow(Downloads.COLUMN_MIME_TYPE));
        mDestination = c.getInt(c.getColumnIndexOrThrow(Downloads.COLUMN_DESTINATION));
        mControl = c.getInt(c.getColumnIndexOrThrow(Downloads.COLUMN_CONTROL));
        mStatus = c.getInt(c.getColumnIndexOrThrow(Downloads.COLUMN_STATUS));
        mNumFailed = c.getInt(c.getColumnIndexOrThrow(Downloads.COLUMN_FAILED_CONNECTIONS));
        mRetryAfter = c.getInt(c.getColumnIndexOrThrow(Downloads.COLUMN_RETRY_AFTER));
        mLastMod = c.getLong(c.getColumnIndexOrThrow(Downloads.COLUMN_LAST_MODIFICATION));
        mPackage = c.getString(c.getColumnIndexOrThrow(Downloads.COLUMN_NOTIFICATION_PACKAGE));
        mTotalBytes = c.getLong(c.getColumnIndexOrThrow(Downloads.COLUMN_TOTAL_BYTES));
        mCurrentBytes = c.getLong(c.getColumnIndexOrThrow(Downloads.COLUMN_CURRENT_BYTES));
        mTitle = c.getString(c.getColumnIndexOrThrow(Downloads.COLUMN_TITLE));
    }

    /** A radar (user share) download, titled with DownloadManagerPro.downType. */
    boolean isRadar() {
        return DownloadManagerPro.downType.equals(mTitle);
    }

    boolean isP2P() {
        // A row without a URI is never P2P, so it goes to DownloadThread.
        return mUri != null && DownloadManagerPro.isP2PDownloadTask(mUri);
    }

    /** A download that waits for the network or a retry time and will start by itself. */
    boolean isWaiting() {
        return mControl == Downloads.CONTROL_RUN
                && (mStatus == Downloads.STATUS_WAITING_TO_RETRY || mStatus == Downloads.STATUS_WAITING_FOR_NETWORK
                        || mStatus == Downloads.STATUS_QUEUED_FOR_WIFI);
    }

    /**
     * A download that should have a thread now. A pending or running row without a thread starts
     * (running means the process died under it); paused-by-app with control run is a resume that
     * came while the old thread was stopping.
     */
    boolean isReadyToStart(long now) {
        // A running thread or a pause request outweighs every status.
        if (mHasActiveThread || mControl == Downloads.CONTROL_PAUSED) {
            return false;
        }
        switch (mStatus) {
            // A status of 0 is treated like pending.
            case 0:
            case Downloads.STATUS_PENDING:
            case Downloads.STATUS_RUNNING:
            case Downloads.STATUS_PAUSED_BY_APP:
                return true;
            case Downloads.STATUS_WAITING_FOR_NETWORK:
            case Downloads.STATUS_QUEUED_FOR_WIFI:
                // Only connectivity is checked, so a row queued for Wi-Fi also starts on any
                // connected network.
                return checkCanUseNetwork() == NETWORK_OK;
            case Downloads.STATUS_WAITING_TO_RETRY:
                return restartTime() <= now;
            default:
                return false;
        }
    }

    /**
     * A server retry-after wins. Otherwise the wait doubles from 30 s per failure: mNumFailed 0 or
     * 1 gives mLastMod + 30000, and 3 gives mLastMod + 120000. Math.max keeps the shift from going
     * negative, and 1L keeps the arithmetic in long.
     */
    private long restartTime() {
        if (mRetryAfter > 0) {
            return mLastMod + mRetryAfter;
        }
        return mLastMod + Constants.RETRY_FIRST_DELAY_MS * (1L << Math.max(0, mNumFailed - 1));
    }

    /**
     * Marks the row running and starts its thread.
     */
    void startDownloadThread() {
        // The row is written only when the in-memory status differs, which skips the update when a
        // row left running by a dead process is restarted.
        if (mStatus != Downloads.STATUS_RUNNING) {
            mStatus = Downloads.STATUS_RUNNING;
            ContentValues values = new ContentValues();
            values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_RUNNING);
            mContext.getContentResolver().update(getAllDownloadsUri(), values, null, null);
        }
        Logger.debug(TAG, "start download id=" + mId + " p2p=" + isP2P());
        // Set before the thread starts, so a pass running meanwhile sees the row taken.
        mHasActiveThread = true;
        Thread thread = isP2P() ? new P2PDownloadThread(mContext, mSystemFacade, this)
                : new DownloadThread(mContext, mSystemFacade, this);
        thread.start();
    }

    public int checkCanUseNetwork() {
        NetworkInfo info = mSystemFacade.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NO_CONNECTION;
        }
        return NETWORK_OK;
    }

    /**
     * Would tell the user that the download waits for Wi-Fi because of its size. No size limits
     * are set here, so this is only logged.
     */
    public void notifyPauseDueToSize(boolean isWifiRequired) {
        Logger.debug(TAG, "download " + mId + " paused due to size, wifi required=" + isWifiRequired);
    }

    /**
     * Any code but the three errors, NETWORK_OK included, gives the generic text.
     */
    public String getLogMessageForNetworkError(int networkError) {
        switch (networkError) {
            case NETWORK_NO_CONNECTION:
                return "no network connection available";
            case NETWORK_UNUSABLE_DUE_TO_SIZE:
                return "download size exceeds limit for mobile network";
            case NETWORK_RECOMMENDED_UNUSABLE_DUE_TO_SIZE:
                return "download size exceeds recommended limit for mobile network";
            default:
                return "unknown error with network connectivity";
        }
    }

    /**
     * Broadcasts DownloadManager.ACTION_DOWNLOAD_COMPLETE with the download id to the package that
     * enqueued the download.
     */
    public void sendIntentIfRequested() {
        // Without a package name nothing is sent; setPackage limits delivery to that package.
        if (mPackage == null) {
            return;
        }
        Intent intent = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intent.setPackage(mPackage);
        intent.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, mId);
        mContext.sendBroadcast(intent);
    }

    /**
     * This row's own URI, used for its status updates.
     */
    public Uri getAllDownloadsUri() {
        return ContentUris.withAppendedId(Downloads.ALL_DOWNLOADS_CONTENT_URI, mId);
    }
}
