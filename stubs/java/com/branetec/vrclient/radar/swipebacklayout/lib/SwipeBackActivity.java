// Stand-in for the swipe-back library (an obfuscated copy bundled in the app), which no registry serves:
// a plain support FragmentActivity with only the members BaseSwipeBackActivity calls. It has no swipe layout,
// so no edge gesture ever finishes the screen.
package com.branetec.vrclient.radar.swipebacklayout.lib;

import android.support.v4.app.FragmentActivity;

public class SwipeBackActivity extends FragmentActivity {

    private boolean swipeBackEnabled = true;

    /**
     * Prepares the window for the swipe-back layout; called from onCreate before setContentView.
     * Without a swipe layout there is nothing to prepare.
     */
    protected void u() {
    }

    /**
     * Turns swiping back on or off.
     */
    public void c(boolean enable) {
        swipeBackEnabled = enable;
    }
}
