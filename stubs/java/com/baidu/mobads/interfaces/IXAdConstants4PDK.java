// Stand-in for the Baidu mobile ads SDK, which no registry serves: the content video state the app reports.
package com.baidu.mobads.interfaces;

public interface IXAdConstants4PDK {

    enum VideoState {
        COMPLETED
    }
}
