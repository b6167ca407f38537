// Stand-in for the Bluevr P2P video SDK, which no registry serves: the manager MyApplication creates,
// started in onCreate and released in onTerminate. It is the same object the player reads as a
// P2pClient (MyApplication.bluevrSdk), hence the subclassing.
package com.bluevr.sdk;

import com.bluevr.p2p.P2pClient;

public class BluevrManager extends P2pClient {

    public void init() {
    }

    public void release() {
    }
}
