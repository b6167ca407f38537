/*
 * Runs on the main thread the deletes and reloads reported by background work. The messages come
 * from CollectTaskListener and from refreshLists.
 */
package com.branetec.vrclient;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.NetUtils;

/**
 * Main-thread side of MyCollectionActivity's delete: 1 the lists were reloaded (hide the loading
 * view, recount the selection), 2 a delete started, 3 it failed (obj: the server's message or
 * null).
 */
class CollectionHandler extends Handler {
	final MyCollectionActivity activity;

	CollectionHandler(MyCollectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			// Messages that arrive after the activity has finished are dropped, so no views of a
			// dead screen are touched.
			if (NetUtils.isActivityFinished(activity)) {
				return;
			}
			switch (msg.what) {
			case 1:
				activity.hideLoading();
				activity.updateBottomEdit();
				break;
			case 2:
				activity.showLoading();
				break;
			case 3:
				activity.hideLoading();
				String text = (String) msg.obj;
				// A null or empty message falls back to the generic request-failed text.
				if (TextUtils.isEmpty(text)) {
					Toast.makeText(activity, R.string.request_fail, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
