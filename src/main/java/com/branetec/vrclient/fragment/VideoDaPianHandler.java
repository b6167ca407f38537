/*
 * Main-thread handler for the video grid. Once the activity has finished it ignores messages.
 * Otherwise each message first stops loading and clears the scroll view's loading flag. Failure
 * (1) is routed to 2 or 3 depending on whether the first page is loading. Codes 5 and 4 show a
 * first page or an added page, 7 shows an empty filter result, and 6 reports the last page.
 */
package com.branetec.vrclient.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.NetUtils;

class VideoDaPianHandler extends Handler {
	final VideoDaPianFragment fragment;

	VideoDaPianHandler(VideoDaPianFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			if (NetUtils.isActivityFinished(fragment.activity)) {
				return;
			}
			fragment.stopLoading();
			fragment.scrollView.setLoading(false);
			switch (msg.what) {
			case 1:
				// Failure is split by page: with no pages loaded the grid is hidden (2), otherwise
				// only a toast is shown (3).
				if (fragment.currentPage == 0) {
					fragment.handler.sendEmptyMessage(2);
				} else {
					fragment.handler.sendEmptyMessage(3);
				}
				break;
			case 2:
				fragment.hideGrid();
				if (!NetUtils.isNetworkAvailable(fragment.activity)) {
					Toast.makeText(fragment.activity, R.string.no_network,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				Toast.makeText(fragment.activity, R.string.load_data_fail,
						Toast.LENGTH_SHORT).show();
				break;
			case 6:
				// This sets again the loading flag that the common step above cleared.
				fragment.scrollView.setLoading(true);
				Toast.makeText(fragment.activity, R.string.last_page,
						Toast.LENGTH_SHORT).show();
				break;
			case 5:
				fragment.loadView.setVisibility(View.INVISIBLE);
				fragment.scrollView.setVisibility(View.VISIBLE);
				fragment.scrollView.setPullUpEnabled(true);
				fragment.gridView.setVisibility(View.VISIBLE);
				// The grid adapter reads from the flattened pages, so this must come before
				// adjustGridHeight and the notify.
				fragment.flattenPages();
				fragment.adjustGridHeight();
				if (fragment.gridAdapter != null) {
					fragment.gridAdapter.notifyDataSetChanged();
				}
				// 请求数据完成后，需要将ScrollView滚动到顶部，Runnable对象将视图移动到顶端
				fragment.handler.postDelayed(new VideoDaPianScrollTopTask(this), 100L);
				break;
			case 7:
				// 筛选请求数据后返回空数据，提示暂无数据
				if (fragment.currentPage == 0) {
					fragment.scrollView.setVisibility(View.VISIBLE);
					fragment.gridView.setVisibility(View.GONE);
					fragment.loadView.showEmpty(R.drawable.video_filter_empty);
				}
				break;
			case 4:
				// 加载数据完成，更新视图，向下滚动一定距离
				fragment.flattenPages();
				fragment.adjustGridHeight();
				if (fragment.gridAdapter != null) {
					fragment.gridAdapter.notifyDataSetChanged();
				}
				// Only arg1 equal to 1 scrolls; any other value just updates the grid.
				if (1 == msg.arg1) {
					fragment.handler.postDelayed(new VideoDaPianSmoothScrollTask(this), 100L);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
