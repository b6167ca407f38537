/*
 * Queue callback for VIP waits: on timeout it sets lookAction from type (1 down, 2 open, 4
 * TVdownload, 5 TVplay) and calls onAccessGranted. Any other type keeps the current lookAction but
 * still grants access.
 */
package com.branetec.vrclient.radar;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.VipQueueDialog;

class QueueCallbackImpl implements VipQueueDialog.QueueCallback{

	final DetailActivity activity;
	final int type;
	
	QueueCallbackImpl(DetailActivity aty, int t){
		this.activity = aty;
		this.type = t;
	}
	
	
	@Override
	public void onQueueTimeout() {
		if (type == 1) {
			Logger.info(DetailActivity.TAG, "vip单集下载排队成功");
			activity.lookAction = "down";
		}
		else if (type == 2) {
			activity.lookAction = "open";
			Logger.info(DetailActivity.TAG, "vip单集播放排队成功");
		}
		else if (type == 4) {
			activity.lookAction = "TVdownload";
			Logger.info(DetailActivity.TAG, "vip多集下载排队成功");
		}
		else if (type == 5) {
			activity.lookAction = "TVplay";
			Logger.info(DetailActivity.TAG, "vip多集播放排队成功");
		}
		activity.onAccessGranted();
	}
}
