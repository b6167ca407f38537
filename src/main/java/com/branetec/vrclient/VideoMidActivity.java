/*
 * Shows an in-between screen with a title and a glasses animation, then opens VideoPlayerActivity
 * once the device is turned to landscape. A click listener built with this activity is also set on
 * the jump area. An orientation listener is created and enabled in onResume, and it is disabled
 * and dropped in onPause or on the first jump. jumpToPlayer sends this activity's own intent on to
 * the player. A one-shot flag makes sure the player is launched at most once.
 */
package com.branetec.vrclient;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.app.VideoPlayerActivity;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.noticemanager.LgMessageService;
import com.branetec.vrclient.view.GlassesAnimView;

public class VideoMidActivity extends BaseSwipeBackActivity {

    /**
     * The fully qualified class name is used as the log tag by the inner orientation listener.
     */
    private static final String TAG = com.branetec.vrclient.VideoMidActivity.class.getName();

    private LinearLayout clickJumpLayout;
    private TextView titleView;
    private RelativeLayout tipsLayout;
    private AnimationDrawable animation;
    private GlassesAnimView glassesAnimView;

    /**
     * All lookups share one try block. If any view is missing or has the wrong type, the title,
     * the animation and the click listener that follow are all skipped, and the error is only
     * printed.
     */
    private void initView() {
        try {
            clickJumpLayout = (LinearLayout) findViewById(R.id.click_jump);
            titleView = (TextView) findViewById(R.id.fragment_head_title);
            tipsLayout = (RelativeLayout) findViewById(R.id.opt_tips_lay);
            glassesAnimView = (GlassesAnimView) findViewById(R.id.opt_tips_view);
            titleView.setText(R.string.video_mid_title);
            glassesAnimView.startAnimation();

            clickJumpLayout.setOnClickListener(new VideoMidClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-null only from onResume until onPause or the first call to jumpToPlayer, whichever comes
     * first.
     */
    private OrientationListener orientationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videomid);
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Needs the null check because jumpToPlayer may already have disabled and cleared the
        // listener.
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LgMessageService.setCanShow(false);
        // A fresh listener is made on each resume, because onPause sets the field to null.
        orientationListener = new OrientationListener(this);
        orientationListener.enable();
    }


    /**
     * Orientation events keep arriving while the device stays in a landscape band, so without this
     * flag the player would be started repeatedly.
     */
    private boolean jumped = false;

    final void jumpToPlayer() {
        // The listener is stopped before the flag is checked, so even a repeated call stops
        // further events.
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }

        if (jumped) {
            return;
        }
        jumped = true;

        stopAnimation();
        try {
            // Only the target class of the original intent is changed, so every extra given to
            // this screen reaches VideoPlayerActivity. finish removes this screen, so Back does
            // not return to it.
            Intent intent = getIntent();
            intent.setClass(getApplicationContext(), VideoPlayerActivity.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopAnimation() {
        if (glassesAnimView != null) {
            glassesAnimView.stopAnimation();
        }
    }


    /**
     * Inner, non-static class so it can call jumpToPlayer on the enclosing activity.
     */
    public class OrientationListener extends OrientationEventListener {

        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Each band is 10 degrees either side of a right angle, with exclusive bounds. For
            // example, 85 or 275 jumps, while 5 or 355 is only logged, and exactly 10 or 45
            // matches nothing. ORIENTATION_UNKNOWN (-1, reported when the device lies flat) also
            // passes "< 10" and is logged as portrait.
            if (orientation > 350 || orientation < 10) {
                Logger.debug(TAG, "portrait");
            } else if (orientation > 80 && orientation < 100) {
                Logger.debug(TAG, "landscape");
                jumpToPlayer();
            } else if (orientation > 170 && orientation < 190) {
                Logger.debug(TAG, "portrait 22222");
            } else if (orientation > 260 && orientation < 280) {
                Logger.debug(TAG, "landscape 22222");
                jumpToPlayer();
            }
        }
    }

}
