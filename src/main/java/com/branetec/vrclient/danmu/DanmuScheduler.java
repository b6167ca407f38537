/*
 * Runs a repeating danmu fetch cycle through one shared instance. fetchDanmu stores the request
 * window and callback and starts a DanmuFetcher thread, while a Timer counts countdown down in
 * tickInterval steps. When countdown reaches zero the timer posts MSG_TICK to a SchedulerHandler,
 * which moves beginTime forward and fetches again. Messages 10 and 12 reaching that handler call
 * the callback and restart the countdown from defaultDuration. countdown is shared between the
 * Timer thread, which decrements it, and the handler, which resets it.
 */
package com.branetec.vrclient.danmu;

import android.content.Context;
import android.os.Handler;

import com.branetec.vrclient.config.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class DanmuScheduler {

    static String             tag             = "com.branetec.vrclient.d.g";
    static int                timeout         = 15000;
    /**
     * 30 minutes in milliseconds (1,800,000), a whole multiple of tickInterval, so a countdown
     * reset to it lands exactly on 0 after 1800 ticks.
     */
    public static int         defaultDuration = 30 * 60 * 1000;
    /**
     * Amount the handler adds to beginTime each time a countdown runs out, before the next fetch.
     */
    public static int         refreshDuration = 30 * 60 * 1000;
    Handler handler;
    DanmuCallback             callback;
    /** 请求接口 开始时间 **/
    long beginTime;
    /** 请求接口 持续时间 **/
    long duration;
    String mid; // 影片id
    /** 计时器剩余的时间 **/
    long countdown;
    // 为true表示有加载任务正在进行
    public static boolean     loading         = false;
    private long              lastTime;
    /**
     * These values match the cases 10, 12 and 1 that SchedulerHandler switches on.
     */
    private final int         MSG_DANMU_MESSAGE = 10;
    private final int         MSG_EXPIRED       = 12;
    private final int         MSG_TICK          = 1;
    private TimerTask                    countdownTask;// 计时器任务
    private long                         tickInterval = 1000L;
    public static DanmuScheduler instance;
    private Timer timer;
    private Context context;

    /**
     * Private so instances come only from getInstance; the handler made here binds to the Looper
     * of the thread that calls getInstance first.
     */
    private DanmuScheduler() {
        Logger.debug(tag, "GetDanMuFileInfo");
        // 初始化handler处理从网络获取的弹幕
        initHandler();
    }

    /**
     * Lazily creates the shared scheduler; after destroy sets instance to null, the next call
     * builds a fresh one with a new handler.
     */
    public static DanmuScheduler getInstance() {

        if (instance == null) {
            instance = new DanmuScheduler();
            Logger.debug(tag, "GetDanMuFileInfo getInstance()初始化");
        }

        return instance;
    }

    private void setContextAndCallback(Context context, DanmuCallback callback) {
        try {
            this.context = context;
            this.callback = callback;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initHandler() {
        try {
            // A Handler created on a thread without a Looper throws; the catch leaves handler
            // null, and CountdownTask then posts no tick.
            handler = new SchedulerHandler(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置请求参数和回调，持续时间大于0时开始获取弹幕
     */
    public void fetchDanmu(Context context, String mid, long beginTime, long duration, DanmuCallback callback) {

        // A null context returns before anything is stored, so the earlier context, callback and
        // request window stay as they were.
        if (context == null) {
            return;
        }
        setContextAndCallback(context, callback);
        this.beginTime = beginTime;
        this.duration = duration;
        this.mid = mid;
        Logger.debug(tag, "getDanmuInfoFormNet begintime: " + beginTime + " duration: " + this.duration);

        // A non-positive duration still records the parameters but starts no fetch.
        if (duration <= 0) {
            return;
        }

        // 开启取弹幕线程
        startFetching();
    }

    /**
     * 开启从网络获取弹幕线程
     */
    public void startFetching() {
        try {
            // Set before the thread starts, so a check of loading right after this call already
            // sees true.
            loading = true;
            Thread danmuFetcher = new DanmuFetcher(this);
            danmuFetcher.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止计时器
     */
    public void stopTimer() {
        try {
            if (timer != null) {
                // A cancelled Timer cannot schedule again, so it is dropped here and startTimer
                // builds a new one.
                timer.cancel();
                timer = null;
                Logger.debug(tag, "计时器timer销毁");
            }
            // 计时任务countdownTask置空
            if (countdownTask != null) {
                countdownTask.cancel();
                countdownTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 停止计时器并将instance置空
     */
    public void destroy() {
        try {
            // Stops the countdown first so the timer posts no further ticks once the shared
            // instance is released.
            stopTimer();
            if (instance != null) {
                instance = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启计时器，用timer计时，只负责计时，计时结束由handler处理
     */
    public void startTimer() {
        try {
            // Cancels any running countdown first, so a restart never leaves two of this class's
            // timers ticking.
            stopTimer();

            if (countdown > 0) {
                timer = new Timer();
                countdownTask = new DanmuScheduler.CountdownTask();
                Logger.debug(tag, "计时器startTimer " + countdown);
                // Zero delay makes the first decrement immediate: with countdown 3000, runs at 0
                // s, 1 s and 2 s leave 2000, 1000 and 0, so MSG_TICK is sent after 2 seconds.
                timer.schedule(countdownTask, 0, tickInterval);
            } else {
                Logger.debug(tag, "startTimer timer_couting = 0");

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 每次减去tickInterval，倒计时为0时向handler发送MSG_TICK
     */
    private class CountdownTask extends TimerTask {

        @Override
        public void run() {
            try {
                countdown -= tickInterval;
                Logger.debug(tag, "计时timer_couting: " + countdown);
                // Only an exact zero fires the tick; cancel stops this task's further runs, while
                // the Timer itself lives until stopTimer.
                if (countdown == 0) {
                    cancel();
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_TICK);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 定义回调接口，回调里面有消息的返回
     */
    public interface DanmuCallback {
        // 存储弹幕消息的回调函数
        public void onMessage(String message);

        /**
         * Called when the handler receives message 12, just before the countdown restarts.
         */
        public void onExpired();
    }

}
