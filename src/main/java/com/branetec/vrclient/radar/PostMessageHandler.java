/*
 * Every result from the send thread except 3 re-enables the send button (overView), so the user
 * can retry after any failure. Message 100 touches only the photo strip and leaves the button
 * alone. Exceptions are printed and dropped.
 */
package com.branetec.vrclient.radar;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;

/**
 * PostMessageActivity's messages: 100 redraws the photo strip; PostSendThread's 3 (sending
 * started: the send button is disabled until a result), 1 posted (the screen closes), 5 refused
 * with the server's msg, 55 login expired and 4 no reply.
 */
class PostMessageHandler extends Handler {

	final PostMessageActivity activity;

	PostMessageHandler(PostMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 100:
				// Redraws the strip from displayPhotos and selectedPhotos. The tip is visible only
				// while nothing is selected; for example, it hides as soon as one photo is picked.
				activity.imageLayout.setPhotos(activity.displayPhotos, activity.selectedPhotos, activity);
				activity.imageTipsView.setVisibility(activity.selectedPhotos.size() > 0 ? View.GONE : View.VISIBLE);
				break;
			case 3:
				activity.overView.setEnabled(false);
				break;
			case 1:
				activity.overView.setEnabled(true);
				Toast.makeText(activity.getApplicationContext(), R.string.postmsg_tips1, Toast.LENGTH_SHORT).show();
				activity.finish();
				break;
			case 5: {
				activity.overView.setEnabled(true);
				String text = (String) msg.obj;
				// When the server sends no text, postmsg_tips2 is shown, the same text as for a
				// lost reply.
				if (!TextUtils.isEmpty(text)) {
					Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity.getApplicationContext(), R.string.postmsg_tips2, Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case 55:
				activity.overView.setEnabled(true);
				// The post is not resent: the user is sent to log in, and this screen stays open
				// with its content.
				LoginActivity.start(activity);
				break;
			case 4:
				activity.overView.setEnabled(true);
				Toast.makeText(activity.getApplicationContext(), R.string.postmsg_tips2, Toast.LENGTH_SHORT).show();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
