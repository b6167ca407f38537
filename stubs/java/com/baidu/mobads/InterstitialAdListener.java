// Stand-in for the Baidu mobile ads SDK, which no registry serves: the interstitial ad callbacks the app implements.
package com.baidu.mobads;

public interface InterstitialAdListener {

    void onAdClick(InterstitialAd ad);

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdPresent();

    void onAdReady();
}
