// Stand-in for the Baidu mobile ads SDK, which no registry serves: the splash ad callbacks.
// The stand-in SplashAd only ever reports onAdFailed; onAdDismissed is the other way out of a splash.
package com.baidu.mobads;

public interface SplashAdListener {

    void onAdFailed(String reason);

    void onAdDismissed();
}
