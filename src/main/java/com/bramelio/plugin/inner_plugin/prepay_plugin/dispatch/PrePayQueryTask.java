/*
 * Runs the prepaid-card query off the main thread and routes its outcome. doInBackground calls
 * DevPlatTradeClient.requestTrade with the URL and channel type. onPostExecute runs on the main
 * thread, dismisses PrePayStarter's loading dialog, and then either ends the caller with a failure
 * code or opens PrePayActivity. It reads PrePayStarter's static visitor and params, so startPrePay
 * must set them before execute.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.dispatch;

import android.content.Intent;
import android.os.AsyncTask;

import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.plugin.core.DevPlatTradeClient;
import com.bramelio.plugin.inner_plugin.prepay_plugin.activity.PrePayActivity;

import java.util.HashMap;

final class PrePayQueryTask extends AsyncTask {

	@Override
	protected Object doInBackground(Object... params) {
		
		String url = (String) params[0];
		String payChannelType = (String) params[1];
		
		HashMap asyncTask = DevPlatTradeClient.requestTrade(url,
				payChannelType);

		// A null response is turned into the PE002 failure in onPostExecute.
		if (asyncTask == null) {
			return null;
		}

		// Copied into the response so the channel type reaches PrePayActivity.
		asyncTask.put("payChannelType", payChannelType);

		return asyncTask;
	}

	@Override
	protected void onPostExecute(Object map) {

		HashMap result = (HashMap) map;

		PrePayStarter.loadingDialog.dismiss();

		if (result == null) {

			PrePayStarter
					.finishWithResult(PluginConfig.CALL_MERCHANT_TRADE_FAIL,
							"PE002", "网络连接超时");

			return;
		}

		String responseCode = (String) result.get("responseCode");

		// A002 marks a refusal; responseMsg is split as "code#text", and if it does not split into
		// exactly two parts, PE010 is used with the whole message.
		if (responseCode.equals("A002")) {

			String failCause = (String) result.get("responseMsg");

			String[] failCauseArray = failCause.split("#");

			if (failCauseArray.length == 2) {
				PrePayStarter.finishWithResult(
						PluginConfig.CALL_MERCHANT_TRADE_FAIL,
						failCauseArray[0], failCauseArray[1]);
				return;
			} else {
				PrePayStarter.finishWithResult(
						PluginConfig.CALL_MERCHANT_TRADE_FAIL,
						"PE010",(String) result.get("responseMsg"));
				return;
			}

		}

		// A missing or empty dotCardInfo ends the payment with PE006 without opening the card
		// screen.
		if (result.get("dotCardInfo") == null
				|| ((String) result.get("dotCardInfo")).equals("")) {

			PrePayStarter.finishWithResult(
					PluginConfig.CALL_MERCHANT_TRADE_FAIL,
					"PE006", "渠道不支持此种支付方式");
			return;

		}

		// Order fields come from the caller's params, and appId, dotCardInfo and payChannelType
		// come from the server response.
		HashMap data = new HashMap();

		data.put("mhtOrderName", (String) PrePayStarter.params
				.get("mhtOrderName"));
		data.put("mhtName", (String) PrePayStarter.params.get("mhtName"));
		data.put("mhtOrderNo",
				(String) PrePayStarter.params.get("mhtOrderNo"));
		data.put("mhtOrderAmt",
				(String) PrePayStarter.params.get("mhtOrderAmt"));
		data.put("nowPayOrderNo",
				(String) PrePayStarter.params.get("nowPayOrderNo"));
		data.put("orderSysReserveSign",
				(String) PrePayStarter.params.get("orderSysReserveSign"));

		data.put("appId", (String) result.get("appId"));
		data.put("dotCardInfo", (String) result.get("dotCardInfo"));
		data.put("payChannelType", (String) result.get("payChannelType"));

		Intent intent = new Intent(PrePayStarter.visitor,
				PrePayActivity.class);
		intent.putExtra("PREPAY_DATA", data);

		// Request code 0; PrePayActivity's result arrives in the visitor's onActivityResult.
		PrePayStarter.visitor.startActivityForResult(intent, 0);

	}

}
