/*
 * Click handler that calls loadData(true) on the fragment, the same call the pull-to-refresh
 * listener makes.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

/**
 * 刷新按钮点击事件监听器
 * @see com.branetec.vrclient.fragment.VROnlineFragment
 */
class VROnlineRefreshClickListener implements View.OnClickListener {
	final VROnlineFragment fragment;

	VROnlineRefreshClickListener(VROnlineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.loadData(true);
	}
}
