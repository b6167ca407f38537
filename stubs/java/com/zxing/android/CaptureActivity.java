// Stand-in for the camera QR scanner screen (zxing-android's CaptureActivity), which no registry serves: it never scans and returns RESULT_CANCELED.
package com.zxing.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	/** Request code of a scan started for a result; the scanned text comes back in the extra "result". */
	public static final int REQUEST_CODE_SCAN = 0x0000c0de;

	/** Scans for the caller, which gets the text in onActivityResult. */
	public static void a(Activity activity) {
		activity.startActivityForResult(new Intent(activity, CaptureActivity.class), REQUEST_CODE_SCAN);
	}

	/** Scans for the video transfer screen. */
	public static void a(Context context) {
		Intent intent = new Intent(context, CaptureActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
