/*
 * Item click handler for MyMessageActivity's list. It stores the tapped notice in selectedMessage,
 * passes the notice's id to PublicMessageCache when the screen shows system notices, and opens the
 * notice with MessageDialogActivity.show.
 */
package com.branetec.vrclient;

import android.view.View;
import android.widget.AdapterView;

import com.branetec.vrclient.noticemanager.NoticeInfo;
import com.branetec.vrclient.noticemanager.PublicMessageCache;

/**
 * Opens the tapped message in MessageDialogActivity, which marks it seen. A system notice also
 * leaves the unseen list, which drives the My tab's unread dot. The message is remembered so
 * onResume can refresh its marker.
 */
class MessageItemClickListener implements AdapterView.OnItemClickListener {
	final MyMessageActivity activity;

	MessageItemClickListener(MyMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			NoticeInfo info = (NoticeInfo) parent.getItemAtPosition(position);
			// A null item is ignored, so nothing is stored or opened.
			if (info == null) {
				return;
			}
			activity.selectedMessage = info;
			if (activity.isSystemNotice) {
				PublicMessageCache.hasNoSawPublicMessageId(activity.getApplicationContext(), String.valueOf(info.msgId));
			}
			// newTask is false because an activity context is used, and hasMore is false because
			// the dialog shows just this notice.
			MessageDialogActivity.show(activity, info, false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
