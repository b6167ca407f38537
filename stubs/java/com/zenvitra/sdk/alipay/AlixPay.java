// Stand-in for the payment SDK's Alipay glue (com.zenvitra.sdk.alipay), which is not in the tree and wraps the
// old Alipay SDK that no registry serves: only the calls the app makes. Without that SDK no order can be signed,
// so pay() gives no order info (null), which the payment screen answers as a failed payment.
package com.zenvitra.sdk.alipay;

import android.app.Activity;

public class AlixPay {

    public AlixPay(Activity activity, String subject, String price, String tradeNo) {
    }

    public String pay() {
        return null;
    }
}
