/*
 * Resizes views laid out in pixels of the 720x1280 design to the real screen by multiplying their
 * sizes by AppConfig.scaleX and scaleY. isScaled tells the caller whether that is needed at all.
 * scaleView walks the whole view tree below the root. getSideMargin converts the one fixed margin.
 * Each scaleView call multiplies again, so one layout must be scaled only once.
 */
package com.branetec.vrclient.util;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branetec.vrclient.radar.profile.AppConfig;

/**
 * Fits views drawn in pixels of the 720x1280 design to this screen, using the factors
 * MainActivity puts in AppConfig.scaleX and scaleY.
 */
public class ScreenScaleUtils {

	/** Side margin of the player controls in design pixels. */
	private static final int SIDE_MARGIN = 20;

	/** True once the factors are known and the screen is not the design size. */
	public static boolean isScaled() {
		// scaleX and scaleY stay 0 until the factors are set, which makes this false; for example
		// 1080x1920 gives 1.5 and 1.5, which makes it true.
		return AppConfig.scaleX > 0 && AppConfig.scaleY > 0
				&& (AppConfig.scaleX != 1f || AppConfig.scaleY != 1f);
	}

	/**
	 * Multiplies the fixed pixel sizes, margins and paddings of the views under root, and the text
	 * sizes, by scaleX (heights by scaleY). The root keeps its own size.
	 */
	public static void scaleView(ViewGroup root) {
		for (int i = 0; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp != null) {
				// Only positive sizes are real pixels: MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0
				// are left alone. Fractions are cut off, so a width of 101 at scaleX 1.5 becomes
				// 151.
				if (lp.width > 0) {
					lp.width = (int) (lp.width * AppConfig.scaleX);
				}
				if (lp.height > 0) {
					lp.height = (int) (lp.height * AppConfig.scaleY);
				}
				if (lp instanceof ViewGroup.MarginLayoutParams) {
					ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
					mlp.leftMargin = (int) (mlp.leftMargin * AppConfig.scaleX);
					mlp.rightMargin = (int) (mlp.rightMargin * AppConfig.scaleX);
					mlp.topMargin = (int) (mlp.topMargin * AppConfig.scaleY);
					mlp.bottomMargin = (int) (mlp.bottomMargin * AppConfig.scaleY);
				}
				// Setting the params back is what makes the parent lay the child out again with
				// the new sizes.
				child.setLayoutParams(lp);
			}
			child.setPadding((int) (child.getPaddingLeft() * AppConfig.scaleX),
					(int) (child.getPaddingTop() * AppConfig.scaleY),
					(int) (child.getPaddingRight() * AppConfig.scaleX),
					(int) (child.getPaddingBottom() * AppConfig.scaleY));
			if (child instanceof TextView) {
				TextView text = (TextView) child;
				// getTextSize returns pixels, so the new size is set in PX; a unit like SP would
				// scale it twice. Text follows the width factor only.
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * AppConfig.scaleX);
			}
			if (child instanceof ViewGroup) {
				scaleView((ViewGroup) child);
			}
		}
	}

	/** The controls' side margin in pixels of this screen. */
	public static int getSideMargin() {
		// At scaleX 1.5 this gives 30 pixels.
		return (int) (SIDE_MARGIN * AppConfig.scaleX);
	}
}
