// Stand-in for the prepaid-card payment plugin's entry class (com.bramelio.plugin.api), which is not in the tree and
// which no registry serves: only the calls the app makes. No payment is made: the payment screen is told at once
// that it failed.
package com.bramelio.plugin.api;

import android.app.Activity;
import android.app.Dialog;

import com.zenvitra.sdk.main.ZenviTraSDKPaymentActivity;

public class BramelioPlugin {

    public static void setPayLoading(Dialog loading) {
    }

    public static void pay(Activity activity, String payData) {
        if (activity instanceof ZenviTraSDKPaymentActivity) {
            ((ZenviTraSDKPaymentActivity) activity).payResult(false);
        }
    }
}
