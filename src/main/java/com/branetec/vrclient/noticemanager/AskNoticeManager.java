/*
 * Singleton that decides when to fetch and show announcements. startNoticeFlow always starts a
 * fetch thread. refreshNotice first runs computeNoticeState, which compares the cached newest
 * notice's day and the last request time in PublicMessageCache against a half-hour interval. A
 * same-day cached notice is shown again only while the current time is inside its start–end
 * window. The fetch thread writes threadIdle, and together with noticeReady that field tells the
 * guard thread whether to restart the flow.
 */
package com.branetec.vrclient.noticemanager;

import android.content.Context;
import android.os.Handler;

import com.branetec.vrclient.MessageDialogActivity;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AskNoticeManager {
    static final String TAG = "com.branetec.vrclient.noticemanager.a";

    /**
     * Created eagerly; getInstance builds a new one only after destroy has set this to null.
     */
    private static volatile AskNoticeManager instance = new AskNoticeManager();

    Context context;

    private LgMessageService service = null;

    private boolean noticeReady;

    private Thread noticeThread = null;

    /**
     * Set to false by the fetch thread when it starts and back to true when it finishes, so it is
     * written from that worker thread.
     */
    boolean threadIdle = true;

    /**
     * Minimum gap between requests: 1800 * 1000 = 1,800,000 ms, which is half an hour, compared
     * against the saved time of the last request.
     */
    private long REFRESH_INTERVAL = 1800 * 1000; // 1800s

    private int DISPLAY_START_HOUR = 20;

    private int DISPLAY_END_HOUR = 23;

    private int STATE_NONE = 0;

    private int STATE_CACHED = 2;

    private int STATE_SAME_DAY = 1;

    private int STATE_FETCH = 2;

    private int STATE_WAIT = 3;

    /**
     * Pause between guard passes: 1000 * 60 * 10 = 600,000 ms, which is ten minutes.
     */
    public static final int SLEEP_INTERVAL = 1000 * 60 * 10;

    private AskNoticeManager() {
        resetState();
    }

    /**
     * Lazy creation with a double check; it is reached only after destroy has nulled the field.
     */
    public static AskNoticeManager getInstance() {
        if (instance == null) {
            synchronized (AskNoticeManager.class) {
                if (instance == null) {
                    instance = new AskNoticeManager();
                }
            }
        }
        return instance;
    }

    private void showNotice(String title, String content, boolean saw) {
        try {
            Logger.info(TAG, "收到新公告，发送广播显示公告");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The epoch-second stamps get "000" appended to become milliseconds (1700000000 becomes
     * 1700000000000). The stamps and the current time all go through NetUtils.formatHms and
     * parseHms, so the three values compare on one scale, and the window includes both ends. A
     * stamp of 0 or less, or any exception, gives false.
     */
    boolean isInDisplayWindow(long startTime, long endTime) {
        if (startTime > 0 && endTime > 0) {
            try {
                String starttime = NetUtils.formatHms(Long.parseLong(startTime
                        + "000"));
                String endtime = NetUtils.formatHms(Long.parseLong(endTime
                        + "000"));
                long starttimenum = NetUtils
                        .parseHms(starttime);
                long endtimenum = NetUtils.parseHms(endtime);
                Logger.debug(TAG, "starttime: " + startTime + " endtime "
                        + endTime + " starthms " + starttime
                        + " endthms: " + endtime + " starttimenum "
                        + starttimenum + " endtimenum: " + endtimenum);
                String currentms = NetUtils
                        .formatHms(System.currentTimeMillis());
                long currentimenum = NetUtils
                        .parseHms(currentms);
                Logger.debug(TAG,
                        "currentms: " + currentms + " currentnum "
                                + currentimenum);
                if (currentimenum >= starttimenum
                        && currentimenum <= endtimenum) {
                    Logger.debug(TAG, "公告时间段内可以显示");
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Puts the manager into the state with no fetch thread; only the constructor calls it.
     */
    private void resetState() {
        noticeReady = false;
        noticeThread = null;
        threadIdle = true;
    }

    /**
     * FETCH marks the manager ready and starts a fetch thread. SAME_DAY shows the cached notice
     * again, but only inside its window. WAIT only logs. Every exception is swallowed without a
     * trace.
     */
    private void checkNotice() {
        try {
            int notice = computeNoticeState();
            Logger.debug(TAG, "notice: " + notice);
            if (notice == STATE_FETCH) {
                noticeReady = true;
                startNoticeThread();
            } else if (notice == STATE_SAME_DAY) {
                Logger.debug(TAG, "同一天公告，重新判断是否在公告时间段内");
                boolean isInness = isInDisplayWindow(
                        PublicMessageCache
                                .getNewestTime(context),
                        PublicMessageCache
                                .getNewestEndTime(context)
                );

                // 公告不在时间范围内，不予展示
                if (isInness) {
                    // Handler() binds to the calling thread's looper, so the caller needs one (the
                    // main thread has one); without it the constructor throws and the silent catch
                    // hides the failure.
                    new Handler().postDelayed(new NoticeDisplayRunnable(this),
                            2 * 1000);
                }
            } else if (notice == STATE_WAIT) {
                Logger.debug(TAG, "请求过公告，半小时内不在请求公告");
            }
        } catch (Exception e) {

        }
    }

    /**
     * 根据缓存的最新公告和上次请求时间，判断是否需要重新请求公告
     */
    private int computeNoticeState() {
        // Cached start times are in epoch seconds, hence the * 1000 below; the saved request time
        // is in milliseconds from System.currentTimeMillis.
        int ret = STATE_NONE;
        try {
            long newestStartTime = PublicMessageCache.getNewestTime(context);
            Logger.debug(TAG, "newestStarttime: " + newestStartTime);
            // 查询现在是否有新的公告
            if (newestStartTime > 0L) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                // Days are compared as yyyy-MM-dd strings in the default time zone, so a notice
                // from late the previous day counts as a different day.
                String d = formatter.format(new Date(newestStartTime * 1000));
                String today = formatter.format(new Date());
                Logger.debug(TAG, "today: " + today + " time: " + d);
                if (today.equals(d)) {
                    // 当天最新公告，不需要重新请求网络获取
                    ret = STATE_SAME_DAY;
                } else {

                    long lastTime = PublicMessageCache.getNewestIntervalTime(context);
                    if (lastTime > 0) {
                        long currentTime = System.currentTimeMillis();
                        // For example, with the last request at t, a check at t + 1,900,000 ms
                        // exceeds 1,800,000 and returns FETCH, while a check at t + 60,000 ms
                        // returns WAIT.
                        if (currentTime - lastTime > REFRESH_INTERVAL) {
                            // 已经有最新公告，但是不是当天的, 超过半小时重新获取
                            // 需要重新请求
                            Logger.debug(TAG, "已经有最新公告，但不是当天的, 超过半小时重新获取");
                            // The time is saved before the fetch starts, so even a failed request
                            // makes the next computeNoticeState call return WAIT for half an hour.
                            PublicMessageCache
                                    .saveNewestIntervalTime(
                                            context,
                                            System.currentTimeMillis()
                                    );
                            ret = STATE_FETCH;
                        } else {
                            Logger.debug(TAG, "已经有最新公告，但不是当天的, 半小时内不在获取");
                            ret = STATE_WAIT;
                        }
                    } else {
                        Logger.debug(TAG, "没有获取过公告");
                        PublicMessageCache.saveNewestIntervalTime(context,
                                System.currentTimeMillis());
                        ret = STATE_FETCH;
                    }
                }
            } else {
                Logger.debug(TAG, "当前没有最新公告");
                long lastTime = PublicMessageCache
                        .getNewestIntervalTime(context);
                if (lastTime > 0) {
                    {
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - lastTime > REFRESH_INTERVAL) {

                            Logger.debug(TAG, "没有最新公告,但是已经请求过最新公告，超过半小时，需要重新请求");
                            PublicMessageCache
                                    .saveNewestIntervalTime(
                                            context,
                                            System.currentTimeMillis()
                                    );
                            ret = STATE_FETCH;
                        } else {
                            Logger.debug(TAG, "没有最新公告,但是已经请求过最新公告，半小时以内，不在请求");
                            ret = STATE_WAIT;
                        }
                    }
                } else {
                    Logger.debug(TAG, "没有请求过最新公告");
                    PublicMessageCache.saveNewestIntervalTime(context,
                            System.currentTimeMillis());
                    ret = STATE_FETCH;
                }
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return STATE_FETCH;
    }

    /**
     * Starts at most one fetch thread and skips the start while the previous thread is set and not
     * yet idle.
     */
    private void startNoticeThread() {
        if (noticeThread != null && !threadIdle) {
            Logger
                    .info(TAG, "startGetNoticeTaskThread running already");
            return;
        }
        Logger.info(TAG, "startGetNoticeTaskThread");
        noticeThread = new Thread(new NoticeFetchRunnable(this));
        noticeThread.start();
    }

    /**
     * Stores the context and runs the rate-limited check; unlike startNoticeFlow, it leaves the
     * service reference unchanged.
     */
    public void refreshNotice(Context context) {
        this.context = context;
        checkNotice();
    }

    /**
     * Requests immediately, with no interval check; the service and the guard thread both call it.
     */
    public void startNoticeFlow(Context context, LgMessageService service) {
        this.context = context;
        this.service = service;

        // 调用接口获取新公告
        noticeReady = true;
        startNoticeThread();
    }

    /**
     * The last flag tells MessageDialogActivity whether more than one notice came back: the fetch
     * passes the array length, and the cached-notice paths pass 1.
     */
    public void showMessageDialog(NoticeInfo noticeInfo, int msgCount) {
        try {
            if (msgCount > 1) {
                MessageDialogActivity.show(
                        context,
                        noticeInfo,
                        true,
                        true
                );
            } else {
                MessageDialogActivity.show(
                        context,
                        noticeInfo,
                        true,
                        false
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the singleton so the next getInstance builds a fresh manager; a fetch thread that is
     * still running keeps its reference to this object.
     */
    public void destroy() {
        try {
            context = null;
            service = null;
            noticeReady = false;
            noticeThread = null;
            threadIdle = true;
            instance = null;
            Logger.info(TAG, "AskNoticeManager destroy");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Since every fetch thread ends on its own, this is false between fetches, so each guard pass
     * starts a new fetch.
     */
    public boolean isNoticeThreadRunning() {
        return noticeReady && !threadIdle;
    }

}
