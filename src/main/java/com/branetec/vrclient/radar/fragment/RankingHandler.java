/*
 * Applies ranking request results to the list on the UI thread, keyed by msg.what. Message 1
 * merges the first page and 2 merges a later page. Message 3 shows the failure view, 4 handles an
 * empty result and 5 marks the last page. Nothing is touched once the activity is finished, and
 * exceptions are printed, not rethrown.
 */
package com.branetec.vrclient.radar.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

class RankingHandler extends Handler {

	final FiledownRankingListFragment fragment;

	RankingHandler(FiledownRankingListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			if (NetUtils.isActivityFinished(fragment.activity)) {
				return;
			}
			
			fragment.stopLoading();
			
			switch (msg.what) {
			case 1:
				Logger.debug(FiledownRankingListFragment.TAG, "网络获取第一页数据刷新");
				fragment.stopLoading();
				// The list is made visible again here because case 3 hides it on failure.
				fragment.listView.setVisibility(View.VISIBLE);
				fragment.mergeItems();
				if (fragment.adapter != null) {
					fragment.adapter.notifyDataSetChanged();
				}
				// Load-more stays open until the page counter reaches the total: currentPage 3
				// with totalPages 3 sets load end, while 2 of 3 leaves it open.
				if (fragment.currentPage - 0 == fragment.totalPages) {
					fragment.listView.setLoadEnd(true);
				} else {
					fragment.listView.setLoadEnd(false);
				}
				break;
			case 2:
				Logger.debug(FiledownRankingListFragment.TAG, "网络获取非第一页数据刷新");
				fragment.mergeItems();
				if (fragment.adapter != null) {
					fragment.adapter.notifyDataSetChanged();
				}
				if (fragment.currentPage - 0 == fragment.totalPages) {
					fragment.listView.setLoadEnd(true);
				} else {
					fragment.listView.setLoadEnd(false);
				}
				break;
			case 3:
				fragment.stopLoading();
				fragment.listView.setVisibility(View.GONE);
				fragment.loadAnimView.showLoadFailed();
				break;
			case 4:
				fragment.listView.setLoadEnd(false);
				// The empty view appears only when no page has been loaded yet; an empty later
				// page keeps the rows already shown.
				if (fragment.currentPage == 0) {
					fragment.showEmptyState();
				}
				if (!NetUtils.isNetworkAvailable(fragment.activity)) {
					Toast toast = Toast.makeText(fragment.activity, "网络未开启", Toast.LENGTH_SHORT);
					toast.show();
				}
				break;
			case 5:
				fragment.listView.setLoadEnd(true);

				Toast toast = Toast.makeText(fragment.activity, "已经是最后一页了！", Toast.LENGTH_SHORT);
				toast.show();
				break;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

}
