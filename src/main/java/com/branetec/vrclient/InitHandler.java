/*
 * Handler on the UI thread that turns PageLoadThread's message codes into view changes on
 * MyZhuiJuActivity: it shows the grid, toasts, the empty view, or an end-of-list state.
 */
package com.branetec.vrclient;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.NetUtils;

/**
 * Applies PageLoadThread results to MyZhuiJuActivity: 1 load failed, 2 first-page failure, 3
 * later-page failure, 4 page added (arg1 1: scroll down a little), 5 first page, 6 last page, 7
 * empty page; 101 redraws the grid after a follow update.
 */
class InitHandler extends Handler {
	final MyZhuiJuActivity activity;

	InitHandler(MyZhuiJuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			// Messages can arrive after the activity has finished, when there is no point in
			// touching its views, so they are dropped.
			if (NetUtils.isActivityFinished(activity)) {
				return;
			}
			// Every message ends a load, so the spinner and the scroll view's loading flag are
			// reset before the switch; case 6 sets the flag back to true.
			activity.hideLoading();
			activity.scrollView.setLoading(false);
			switch (msg.what) {
			case 1:
				// The failure is sent again through the same handler and is handled on a later
				// pass as 2 (still on page 0, nothing loaded) or as 3.
				activity.handler.sendEmptyMessage(activity.page == 0 ? 2 : 3);
				break;
			case 2:
				activity.hideGridView();
				if (!NetUtils.isNetworkAvailable(activity)) {
					Toast.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				Toast.makeText(activity, R.string.load_data_fail, Toast.LENGTH_SHORT).show();
				break;
			case 5:
				activity.loadView.setVisibility(View.INVISIBLE);
				activity.scrollView.setVisibility(View.VISIBLE);
				activity.scrollView.setPullUpEnabled(true);
				activity.gridView.setVisibility(View.VISIBLE);
				// falls through to show the pages
			case 4:
				activity.rebuildVideoList();
				activity.setupStatusBar();
				if (activity.adapter != null) {
					activity.adapter.notifyDataSetChanged();
				}
				// Only a newly appended page scrolls; a refresh (arg1 0) and the first page keep
				// their position. For example, at scrollY 1200 the view glides to 1500 after 100
				// ms.
				if (msg.what == 4 && msg.arg1 == 1) {
					activity.handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							activity.scrollView.smoothScrollTo(0, activity.scrollView.getScrollY() + 300);
						}
					}, 100);
				}
				break;
			case 6:
				activity.scrollView.setLoading(true);
				Toast.makeText(activity, R.string.last_page, Toast.LENGTH_SHORT).show();
				break;
			case 7:
				// PageLoadThread has already moved page on, so 1 means the first page was empty.
				if (activity.page == 1) {
					activity.scrollView.setVisibility(View.VISIBLE);
					activity.gridView.setVisibility(View.GONE);
					activity.loadView.showEmpty();
				}
				break;
			case 101:
				// This case only redraws; the video list is not rebuilt.
				if (activity.adapter != null) {
					activity.adapter.notifyDataSetChanged();
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
