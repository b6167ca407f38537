/*
 * Turns touches on the video into player gestures, with gesture state kept in activity fields
 * across events. While the screen is locked, a press only toggles the lock icon, hiding it after
 * three seconds. Otherwise each move is measured from the last stored point. Steep moves on the
 * right or left two-fifths become vertical slides and other moves become horizontal slides. A
 * release with touchAction still 0 toggles the control panel.
 */
package com.pelvevik.app;

import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

class VideoTouchListener implements View.OnTouchListener {
    final VideoPlayerActivity activity; // 视图触摸监听

    VideoTouchListener(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            if (this.activity.screenLocked) {
                // Action 0 is ACTION_DOWN; each press first cancels a pending hide, then toggles
                // the icon.
                if (event.getAction() == 0) {
                    this.activity.handler.removeMessages(VideoPlayerActivity.MSG_HIDE_LOCK);
                    if (this.activity.lockView.getVisibility() == View.VISIBLE) {
                        this.activity.setLockViewVisible(false);
                    } else {
                        this.activity.setLockViewVisible(true);
                        this.activity.handler.sendEmptyMessageDelayed(VideoPlayerActivity.MSG_HIDE_LOCK, 3000);
                    }
                }
                return true;
            }
            // gestures are handled only while flag 4 of the player is clear
            if ((this.activity.videoView.getUiFlags() & 4) != 0) {
                return false;
            }
            DisplayMetrics windowMetrics = new DisplayMetrics();
            this.activity.getWindowManager().getDefaultDisplay().getMetrics(windowMetrics);
            // Cached once; moves shorter than 1% of the short side are ignored below, e.g. under
            // 10.8 px on a 1080 px side.
            if (this.activity.screenMinSize == 0) {
                this.activity.screenMinSize = Math.min(windowMetrics.widthPixels, windowMetrics.heightPixels);
            }
            float deta_y = 0.0f;
            float deta_x = 0.0f;
            // Both are -1 after a release, so the first event of a gesture gets zero deltas.
            if (!(this.activity.lastTouchX == -1.0f || this.activity.lastTouchY == -1.0f)) {
                deta_y = event.getRawY() - this.activity.lastTouchY;
                deta_x = event.getRawX() - this.activity.lastTouchX;
            }
            // Steepness of the move, e.g. dy 30 and dx 10 give 3, counted as vertical. Float
            // division by zero gives infinity, still steep, or NaN when both deltas are 0, which
            // fails the > 2 test.
            float slope = Math.abs(deta_y / deta_x);
            // Horizontal drag in centimetres: pixels divided by dpi gives inches, times 2.54. For
            // example, 160 px at 320 dpi gives 1.27 cm.
            float delta_x = (deta_x / windowMetrics.xdpi) * 2.54f;
            // Factor from how far the finger rose since the press, never below 1. For example,
            // rising 320 px at 320 dpi gives (1 + 0.5) * 2 = 3.
            float delta_y = Math.max(1.0f, ((this.activity.touchStartY - event.getRawY()) / windowMetrics.xdpi + 0.5f) * 2.0f);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.activity.touchStartY = event.getRawY();
                    this.activity.lastTouchY = event.getRawY();
                    this.activity.lastTouchX = event.getRawX();
                    this.activity.touchAction = 0;
                    // The music-stream volume is stored in the activity at each press.
                    this.activity.volume = this.activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    this.activity.updateSlideProgress(false, true, 0);
                    break;
                case MotionEvent.ACTION_UP:
                    // touchAction still at the 0 set on press counts as a tap.
                    if (this.activity.touchAction == 0) {
                        if (this.activity.controlPanel.isShowing()) {
                            this.activity.controlPanel.hide();
                        } else {
                            this.activity.controlPanel.showDefault();
                        }
                    }
                    // Action 3 ends a horizontal slide with the final flag set to true.
                    if (this.activity.touchAction == 3) {
                        this.activity.onHorizontalSlide(Math.round(delta_y), delta_x, true);
                    }
                    this.activity.lastTouchX = -1.0f;
                    this.activity.lastTouchY = -1.0f;
                    this.activity.updateSlideProgress(false, true, 0);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Once touchAction is 3, moves stay horizontal; before that, only a steep move
                    // is vertical.
                    if (this.activity.touchAction != 3 && slope > 2.0f) {
                        // Small vertical steps return without moving the stored point, so they add
                        // up until they pass the 1% threshold.
                        if (Math.abs(deta_y / ((float) this.activity.screenMinSize)) < 0.01d) {
                            return false;
                        }
                        // The stored point moves only on vertical handling, so horizontal moves
                        // keep measuring from the press or last vertical step.
                        this.activity.lastTouchY = event.getRawY();
                        this.activity.lastTouchX = event.getRawX();
                        // x > 3/5 of the width is the right zone and x < 2/5 the left; a move in
                        // the middle fifth calls neither but is still consumed.
                        if (((int) this.activity.lastTouchX) > (windowMetrics.widthPixels * 3) / 5) {
                            this.activity.onRightVerticalSlide(deta_y);
                        }
                        if (((int) this.activity.lastTouchX) < (windowMetrics.widthPixels * 2) / 5) {
                            this.activity.onLeftVerticalSlide(deta_y);
                        }
                        return true;
                    }
                    this.activity.onHorizontalSlide(Math.round(delta_y), delta_x, false);
                    return true;
                default:
                    return true;
            }
            // Reached only after down or up; move and other actions return earlier.
            this.activity.updateSlideHint(false, 0, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception makes the listener decline the event.
        return false;
    }
}
