// Stand-in for the Baidu mobile ads SDK, which no registry serves: only the call the app makes.
// No interstitial ad is ever loaded, so it is never ready.
package com.baidu.mobads;

public class InterstitialAd {

    public boolean isAdReady() {
        return false;
    }
}
