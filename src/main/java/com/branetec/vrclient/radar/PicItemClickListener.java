/*
 * Passes the tapped grid position straight to openPhotoPreview as the picture index. Any exception
 * while opening is printed and ignored, so the screen stays as it was.
 */
package com.branetec.vrclient.radar;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on one of the post's pictures opens the picture preview at that picture.
 */
class PicItemClickListener implements AdapterView.OnItemClickListener {

	final DetailActivity activity;

	PicItemClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			activity.openPhotoPreview(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
