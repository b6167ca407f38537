/*
 * Main-thread handler for the online-video fragment. It ignores messages once the activity has
 * finished. Otherwise each message first hides loading and resets the pull header, then branches.
 * Messages 5 (cached) and 4 (network) parse the data and send themselves on as 3 and 1. Messages 3
 * and 1 decide between showing content and sending 2, which shows the loading state and warns when
 * there is no network.
 */
package com.branetec.vrclient.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.NetUtils;

class VROnlineHandler extends Handler {
	final VROnlineFragment fragment;

	VROnlineHandler(VROnlineFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			if (NetUtils.isActivityFinished(fragment.activity)) {
				return;
			}
			fragment.hideLoading();
			fragment.refreshView.resetHeader();
			switch (msg.what) {
			case 5:
				// cached data
				String data = (String) msg.obj;
				// The true flag marks this parse as coming from cache, which the network path (4)
				// passes as false.
				fragment.parseVideoInfo(data, true);
				fragment.handler.sendEmptyMessage(3);
				break;
			case 4:
				// data from the network
				String data1 = (String) msg.obj;
				fragment.parseVideoInfo(data1, false);
				fragment.handler.sendEmptyMessage(1);
				break;
			case 1:
				// Fresh data must fill both the recommend and slider lists. If either is null or
				// empty, the page falls back to message 2.
				if (fragment.recommendItems == null
						|| fragment.recommendItems.isEmpty()
						|| fragment.sliderItems == null
						|| fragment.sliderItems.isEmpty()) {
					fragment.handler.sendEmptyMessage(2);
				} else {
					fragment.loadView.hideLoading();
					fragment.updateView();
				}
				break;
			case 3:
				// The cached path is looser: either list being non-empty is enough to show
				// content.
				if (fragment.recommendItems != null
						&& (!fragment.recommendItems.isEmpty())
						|| fragment.sliderItems != null
						&& (!fragment.sliderItems.isEmpty())) {
					fragment.loadView.hideLoading();
					fragment.updateView();
				} else {
					fragment.handler.sendEmptyMessage(2);
				}
				break;
			case 2:
				fragment.showLoading();
				if (!NetUtils.isNetworkAvailable(fragment.activity)) {
					Toast.makeText(fragment.activity, R.string.no_network,
							Toast.LENGTH_SHORT).show();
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
