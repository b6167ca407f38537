/*
 * Scroll-to-bottom hook that asks the fragment for its next page by passing currentPage to
 * loadPage as a non-refresh load.
 */
package com.branetec.vrclient.fragment;

import com.branetec.vrclient.view.MyScrollView;

class LoadMoreListener implements MyScrollView.OnScrollBottomListener {
	final MyZhuiJuFragment fragment;

	LoadMoreListener(MyZhuiJuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollToBottom() {
		//加载更多数据
		fragment.loadPage(fragment.currentPage, false);
	}
}
