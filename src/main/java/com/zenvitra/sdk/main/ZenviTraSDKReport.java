/*
 * Lazy singleton that turns an event name into one ReportUserStatTask request. The package and SDK
 * version go as extra params; the device, channel and user fields come from ConstValue.
 */
package com.zenvitra.sdk.main;

import com.alipay.d.d;
import com.zenvitra.sdk.bean.ReportUserStatListener;
import com.zenvitra.sdk.bean.ReportUserStatTask;
import com.zenvitra.sdk.common.ConstValue;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the SDK's usage events ("run", "login", "quit") to the user statistics server, one
 * request per event; the answer is only logged.
 */
public class ZenviTraSDKReport {

	private static ZenviTraSDKReport _instance = null;

	private ZenviTraSDKReport() {
	}

	public static ZenviTraSDKReport getInstance() {
		// After releaseInstance the next call creates a new object; it holds no state, so only the
		// reference changes.
		if (_instance == null) {
			_instance = new ZenviTraSDKReport();
		}
		return _instance;
	}

	public void releaseInstance() {
		_instance = null;
	}

	/**
	 * Reports event as the request's act with the app's package and the SDK version as data,
	 * from this device (ConstValue.IMEI, DEV_TYPE, PHONE_MODEL), channel and user.
	 */
	public void reportEvent(final String event) {
		// ConstValue fields are read at call time, so a value set later does not reach this
		// request.
		Map<String, String> params = new HashMap<String, String>();
		params.put("pkg", ConstValue.PACKAGE_NAME);
		params.put("sdkver", ConstValue.SDK_VER);
		ReportUserStatTask.newInstance().doRequest(event, ConstValue.APP_KEY, ConstValue.UID,
				ConstValue.IMEI, ConstValue.DEV_TYPE, ConstValue.PHONE_MODEL, ConstValue.SPID, params,
				new ReportUserStatListener() {
					@Override
					public void onReportResult(String err_code, String err_msg) {
						// event is final so this callback, which runs later, can name the report
						// it answers.
						d.c("report " + event + " err_code = " + err_code + " err_msg = " + err_msg);
					}
				});
	}
}
