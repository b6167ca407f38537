/*
 * Scrolls the fragment's scroll view straight back to the origin (0, 0) when run.
 */
package com.branetec.vrclient.fragment;

class ScrollResetRunnable
        implements Runnable
{
    final SanDMessageHandler handler;

    ScrollResetRunnable(SanDMessageHandler param)
    {
        this.handler = param;
    }

    public void run()
    {
        this.handler.fragment.scrollView.scrollTo(0, 0);
    }
}
