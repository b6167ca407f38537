/*
 * Shows a ranked list of items for the TV name passed in the intent extra, with a load view that
 * covers loading, failure and retry. onCreate reads the intent, creates a RadarDownRankHandler,
 * binds the views and then calls loadData, which shows the loading state and starts a
 * RadarDownRankFetchThread on this activity. The results list is handed to the RankAdapter, and
 * hideList, hideLoading and setupStatusBar are the hooks that switch what is shown.
 */
package com.branetec.vrclient.radar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.BaseSwipeBackActivity;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.radar.adapter.RankAdapter;
import com.branetec.vrclient.radar.model.RankFileItem;
import com.branetec.vrclient.view.CommonLoadAnimView;

import java.util.ArrayList;
import java.util.Comparator;

public class RadarDownRankTVResultActivity extends BaseSwipeBackActivity implements View.OnClickListener {

	final static String TAG = RadarDownRankTVResultActivity.class.getName();
	private LinearLayout headBack;
	private TextView headTitle;
	public static String EXTRA_TV_NAME = "tvname";

	private static final int STATE_LOADING = 1;
	private static final int STATE_EMPTY = 2;
	private static final int STATE_FAILED = 3;
	String tvName;
	CommonLoadAnimView loadView;
	ListView listView;
	Handler handler;

	RankAdapter rankAdapter;
	public ArrayList<RankFileItem> results = new ArrayList<RankFileItem>();

	/**
	 * Entry point: puts the name under EXTRA_TV_NAME, which readIntent reads back.
	 */
	public static void start(Context ctx, String tvname) {
		Intent intent = new Intent(ctx, RadarDownRankTVResultActivity.class);
		intent.putExtra(EXTRA_TV_NAME, tvname);
		ctx.startActivity(intent);
	}

	private void readIntent() {
		try {
			tvName = getIntent().getStringExtra(EXTRA_TV_NAME);
			Logger.debug(TAG, "getdataFromIntent tvname" + tvName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Non-private, so package classes such as the retry listener can call it. It shows the loading
	 * view before the fetch starts.
	 */
	final void loadData() {
		try {
			setupStatusBar();
			new RadarDownRankFetchThread(this).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initHandler() {
		handler = new RadarDownRankHandler(this);
	}

	private void initViews() {
		try {
			headBack = (LinearLayout) findViewById(R.id.head_back);
			headTitle = (TextView) findViewById(R.id.head_title);
			headBack.setOnClickListener(this);
			// Falls back to the tv_play string when the extra is missing or empty.
			if (!TextUtils.isEmpty(tvName))
				headTitle.setText(tvName);
			else
				headTitle.setText(R.string.tv_play);
			listView = (ListView) findViewById(R.id.radarInfolistview);
			rankAdapter = new RankAdapter(this, results, true);
			listView.setAdapter(rankAdapter);
			loadView = (CommonLoadAnimView) findViewById(R.id.common_loadview);
			loadView.setRetryListener(new RadarDownRankRetryListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	final void hideList() {
		// Guarded on loadView, so calls that come before initViews, or after it failed, do
		// nothing.
		if (loadView != null) {
			listView.setVisibility(View.GONE);
			loadView.showLoadFailed();
		}
	}

	public void setupStatusBar() {
		if (loadView != null)
			loadView.showLoading();
	}

	public void hideLoading() {
		if (loadView != null)
			loadView.hideLoading();
	}

	public void onClick(View v) {
		try {
			if (v.getId() == R.id.head_back) {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_radardownranktvresult);
		readIntent();
		initHandler();
		initViews();
		loadData();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public class FileNameComparator implements Comparator {
		/**
		 * Sorts in descending seq order: with k1.seq = 3 and k2.seq = 5 it returns 1, so k1 goes
		 * after k2.
		 */
		public int compareItems(RankFileItem k1, RankFileItem k2) {
			// Orders items with the higher seq first.
			if (k2.seq > k1.seq) {
				return 1;
			} else if (k2.seq < k1.seq) {

				return -1;
			} else {
				return 0;
			}

		}

		@Override
		public int compare(Object obj1, Object obj2) {
			// The raw Comparator casts blindly, so it accepts only RankFileItem elements.
			return compareItems((RankFileItem) obj1, (RankFileItem) obj2);
		}

	}

}
