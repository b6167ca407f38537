// Stand-in for the Baidu mobile ads SDK's interstitial helper, which no registry serves: only the calls the app makes.
// No ad is ever loaded or shown: the download dialog never appears and the app's own 5 s delay starts the download.
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;

public class InterstitialAdUtil {

    private static final InterstitialAdUtil INSTANCE = new InterstitialAdUtil();

    public static InterstitialAdUtil getInstance() {
        return INSTANCE;
    }

    public void prepareBaiduAd(Context context) {
    }

    public void showDownloadAdDialog(Activity activity) {
    }

    public void hideAdDialog() {
    }

    public void reloadAd(Context context) {
    }
}
