/*
 * Retry click for MovieHejiFragment: hides the load animation view, then calls loadData again.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

class MovieHejiClickListener implements View.OnClickListener {
	final MovieHejiFragment owner;

	MovieHejiClickListener(MovieHejiFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.loadAnimView.hideLoading();
		owner.loadData();
	}
}
