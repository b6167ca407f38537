/*
 * Draws text with an outline: each frame lays the text out centered twice with StaticLayout, first
 * with a stroke paint and then with a fill paint on top. The stroke's width and color come from
 * setShadowLayer and the fill color from setTextColor, and each setter rebuilds both paints
 * through initPaints after updating the superclass. onMeasure sizes the view from the stroke
 * paint's metrics plus extra room for the outline.
 */
package com.pelvevik.media.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("DrawAllocation")
public class OutlineTextView extends TextView {

	/**
	 * Only setOutlinedText updates this; measureWidth reads it, while drawing and line counting
	 * use getText().
	 */
	private String text = "";

	private int textColor;
	private int strokeColor;

	private TextPaint strokePaint;
	private TextPaint fillPaint;
	private int textAscent = 0;

	private float strokeWidth;

	private float lineSpacingMultiplier = 1.0f;
	private float lineSpacingExtra = 0.0f;
	private boolean includePad = true;

	public OutlineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	public OutlineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public OutlineTextView(Context context) {
		super(context);
		initPaints();
	}
	
	private int measureWidth(int widthMeasureSpec) {
		int result;
		int specMode = MeasureSpec.getMode(widthMeasureSpec);
		int specWidth = MeasureSpec.getSize(widthMeasureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specWidth;
		} else {
			// Unless the spec is exact, the width is the one-line text width plus horizontal
			// padding, capped by an at-most size.
			result = (int) strokePaint.measureText(text) + getPaddingLeft()
					+ getPaddingRight();
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specWidth);
			}
		}

		return result;
	}

	/**
	 * Builds fresh paints from the current size, typeface and stored colors; setters call it after
	 * super so the new values are picked up.
	 */
	private void initPaints() {
		fillPaint = new TextPaint();
		fillPaint.setAntiAlias(true);
		fillPaint.setTextSize(getTextSize());
		fillPaint.setColor(textColor);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setTypeface(getTypeface());

		strokePaint = new TextPaint();
		strokePaint.setAntiAlias(true);
		strokePaint.setTextSize(getTextSize());
		strokePaint.setColor(strokeColor);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setTypeface(getTypeface());
		strokePaint.setStrokeWidth(strokeWidth);
	}

	private int measureHeight(int measureSpec) {
		int result;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specHeight = MeasureSpec.getSize(measureSpec);

		textAscent = (int) strokePaint.ascent();

		if (specMode == MeasureSpec.EXACTLY) {
			result = specHeight;
		} else {
			// Ascent is negative, so ascent -30 and descent 8 give a line height of 38 before
			// padding.
			result = (int) (-textAscent + strokePaint.descent())
					+ getPaddingTop() + getPaddingBottom();
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specHeight);
			}
		}

		return result;
	}

	public void setOutlinedText(String text) {
		super.setText(text);
		this.text = text.toString();
		requestLayout();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// onDraw never calls super.onDraw, so these two passes replace TextView's own rendering,
		// its shadow included; the fill pass comes second so it covers the inner half of the
		// stroke.
		StaticLayout textLayout = new StaticLayout(getText(), strokePaint,
				getWidth(), Layout.Alignment.ALIGN_CENTER, lineSpacingMultiplier,
				lineSpacingExtra, includePad);
		textLayout.draw(canvas);

		textLayout = new StaticLayout(getText(), fillPaint, getWidth(),
				Layout.Alignment.ALIGN_CENTER, lineSpacingMultiplier, lineSpacingExtra,
				includePad);
		textLayout.draw(canvas);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		StaticLayout textLayout = new StaticLayout(getText(), strokePaint,
				measureWidth(widthMeasureSpec), Layout.Alignment.ALIGN_CENTER,
				lineSpacingMultiplier, lineSpacingExtra, includePad);
		
		// Stroke width 3 gives (int)(1 + 6) = 7 extra pixels, added to both dimensions.
		int shadowDeps = (int) (1+strokeWidth*2);//阴影需要的边距
		// Height is one line's height times the line count when wrapped at the measured width,
		// kept within an exact or at-most height spec. Example: 38 × 2 + 7 = 83.
		setMeasuredDimension(
				measureWidth(widthMeasureSpec)+shadowDeps,
				resolveSize(measureHeight(heightMeasureSpec)
						* textLayout.getLineCount()+shadowDeps, heightMeasureSpec));
	}

	@Override
	public void setShadowLayer(float radius, float dx, float dy, int color) {
		super.setShadowLayer(radius, dx, dy, color);
		// The shadow radius becomes the stroke width and the shadow color the outline color.
		strokeWidth = radius + 0;
		strokeColor = color;
		requestLayout();
		invalidate();
		initPaints();
	}

	@Override
	public void setTextColor(int color) {
		super.setTextColor(color);
		textColor = color;
		invalidate();
		initPaints();
	}

	@Override
	public void setTextSize(float size) {
		super.setTextSize(size);
		requestLayout();
		invalidate();
		initPaints();
	}

	@Override
	public void setTypeface(Typeface tf) {
		super.setTypeface(tf);
		requestLayout();
		invalidate();
		initPaints();
	}

	@Override
	public void setTypeface(Typeface tf, int style) {
		super.setTypeface(tf, style);
		requestLayout();
		invalidate();
		initPaints();
	}
}
