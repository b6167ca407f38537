// Stand-in for the QQ wallet pay SDK (com.tencent.mobileqq.openpay), which no registry serves: only the fields and
// calls the app uses. checkParams is true when every field the app fills is set.
package com.tencent.mobileqq.openpay.data.pay;

public class PayApi {

    public String appId;
    public String serialNumber;
    public String callbackScheme;
    public String tokenId;
    public String pubAcc;
    public String pubAccHint;
    public String nonce;
    public long timeStamp;
    public String bargainorId;
    public String sig;
    public String sigType;

    public boolean checkParams() {
        return set(appId) && set(serialNumber) && set(callbackScheme) && set(tokenId) && set(nonce)
                && timeStamp > 0 && set(bargainorId) && set(sig) && set(sigType);
    }

    private static boolean set(String s) {
        return s != null && s.length() > 0;
    }
}
