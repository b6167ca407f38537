// Stand-in for the Baidu mobile ads SDK, which no registry serves: only the call the app makes.
// Ads are never loaded here, so there is nothing to shut down and exit() does nothing.
package com.baidu.mobads.production;

public class BaiduXAdSDKContext {

    public static void exit() {
    }
}
