/*
 * Keeps a background online report running for one member id and sends an offline notice when
 * stopped. start records the member id and, unless the loop is already live, calls begin, which
 * sets the flags and starts a thread running ReportTask. That task loops while running is true and
 * stopped is false. stop and destroy both clear these flags; only stop also starts an
 * OfflineReporter, which reads mid from this object. The most recently constructed instance is
 * held in a static field until stop or destroy clears it.
 */
package com.branetec.vrclient.model;

import com.branetec.vrclient.config.Logger;

public class AliveReporter {
    
    /**
     * Log tag shared with ReportTask and OfflineReporter.
     */
    static final String TAG = "com.branetec.vrclient.c.am";
    
    private static AliveReporter instance;
    
    String mid;
    boolean running;
    boolean stopped;
    
    private Thread thread = null;

    public AliveReporter() {
        resetState();
    }
    
    private void resetState() {
        stopped = true;
        running = false;
        thread = null;
        instance = this;
    }

    public static AliveReporter getInstance() {
        return instance;
    }
    
    /**
     * 开启汇报线程
     */
    private void startReportThread() {
        // begin has just set stopped to false, so while a thread is still referenced a repeated
        // begin returns here instead of starting a second loop.
        if (thread != null && !stopped) {
            Logger.debug(TAG, "watchAliveThread running already");
            return;
        }
        Logger.debug(TAG, "startWatchaliveThread");
        thread = new Thread(new ReportTask(this));
        thread.start();
    }
    
    public void destroy() {
        try {
            running = false;
            thread = null;
            stopped = true;
            instance = null;
            Logger.debug(TAG, "WatchaliveManager destroy");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void start(String memberId) {
        mid = memberId;
        if (isRunning()) {
            Logger.info(TAG, "汇报线程已经运行");
        } else {
            begin();
        }
    }

    public void begin() {
        running = true;
        stopped = false;
        startReportThread();
    }

    public boolean isRunning() {
        return running && !stopped;
    }

    /**
     * 申请离线
     */
    public void sendOffline() {
        try {
            new OfflineReporter(this).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        running = false;
        stopped = true;
        if (thread != null) {
            thread = null;
        }
        instance = null;
        // The offline notice runs on its own thread and reads mid, so it carries the member id
        // from the last call to start.
        sendOffline();
    }
}
