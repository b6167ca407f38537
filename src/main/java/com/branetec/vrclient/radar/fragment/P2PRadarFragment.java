/*
 * Wires the tab's views in onCreateView, starts a thread that loads the search bar's words, and
 * sends each icon to its screen through onClick. The hidden field, set by onHiddenChanged and
 * onResume, is also read by showHelpTip's posted check. The SwitchTextView starts whenever the tab
 * becomes visible and stops when the tab is hidden or paused. helpTip holds the tip on screen, so
 * it is not shown twice.
 */
package com.branetec.vrclient.radar.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.HelpTipManager;
import com.branetec.vrclient.config.PreferenceUtil;
import com.branetec.vrclient.radar.FileDownRankActivity;
import com.branetec.vrclient.radar.FileManagerActivity;
import com.branetec.vrclient.radar.FileMyShareActivity;
import com.branetec.vrclient.radar.RadarUserActivity;
import com.branetec.vrclient.view.SwitchTextView;

/**
 * MainActivity's file-sharing tab: a search bar cycling through the hot words (hotP2pUrl), which
 * opens the share search; the radar, which finds people sharing nearby; and the ways to share
 * files, see the download ranking, the downloads and one's own shares. The first time the tab
 * shows, a tip points at the search bar.
 */
public class P2PRadarFragment extends Fragment implements View.OnClickListener {

	static final String TAG = P2PRadarFragment.class.getName();
	private static final String HELP_TIP_KEY = "need_show_p2p_help_tip2";

	Activity activity;
	private View rootView;
	private View searchLayout;
	SwitchTextView searchView;
	/** True while MainActivity keeps this tab hidden; the hot words switch only while shown. */
	boolean hidden = false;
	private HelpTipManager helpTip;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for launching screens and building the tip; onClick and showHelpTip use this field
		// rather than getActivity.
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_p2p_radar, container, false);
		searchLayout = rootView.findViewById(R.id.fragment_p2phead_search);
		searchLayout.setOnClickListener(new P2PRadarSearchClickListener(this));
		searchView = (SwitchTextView) rootView.findViewById(R.id.searchContent);
		rootView.findViewById(R.id.radar_searchimg).setOnClickListener(this);
		rootView.findViewById(R.id.radar_searchshare).setOnClickListener(this);
		rootView.findViewById(R.id.radar_sharerank).setOnClickListener(this);
		rootView.findViewById(R.id.radar_searchdown).setOnClickListener(this);
		rootView.findViewById(R.id.lay_myshare).setOnClickListener(this);
		new P2PRadarSearchLoadThread(this).start();
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radar_searchimg:
			RadarUserActivity.start(activity);
			break;
		case R.id.radar_searchshare:
			FileManagerActivity.launch(activity);
			break;
		case R.id.radar_sharerank:
			FileDownRankActivity.start(activity);
			break;
		case R.id.radar_searchdown:
			RadarDownloadActivity.start(activity);
			break;
		case R.id.lay_myshare:
			FileMyShareActivity.launch(activity);
			break;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		// onHiddenChanged can arrive before onCreateView has set searchView, so the null check
		// guards both branches.
		if (searchView != null) {
			if (hidden) {
				searchView.stopSwitch();
			} else {
				searchView.startSwitch();
				showHelpTip();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onHiddenChanged is not called on resume, so the hidden state is read here. A tab resumed
		// while hidden keeps its words still and shows no tip.
		hidden = isHidden();
		if (searchView != null && !hidden) {
			searchView.startSwitch();
			showHelpTip();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (searchView != null) {
			searchView.stopSwitch();
		}
	}

	/** Once, until P2PRadarHelpTipListener records that it was seen; after layout, so it finds the bar. */
	private void showHelpTip() {
		// The preference defaults to true, so the tip shows until that key is stored as false. A
		// tip already on screen is not shown a second time.
		if (!PreferenceUtil.getBoolean2(activity, HELP_TIP_KEY, true) || (helpTip != null && helpTip.isShowing())) {
			return;
		}
		// Posted to run after layout. By then the tab may be hidden, the activity may be
		// finishing, or another call may have shown the tip, so these are checked again inside.
		rootView.post(new Runnable() {
			@Override
			public void run() {
				if (hidden || activity == null || activity.isFinishing() || (helpTip != null && helpTip.isShowing())) {
					return;
				}
				helpTip = new HelpTipManager(activity, new P2PRadarHelpTipListener(P2PRadarFragment.this));
				// The tip is anchored to the search bar and drawn below it.
				HelpTipManager.TipItem tip = new HelpTipManager.TipItem(searchLayout, R.drawable.p2p_radar_searchtip, true);
				tip.setPlacement(HelpTipManager.TipPlacement.Below);
				helpTip.addTip(tip);
				helpTip.show();
			}
		});
	}
}
