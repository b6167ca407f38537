/*
 * Copies an entry's level string to the system clipboard when a view is clicked. The host
 * adapter's context is used both to reach the clipboard service and to show a short toast with the
 * result.
 */
package com.branetec.vrclient.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.model.NetVideoInfo;

class CopyUrlClickListener implements OnClickListener {
	final NetVideoInfo.LevelEntry item;
	final DownloadSourceAdapter host;

	CopyUrlClickListener(DownloadSourceAdapter adapter, NetVideoInfo.LevelEntry item) {
		this.host = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		try {
			Toast st;

			// An empty or null level skips the clipboard and shows the copy_url_fail2 toast.
			// Otherwise hasPrimaryClip, checked right after setting the clip, picks copy_url_succ
			// or copy_url_fail.
			if (!TextUtils.isEmpty(this.item.level)) {
				ClipboardManager cm = (ClipboardManager) host.context.getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setPrimaryClip(ClipData.newPlainText(null, this.item.level));
				if (cm.hasPrimaryClip())
					st = Toast.makeText(host.context, R.string.copy_url_succ, Toast.LENGTH_SHORT);
				else
					st = Toast.makeText(host.context, R.string.copy_url_fail, Toast.LENGTH_SHORT);
			} else {
				st = Toast.makeText(host.context, R.string.copy_url_fail2, Toast.LENGTH_SHORT);
			}

			st.show();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
