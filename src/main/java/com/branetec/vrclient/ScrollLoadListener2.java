package com.branetec.vrclient;

import com.branetec.vrclient.view.MyScrollView;

/** Scrolling VideoTypeActivity to the bottom loads the next page. */
class ScrollLoadListener2 implements MyScrollView.OnScrollBottomListener {
	final VideoTypeActivity activity;

	ScrollLoadListener2(VideoTypeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollToBottom() {
		activity.lastRequestedPage = activity.loadedPageCount;
		activity.loadPage(activity.loadedPageCount, false);
	}
}
