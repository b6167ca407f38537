/*
 * Callback for an order-id request; all three results arrive as strings.
 */
package com.zenvitra.sdk.bean;

/** Answer of GetOrderIDTask.doRequest: err_code "1" with the order id, else the server's error. */
public interface GetOrderIDListener {

	void onGetOrderIDResult(String err_code, String err_msg, String oid);
}
