/*
 * Screen that lists score ads. The list is loaded by ScoreAdLoadThread on another thread, which
 * hands it back through showAds on the main thread.
 */
package com.branetec.vrclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.branetec.vrclient.adapter.ScoreAdAdapter;
import com.branetec.vrclient.model.ScoreAdInfo;
import com.pelvevik.lgplayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The "earn points" screen opened from the My tab: the score ads, apps that earn points once
 * installed.
 */
public class EarnScoreActivity extends BaseSwipeBackActivity implements View.OnClickListener {

	private LinearLayout backView;
	/**
	 * The adapter keeps this same list object, so it is changed in place and never replaced.
	 */
	private final List<ScoreAdInfo> ads = new ArrayList<ScoreAdInfo>();
	private ScoreAdAdapter adapter;

	public static void start(Context context) {
		try {
			Intent intent = new Intent(context, EarnScoreActivity.class);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_earn_score);
		backView = (LinearLayout) findViewById(R.id.head_back);
		backView.setOnClickListener(this);
		// The adapter starts on the empty list; it fills once showAds runs.
		adapter = new ScoreAdAdapter(this, ads);
		((ListView) findViewById(R.id.common_gamelistview)).setAdapter(adapter);
		// Started after the adapter is set, so showAds always has an adapter to notify.
		new ScoreAdLoadThread(this).start();
	}

	/** Shows the score ads ScoreAdLoadThread read; runs on the main thread. */
	void showAds(List<ScoreAdInfo> loaded) {
		// Clearing and refilling in place keeps the adapter's reference valid, and
		// notifyDataSetChanged then redraws.
		ads.clear();
		ads.addAll(loaded);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_back) {
			finish();
		}
	}
}
