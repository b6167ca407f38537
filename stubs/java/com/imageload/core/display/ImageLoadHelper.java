// Stand-in for the imageload display helper library, which no registry serves: it hands each request to the app's Universal Image Loader.
package com.imageload.core.display;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoadHelper {

	private static ImageLoadHelper instance;

	public static synchronized ImageLoadHelper getInstance() {
		if (instance == null) {
			instance = new ImageLoadHelper();
		}
		return instance;
	}

	/**
	 * Shows the image (or, for a video file, its thumbnail) at path in imageView. A local path is
	 * loaded as a file:// uri; defaultResId, when not 0, shows while loading and on failure.
	 */
	public void loadImage(Context context, String path, ImageView imageView, ImageLoadingListener listener, int defaultResId) {
		String uri = path;
		if (path != null && path.startsWith("/")) {
			uri = "file://" + path;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId)
				.cacheInMemory(true)
				.build();
		ImageLoader.getInstance().displayImage(uri, imageView, options, listener);
	}
}
