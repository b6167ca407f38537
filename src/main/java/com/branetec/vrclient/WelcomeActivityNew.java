/*
 * Splash screen that randomly picks one of two image sets: a background plus four text images. It
 * starts a zoom animation on the background and a slide-in animation on each text image, then
 * posts a WelcomeJumpRunnable to the handler. The runnable is delayed by the zoom animation's
 * duration. The handler must exist before startAnimations runs, which is why onCreate calls
 * initHandler first.
 */
package com.branetec.vrclient;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;

import java.util.Random;

public class WelcomeActivityNew extends Activity {

	private static final String TAG = WelcomeActivityNew.class.getName();
	private static final int SPLASH_SECONDS = 3;
	ImageView font1View;
	ImageView font2View;
	ImageView font3View;
	ImageView font4View;
	private ImageView backgroundView;
	Handler handler;

	/**
	 * 开始动画
	 */
	private void startAnimations() {
		try {
			backgroundView = (ImageView) findViewById(R.id.wele_background);
			font1View = (ImageView) findViewById(R.id.welcome_font1);
			font2View = (ImageView) findViewById(R.id.welcome_font2);
			font3View = (ImageView) findViewById(R.id.welcome_font3);
			font4View = (ImageView) findViewById(R.id.welcome_font4);

			// 随机产生数
			Random rand = new Random();
			// nextInt(2) returns 0 or 1, so each image set is chosen about half the time.
			int randomNum = rand.nextInt(2);
			if (randomNum == 1) {
				backgroundView.setImageResource(R.drawable.welcome_bg1);
				font1View.setImageResource(R.drawable.welcome_font1_1);
				font2View.setImageResource(R.drawable.welcome_font1_2);
				font3View.setImageResource(R.drawable.welcome_font1_3);
				font4View.setImageResource(R.drawable.welcome_font1_4);
			} else {
				backgroundView.setImageResource(R.drawable.welcome_bg2);
				font1View.setImageResource(R.drawable.welcome_font2_1);
				font2View.setImageResource(R.drawable.welcome_font2_2);
				font3View.setImageResource(R.drawable.welcome_font2_3);
				font4View.setImageResource(R.drawable.welcome_font2_4);
			}

			// A missing animation resource is caught here, so the images stay visible but no jump
			// is scheduled.
			try {
				// 加载动画
				Animation zoomAnimation = AnimationUtils.loadAnimation(
						WelcomeActivityNew.this, R.anim.zoom_out);
				backgroundView.startAnimation(zoomAnimation);

				Animation fontAnimationLeft1 = AnimationUtils.loadAnimation(
						WelcomeActivityNew.this, R.anim.welcome_anim_from_left1);
				Animation fontAnimationRight1 = AnimationUtils.loadAnimation(
						WelcomeActivityNew.this, R.anim.welcome_anim_from_right1);
				Animation fontAnimationRight2 = AnimationUtils.loadAnimation(
						WelcomeActivityNew.this, R.anim.welcome_anim_from_right2);
				Animation fontAnimationLeft2 = AnimationUtils.loadAnimation(
						WelcomeActivityNew.this, R.anim.welcome_anim_from_left2);
				// Text images 1 and 4 slide in from the left, and 2 and 3 from the right.
				font1View.startAnimation(fontAnimationLeft1);
				font2View.startAnimation(fontAnimationRight1);
				font3View.startAnimation(fontAnimationRight2);
				font4View.startAnimation(fontAnimationLeft2);

				// The delay is taken from the zoom animation alone, so the text animations'
				// durations do not affect when the jump runs.
				long animTime = zoomAnimation.getDuration();
				Logger.debug(TAG, "anim time=" + animTime);
				handler.postDelayed(new WelcomeJumpRunnable(this), animTime);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initHandler() {
		handler = new WelcomeHandler(WelcomeActivityNew.this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		initHandler();
		startAnimations();
	}

}
