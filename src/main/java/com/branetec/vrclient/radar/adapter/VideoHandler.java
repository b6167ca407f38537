/*
 * Runs on the adapter's Handler thread and applies each VideoLoadResult. It looks up the FileItem
 * at the result's position and finds the ImageView tagged with its path. It then shows the bitmap
 * there, or the image placeholder when the bitmap is null.
 */
package com.branetec.vrclient.radar.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.radar.model.FileItem;

 class VideoHandler extends Handler {
	final VideoGridAdapter4 outer;

	 VideoHandler(VideoGridAdapter4 adapter) {
		outer = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			if (msg.what == VideoGridAdapter4.LOAD_IMAGE_WHAT) {
				VideoGridAdapter4.VideoLoadResult result = (VideoGridAdapter4.VideoLoadResult) msg.obj;
				int i = result.position;
				FileItem item = outer.items.get(i);
				String key = item.path;
				// No match means the row is off screen or recycled, so the result is dropped; any
				// exception is only printed.
				ImageView imageView = (ImageView) outer.listView.findViewWithTag(key);
				if (imageView != null) {
					Bitmap bitmap = result.bitmap;
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					} else {
						imageView.setImageResource(R.drawable.radar_shinfo_img);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
