/*
 * Builds its layout in code: a white vertical box with the caption above the picture, inside a
 * popup sized to its content. Callers fill it through setText and setImageDrawable after
 * construction and show it themselves.
 */
package com.zenvitra.sdk.main;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Popup showing a payment QR code under a line of text. A touch outside it closes it; the
 * click listener is set on the code picture.
 */
public class SelectPicPopupWindow extends PopupWindow {

	private final TextView text;
	private final ImageView image;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		// 16 dp converted to pixels, so 32 px at density 2; used for the box padding and for the
		// gap above the picture.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER_HORIZONTAL);
		content.setBackgroundColor(Color.WHITE);
		content.setPadding(pad, pad, pad, pad);

		text = new TextView(context);
		text.setTextColor(Color.BLACK);
		text.setGravity(Gravity.CENTER);
		content.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		image = new ImageView(context);
		image.setPadding(0, pad, 0, 0);
		image.setOnClickListener(itemsOnClick);
		content.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(content);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup take key input, so the back key dismisses it.
		setFocusable(true);
		setOutsideTouchable(true);
		// On older platforms a background drawable is needed for outside touches and back to
		// dismiss the popup; transparent leaves only the white box visible.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setText(String s) {
		text.setText(s);
	}

	public void setImageDrawable(Drawable drawable) {
		image.setImageDrawable(drawable);
	}
}
