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
        // Requests more items from the fragment's current page value, with false as the flag.
        SanDCommonFragment.loadMore(this.fragment, this.fragment.page, false);
    }
}
