/*
 * Callback for an order status query; every field, the trade state included, arrives as a string.
 */
package com.zenvitra.sdk.bean;

/** Answer of QuerySyncOrderTask: result is the trade state (SUCCESS, NOTPAY, ... PAYERROR). */
public interface QueryOrderListener {

	void onQueryOrderResult(String err_code, String err_msg, String result, String pay_type,
			String product_name);
}
