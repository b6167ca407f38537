/*
 * Handles a tap on a row of the VideoGridAdapter4 list. It first makes sure the static
 * selectedPhotos list mirrors every item path, then opens the photo preview at the tapped row's
 * position.
 */
package com.branetec.vrclient.radar.adapter;

import android.view.View;

import com.branetec.vrclient.config.Logger;
import com.photoselector.model.PhotoItem;

class PreviewClickListener2 implements View.OnClickListener {

	final VideoGridAdapter4 outer;
	final int position;

	PreviewClickListener2(VideoGridAdapter4 adapter,int position) {
		outer = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		try {
			// The list is filled only while it is empty, so the first tap copies every path in
			// items order and later taps reuse it. Index i here therefore matches the position
			// handed to startPreview.
			if (VideoGridAdapter4.selectedPhotos != null && VideoGridAdapter4.selectedPhotos.size() == 0) {
				for (int i = 0; i < outer.items.size(); i++) {
					VideoGridAdapter4.selectedPhotos.add(new PhotoItem(outer.items.get(i).path));
				}
				Logger.debug(VideoGridAdapter4.TAG, "只是执行一次，避免每次都填充大量图片耗时" + VideoGridAdapter4.selectedPhotos.size());
			}
			VideoGridAdapter4.startPreview(outer.activity, position,false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
