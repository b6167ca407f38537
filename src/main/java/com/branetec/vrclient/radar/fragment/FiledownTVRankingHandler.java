/*
 * Handles, on the UI thread, the codes posted by the TV ranking page thread and updates the
 * fragment's list view, adapter and loading view. Codes 1 and 2 merge the loaded pages into the
 * adapter data and set the list's load-end flag by comparing currentPage with totalPages. Code 3
 * shows the empty view, code 4 handles a failed request, and code 5 marks the end and shows a
 * toast. Messages that arrive after the activity has finished are dropped.
 */
package com.branetec.vrclient.radar.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

class FiledownTVRankingHandler extends Handler {

	final FiledownTVRankingListFragment fragment;

	FiledownTVRankingHandler(
			FiledownTVRankingListFragment owner) {
		fragment = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			// Views are not touched once the activity has finished, because the message can arrive
			// after the screen is gone.
			if (NetUtils.isActivityFinished(fragment.activity))
				return;
			// stopLoading runs for every code, including codes the switch ignores.
			fragment.stopLoading();
			Toast toast = null;
			switch (msg.what) {
			case 1: // first page loaded
				Logger.debug(FiledownTVRankingListFragment.TAG, "网络获取第一页数据刷新");
				fragment.stopLoading();
				fragment.listView.setVisibility(View.VISIBLE);
				fragment.mergeItems();
				if (fragment.adapter != null) {
					fragment.adapter.notifyDataSetChanged();
				}

				// Example: with totalPages 3, the third successful page leaves currentPage at 3,
				// so load-more is switched off; at 2 it stays on.
				if (fragment.currentPage - 0 == fragment.totalPages) {
					fragment.listView.setLoadEnd(true);
				} else {
					fragment.listView.setLoadEnd(false);
				}

				break;
			case 2: // further page loaded
				Logger.debug(FiledownTVRankingListFragment.TAG, "网络获取非第一页数据刷新");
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
			case 5: // no more pages
				fragment.listView.setLoadEnd(true);
				toast = Toast.makeText(fragment.activity, "已经是最后一页了！",
						Toast.LENGTH_SHORT);
				toast.show();
				break;
			case 3: // nothing to show
				fragment.stopLoading();
				fragment.listView.setVisibility(View.GONE);
				fragment.loadAnimView.showEmpty();
				break;
			case 4: // request failed
				fragment.listView.setLoadEnd(false);
				// currentPage 0 means no page has loaded yet, so the empty state is shown; a
				// failure on a later page keeps the items already listed.
				if (fragment.currentPage == 0) {
					fragment.showEmptyState();
				}

				// The network toast appears only when no network is available; other failures show
				// no message.
				if (!NetUtils.isNetworkAvailable(fragment.activity)) {
					toast = Toast.makeText(fragment.activity, "网络未开启",
							Toast.LENGTH_SHORT);
					toast.show();
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
