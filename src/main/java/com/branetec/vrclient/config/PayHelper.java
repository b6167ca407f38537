/*
 * Answers every payment request with false on the caller's thread, before requestPay returns,
 * through one lazily made shared instance. The activity and showLoading are not read, and payType
 * only reaches the log.
 */
package com.branetec.vrclient.config;

import android.app.Activity;

/**
 * Pays for a single item from a detail screen. This build serves no payment channel, so every
 * request is answered at once as not paid, and nothing stays pending between pause and resume.
 */
public class PayHelper {

    static final String TAG = "PayHelper";

    public interface PayCallback {
        void onPayResult(boolean paid);
    }

    private static PayHelper instance;

    /**
     * Synchronized so that two threads asking at once cannot each create an instance.
     */
    public static synchronized PayHelper getInstance() {
        if (instance == null) {
            instance = new PayHelper();
        }
        return instance;
    }

    /**
     * @param showLoading whether a progress dialog covers the screen while paying
     */
    public void requestPay(Activity activity, int payType, boolean showLoading, PayCallback callback) {
        Logger.info(TAG, "requestPay payType=" + payType + ": no payment channel, not paid");
        // A null callback is allowed; the request is then only logged.
        if (callback != null) {
            // The result arrives inside this call, so callers must not expect it after requestPay
            // returns.
            callback.onPayResult(false);
        }
    }

    /** Called when the paying screen goes to the background. */
    public void pause() {
    }

    /** Called when the paying screen is back in front. */
    public void resume() {
    }
}
