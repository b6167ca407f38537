/*
 * Scroll-to-bottom callback that asks for the next collection page. It passes currentPage, which
 * counts pages already loaded, with false as the second argument.
 */
package com.branetec.vrclient.fragment;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.view.MyScrollView;

class VideoCollectionScrollListener implements MyScrollView.OnScrollBottomListener {
	final VideoCollectionFragment fragment;

	VideoCollectionScrollListener(VideoCollectionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollToBottom() {
		Logger.info(VideoCollectionFragment.TAG, "滚动到底部");
		fragment.requestPage(fragment.currentPage, false);
	}
}
