/*
 * Carries the same answer as GetOrderIDListener plus data, whose content depends on which request
 * was made.
 */
package com.zenvitra.sdk.bean;

/**
 * Answer of the GetOrderIDTask requests that carry pay data with the order id: the QR code
 * (doRequest_Ex) or the app payment parameters (doRequest_WX, doRequest_alipay).
 */
public interface GetOrderIDListenerEx {

	void onGetOrderIDResult(String err_code, String err_msg, String oid, String data);
}
