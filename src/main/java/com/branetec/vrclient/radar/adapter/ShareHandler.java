/*
 * Runs on the adapter's Handler thread and applies each ShareLoadResult to the list. It maps the
 * result's position to a FileItem and finds the ImageView tagged with that item's path. It then
 * shows the bitmap there, or a video or image icon when the bitmap is null.
 */
package com.branetec.vrclient.radar.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.radar.model.FileItem;

class ShareHandler extends Handler {
	final ShareFileAdapter2 outer;

	ShareHandler(ShareFileAdapter2 adapter) {
		outer = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == ShareFileAdapter2.LOAD_IMAGE_WHAT) {
			ShareFileAdapter2.ShareLoadResult result = (ShareFileAdapter2.ShareLoadResult) msg.obj;
			int i = result.position;
			FileItem item = outer.items.get(i);
			String key = item.path;
			// Finds nothing when no attached row is tagged with this path, for example after the
			// row was recycled for another item; the result is then dropped, though its bitmap
			// stays cached for the next getView.
			ImageView imageView = (ImageView) outer.listView.findViewWithTag(key);
			if (imageView != null) {
				Bitmap bitmap = result.bitmap;
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
					Logger.debug(ShareFileAdapter2.TAG,
							"MyShareFileListViewAdapter 设置图片");
				} else {
					if (FileItem.isVideo(item.path)) {
						imageView.setImageResource(R.drawable.radar_shinfo_videoicon);
					} else if (FileItem.isImage(item.name)) {
						imageView.setImageResource(R.drawable.radar_shinfo_img);
					}
				}
			}
		}
	}
}
