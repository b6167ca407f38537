/*
 * Click handler that starts ComplaintActivity with the shared adapter's context, whichever view
 * was clicked.
 */
package com.branetec.vrclient.radar.adapter;

import android.view.View;

import com.branetec.vrclient.radar.ComplaintActivity;

class ComplaintClickListener implements View.OnClickListener {
	
	final RadarUserFileAdapter adapter;
	
	ComplaintClickListener(RadarUserFileAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		ComplaintActivity.start(adapter.context);
	}
}
