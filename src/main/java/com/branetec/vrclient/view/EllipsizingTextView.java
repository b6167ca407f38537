/*
 * TextView that does its own end ellipsizing within its max line count and reports changes in the
 * truncated state to registered listeners. onTextChanged keeps the untruncated text in fullText
 * and marks a pending update. On the next onDraw, applyEllipsis lays out that text at the view's
 * content width and shortens it until it plus "..." fits. The settingText flag keeps the view's
 * own setText from overwriting fullText. setEllipsize is a no-op, so the platform's ellipsizing
 * never competes.
 */
package com.branetec.vrclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * View which will ellipsize the text at the end if it is too long.
 * 
 */
public class EllipsizingTextView extends TextView {

	/**
	 * Callback to notify that the ellipsized state has changed.
	 */
	public interface EllipsizeListener {
		void onEllipsizeChanged(boolean ellipsized);
	}

	private static final String ELLIPSIS = "...";

	/**
	 * Listeners are called in the order they were added; a null listener is rejected with
	 * NullPointerException.
	 */
	private final List<EllipsizeListener> listeners = new ArrayList<EllipsizeListener>();
	private boolean ellipsized;
	private int maxLines;
	private boolean maxLinesSet;
	private String fullText;
	private boolean textChangePending;
	private float lineSpacingMultiplier;
	private float lineSpacingExtra;
	private boolean lineSpacingSet;

	private boolean settingText;

	public EllipsizingTextView(final Context context) {
		super(context);
	}

	public EllipsizingTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public EllipsizingTextView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addEllipsizeListener(final EllipsizeListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}
		listeners.add(listener);
	}

	/**
	 * Uses the current width minus horizontal padding, and the same line spacing as the view, so
	 * the line count matches what is drawn.
	 */
	private Layout buildLayout(final String workingText) {
		return new StaticLayout(workingText, getPaint(), getWidth()
				- getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL,
				lineSpacingSet ? lineSpacingMultiplier : 1.0F,
				lineSpacingSet ? lineSpacingExtra : 0.0F, false);
	}

	@SuppressLint("NewApi")
	private void applyEllipsis() {
		String workingText = fullText;

		// Update ellipsized state
		final int maxLines = getMaxLines();
		boolean ellipsized = false;
		// Without an earlier setMaxLines call, getMaxLines returns -1 and the text is shown
		// untruncated.
		if (maxLines != -1) {
			Layout layout = buildLayout(workingText);
			if (layout.getLineCount() > maxLines) {
				// Cuts at the end of the last allowed line; for maxLines 2, if line index 1 ends
				// at character 40, the first 40 characters are kept and trimmed.
				workingText = fullText.substring(0,
						layout.getLineEnd(maxLines - 1)).trim();
				while (buildLayout(workingText + ELLIPSIS).getLineCount() > maxLines) {
					// Stops before the substring end could become negative, so very short text may
					// still exceed maxLines.
					if (workingText.length() < 2) {
						break;
					}
					// Drops two characters per pass and rebuilds the layout until the text plus
					// "..." fits in maxLines.
					workingText = workingText.substring(0, workingText.length() - 1 - 1);
				}
				workingText = workingText + ELLIPSIS;
				ellipsized = true;
			}
		}

		// Update view, if needed
		if (!workingText.equals(getText())) {
			// The flag stays set only while setText runs, so onTextChanged keeps the full text
			// rather than the truncated one.
			settingText = true;
			try {
				setText(workingText);
			} finally {
				settingText = false;
			}
		}
		textChangePending = false;

		// Inform listeners
		if (ellipsized != this.ellipsized) {
			this.ellipsized = ellipsized;
			for (EllipsizeListener listener : listeners) {
				listener.onEllipsizeChanged(ellipsized);
			}
		}
	}

	public boolean isEllipsized() {
		return ellipsized;
	}

	public void removeEllipsizeListener(final EllipsizeListener listener) {
		listeners.remove(listener);
	}

	@Override
	public int getMaxLines() {
		return maxLinesSet ? maxLines : -1;
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		if (textChangePending) {
			// Clears any platform ellipsize setting before measuring.
			super.setEllipsize(null);
			applyEllipsis();
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start,
			final int lengthBefore, final int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (!settingText) {
			fullText = text.toString();
			textChangePending = true;
		}
	}

	@Override
	public void setEllipsize(final TextUtils.TruncateAt where) {
	}

	@Override
	public void setLineSpacing(float add, float mult) {
		// Stored because buildLayout must use the same spacing values as the view.
		this.lineSpacingExtra = add;
		this.lineSpacingMultiplier = mult;
		this.lineSpacingSet = true;
		super.setLineSpacing(add, mult);
	}

	@Override
	public void setMaxLines(final int maxLines) {
		super.setMaxLines(maxLines);
		this.maxLines = maxLines;
		this.maxLinesSet = true;
		// Forces the truncation to be recomputed on the next draw with the new limit.
		textChangePending = true;
	}
}
