package com.zenvitra.sdk.providers.downloads;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.IBinder;
import android.os.Process;

import com.download.manager.DownloadManagerPro;
import com.branetec.vrclient.config.Logger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Runs the downloads of the provider. Each pass (on a start command, on any change of the
 * downloads table, and once a second while downloads run or wait) re-reads all rows into
 * DownloadInfo objects, marks removed rows canceled for their threads, marks paused rows that have
 * no thread, and starts threads for ready rows, oldest first, within DownloadManagerPro's task limit
 * (getAllowDownloadNum). It also shares the allowed speed out among the running tasks.
 */
public class MyDownloadService extends Service {

    private static final String TAG = "MyDownloadService";

    private SystemFacade mSystemFacade;
    private final Map<Long, DownloadInfo> mDownloads = new TreeMap<Long, DownloadInfo>();
    private ContentObserver mObserver;

    private UpdateThread mUpdateThread;
    private boolean mPendingUpdate;
    private boolean mDestroyed;

    private class DownloadsObserver extends ContentObserver {

        DownloadsObserver() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            updateFromProvider();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "onCreate");
        mSystemFacade = new SystemFacade(this);
        mObserver = new DownloadsObserver();
        getContentResolver().registerContentObserver(Downloads.ALL_DOWNLOADS_CONTENT_URI, true, mObserver);
        updateFromProvider();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        updateFromProvider();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        getContentResolver().unregisterContentObserver(mObserver);
        synchronized (this) {
            mDestroyed = true;
            notifyAll();
        }
        super.onDestroy();
    }

    /**
     * Asks for a pass; starts the update thread when none runs.
     */
    private synchronized void updateFromProvider() {
        mPendingUpdate = true;
        if (mUpdateThread == null) {
            mUpdateThread = new UpdateThread();
            mUpdateThread.start();
        } else {
            notifyAll();
        }
    }

    private class UpdateThread extends Thread {

        UpdateThread() {
            super("DownloadService.UpdateThread");
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            boolean keepWatching = false;
            while (true) {
                synchronized (MyDownloadService.this) {
                    if (!mPendingUpdate && keepWatching && !mDestroyed) {
                        try {
                            MyDownloadService.this.wait(Constants.WATCH_PERIOD_MS);
                        } catch (InterruptedException e) {
                            // run the pass anyway
                        }
                    } else if (!mPendingUpdate) {
                        mUpdateThread = null;
                        return;
                    }
                    mPendingUpdate = false;
                }
                try {
                    keepWatching = updateOnce();
                } catch (RuntimeException e) {
                    Logger.error(TAG, e);
                    keepWatching = true;
                }
            }
        }
    }

    /**
     * One pass over the table. Returns whether a download runs or waits, so the table is read again
     * shortly.
     */
    private boolean updateOnce() {
        long now = mSystemFacade.currentTimeMillis();
        Set<Long> seen = new HashSet<Long>();
        Cursor c = getContentResolver().query(Downloads.ALL_DOWNLOADS_CONTENT_URI, null, null, null, Downloads._ID);
        if (c == null) {
            return false;
        }
        try {
            int idColumn = c.getColumnIndexOrThrow(Downloads._ID);
            while (c.moveToNext()) {
                long id = c.getLong(idColumn);
                seen.add(id);
                DownloadInfo info = mDownloads.get(id);
                if (info == null) {
                    info = new DownloadInfo(this, mSystemFacade);
                    mDownloads.put(id, info);
                }
                info.updateFromCursor(c);
            }
        } finally {
            c.close();
        }

        // rows removed through DownloadManager.remove: their threads stop on the canceled status
        for (Iterator<Map.Entry<Long, DownloadInfo>> it = mDownloads.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Long, DownloadInfo> entry = it.next();
            if (!seen.contains(entry.getKey())) {
                entry.getValue().mStatus = Downloads.STATUS_CANCELED;
                it.remove();
            }
        }

        int running = 0;
        int radarRunning = 0;
        int p2pRunning = 0;
        boolean waiting = false;
        for (DownloadInfo info : mDownloads.values()) {
            if (info.mHasActiveThread) {
                if (info.isRadar()) {
                    radarRunning++;
                } else {
                    running++;
                }
                if (info.isP2P()) {
                    p2pRunning++;
                }
            } else if (info.mControl == Downloads.CONTROL_PAUSED && info.mStatus < Downloads.STATUS_SUCCESS
                    && info.mStatus != Downloads.STATUS_PAUSED_BY_APP) {
                markPaused(info);
            }
        }

        int allowed = DownloadManagerPro.getAllowDownloadNum();
        for (DownloadInfo info : mDownloads.values()) {
            if (!info.isReadyToStart(now)) {
                if (info.isWaiting()) {
                    waiting = true;
                }
                continue;
            }
            boolean radar = info.isRadar();
            if (radar ? (DownloadManagerPro.islimit_RadardownloadNum && radarRunning >= allowed)
                    : (DownloadManagerPro.islimit_downloadNum && running >= allowed)) {
                waiting = true;
                continue;
            }
            try {
                info.startDownloadThread();
            } catch (RuntimeException e) {
                Logger.error(TAG, e);
                info.mHasActiveThread = false;
                continue;
            }
            if (radar) {
                radarRunning++;
            } else {
                running++;
            }
            if (info.isP2P()) {
                p2pRunning++;
            }
        }

        DownloadManagerPro.downloadingNum = running + radarRunning;
        DownloadManagerPro.p2p_download_num = p2pRunning;
        DownloadManagerPro.single_task_download_speed = DownloadManagerPro.getAllowDownloadSpeed() / Math.max(1, running);
        DownloadManagerPro.radar_single_task_download_speed = DownloadManagerPro.getRadarAllowDownloadSpeed()
                / Math.max(1, radarRunning);
        return running + radarRunning > 0 || waiting;
    }

    private void markPaused(DownloadInfo info) {
        info.mStatus = Downloads.STATUS_PAUSED_BY_APP;
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PAUSED_BY_APP);
        getContentResolver().update(info.getAllDownloadsUri(), values, null, null);
    }
}
