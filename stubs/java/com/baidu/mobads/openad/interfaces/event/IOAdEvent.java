// Stand-in for the Baidu mobile ads SDK, which no registry serves: the ad event members the app reads.
package com.baidu.mobads.openad.interfaces.event;

public interface IOAdEvent {

    String getCode();

    String getMessage();
}
