/*
 * Advances the VipQueueDialog queue display once per second. Each run reads the remaining seconds
 * from countDownText's tag, lowers currentNum by a random step, writes back seconds minus one and
 * reposts itself, until the tag reaches zero and the timeout callback fires.
 */
package com.branetec.vrclient.config;

import java.util.Random;

final class CountDownRunnable implements Runnable {
    final VipQueueDialog queue;

        CountDownRunnable(VipQueueDialog queue) {
            this.queue = queue;
        }

        @Override
        public void run() {
            try {
                // A null view means the dialog was dismissed or released, so the chain ends here.
                if (queue.countDownText == null) {
                    return;
                }
                // The tag holds the remaining seconds as an Integer, and toString plus parseInt
                // reads it back.
                String strTime = queue.countDownText.getTag().toString();
                int time = Integer.parseInt(strTime);
                if (time != 0 && queue.countDownRunning) {
                    queue.countDownSeconds = time;
                    queue.tickCount ++;
                    // The step is random in [0, 2k) with k = totalNum/initialCountTime, so it
                    // averages about k and the count nears zero as time runs out; e.g. 7320/1800 =
                    // 4 gives steps of 0 to 7.
                    int delta = new Random().nextInt( 2*(queue.totalNum/queue.initialCountTime));
                    queue.currentNum -= delta;
                    Logger.info(VipQueueDialog.TAG,"倒计时showVipQueueDlg time： " + time + " currentnum: " + queue.currentNum);
                    // Undoes a step that would reach zero or below, so the shown number stays
                    // positive.
                    if (queue.currentNum <=0) {
                        queue.currentNum += delta;
                        Logger.info(VipQueueDialog.TAG,"时间还存在，但是数目已经为负值");
                    }else if(queue.tickCount==5 && queue.currentNum > queue.countDownSeconds){
                        queue.tickCount = 0;
                        queue.totalNum = queue.currentNum;
                        queue.initialCountTime = queue.countDownSeconds;
                        Logger.info(VipQueueDialog.TAG,"倒计时showVipQueueDlg重新计算 counttime： " + queue.countDownSeconds +" currentnum " + queue.currentNum);
                    }
                    queue.countDownText.setText( queue.currentNum + "");
                    queue.countDownText.setTag(time - 1);
                    queue.countDownText.postDelayed(this, 1000);
                }


                // Clearing countDownRunning before the callback makes the timeout fire only once.
                if (time == 0 && queue. callback != null && queue. countDownRunning) {
                    queue.countDownRunning = false;
                    queue.callback.onQueueTimeout();
                    queue.dismissQueueDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
