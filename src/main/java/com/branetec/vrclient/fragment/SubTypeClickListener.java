/*
 * Each listener is bound to one filter option when it is built. A click starts
 * VideoSubTypeActivity from the fragment's activity with that option's key and value, and the
 * fragment itself is not changed.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

import com.branetec.vrclient.VideoSubTypeActivity;
import com.branetec.vrclient.model.FilterGroup;

/**
 * A sub type tab of a video category opens that sub type's list.
 */
class SubTypeClickListener implements View.OnClickListener {
	final SanDCommonFragment fragment;
	final FilterGroup.FilterOption option;

	SubTypeClickListener(SanDCommonFragment fragment, FilterGroup.FilterOption option) {
		this.fragment = fragment;
		this.option = option;
	}

	@Override
	public void onClick(View v) {
		VideoSubTypeActivity.start(fragment.activity, option.key, option.value);
	}
}
