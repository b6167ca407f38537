/*
 * Advances the pager one page and reposts the pager's autoScrollTask every five seconds until
 * autoScrollStopped is set; when autoScrollEnabled is false, the run does nothing and does not
 * reschedule.
 */
package com.branetec.vrclient.view;

class AutoScrollTask implements Runnable {
     final SelfScrollViewPager pager;

    AutoScrollTask(final SelfScrollViewPager p){
         pager =p;
    }

    @Override
    public void run() {
        if (pager.autoScrollEnabled) {
            pager.scrollToNext();
            if (!pager.autoScrollStopped) {
                pager.postDelayed(pager.autoScrollTask, 5000L);
            }
        }
    }
}
