/*
 * Retry click handler that shows the loading view and then calls refreshList(true) to reload the
 * followed-series list.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	final MyZhuiJuFragment fragment;

	RefreshClickListener(MyZhuiJuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.loadView.showLoading();
		fragment.refreshList(true);
	}
}
