// Stand-in for the Tencent ad SDK, which no registry serves: only the call the app makes.
// No splash ad is ever loaded: the listener is told onNoAD, later on the main looper, so the app's own fallback runs.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    public SplashAD(Activity activity, ViewGroup container, View skipView, String appId, String posId,
            final SplashADListener listener, int fetchDelay) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onNoAD(new AdError(0, "no ad"));
                }
            });
        }
    }
}
