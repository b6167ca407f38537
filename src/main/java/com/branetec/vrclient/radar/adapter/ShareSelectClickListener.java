/*
 * Toggles a FileItem's selected flag when its row in ShareFileAdapter2 is tapped, mirrors it on
 * the check box and notifies the adapter's selectionListener. Unlike SelectClickListener3, it
 * applies no selection limit.
 */
package com.branetec.vrclient.radar.adapter;

import android.view.View;
import android.widget.ImageView;

import com.branetec.vrclient.radar.model.FileItem;

class ShareSelectClickListener implements View.OnClickListener {

	final ShareFileAdapter2 outer;
	final ImageView checkBox;
	final FileItem item;

	ShareSelectClickListener(ShareFileAdapter2 adapter,FileItem listener, ImageView check) {
		outer = adapter;
		item = listener;
		checkBox = check;
	}

	@Override
	public void onClick(View arg0) {
		if (item.selected) {
			item.selected = false;
		} else {
			item.selected = true;
		}
		checkBox.setSelected(item.selected);
		if (outer.selectionListener != null) {
			outer.selectionListener.onSelectionChanged();
		}
	}
}
