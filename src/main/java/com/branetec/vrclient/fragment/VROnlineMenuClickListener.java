/*
 * Handles taps on the popup menu items, choosing the action by the view's numeric tag. Tag 0 opens
 * the play history, tag 1 shows a not-yet-open toast, and tag 2 opens TorreriaActivity.
 */
package com.branetec.vrclient.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.VROnlinePlayHistoryActivity;
import com.torreria.TorreriaActivity;

class VROnlineMenuClickListener implements View.OnClickListener {
	final VROnlineFragment fragment;

	VROnlineMenuClickListener(VROnlineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		try {
			// A non-numeric tag throws here and is caught below before the dismiss, so the popup
			// stays open.
			int tag = Integer.parseInt(v.getTag().toString());
			switch (tag) {
			case 0:
				// 播放记录
				Intent intent = new Intent(fragment.activity, VROnlinePlayHistoryActivity.class);
				fragment.startActivity(intent);
				break;
			case 1:
				Toast.makeText(fragment.activity, R.string.now_not_open,
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				// 私人服务器
				Intent intent1 = new Intent(fragment.activity,
						TorreriaActivity.class);
				fragment.startActivity(intent1);
				break;
			}
			// This runs for any tag that parses, including values with no matching case.
			fragment.popupWindow.dismiss();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
}
