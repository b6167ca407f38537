/*
 * Ends the notify screen through finishWithResult, choosing the result from its trade status:
 * success passes no error fields, while failure splits the response message on '#' into an error
 * code and a message.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.activity;

import android.view.View;

import com.bramelio.plugin.conf.PluginConfig;

final class NotifyResultClickListener implements View.OnClickListener {
    final NotifyActivity activity;

    NotifyResultClickListener(NotifyActivity n) {
        super();
        activity = n;
    }

    @Override
    public final void onClick(View v) {
        //tradesuccess
        if (activity.tradeStatus.equals(PluginConfig.tradeSuccessResult)) {
            activity.finishWithResult(PluginConfig.CALL_MERCHANT_TRADE_SUCCESS, null, null);
        }
        //tradefail
        if (activity.tradeStatus.equals(PluginConfig.tradeFailResult)) {
            String respAlert[] = activity.responseMessage.split("#");
            // Exactly one '#' gives code and text, e.g. "E1#timeout" gives "E1" and "timeout". Any
            // other shape keeps the whole message under a fixed code.
            if (respAlert.length == 2) {
                activity.finishWithResult(PluginConfig.CALL_MERCHANT_TRADE_FAIL, respAlert[0], respAlert[1]);
            } else {
                activity.finishWithResult(PluginConfig.CALL_MERCHANT_TRADE_FAIL, "PE010", activity.responseMessage);
            }
        }
    }
}
