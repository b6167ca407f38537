// Stand-in for the Bluevr P2P video SDK, which no registry serves: only the members the app uses.
// No P2P service is available, so the client stays disabled and parsing never succeeds; callers
// then keep the original play URL.
package com.bluevr.p2p;

public class P2pClient {

    public boolean enabled = false;
    public boolean parseSuccess = false;
    public String[] playUrls = null;

    public void parseUrl(String url) {
        parseSuccess = false;
        playUrls = null;
    }
}
