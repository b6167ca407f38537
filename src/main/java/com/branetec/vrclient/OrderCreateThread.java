/*
 * Background thread that creates an order for the package at p.selectedIndex, optionally with
 * p.selectedVoucher, using a signed GET to orderUrl. Results go to p.handler: 11 with the order
 * id, 55 for ResultCodes.CODE_3033, and 10 otherwise. cashPay and gmoney are written to the
 * activity before 11 is sent, so the handler can read them when it handles that message.
 */
package com.branetec.vrclient;

import android.os.Message;

import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.VipPackage;
import com.branetec.vrclient.radar.profile.AppConfig;
import com.branetec.vrclient.radar.profile.ResultCodes;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks orderUrl for an order for the chosen package (with the chosen voucher's rid and gid, if
 * any). On code 200 it keeps the amount to pay and the voucher money from data and posts 11 with
 * the order id; 55 when the login has expired; 10 otherwise, with the server's msg when there is
 * one.
 */
class OrderCreateThread extends Thread {
	final MyVipActivity p;

	OrderCreateThread(MyVipActivity activity) {
		p = activity;
	}

	@Override
	public void run() {
		String errorMsg = null;
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", AppConfig.currentUser.token);
			// selectedIndex must be a valid index into packages; otherwise the exception is caught
			// and 10 is sent with no message.
			map.put("pid", ((VipPackage) p.packages.get(p.selectedIndex)).productId);
			if (p.selectedVoucher != null) {
				map.put("rid", p.selectedVoucher.rid);
				map.put("gid", p.selectedVoucher.gid);
			}
			map.put("spid", com.branetec.vrclient.config.AppConfig.partnerId);
			map.put("plat", com.branetec.vrclient.config.AppConfig.platform);
			map.put("_ts", String.valueOf(System.currentTimeMillis()));
			// The signature covers every entry of map, so rid, gid and the rest must be added
			// before this line.
			String url = AppConfig.orderUrl + NetUtils.buildQuery(map, null) + "&_sign="
					+ NetUtils.buildSign(map, AppConfig.signKey, "#");
			Logger.debug(MyVipActivity.TAG, "createOrder url:" + AppConfig.orderUrl);
			String dataStr = NetUtils.readResponse(NetUtils.httpGet(url));
			Logger.debug(MyVipActivity.TAG, "createOrder dataStr: " + dataStr);
			if (dataStr != null) {
				JSONObject json = new JSONObject(dataStr);
				String code = NetUtils.getString("code", json);
				if ("200".equals(code)) {
					// data arrives as a string and is parsed a second time; if it cannot be
					// parsed, the exception leads to 10.
					JSONObject data = new JSONObject(NetUtils.getString("data", json));
					p.cashPay = JsonUtils.optString("cash_pay", data, "");
					p.gmoney = JsonUtils.optString("gmoney", data, "");
					Message message = new Message();
					message.what = 11;
					message.obj = NetUtils.getString("id", data);
					p.handler.sendMessage(message);
					return;
				}
				if (ResultCodes.CODE_3033.equals(code)) {
					p.handler.sendEmptyMessage(55);
					return;
				}
				errorMsg = NetUtils.getString("msg", json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null reply or an exception leaves errorMsg null, so 10 then carries no text.
		Message message = new Message();
		message.what = 10;
		message.obj = errorMsg;
		p.handler.sendMessage(message);
	}
}
