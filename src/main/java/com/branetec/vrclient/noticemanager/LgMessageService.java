/*
 * Android service that hosts the announcement logic. Each start command starts AskNoticeManager's
 * flow with the application context and starts the guard thread if it is not already running.
 * onDestroy stops the guard and destroys the manager. The static canShow flag, set from outside,
 * gates every notice dialog.
 */
package com.branetec.vrclient.noticemanager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.branetec.vrclient.config.Logger;

public class LgMessageService extends Service {

    public static interface NoticeListener {
        public void onNoticeReceived();
    }

    static final String TAG = LgMessageService.class.getName();

    private LgMessageService.LocalBinder binder = new LgMessageService.LocalBinder();

    private static LgMessageService instance;

    private Thread guardThread = null;

    /**
     * Starts true; GuardRunnable clears it when it runs and stopGuardThread sets it again. The
     * loop exits at its next check, which can be up to ten minutes later.
     */
    boolean guardStopped = true;

    private Handler handler = null;

    private NoticeListener noticeListener;

    /**
     * Static so the runnables can read it without a service reference; it stays false until
     * setCanShow(true), which keeps every dialog hidden.
     */
    private static boolean canShow = false;

    public static void start(Context ctx) {
        ctx.startService(new Intent(ctx, LgMessageService.class));
    }

    public static void stop(Context ctx) {
        ctx.stopService(new Intent(ctx, LgMessageService.class));
    }

    public static boolean getCanShow() {
        return canShow;
    }

    public class LocalBinder extends Binder {
        public LgMessageService getService() {
            return LgMessageService.this;
        }
    }

    private void createHandler() {
        handler = new ServiceHandler(this);
    }

    private void startGuardThread() {
        try {
            Logger.info(TAG, "startGuardThread");
            // Prevents a second guard loop when onStartCommand runs again for a service that is
            // already started.
            if (guardThread != null && !guardStopped) {
                Logger.info(TAG, "GuardThread running already");
                return;
            }
            guardThread = new Thread(new GuardRunnable(this));
            guardThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopGuardThread() {
        // The loop is not interrupted; it sees the flag only after its current sleep ends.
        guardStopped = true;
        guardThread = null;
    }

    public void setNoticeListener(NoticeListener listener) {
        this.noticeListener = listener;
    }

    @Override
    public IBinder onBind(Intent p1) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(TAG, "启动 LgMessageService：" + "onCreate");
        instance = this;

        createHandler();

    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "stop LgMessageService");
        super.onDestroy();

        instance = null;

        stopGuardThread();

        // LgMessageService停止后，AskNoticeManager也需要停止
        if (AskNoticeManager.getInstance() != null) {
            AskNoticeManager.getInstance().destroy();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info(TAG, "onStartCommand");
        AskNoticeManager.getInstance()
                .startNoticeFlow(getApplicationContext(), this);
        startGuardThread();
        return super.onStartCommand(intent, flags, startId);
    }

    public static void setCanShow(boolean show) {
        canShow = show;
    }

    public Handler getHandler() {
        return handler;
    }
}
