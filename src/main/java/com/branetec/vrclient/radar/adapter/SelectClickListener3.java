/*
 * Toggles the selected flag of one FileItem when the select area of a VideoGridAdapter4 row is
 * tapped, keeping the number of selections under an upper bound. It then mirrors the flag on the
 * check box and notifies the adapter's selectionListener.
 */
package com.branetec.vrclient.radar.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.radar.FileManagerActivity;
import com.branetec.vrclient.radar.model.FileItem;
import com.branetec.vrclient.radar.uploadtask.ShareFileUploader;

class SelectClickListener3 implements View.OnClickListener {

	final VideoGridAdapter4 outer;
	final ImageView checkBox;
	final FileItem item;

	SelectClickListener3(VideoGridAdapter4 adapter,FileItem listener, ImageView check) {
		outer = adapter;
		item = listener;
		checkBox = check;
	}

	@Override
	public void onClick(View v) {
		if (item.selected) {
			item.selected = false;
		} else {
			// A new selection is refused once FileManagerActivity reports maxFiles or more
			// selections. The early return leaves the check box and listener untouched, while
			// deselecting never consults the limit.
			if (FileManagerActivity.instance.getSelectedCount() < ShareFileUploader.maxFiles) {
				item.selected = true;
			} else {
				Toast.makeText(outer.activity, outer.activity.getString(R.string.radar_txt41),
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
		checkBox.setSelected(item.selected);
		if (outer.selectionListener != null) {
			outer.selectionListener.onSelectionChanged();
		}
	}
}
