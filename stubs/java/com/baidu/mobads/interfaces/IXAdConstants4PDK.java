// Stand-in for the Baidu mobile ads SDK, which no registry serves: the content video state the app reports.
package com.baidu.mobads.interfaces;

public interface IXAdConstants4PDK {

    /** Event names for IXAdContext.addEventListener. */
    String EVENT_REQUEST_COMPLETE = "AdLoaded";
    String EVENT_ERROR = "AdError";
    String EVENT_SLOT_STARTED = "AdStarted";
    String EVENT_SLOT_ENDED = "AdStopped";
    String EVENT_SLOT_CLICKED = "AdClickThru";

    enum VideoState {
        COMPLETED
    }
}
