// Stand-in for the Tencent ad SDK, which no registry serves: the splash ad callbacks.
// The stand-in SplashAD only ever reports onNoAD; onADDismissed is the other way out of a splash.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {

    void onNoAD(AdError error);

    void onADDismissed();
}
