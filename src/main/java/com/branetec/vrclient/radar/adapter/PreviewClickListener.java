/*
 * Shows a toast, then wraps each of the item's image URLs in a PhotoItem, keeping their order. The
 * list goes to RadarFeedAdapter's photo preview starting at index zero.
 */
package com.branetec.vrclient.radar.adapter;

import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.radar.model.FileItem;
import com.photoselector.model.PhotoItem;

import java.util.ArrayList;

class PreviewClickListener implements View.OnClickListener {

	final RadarUserFileAdapter adapter;
	final FileItem item;

	PreviewClickListener(RadarUserFileAdapter adapter, FileItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		Toast.makeText(adapter.context, adapter.context.getString(R.string.radar_txt28),
				Toast.LENGTH_SHORT).show();
		ArrayList<PhotoItem> photolist = new ArrayList<PhotoItem>();
		// imageUrls must be non-null. An empty list still reaches showPhotoPreview, as an empty
		// photo list.
		Logger.debug(RadarUserFileAdapter.TAG, "fileinfo.img_url.size(): " + item.imageUrls.size());
		for (int i = 0; i < item.imageUrls.size(); i++) {
			photolist.add(new PhotoItem(item.imageUrls.get(i)));
		}
		RadarFeedAdapter.showPhotoPreview(adapter.context, 0, photolist);
	}
}
