/*
 * Lays out each visible child centered in this group's measured area, then shifted right and down
 * by that child's own leftMargin and topMargin. onMeasure sizes the group to its largest child
 * plus those margins, and onLayout reads the measured size back into layoutWidth and layoutHeight
 * to place each child. Children must carry this class's LayoutParams, which checkLayoutParams and
 * generateLayoutParams enforce.
 */
package com.pelvevik.media.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

@RemoteViews.RemoteView
public class CenterLayout extends ViewGroup {
	/**
	 * Never assigned in this class, so these paddings stay zero and add nothing to positions or
	 * size.
	 */
	private int paddingLeft = 0;
	private int paddingRight = 0;
	private int paddingTop = 0;
	private int paddingBottom = 0;

	private int layoutHeight;
	private int layoutWidth;

	public CenterLayout(Context context) {
		super(context);
	}

	public CenterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CenterLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
		// Rejecting other params types makes ViewGroup convert them through generateLayoutParams,
		// so the casts in onLayout and onMeasure succeed.
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(
			ViewGroup.LayoutParams p) {
		// The copy keeps only width and height; both margins start at zero.
		return new LayoutParams(p);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int count = getChildCount();

		layoutWidth = getMeasuredWidth();
		layoutHeight = getMeasuredHeight();

		for (int i = 0; i < count; i++) {

			View child = getChildAt(i);

			if (child.getVisibility() != View.GONE) {

				LayoutParams lp = (LayoutParams) child.getLayoutParams();

				// Center the child inside the layout, shifted by its margins
				int childLeft = paddingLeft + lp.leftMargin
						+ (int) ((double) (lp.width > 0 ? layoutWidth - lp.width : layoutWidth - child.getMeasuredWidth()) / 2);
				// Same rule vertically as horizontally: a positive fixed lp size is centered,
				// otherwise the measured size. For example, width 1080 with measured 400 under
				// MATCH_PARENT gives (1080-400)/2 = 340 before the margin is added.
				int childTop = paddingTop + lp.topMargin
						+ (int) ((double) (lp.height > 0 ? layoutHeight - lp.height : layoutHeight - child.getMeasuredHeight()) / 2);

				// The box always uses the measured size, even when a fixed lp size chose the
				// offset.
				child.layout(childLeft, childTop, childLeft
						+ child.getMeasuredWidth(), childTop
						+ child.getMeasuredHeight());

			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int count = getChildCount();

		int maxWidth = 0;
		int maxHeight = 0;

		measureChildren(widthMeasureSpec, heightMeasureSpec);

		for (int i = 0; i < count; i++) {

			View child = getChildAt(i);

			if (child.getVisibility() != View.GONE) {

				LayoutParams lp = (LayoutParams) child.getLayoutParams();

				// Margins count toward the size only on the left and top, matching the one-sided
				// shift in onLayout.
				int childWidth = child.getMeasuredWidth() + lp.leftMargin;
				int childHeight = child.getMeasuredHeight() + lp.topMargin;

				maxWidth = Math.max(maxWidth, childWidth);
				maxHeight = Math.max(maxHeight, childHeight);

			}
		}

		maxWidth += paddingLeft + paddingRight;
		maxHeight += paddingTop + paddingBottom;

		maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
		maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

		int widthSize = resolveSize(maxWidth, widthMeasureSpec);

		int heightSize = resolveSize(maxHeight, heightMeasureSpec);
		setMeasuredDimension(widthSize, heightSize);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public int leftMargin;
		public int topMargin;

		public LayoutParams(int width, int height, int leftMargin, int topMargin) {
			super(width, height);
			this.leftMargin = leftMargin;
			this.topMargin = topMargin;
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
