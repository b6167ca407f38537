/*
 * UI-thread handler for MyMessageActivity's load results: an empty result shows the no-message
 * picture, a finished load installs a new NoticeAdapter over the received list, and a failure
 * shows the failed state.
 */
package com.branetec.vrclient;

import android.os.Handler;
import android.os.Message;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.adapter.NoticeAdapter;
import com.branetec.vrclient.noticemanager.NoticeInfo;

import java.util.List;

/**
 * Shows what FetchMessagesTask found: the list (obj), the empty picture, or the failed state
 * whose tap reloads.
 */
class MessageHandler extends Handler {
	final MyMessageActivity activity;

	MessageHandler(MyMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case MyMessageActivity.MSG_EMPTY:
				activity.loadAnimView.showEmpty(R.drawable.message_nothing);
				break;
			case MyMessageActivity.MSG_LOAD_DONE:
				// obj is cast without a check, so the sender must post a List of NoticeInfo with
				// MSG_LOAD_DONE.
				activity.messages = (List<NoticeInfo>) msg.obj;
				// The unseen marker is shown for system notices only.
				activity.messageAdapter = new NoticeAdapter(activity.messages, activity, activity.isSystemNotice);
				activity.listView.setAdapter(activity.messageAdapter);
				// The loading view is hidden only after the adapter is in place.
				activity.hideLoading();
				break;
			case MyMessageActivity.MSG_FAILED:
				activity.loadAnimView.showLoadFailed();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
