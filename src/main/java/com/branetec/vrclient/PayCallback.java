/*
 * Payment listener for MyVipActivity: only a successful payment triggers anything, by sending 12
 * to the activity's handler, while failure and cancel are just logged.
 */
package com.branetec.vrclient;

import com.branetec.vrclient.config.Logger;
import com.zenvitra.sdk.main.ZenviTraSDKCommon;

/** Payment outcome for MyVipActivity: after a payment the order is queried (message 12). */
class PayCallback implements ZenviTraSDKCommon.UserPayResultListener {
	final MyVipActivity activity;

	PayCallback(MyVipActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPaySuccess() {
		activity.handler.sendEmptyMessage(12);
	}

	@Override
	public void onPayFailed() {
		Logger.info(MyVipActivity.TAG, "pay failed");
	}

	@Override
	public void onPayCancel() {
		Logger.info(MyVipActivity.TAG, "pay cancelled");
	}
}
