/*
 * Carries out the scheduler's timed steps on the Looper thread the handler was created on, reading
 * and writing the scheduler's fields directly. Cases 10 and 12 pass a danmu message or an expiry
 * to the callback and restart the countdown from defaultDuration. The next refresh therefore comes
 * only after that long without either message.
 */
package com.branetec.vrclient.danmu;

import android.os.Handler;
import android.os.Message;

import com.branetec.vrclient.config.Logger;

class SchedulerHandler
        extends Handler {

    final DanmuScheduler scheduler;

    SchedulerHandler(DanmuScheduler danmuscheduler) {
        this.scheduler = danmuscheduler;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                // 获取到弹幕消息,重新开始计时
                case 10: {
                    // msg.obj must be a String or the cast throws; the catch below then skips the
                    // timer reset.
                    String s = (String) msg.obj;
                    if (scheduler.callback != null)
                        scheduler.callback.onMessage(s);
                    scheduler.stopTimer();
                    scheduler.countdown = scheduler.defaultDuration;
                    Logger.debug(scheduler.tag, "timer_couting: " + scheduler.countdown);
                    scheduler.startTimer();
                    break;
                }
                case 12:
                    if (scheduler.callback != null)
                        scheduler.callback.onExpired();
                    scheduler.stopTimer();
                    scheduler.countdown = scheduler.defaultDuration;
                    Logger.debug(scheduler.tag, "timer_couting: " + scheduler.countdown + " begintime: "
                            + scheduler.beginTime);
                    scheduler.startTimer();
                    break;

                // Example: beginTime 0 becomes 1,800,000 with the default refreshDuration, then a
                // new fetch starts; the timer is not restarted here.
                case 1: // 表示计时完毕，重新从网上获取弹幕信息。
                    scheduler.beginTime = scheduler.beginTime + scheduler.refreshDuration; // 下次获取弹幕需要的开始时间
                    scheduler.startFetching();
                    break;

                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
