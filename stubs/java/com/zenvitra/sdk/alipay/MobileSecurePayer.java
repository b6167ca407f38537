// Stand-in for the payment SDK's Alipay glue (com.zenvitra.sdk.alipay), which is not in the tree and wraps the
// old Alipay SDK that no registry serves: only the calls the app makes. No payment is made: the handler gets
// message `what` with a result map saying the user cancelled (resultStatus "6001").
package com.zenvitra.sdk.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public class MobileSecurePayer {

    public static boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        Message msg = Message.obtain(callback, what, result);
        msg.sendToTarget();
        return true;
    }
}
