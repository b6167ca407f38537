// Stand-in for the payment SDK's UnionPay glue (com.zenvitra.sdk.unionpay), which is not in the tree and wraps the
// UnionPay plugin that no registry serves: only the calls the app makes. No payment is made: the payment screen
// is told at once that it failed.
package com.zenvitra.sdk.unionpay;

import android.app.Activity;

import com.zenvitra.sdk.main.ZenviTraSDKPaymentActivity;

public class UnionpayUtils {

    public static void pay(Activity activity, String tradeNumber, String mode) {
        if (activity instanceof ZenviTraSDKPaymentActivity) {
            ((ZenviTraSDKPaymentActivity) activity).payResult(false);
        }
    }
}
