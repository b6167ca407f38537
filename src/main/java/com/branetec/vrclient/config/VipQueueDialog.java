/*
 * Singleton modal dialog that shows a queue count falling over a set number of seconds
 * (RemoteConfig.getRetrySeconds, 1800 if zero). show() seeds a random total through setupQueue,
 * then showQueueDialog builds the dialog and posts CountDownRunnable on countDownText. Each tick
 * of that runnable reads and writes the counter fields below, and it keeps the remaining seconds
 * in the view's tag. countDownRunning gates every repost; the button and dismiss listeners,
 * stopCountDown and release clear it. At zero the callback's onQueueTimeout fires and the dialog
 * closes.
 */
package com.branetec.vrclient.config;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;

import java.util.Random;

public class VipQueueDialog {

    static final String TAG = "com.branetec.vrclient.config.bx";

    public interface QueueCallback {
        void onQueueTimeout();
    }

    /**
     * Cleared by release, after which getInstance builds a new object with a new handler and
     * runnable.
     */
    private static VipQueueDialog instance;

    public static VipQueueDialog getInstance() {
        if (instance == null) {
            instance = new VipQueueDialog();
        }
        return instance;
    }

    private VipQueueDialog() {
        initHandler();
    }

    /**
     * Shows the count and stores the remaining seconds in its tag; setting it to null ends the
     * tick chain.
     */
    TextView countDownText;

    private AlertDialog dialog;

    Context context;

    QueueCallback callback = null;

    boolean  countDownRunning = true;

    /**
     * countDownSeconds is the last remaining time a tick read. totalNum and initialCountTime set
     * the average step, currentNum is the shown count, and tickCount counts ticks since the last
     * rebase.
     */
    int countDownSeconds = 0;
    int totalNum = 0;
    int initialCountTime = 0;
    int currentNum =0;
    int tickCount = 0;
    /**
     * Bounds for the random starting total, which falls in 5000 to 10000.
     */
    private int maxRandomNum = 10000;
    private int minRandomNum = 5000;

