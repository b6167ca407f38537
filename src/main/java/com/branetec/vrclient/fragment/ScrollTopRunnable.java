/*
 * Smooth-scrolls the fragment's scroll view 300 px below its current position, for example from
 * scrollY 120 to 420.
 */
package com.branetec.vrclient.fragment;

class ScrollTopRunnable
        implements Runnable
{
    final SanDMessageHandler handler;

    ScrollTopRunnable(SanDMessageHandler param)
    {
        this.handler = param;
    }

    public void run()
    {
        this.handler.fragment.scrollView.smoothScrollTo(0, 300 + this.handler.fragment.scrollView.getScrollY());
    }
}
