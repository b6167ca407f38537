/*
 * Listener for one cover image load in the followed-series grid. Only a completed load has an
 * effect.
 */
package com.branetec.vrclient;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.branetec.vrclient.model.NetVideoInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/** Tags a cover of MyZhuiJuActivity's grid with its URL once it has loaded, so it is not loaded again. */
class CoverLoadListener implements ImageLoadingListener {
	final MyZhuiJuActivity.VideoGridAdapter adapter;
	final ImageView imageView;
	final NetVideoInfo item;

	CoverLoadListener(MyZhuiJuActivity.VideoGridAdapter adapter, ImageView imageView, NetVideoInfo item) {
		this.adapter = adapter;
		this.imageView = imageView;
		this.item = item;
	}

	@Override
	public void onLoadingStarted(String uri, View view) {
	}

	@Override
	public void onLoadingFailed(String uri, View view, FailReason reason) {
	}

	@Override
	public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
		// The tag is the item's horizontal cover URL, not the uri passed in. A failed or cancelled
		// load leaves the tag as it was.
		imageView.setTag(item.coverHorizontal);
	}

	@Override
	public void onLoadingCancelled(String uri, View view) {
	}
}
