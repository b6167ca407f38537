/*
 * UI-thread handler that applies PageLoadThread2's results to VideoTypeActivity. loadedPageCount,
 * which the worker raises only for pages it adds without a cache, decides whether a failure or an
 * empty result concerns the first page.
 */
package com.branetec.vrclient;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.NetUtils;

/**
 * Main-thread handler of VideoTypeActivity: 1 load error, 2 first-page failure, 3 later-page
 * failure, 4 list update (arg1 1: scroll down a little), 5 first content, 6 last page, 7 empty.
 */
class MainHandler extends Handler {
	final VideoTypeActivity activity;

	MainHandler(VideoTypeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			if (NetUtils.isActivityFinished(activity)) {
				return;
			}
			// Each message ends the current load, so the pull-up loading flag is cleared first;
			// case 6 turns it back on.
			activity.scrollView.setLoading(false);
			switch (msg.what) {
			case 1:
				// A failure is sent again through the handler, as 2 when no page has been counted
				// yet and otherwise as 3, and is handled on a later pass.
				activity.handler.sendEmptyMessage(activity.loadedPageCount == 0 ? 2 : 3);
				break;
			case 2:
				activity.loadView.showLoadFailed();
				if (!NetUtils.isNetworkAvailable(activity.getApplicationContext())) {
					Toast.makeText(activity.getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				Toast.makeText(activity, R.string.load_data_fail, Toast.LENGTH_SHORT).show();
				break;
			case 5:
				activity.hideLoadAnim();
				activity.scrollView.setVisibility(View.VISIBLE);
				activity.scrollView.setPullUpEnabled(true);
				activity.gridView.setVisibility(View.VISIBLE);
				// falls through to show the pages
			case 4:
				// This runs for both 5 and 4: the pages are merged into the grid's data and the
				// adapter redraws. For 4 with arg1 1, which is a new page, the view scrolls 300 px
				// further after 100 ms.
				activity.mergePageLists();
				activity.setupStatusBar();
				if (activity.gridAdapter != null) {
					activity.gridAdapter.notifyDataSetChanged();
				}
				if (msg.what == 4 && msg.arg1 == 1) {
					activity.handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							activity.scrollView.smoothScrollTo(0, activity.scrollView.getScrollY() + 300);
						}
					}, 100L);
				}
				break;
			case 6:
				activity.scrollView.setLoading(true);
				Toast.makeText(activity.getApplicationContext(), R.string.last_page, Toast.LENGTH_SHORT).show();
				break;
			case 7:
				// An empty reply for a later page changes nothing on screen.
				if (activity.loadedPageCount == 0) {
					activity.scrollView.setVisibility(View.VISIBLE);
					activity.gridView.setVisibility(View.GONE);
					activity.loadView.showEmpty();
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
