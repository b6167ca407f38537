/*
 * Main-thread handler for the collection list. Once the activity has finished it ignores messages.
 * Otherwise every message first dismisses loading and clears the scroll view's loading flag, then
 * acts on its code. Code 4 clears and refreshes the list. Codes 10 and 11 show a first page or an
 * added page. Codes 12 and 13 show empty or failure states, and 14 reports the last page.
 */
package com.branetec.vrclient.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.NetUtils;

class VideoCollectionHandler extends Handler {
	final VideoCollectionFragment fragment;

	VideoCollectionHandler(VideoCollectionFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			if (NetUtils.isActivityFinished(fragment.activity)) {
				return;
			}
			fragment.dismissLoading();
			fragment.scrollView.setLoading(false);
			switch (msg.what) {
			case 4:
				// The adapter is told about the cleared list before refresh(false) starts loading
				// again, so the grid shows no stale rows meanwhile.
				if (fragment.videos != null) {
					fragment.videos.clear();
					if (fragment.adapter != null) {
						fragment.adapter.notifyDataSetChanged();
					}
				}
				fragment.refresh(false);
				break;
			case 13:
				// Failure on the first page swaps to the loading view; on a later page only a
				// toast is shown and the loaded pages stay visible.
				if (fragment.currentPage == 0) {
					fragment.showLoadingView();
					if (!NetUtils.isNetworkAvailable(fragment.activity)) {
						Toast.makeText(fragment.activity, R.string.no_network,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(fragment.activity, R.string.load_data_fail,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 12:
				// Empty results matter only on the first page, which hides the grid and shows the
				// empty state.
				if (fragment.currentPage == 0) {
					fragment.scrollView.setVisibility(View.VISIBLE);
					fragment.gridView.setVisibility(View.GONE);
					fragment.loadAnimView.showEmpty();
				}
				break;
			case 10:
				// Code 10 comes from the first page load. It makes the grid visible and enables
				// pull-up before rebuilding the list from the loaded pages.
				fragment.loadAnimView.setVisibility(View.INVISIBLE);
				fragment.scrollView.setVisibility(View.VISIBLE);
				fragment.scrollView.setPullUpEnabled(true);
				fragment.gridView.setVisibility(View.VISIBLE);
				fragment.rebuildVideoList();
				fragment.adjustGridHeight();
				if (fragment.adapter != null) {
					fragment.adapter.notifyDataSetChanged();
				}
				if (fragment.listener != null) {
					fragment.listener.onSelectionChanged();
				}
				break;
			case 11:
				// Code 11 comes from later pages. The views are already visible, so only the list,
				// grid height and adapter are updated.
				fragment.rebuildVideoList();
				fragment.adjustGridHeight();
				if (fragment.adapter != null) {
					fragment.adapter.notifyDataSetChanged();
				}
				break;
			case 14:
				// This sets again the loading flag that the common step above cleared for every
				// message.
				fragment.scrollView.setLoading(true);
				Toast.makeText(fragment.activity, R.string.last_page,
						Toast.LENGTH_SHORT).show();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
