/*
 * Background thread that fetches the user's vouchers and reports the outcome to
 * MyVoucherActivity's handler. fetchVouchers builds a signed GET request, reads the reply and
 * turns goods_list into Voucher objects. run maps a null result to code 3, an empty list to 2 and
 * anything else to 1. fetchVouchers is static and takes an optional package id, so it can be
 * called without a MyVoucherActivity.
 */
package com.branetec.vrclient;

import android.os.Message;
import android.text.TextUtils;

import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.Voucher;
import com.branetec.vrclient.radar.profile.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the current user's vouchers for MyVoucherActivity and posts 1 with the list, 2 when there
 * are none, 3 on failure.
 */
class LoadVouchersTask extends Thread {
	final MyVoucherActivity activity;

	LoadVouchersTask(MyVoucherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List<Voucher> vouchers = null;
		try {
			// Any exception, from the network or from JSON parsing, leaves vouchers null and so
			// becomes code 3.
			vouchers = fetchVouchers(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = activity.handler.obtainMessage(vouchers == null ? 3 : (vouchers.isEmpty() ? 2 : 1), vouchers);
		activity.handler.sendMessage(msg);
	}

	/**
	 * The user's vouchers from myGoodsUrl (ret.goods_list), asked for the package pid when it is
	 * not null; null when the server does not answer code 200.
	 */
	static List<Voucher> fetchVouchers(String pid) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		// Two different AppConfig classes are used here: the imported one supplies the token, URL
		// and sign key, and the fully qualified one supplies the partner id and platform.
		map.put("token", AppConfig.currentUser.token);
		if (pid != null) {
			map.put("pid", pid);
		}
		map.put("spid", com.branetec.vrclient.config.AppConfig.partnerId);
		map.put("plat", com.branetec.vrclient.config.AppConfig.platform);
		map.put("_ts", String.valueOf(System.currentTimeMillis()));
		// The signature is computed from the same map as the query string, so every parameter must
		// be in the map before these two calls.
		String url = AppConfig.myGoodsUrl + NetUtils.buildQuery(map, null) + "&_sign="
				+ NetUtils.buildSign(map, AppConfig.signKey, "#");
		String dataStr = NetUtils.readResponse(NetUtils.httpGet(url));
		Logger.debug(MyVoucherActivity.TAG, "vouchers: " + dataStr);
		if (dataStr == null) {
			return null;
		}
		JSONObject json = new JSONObject(dataStr);
		if (!"200".equals(NetUtils.getString("code", json))) {
			return null;
		}
		List<Voucher> vouchers = new ArrayList<Voucher>();
		String ret = NetUtils.getString("ret", json);
		// ret is itself parsed as a JSON object and goods_list as an array. A missing ret or
		// goods_list gives an empty list rather than null, so the caller reports code 2.
		String goods = TextUtils.isEmpty(ret) ? "" : JsonUtils.optString("goods_list", new JSONObject(ret), "");
		JSONArray array = TextUtils.isEmpty(goods) ? new JSONArray() : new JSONArray(goods);
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			Voucher voucher = new Voucher();
			voucher.rid = JsonUtils.optString("rid", item, "");
			voucher.gid = JsonUtils.optString("gid", item, "");
			voucher.name = JsonUtils.optString("name", item, "");
			// A missing etime becomes 0, and every other missing field becomes an empty string.
			voucher.expireTime = JsonUtils.optLong("etime", item, 0L);
			voucher.content = JsonUtils.optString("content", item, "");
			voucher.condition = JsonUtils.optString("con", item, "");
			voucher.conditionValue = JsonUtils.optString("cval", item, "");
			voucher.conditionMin = JsonUtils.optString("cmin", item, "");
			voucher.conditionMax = JsonUtils.optString("cmax", item, "");
			vouchers.add(voucher);
		}
		return vouchers;
	}
}
