/*
 * Animates a blue quarter arc while a download runs. start launches one ProgressInvalidateThread,
 * which reads running from its own thread, and each onDraw advances the arc by 45 degrees. stop
 * and detaching only clear the flag. Once running is false, onDraw draws nothing, so the next
 * redraw leaves the view blank.
 */
package com.branetec.vrclient.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A turning arc shown while a download is under way: between start() and stop() a
 * ProgressInvalidateThread redraws it every 400 ms, and each redraw moves the arc on.
 */
public class DownLoadProgress extends View {
	private static final int ARC_COLOR = 0xff1eb4ff;

	/**
	 * volatile because the invalidate thread reads the flag outside the UI thread.
	 */
	volatile boolean running = false;
	private int angle = 0;
	private final Paint paint = new Paint();
	private final RectF bounds = new RectF();

	public DownLoadProgress(Context context) {
		super(context);
		init();
	}

	public DownLoadProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(ARC_COLOR);
	}

	public void start() {
		// The check keeps a second start from launching another thread while one is running.
		if (!running) {
			running = true;
			new ProgressInvalidateThread(this).start();
		}
	}

	public void stop() {
		running = false;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clearing the flag when the view leaves the window means nothing draws the detached view
		// again.
		running = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!running) {
			return;
		}
		float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 10f);
		paint.setStrokeWidth(stroke);
		bounds.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
		// The 90 degree arc starts at angle, with 0 pointing to 3 o'clock.
		canvas.drawArc(bounds, angle, 90, false, paint);
		// 315 wraps to 0, so a full turn takes 8 redraws.
		angle = (angle + 45) % 360;
	}
}
