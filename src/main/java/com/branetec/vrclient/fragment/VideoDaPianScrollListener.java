/*
 * Scroll-to-bottom callback that asks the fragment for the next page. It passes currentPage with
 * false as the second argument.
 */
package com.branetec.vrclient.fragment;

import com.branetec.vrclient.view.MyScrollView;

class VideoDaPianScrollListener implements MyScrollView.OnScrollBottomListener {
	final VideoDaPianFragment fragment;

	VideoDaPianScrollListener(VideoDaPianFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onScrollToBottom() {
		fragment.loadPage(fragment.currentPage, false);
	}
}
