/*
 * Shows short toasts through one shared Toast: the first call creates it, later calls change its
 * text, so messages replace each other.
 */
package com.pelvevik.decoder;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
	private static Toast toast;

	public static void show(Context context, String message) {
		if (toast == null) {
			toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		} else {
			toast.setText(message);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}
}
