// Stand-in for the payment SDK's Alipay glue (com.zenvitra.sdk.alipay), which is not in the tree and wraps the
// Alipay SDK that no registry serves: only the calls the app makes. PayResult reads the result map of a payment.
package com.zenvitra.sdk.alipay;

import java.util.Map;

public class PayResult {

    private String resultStatus = "";
    private String result = "";

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        if (rawResult.get("resultStatus") != null) {
            resultStatus = rawResult.get("resultStatus");
        }
        if (rawResult.get("result") != null) {
            result = rawResult.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
