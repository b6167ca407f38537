/*
 * Forwards selection changes from the collection adapter to the hosting screen. When the
 * fragment's activity is a MyCollectionActivity, the callback refreshes that activity's status bar
 * through setupStatusBar.
 */
package com.branetec.vrclient.fragment;

import com.branetec.vrclient.MyCollectionActivity;
import com.branetec.vrclient.adapter.CollectionAdapter;

class CollectionCallback implements CollectionAdapter.CollectionSelectionListener {
	final MyZhuiJuFragment fragment;

	CollectionCallback(MyZhuiJuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSelectionChanged() {
		if (fragment.activity!=null && fragment.activity instanceof MyCollectionActivity){
			((MyCollectionActivity)fragment.activity).setupStatusBar();
		}
	}
}
