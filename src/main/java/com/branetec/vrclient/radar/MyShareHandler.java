/*
 * Handles MyShareDeleteThread's two results on the thread the handler belongs to. The dialog field
 * is set to null after dismissing, so the next run starts without a stale dialog.
 */
package com.branetec.vrclient.radar;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;

/**
 * Ends a deletion started by FileMyShareActivity: closes the progress dialog; on success drops
 * the deleted files from the cached share list and shows the rest, on failure says so.
 */
class MyShareHandler extends Handler {

	final FileMyShareActivity activity;

	MyShareHandler(FileMyShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
				activity.progressDialog = null;
			}
			switch (msg.what) {
			case MyShareDeleteThread.MSG_DELETE_OK:
				// The cache is cleared before refreshList, so the redrawn list no longer shows the
				// deleted rows.
				activity.clearSelectedCache();
				activity.refreshList();
				break;
			case MyShareDeleteThread.MSG_DELETE_FAIL:
				Toast.makeText(activity, R.string.request_fail, Toast.LENGTH_SHORT).show();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
