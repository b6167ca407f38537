/*
 * Click handler that starts RadarUserFileActivity for one user. It passes the adapter's context
 * plus the id and nickname captured when the row was bound.
 */
package com.branetec.vrclient.radar.adapter;

import android.view.View;

import com.branetec.vrclient.radar.RadarUserFileActivity;

class UserItemClickListener implements View.OnClickListener {

	final UserFileAdapter adapter;
	final String path;
	final String name;

	UserItemClickListener(UserFileAdapter adapter, String path, String name) {
		this.adapter = adapter;
		this.path = path;
		this.name = name;
	}
	
	@Override
	public void onClick(View v) {
		RadarUserFileActivity.start(adapter.context, path, name);
	}
}
