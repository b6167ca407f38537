/*
 * Turns the loader's result into the video tab's state: message 1 builds and shows the pages from
 * typeList, and message 2 shows the failed state with a retry, plus a no-network toast when
 * offline.
 */
package com.branetec.vrclient.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.NetUtils;

/**
 * Receives the video type list from SanDTypeLoader: 1 with a list (network or cache), 2 for
 * nothing usable.
 */
class SanDTypeHandler extends Handler {
	final SanDFragment fragment;

	SanDTypeHandler(SanDFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			// A result that arrives after the activity has finished is dropped.
			if (NetUtils.isActivityFinished(fragment.activity)) {
				return;
			}
			switch (msg.what) {
			case 1:
				fragment.showPages();
				break;
			case 2:
				// A failed reload keeps the pages built from an earlier list on screen instead of
				// replacing them with the failed state.
				if (!fragment.typeList.isEmpty()) {
					return;
				}
				fragment.showErrorState();
				if (!NetUtils.isNetworkAvailable(fragment.activity)) {
					Toast.makeText(fragment.activity, R.string.no_network, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
