// Stand-in for the Baidu mobile ads SDK, which no registry serves: the ad event callback the app implements.
package com.baidu.mobads.openad.interfaces.event;

public interface IOAdEventListener {

    void run(IOAdEvent event);
}