    /**
     * Relies on setupQueue having set context and the counters.
     */
    private void showQueueDialog(int cmd, boolean onlyCountDown) {
        try {

            RelativeLayout vipQueueView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dlg_vipqueue, null);

            TextView qtxt_1 = (TextView) vipQueueView.findViewById(R.id.queue_txt);
            TextView qtxt_2 = (TextView) vipQueueView.findViewById(R.id.queue_tips2);
            countDownText = (TextView) vipQueueView.findViewById(R.id.queue_time);
            LinearLayout buyLayout = (LinearLayout) vipQueueView.findViewById(R.id.lay_queue_buy);
            LinearLayout backLayout = (LinearLayout) vipQueueView.findViewById(R.id.lay_queue_back);

            dialog = new AlertDialog.Builder(context).create();
            // With cancelling disabled, neither back nor an outside tap closes it; only the
            // buttons, the timeout and release do.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setAttributes(lp);
            window.setGravity(Gravity.CENTER);
            // The content view is set after show(), once the AlertDialog has installed its own
            // layout, so the custom view replaces it.
            window.setContentView(vipQueueView);

            String queueStr = "";

            // With onlyCountDown, cmd 1 and 6 pick different texts; otherwise cmd 1 or 4 and cmd 2
            // or 5 pick them in swapped order. Other values keep the layout's default text.
            if (onlyCountDown) {
                if(cmd == 1){
                    queueStr = context.getString(R.string.queue_txt1);
                    qtxt_1.setText(queueStr);
                }else if(cmd== 6){
                    queueStr = context.getString(R.string.vipqueue_txt3);
                    qtxt_1.setText(queueStr);
                }
            } else {
                if(cmd==1 || cmd== 4){
                    queueStr = context.getString(R.string.vipqueue_txt3);
                    qtxt_1.setText(queueStr);
                }else if(cmd==2 || cmd==5){
                    queueStr = context.getString(R.string.queue_txt1);
                    qtxt_1.setText(queueStr);
                }
            }

            qtxt_2.setText(context.getString(R.string.vipqueue_txt5));

            countDownSeconds = RemoteConfig.getRetrySeconds();

            if (countDownSeconds == 0) {
                countDownSeconds = 30* 60;
            }

            Logger.info(TAG, "showVipQueueDlg counttime : " + countDownSeconds);

            // e.g. totalNum 7320 over 1800 seconds gives an average step of 7320/1800 = 4 per
            // second.
            initialCountTime = countDownSeconds;
            countDownText.setText(totalNum+"");
            // The first tick fires after one second, so it starts from seconds minus one; e.g.
            // 1800 gives a tag of 1799.
            countDownText.setTag(countDownSeconds - 1);
            countDownText.postDelayed(countDownRunnable, 1000);

            buyLayout.setOnClickListener(new VipBuyClickListener(this));
            backLayout.setOnClickListener(new VipBackClickListener(this));
            dialog.setOnDismissListener(new VipQueueDismissListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setupQueue runs before the null check, so the callback and random total are stored even when
     * context is null.
     */
    public void show(Context context, int cmd, boolean onlyCountDown, QueueCallback cb) {
        setupQueue(context, cb);
        if (context == null) {
            return;
        }
        showQueueDialog(cmd, onlyCountDown);
    }


    private void setupQueue(Context context, QueueCallback cb) {
        try {
            this.context = context;
            this.callback = cb;
            countDownRunning = true;
            // nextInt(10000) gives 0 to 9999; % 5001 maps that to 0 to 5000, and + 5000 to 5000 to
            // 10000. e.g. 7321 gives 2320, then 7320.
            totalNum = new Random().nextInt(maxRandomNum) % (maxRandomNum - minRandomNum + 1) + minRandomNum;
            currentNum = totalNum;
            Logger.info(TAG,"排队随机人数totalnum： " + totalNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Handler handler;

    private void initHandler() {
        handler = new VipQueueHandler(this);
    }

    /**
     * A single runnable is reused across ticks and restarts; release sets it to null.
     */
    Runnable countDownRunnable = new CountDownRunnable(this);

    /**
     * Resets only a dialog that is showing. Nulling countDownText makes a pending tick return, and
     * zeroing countDownSeconds stops restartCountDown from resuming.
     */
    final void dismissQueueDialog() {
        if ( (dialog != null) && dialog.isShowing() ) {
            dialog.dismiss();
            dialog = null;
            countDownText = null;
            countDownSeconds = 0;
            totalNum = 0;
            initialCountTime = 0;
            currentNum = 0;
            tickCount = 0;
        }
    }

    /**
     * Resumes after stopCountDown from the saved seconds and count; e.g. stopped at 900 seconds,
     * the next tick reads 899. It does nothing unless the dialog is showing with time left.
     */
    public void restartCountDown() {
        try {
            Logger.info(TAG, "restartCountDown");
            if ((dialog != null) && dialog.isShowing()) {
                if (countDownRunnable != null) {
                    if(countDownText!=null && countDownSeconds>0){
                        Logger.info(TAG,"restartCountDown继续排队倒计时counttime: " + countDownSeconds);
                        countDownRunning = true;
                        countDownText.setText(currentNum+"");
                        countDownText.setTag(countDownSeconds - 1);
                        countDownText.postDelayed(countDownRunnable, 1000);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the counters so restartCountDown can continue, and removes pending ticks from both the
     * handler and the text view.
     */
    public void stopCountDown() {
        try {
            if (dialog != null && dialog.isShowing()) {
                if (countDownRunning) {
                    countDownRunning = false;
                    if (handler != null) {
                        handler.removeCallbacks(countDownRunnable);
                    }
                    if (countDownText != null) {
                        countDownText.removeCallbacks(countDownRunnable);
                    }
                    Logger.info(TAG, "stopCountDown countime: " + countDownSeconds);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full teardown: it closes the dialog, zeroes the counters, drops the handler and runnable,
     * and clears the singleton. Exceptions are swallowed without logging.
     */
    public void release() {
        try {
            Logger.info(TAG, "stopRunableCountDown runflag: " + countDownRunning);
            countDownRunning = false;
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
                countDownText = null;
                countDownSeconds = 0;
                totalNum = 0;
                initialCountTime = 0;
                currentNum = 0;
                tickCount = 0;
                Logger.info(TAG, "dialog.dismiss");
            }

            if (handler != null) {
                handler.removeCallbacks(countDownRunnable);
                handler = null;
            }
            countDownRunnable = null;
            if (instance != null) {
                instance = null;
            }

        } catch (Exception e) {

        }
    }
}
