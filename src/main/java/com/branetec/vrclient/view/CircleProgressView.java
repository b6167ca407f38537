/*
 * Draws a progress ring. A full circle is drawn as the rim, and an arc on top of it, starting at
 * the top, covers the share progress/max. Both setters only store the value and ask for a redraw,
 * and all geometry is worked out again from the view's current size in onDraw.
 */
package com.branetec.vrclient.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top in the share progress/max.
 */
public class CircleProgressView extends View {
	private static final int RIM_COLOR = 0xffdddddd;
	private static final int BAR_COLOR = 0xff1eb4ff;

	/**
	 * Defaults show an empty ring out of 100.
	 */
	private long max = 100;
	private long progress = 0;
	private final Paint paint = new Paint();
	private final RectF bounds = new RectF();

	public CircleProgressView(Context context) {
		super(context);
		init();
	}

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setMax(long max) {
		this.max = max;
		invalidate();
	}

	public void setProgress(long progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is a tenth of the shorter side, at least 2 px. Bounds are inset by half the
		// stroke so the line stays inside the view: 100x100 gives a stroke of 10 and bounds from 5
		// to 95.
		float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 10f);
		paint.setStrokeWidth(stroke);
		bounds.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
		paint.setColor(RIM_COLOR);
		canvas.drawArc(bounds, 0, 360, false, paint);
		// With max at 0 or below, or no progress, only the rim is drawn; this also keeps the
		// division from using 0.
		if (max > 0 && progress > 0) {
			// Progress above max fills the ring, and 25 of 100 sweeps 90 degrees. -90 starts the
			// arc at 12 o'clock, because 0 degrees points to 3 o'clock.
			float sweep = 360f * Math.min(progress, max) / max;
			paint.setColor(BAR_COLOR);
			canvas.drawArc(bounds, -90, sweep, false, paint);
		}
	}
}
