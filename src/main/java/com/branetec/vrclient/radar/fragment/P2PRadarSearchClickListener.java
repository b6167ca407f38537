/*
 * On a click, takes the current text of the fragment's search view and opens
 * P2PShareSearchActivity with it as the keyword, passing false as the third argument.
 */
package com.branetec.vrclient.radar.fragment;

import android.view.View;

class P2PRadarSearchClickListener implements android.view.View.OnClickListener {

    final P2PRadarFragment fragment;

    P2PRadarSearchClickListener(P2PRadarFragment owner)
    {
        fragment = owner;
    }
    @Override
	public void onClick(View view) {
		String keyword = fragment.searchView.getText().toString();
		P2PShareSearchActivity.start(fragment.activity, keyword, false);
    }
    
}
