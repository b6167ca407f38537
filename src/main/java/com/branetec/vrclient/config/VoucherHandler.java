/*
 * Turns voucher-flow messages into UI on the thread that owns its Looper: 1 opens the award
 * dialog, 2 shows an error or generic toast, 3 records the current user's phone as having claimed
 * the login-guide voucher, and 4 shows a fixed toast. It reads the manager's context, type,
 * subType and fromShareFlow as the latest start method left them.
 */
package com.branetec.vrclient.config;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.radar.profile.AppConfig;

class VoucherHandler extends Handler{
	final ShareVoucherManager manager;

	VoucherHandler(ShareVoucherManager manager) {
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		Toast toast = null;
		switch (msg.what) {
		case 1:
			manager.showAwardDialog();
			break;
		case 2:
			// Without text, voucher_txt15 appears only for startShareGive or startShareRecv flows
			// and other flows stay silent; non-empty text is shown as is.
			if (msg.obj == null) {
				if ((manager.type.equals(manager.shareType) && manager.subType
						.equals(manager.giveAction) && manager.fromShareFlow)
						|| (manager.type.equals(manager.shareType) && manager.subType
								.equals(manager.recvAction))) {
					toast = Toast.makeText(manager.context,
							R.string.voucher_txt15, Toast.LENGTH_SHORT);
				} else
					return;
			} else {
				String errorMsg = (String) msg.obj;
				if (!TextUtils.isEmpty(errorMsg)) {
					toast = Toast.makeText(manager.context, errorMsg,
							Toast.LENGTH_SHORT);
				} else if ((manager.type.equals(manager.shareType) && manager.subType
						.equals(manager.giveAction) && manager.fromShareFlow)
						|| (manager.type.equals(manager.shareType) && manager.subType
								.equals(manager.recvAction))) {
					toast = Toast.makeText(manager.context,
							R.string.voucher_txt15, Toast.LENGTH_SHORT);
				}
			}
			break;
		case 3://保存分享登陆卡数据
			ShareVoucherManager.setFirstShareByLogin(manager.context, false);
			// Uses the phone of AppConfig.currentUser; an empty phone is not stored, though the
			// flag above is still cleared.
			ShareVoucherManager.savePhoneByShareVoucher(manager.context,
					AppConfig.currentUser.phone, "1");// 标示此手机已领过引导登陆的分享券
			toast = Toast.makeText(manager.context,
					R.string.voucher_txt17, Toast.LENGTH_SHORT);
			break;
		case 4:
			toast = Toast.makeText(manager.context,
					R.string.voucher_txt18, Toast.LENGTH_SHORT);
			break;
		}

		if (toast != null)
			toast.show();
	}
}
