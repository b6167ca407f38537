// Stand-in for the Baidu mobile ads SDK, which no registry serves: the ad slot member the app calls.
package com.baidu.mobads.interfaces;

public interface IXAdProd {

    void start();

    void stop();
}
