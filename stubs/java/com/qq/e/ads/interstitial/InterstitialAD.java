// Stand-in for the Tencent ad SDK, which no registry serves: the interstitial ad calls the app makes.
// No ad is ever loaded: each load answers once, on the main looper, with onNoAD.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class InterstitialAD {

    private AbstractInterstitialADListener listener;

    public InterstitialAD(Activity activity, String appId, String posId) {
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAD(new AdError(5004, "no ad"));
                }
            }
        });
    }

    public void showAsPopupWindow() {
    }

    public void closePopupWindow() {
    }

    public void destroy() {
    }
}
