/*
 * Handles on the UI thread the codes posted by P2PShareSearchPageThread and updates the search
 * screen's list, adapter and loading view. Codes 1 and 2 merge the loaded pages and decide whether
 * load-more stays enabled. Code 3 shows the empty view and code 5 ends paging with a toast. Code 4
 * handles a failed request, showing the empty state only when nothing has loaded yet.
 */
package com.branetec.vrclient.radar.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

class P2PShareSearchHandler extends Handler {

	final P2PShareSearchActivity activity;

	P2PShareSearchHandler(P2PShareSearchActivity owner) {
		activity = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			Toast toast = null;
			switch (msg.what) {
			case 1: // first page loaded
				Logger.debug(P2PShareSearchActivity.TAG, "网络获取第一页数据刷新");
				// Only codes 1 and 3 stop the loading indicator; the other codes leave it as it
				// is.
				activity.stopLoading();
				activity.listView.setVisibility(View.VISIBLE);
				activity.mergeItems();
				if (activity.adapter != null) {
					activity.adapter.notifyDataSetChanged();
				}

				// Example: the server reports totalPages 4, and after the fourth page currentPage
				// is 4, so the list stops offering more.
				if (activity.currentPage - 0 == activity.totalPages) {
					activity.listView.setLoadEnd(true);
				} else {
					activity.listView.setLoadEnd(false);
				}
				break;
			case 2: // further page loaded
				Logger.debug(P2PShareSearchActivity.TAG, "网络获取非第一页数据刷新");
				activity.mergeItems();
				if (activity.adapter != null) {
					activity.adapter.notifyDataSetChanged();
				}

				if (activity.currentPage - 0 == activity.totalPages) {
					activity.listView.setLoadEnd(true);
				} else {
					activity.listView.setLoadEnd(false);
				}

				break;
			case 5: // no more pages
				// Code 5 comes after the page thread has lowered totalPages to the pages actually
				// loaded, so setting load end here matches that new total.
				activity.listView.setLoadEnd(true);
				toast = Toast.makeText(activity.getApplicationContext(),
						"已经是最后一页了！", Toast.LENGTH_SHORT);
				toast.show();
				break;
			case 3: // nothing to show
				activity.stopLoading();
				activity.listView.setVisibility(View.GONE);
				activity.loadAnimView.showEmpty();
				break;
			case 4: // request failed
				activity.listView.setLoadEnd(false);
				// A failure before any page has loaded replaces the list with the empty state;
				// later failures keep earlier results and re-enable load-more.
				if (activity.currentPage == 0) {
					Logger.debug(P2PShareSearchActivity.TAG, "雷达分享搜索第一次加载失败");
					activity.showEmptyState();
				}

				// The toast uses the application context and is shown only when the network is
				// unavailable.
				if (!NetUtils.isNetworkAvailable(activity.getApplicationContext())) {
					toast = Toast.makeText(activity.getApplicationContext(),
							"网络未开启", Toast.LENGTH_SHORT);
					toast.show();
				}

				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
