/*
 * Main-thread handler that turns the followed-series loaders' message codes into UI changes on
 * MyZhuiJuFragment. Every message first returns if the activity is finished, then hides loading
 * and clears the scroll view's loading flag. Code 1 is a failed load and is re-sent as 2 (nothing
 * loaded yet) or 3 (a later page). Codes 4 and 5 rebuild and redraw the grid, 101 only redraws,
 * and 102 clears the items and reloads.
 */
package com.branetec.vrclient.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.NetUtils;

class MyZhuiJuHandler extends Handler {
	final MyZhuiJuFragment fragment;

	MyZhuiJuHandler(MyZhuiJuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			// Loader threads can post after the screen is gone, and this check stops such messages
			// from touching views or showing toasts.
			if(NetUtils.isActivityFinished(fragment.activity)) {
				return;
			}
			fragment.hideLoading();
			// Every message ends the scroll view's page load; only code 6 (last page) blocks further loads.
			fragment.scrollView.setLoading(false);
			switch (msg.what) {
				case 1:
					//首次进来
					if (fragment.currentPage == 0) {
						// With currentPage still 0 no page has been stored, so a failure shows the
						// empty screen; after that, a failure only shows a toast.
						fragment.handler.sendEmptyMessage(2);
					} else {
						fragment.handler.sendEmptyMessage(3);
					}
					break;
				case 2:
					fragment.showEmpty();
					if (!NetUtils.isNetworkAvailable(fragment.activity)) {
						//没网
						Toast.makeText(fragment.activity, R.string.no_network, Toast.LENGTH_SHORT).show();
					}
					break;
				case 3:
					Toast.makeText(fragment.activity, R.string.load_data_fail, Toast.LENGTH_SHORT).show();
					break;
				case 6:
					//提示没有更多
					fragment.scrollView.setLoading(true);
					Toast.makeText(fragment.activity, R.string.last_page, Toast.LENGTH_SHORT).show();
					break;
				case 4:
					fragment.rebuildItemList();
					fragment.adjustGridHeight();
					if (fragment.adapter != null)
						fragment.adapter.notifyDataSetChanged();
					// arg1 1 marks an appended page, so 100 ms later the view scrolls 300 pixels
					// further down; a refreshed page (arg1 0) keeps its position.
					if (1 == msg.arg1) {
						//加载更多，autoscroll
						fragment.handler.postDelayed(new ScrollDownTask(this), 100);
					}
					break;
				case 5:
					fragment.loadView.setVisibility(View.INVISIBLE);
					fragment.scrollView.setVisibility(View.VISIBLE);
					fragment.scrollView.setPullUpEnabled(true);
					fragment.gridView.setVisibility(View.VISIBLE);
					fragment.rebuildItemList();
					fragment.adjustGridHeight();
					if (fragment.adapter != null)
						fragment.adapter.notifyDataSetChanged();
					if (fragment.itemListener != null) {
						fragment.itemListener.onSelectionChanged();
					}
					// After a first page is shown, the scroll position is reset to the top 100 ms
					// later.
					fragment.handler.postDelayed(new ScrollToTopTask(this), 100);
					break;
				case 7:
					// currentPage is 1 here when the very first load-more came back empty, because
					// the loader advanced it from 0. Only then is the grid replaced by the empty
					// view; later empty pages change nothing visible.
					if (fragment.currentPage == 1) {
						fragment.scrollView.setVisibility(View.VISIBLE);
						fragment.gridView.setVisibility(View.GONE);
						fragment.loadView.showEmpty();
					}
					break;
				case 101:
					if (fragment.adapter != null) {
						fragment.adapter.notifyDataSetChanged();
					}
					break;
				case 102:
					if (fragment.items != null) {
						fragment.items.clear();
						if (fragment.adapter != null) {
							fragment.adapter.notifyDataSetChanged();
						}
					}
					// Items are cleared and redrawn before refreshList(false) starts a new load,
					// so old entries are not shown while it runs.
					fragment.refreshList(false);
					break;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
