/*
 * Dispatches the video player activity's messages by code, changing its shared fields and calling
 * its methods. MSG_READY marks playback ready, shows a loading tip for online sources and
 * schedules MSG_START, which calls startPlay(true). Message 3, sent after live info is fetched,
 * either starts the live item, toasts that it has not started, or sends 4. Message 4 toasts a
 * failure and finishes the activity. Message 5 follows the asset copy and starts local playback,
 * and codes 62, 64, 65 and 66 update VIP or trial state and its views. Any exception inside a case
 * is printed and dropped.
 */
package com.pelvevik.app;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;

class PlayerMessageHandler extends Handler {
    final VideoPlayerActivity owner;

    PlayerMessageHandler( VideoPlayerActivity activity) {
        owner = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            // If NetUtils reports the activity as finished, every message is dropped, including
            // delayed ones such as the 3000 ms MSG_START.
            if (com.branetec.vrclient.config.NetUtils.isActivityFinished(owner)) {
                return;
            }

            switch (msg.what) {
                case VideoPlayerActivity.MSG_DANMU:
                    owner.onRefreshTick();
                    break;
                case VideoPlayerActivity.MSG_READY:
                    // Playback is marked ready and the pending-start flag cleared before the start
                    // is scheduled below.
                    owner.isPlayReady = true;
                    owner.pendingStart = false;
                    if (owner.isOnlineVideo) {
                        owner.showLoading();
                        // The tip is best effort: any exception here is swallowed, so the
                        // MSG_START scheduling below still runs.
                        try {
                            if (owner.currentPlayable != null) {
                                String url = com.branetec.vrclient.config.NetUtils.extractAddress(owner.currentPlayable
                                        .getSource());
                                if (!TextUtils.isEmpty(url)) {
                                    // The last character of the extracted address is dropped
                                    // before display. An address of 10 characters shows its first
                                    // 9, and a 1-character address leaves an empty string, so no
                                    // tip is shown.
                                    String urlSplit = url.substring(0, url.length() - 1);
                                    if (!TextUtils.isEmpty(urlSplit)) {
                                        owner.loadingTipView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                        owner.loadingTipView.setText("正在连接网络地址:" + urlSplit);
                                        owner.loadingTipView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    // Online sources delay MSG_START by 3000 ms, while local sources send it at
                    // once.
                    if (owner.isOnlineVideo) {
                        owner.handler.sendEmptyMessageDelayed(VideoPlayerActivity.MSG_START, 3000);
                    } else {
                        owner.handler.sendEmptyMessage(VideoPlayerActivity.MSG_START);
                    }
                    break;
                case VideoPlayerActivity.MSG_START:
                    owner.startPlay(true);
                    break;
                case 3:
                    // The live item starts only when its status is "1" and LiveInfo.isExpired
                    // returns true for timeFlag. Status "1" without that check only shows a
                    // not-started toast. Any other status is treated as a failure through message
                    // 4.
                    if ("1".equals(owner.livePlayable.status)) {
                        if (com.branetec.vrclient.model.LiveInfo.isExpired(owner.livePlayable.timeFlag)) {
                            // videoPath, currentPlayable and isPlayReady are set for the live
                            // item, then MSG_START is sent directly. This skips MSG_READY and its
                            // loading tip.
                            owner.videoPath = com.branetec.vrclient.model.LiveInfo
                                    .resolveTitle(owner.livePlayable);
                            owner.currentPlayable = owner.livePlayable;
                            owner.isPlayReady = true;
                            owner.handler.sendEmptyMessage(VideoPlayerActivity.MSG_START);
                        } else {
                            Toast.makeText(owner.getApplicationContext(),
                                    R.string.online_play_state_no_start,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        owner.handler.sendEmptyMessage(4);
                    }
                    break;
                case 4:
                    Toast.makeText(owner.getApplicationContext(),
                            R.string.get_online_state_fail,
                            Toast.LENGTH_SHORT).show();
                    // After the failure toast, the player activity is closed.
                    owner.finish();
                    break;
                case 5:
                    // Message 5 is sent by the asset-copy task whether the copy succeeded or
                    // failed.
                    owner.prepareView.setVisibility(View.INVISIBLE);
                    owner.startLocalPlayback();
                    break;
                case VideoPlayerActivity.MSG_HIDE_SETTING_UI:
                    com.branetec.vrclient.config.Logger.debug(VideoPlayerActivity.TAG,
                            "HIDE_SETTING_UI");
                    // Both slide overlays are hidden, using false flags and zero values.
                    owner.updateSlideProgress(false, false, 0);
                    owner.updateSlideHint(false, 0, null);
                    break;
                case VideoPlayerActivity.MSG_HIDE_LOCK:
                    owner.setLockViewVisible(false);
                    break;
                case 62:
                    // Code 62 marks VIP state as checked. A toast with msg.arg1 seconds between
                    // two strings appears only when the current item is locked at its height and
                    // msg.obj is Boolean true. msg.obj must carry a Boolean here.
                    owner.vipStateChecked = true;
                    if (owner.currentPlayable.isLocked(owner.currentPlayable.getHeight())
                            && (Boolean) msg.obj) {
                        int seconds = msg.arg1;
                        String tipText = owner.getString(R.string.post_txt7)
                                + seconds
                                + owner.getString(R.string.post_txt8);
                        Toast.makeText(owner.getApplicationContext(),
                                tipText, Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                case 65:
                    // Code 65 also marks the check done. It sets the vip_txt62 tip only for locked
                    // items, then refreshes VIP state and the VIP view.
                    owner.vipStateChecked = true;
                    if (owner.currentPlayable.isLocked(owner.currentPlayable.getHeight())) {
                        owner.vipTipView.setText(owner.getString(R.string.vip_txt62));
                    }
                    owner.updateVipState();
                    owner.refreshVipView();
                    break;
                case 66:
                    // Code 66 leaves vipStateChecked unchanged. It always shows vip_txt61 and
                    // updates trial state rather than VIP state.
                    owner.vipTipView.setText(owner.getString(R.string.vip_txt61));
                    owner.updateTrialState();
                    owner.refreshVipView();
                    break;
                case 64:
                    // Code 64 marks the check done and refreshes VIP state and the VIP view
                    // without changing the tip text.
                    owner.vipStateChecked = true;
                    owner.updateVipState();
                    owner.refreshVipView();
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
