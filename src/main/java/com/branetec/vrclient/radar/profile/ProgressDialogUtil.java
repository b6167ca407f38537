/*
 * Shows a modal progress dialog centred on screen using dlg_progressdialog_layout, either with its
 * text view hidden or with text from a resource id or a string. Each show method builds an
 * AlertDialog that back and outside touches cannot cancel, and returns it. The caller must keep
 * that dialog and later pass it to dismissDialog. If any step throws, the error is printed and the
 * result may be null or a partly set-up dialog.
 */
package com.branetec.vrclient.radar.profile;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;

public class ProgressDialogUtil {
	private static final String TAG = "com.branetec.vrclient.radar.c.c";

	public static AlertDialog showProgressDialog(Context context) {
		AlertDialog mProgressDialog = null;
		try {
			mProgressDialog = new AlertDialog.Builder(context).create();
			LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dlg_progressdialog_layout, null);
			TextView textView = (TextView) layout.findViewById(R.id.progressBar_text);
			// Hides the text view, leaving the rest of the layout visible.
			textView.setVisibility(View.GONE);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setCanceledOnTouchOutside(false);
			// show comes before setContentView because AlertDialog installs its own content when
			// it is first shown, which would replace a layout set earlier.
			mProgressDialog.show();
			Window window = mProgressDialog.getWindow();
			window.setGravity(Gravity.CENTER);
			window.setContentView(layout);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mProgressDialog;

	}

	public static AlertDialog showProgressDialogWithResId(Context context,
			int resId) {
		AlertDialog mProgressDialog = null;
		try {
			mProgressDialog = new AlertDialog.Builder(context).create();
			LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.dlg_progressdialog_layout, null);
			TextView textView = (TextView) layout
					.findViewById(R.id.progressBar_text);
			textView.setText(resId);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();

			Window window = mProgressDialog.getWindow();
			window.setGravity(Gravity.CENTER);
			window.setContentView(layout);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mProgressDialog;
	}

	public static AlertDialog showProgressDialogWithText(Context context,
			String text) {
		AlertDialog mProgressDialog = null;
		try {
			mProgressDialog = new AlertDialog.Builder(context).create();
			LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.dlg_progressdialog_layout, null);
			TextView textView = (TextView) layout
					.findViewById(R.id.progressBar_text);
			textView.setText(text);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();

			Window window = mProgressDialog.getWindow();
			window.setGravity(Gravity.CENTER);
			window.setContentView(layout);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mProgressDialog;
	}

	/**
	 * 消去对话框
	 */
	public static void dismissDialog(AlertDialog mProgressDialog) {
		// Null is accepted, so the result of a failed show call can be passed here directly.
		if (mProgressDialog != null) {
			System.out.println("关闭对话框");
			mProgressDialog.dismiss();
		}
	}
}
