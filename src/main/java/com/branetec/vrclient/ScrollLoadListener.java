package com.branetec.vrclient;

import com.branetec.vrclient.view.MyScrollView;

/** Scrolling MyZhuiJuActivity to the bottom loads the next page of followed series. */
class ScrollLoadListener implements MyScrollView.OnScrollBottomListener {
	final MyZhuiJuActivity activity;

	ScrollLoadListener(MyZhuiJuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollToBottom() {
		activity.loadPage(activity.page, false);
	}
}
