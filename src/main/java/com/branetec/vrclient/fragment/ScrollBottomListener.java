package com.branetec.vrclient.fragment;

import com.branetec.vrclient.view.MyScrollView;

class ScrollBottomListener
        implements MyScrollView.OnScrollBottomListener
{
    final SanDCommonFragment fragment;

    ScrollBottomListener(SanDCommonFragment param)
    {
        this.fragment = param;
    }

    public void onScrollToBottom()
    {
        // Requests the page after the ones loaded, reading the cache first.
        this.fragment.loadPage(this.fragment.loadedPages, false);
    }
}
