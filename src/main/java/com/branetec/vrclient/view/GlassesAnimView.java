/*
 * Plays a fixed list of image resources centred in the view, each for its duration in
 * frameDurations; one pass takes 11 x 300 + 600 = 3900 ms. startAnimation resets to before the
 * first frame and posts animRunnable, a GlassesAnimTask, which works through frameIndex, running,
 * loop and listener. stopAnimation and detaching cancel the pending runnable.
 */
package com.branetec.vrclient.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pelvevik.lgplayer.R;

/**
 * Plays the frames showing how to put the phone into the glasses, centred in the view, each for
 * its own time; with loop set the frames start over after the last one.
 */
public class GlassesAnimView extends View {
	/**
	 * frames and frameDurations must have the same length.
	 */
	static final int[] frames = {R.drawable.opt_tips1, R.drawable.opt_tips2, R.drawable.opt_tips3,
			R.drawable.opt_tips4, R.drawable.opt_tips5, R.drawable.opt_tips6, R.drawable.opt_tips7,
			R.drawable.opt_tips8, R.drawable.opt_tips9, R.drawable.opt_tips10, R.drawable.opt_tips11,
			R.drawable.opt_tips12};
	/**
	 * Milliseconds per frame, one per entry of frames.
	 */
	static final int[] frameDurations = {300, 300, 300, 300, 300, 300, 300, 300, 300, 300, 300, 600};

	/**
	 * Told when the last frame has been shown, when not looping.
	 */
	public interface AnimListener {
		void onAnimFinished();
	}

	boolean running = false;
	boolean loop = true;
	/**
	 * -1 before the first frame.
	 */
	int frameIndex = -1;
	Runnable animRunnable;
	AnimListener listener;
	private Paint paint;

	public GlassesAnimView(Context context) {
		super(context);
		init();
	}

	public GlassesAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GlassesAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		animRunnable = new GlassesAnimTask(this);
	}

	public void startAnimation() {
		// Earlier callbacks are removed first so two chains can't advance the frames at once.
		removeCallbacks(animRunnable);
		running = true;
		frameIndex = -1;
		post(animRunnable);
	}

	public void stopAnimation() {
		running = false;
		removeCallbacks(animRunnable);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopAnimation();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// An index outside the list, such as -1 before the first step, draws nothing.
		if (frameIndex < 0 || frameIndex >= frames.length) {
			return;
		}
		Bitmap bitmap = null;
		try {
			// Every draw decodes the frame's resource again, and no bitmap is kept between draws.
			bitmap = BitmapFactory.decodeResource(getResources(), frames[frameIndex]);
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, (getWidth() - bitmap.getWidth()) / 2, (getHeight() - bitmap.getHeight()) / 2, paint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// On a hardware canvas the drawing is only recorded and rendered later, so the bitmap
			// is recycled only on a software canvas.
			if (bitmap != null && !bitmap.isRecycled() && !canvas.isHardwareAccelerated()) {
				bitmap.recycle();
			}
		}
	}
}
