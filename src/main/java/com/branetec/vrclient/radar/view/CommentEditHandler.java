/*
 * Applies the comment edit window's state changes on the handler's thread. Message 1 shows the
 * popup and the soft keyboard. Each result code resets the sending flag, then dismisses, toasts,
 * opens login or notifies the callback as that case needs. Any exception is caught and printed, so
 * a bad message never reaches the looper.
 */
package com.branetec.vrclient.radar.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.radar.LoginActivity;

/**
 * Message 1 (from show) opens the edit window at the bottom of the screen, filled with "@nick："
 * when replying; the COMMENT_CODE_1x messages are SendCommentThread's results.
 */
class CommentEditHandler extends Handler {

	final CommentEditWindow window;

	CommentEditHandler(CommentEditWindow window) {
		this.window = window;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			Context context = window.context;
			switch (msg.what) {
			case 1:
				// The popup is anchored to an Activity's decor view, so with no popup or with a
				// non-Activity context nothing is shown.
				if (window.popupWindow == null || !(context instanceof Activity)) {
					return;
				}
				if (window.replyTo != null) {
					// replyPrefix keeps the mention without the separator; replying to nick Ann
					// fills the field with "@Ann" followed by nameSeparator.
					window.replyPrefix = "@" + window.replyTo.nick;
					window.commentEdit.setText(window.replyPrefix + window.nameSeparator);
				} else {
					window.replyPrefix = "";
					window.commentEdit.setText("");
				}
				// Moves the cursor past any prefilled mention.
				window.commentEdit.setSelection(window.commentEdit.getText().length());
				window.popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				window.commentEdit.requestFocus();
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.showSoftInput(window.commentEdit, InputMethodManager.SHOW_IMPLICIT);
				}
				break;
			case CommentEditWindow.COMMENT_CODE_10:
				window.sending = false;
				// Success clears the text and the reply target, so the next open starts as a plain
				// comment.
				window.commentEdit.setText("");
				window.replyTo = null;
				window.replyPrefix = "";
				window.dismiss();
				if (context != null) {
					Toast.makeText(context, R.string.postmsg_tips13, Toast.LENGTH_SHORT).show();
				}
				if (window.callback != null) {
					window.callback.onCommentSent();
				}
				break;
			case CommentEditWindow.COMMENT_CODE_11: {
				window.sending = false;
				String text = (String) msg.obj;
				if (context != null) {
					// A null or empty server msg falls back to the generic failure text.
					if (!TextUtils.isEmpty(text)) {
						Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, R.string.postmsg_tips14, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			case CommentEditWindow.COMMENT_CODE_12:
				window.sending = false;
				window.dismiss();
				if (context != null) {
					LoginActivity.start(context);
				}
				break;
			case CommentEditWindow.COMMENT_CODE_13:
				window.sending = false;
				if (context != null) {
					Toast.makeText(context, R.string.postmsg_tips14, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
