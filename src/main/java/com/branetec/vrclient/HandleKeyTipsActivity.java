/*
 * One-time tips screen placed in front of the video player: it shows the tips image, records in
 * preferences that the tips were seen, and forwards the original launch intent to the player.
 */
package com.branetec.vrclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.pelvevik.app.VideoPlayerActivity;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.PreferenceUtil;

/**
 * Shown once, before the first video plays: the handle key tips, then the play guide. After the
 * guide it opens the player with the extras it was started with.
 */
public class HandleKeyTipsActivity extends Activity {
    private static final String TIPS_SHOWN_KEY = "handle_key_tips_shown";

    private ImageView tipsImage;
    boolean guideShown;

    /**
     * True until the tips have been closed once.
     */
    public static boolean shouldShowTips(Context context) {
        // The stored flag defaults to false, so on a fresh install this returns true until
        // closeTips has stored true.
        return !PreferenceUtil.getBoolean2(context, TIPS_SHOWN_KEY, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handle_key_tips);
        tipsImage = (ImageView) findViewById(R.id.handle_key_tips_imageview);
        showTipsImage(R.drawable.handle_key_tips_image);
        tipsImage.setOnClickListener(new HandleKeyTipsClickListener(this));
    }

    final void showTipsImage(int imageRes) {
        tipsImage.setImageResource(imageRes);
    }

    /**
     * Marks the tips as seen and hands the play request on to the player.
     */
    final void closeTips() {
        PreferenceUtil.putBoolean2(getApplicationContext(), TIPS_SHOWN_KEY, true);
        // Copying the launch intent keeps its extras, data and flags; only the target class
        // changes, so the player gets the request as if it had been started directly.
        Intent intent = new Intent(getIntent());
        intent.setClass(this, VideoPlayerActivity.class);
        startActivity(intent);
        // Finishing takes this screen off the back stack, so going back from the player does not
        // return to the tips.
        finish();
    }
}
