/*
 * Starts a prepaid-card payment. startPrePay stores the calling activity and order data in static
 * fields, shows a loading dialog, and launches PrePayQueryTask. finishWithResult later ends that
 * same activity with a result bundle. Only one payment can be in progress, since a new call
 * overwrites the shared fields.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.dispatch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.bramelio.plugin.conf.PluginConfig;

import java.util.HashMap;

public class PrePayStarter {

	static ProgressDialog loadingDialog;

	static Activity visitor = null;
	static HashMap params = null;

	public static void startPrePay(Activity activity, String prepayUrl,
			HashMap data, String payChannelType) {

		visitor = activity;

		params = data;

		loadingDialog = new ProgressDialog(visitor,
				ProgressDialog.THEME_HOLO_LIGHT);

		// A missing or empty URL only shows a toast: no task starts and the activity is not
		// finished.
		if (visitor == null || prepayUrl == null || prepayUrl.equals("")) {
			Toast.makeText(visitor, "传入参数不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		loadingDialog.setMessage("点卡支付加载中");
		loadingDialog.show();

		(new PrePayQueryTask()).execute(prepayUrl, payChannelType);
	}

	/**
	 * Always uses result code 1; errorCode and respMsg are added only for fail or unknown. It
	 * needs visitor to be set, so it must follow startPrePay.
	 */
	static void finishWithResult(String respCode, String errorCode,
			String respMessage) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		bundle.putString("respCode", respCode);

		if (respCode.equals(PluginConfig.CALL_MERCHANT_TRADE_FAIL)
				|| respCode.equals(PluginConfig.CALL_MERCHANT_TRADE_UNKNOWN)) {

			bundle.putString("errorCode", errorCode);
			bundle.putString("respMsg", respMessage);
		}

		intent.putExtras(bundle);

		visitor.setResult(1, intent);
		visitor.finish();
	}

}
