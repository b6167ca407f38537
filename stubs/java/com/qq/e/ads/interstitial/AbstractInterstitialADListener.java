// Stand-in for the Tencent ad SDK, which no registry serves: the interstitial ad callbacks the app overrides.
package com.qq.e.ads.interstitial;

import com.qq.e.comm.util.AdError;

public abstract class AbstractInterstitialADListener {

    public abstract void onADReceive();

    public abstract void onNoAD(AdError error);
}
