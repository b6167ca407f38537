// Stand-in for the Baidu mobile ads SDK, which no registry serves: the video ad context members the app calls.
package com.baidu.mobads.interfaces;

import com.baidu.mobads.openad.interfaces.event.IOAdEventListener;

public interface IXAdContext {

    IXAdProd getSlotById(String adId);

    void submitRequest();

    void setContentVideoState(IXAdConstants4PDK.VideoState state);

    /** type: one of the IXAdConstants4PDK.EVENT_* names. */
    void addEventListener(String type, IOAdEventListener listener);
}
