/*
 * Image-loading callback bound to one cover ImageView and one video item. Only a successful load
 * has an effect: it tags the view with the item's coverHorizontal value, while cancel, failure and
 * start are ignored.
 */
package com.branetec.vrclient.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.branetec.vrclient.model.NetVideoInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class CoverLoadingListener implements ImageLoadingListener {
	final MyZhuiJuFragment.VideoAdapter adapter;
	final ImageView imageView;
	final NetVideoInfo item;

	CoverLoadingListener(MyZhuiJuFragment.VideoAdapter adapter, ImageView imageView, NetVideoInfo item) {
		this.adapter = adapter;
		this.imageView = imageView;
		this.item = item;
	}

	@Override
	public void onLoadingCancelled(String arg0, View arg1) {
	}

	@Override
	public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
		// The tag is set only after a successful load, so a failed or cancelled load leaves
		// whatever tag the view already had.
		imageView.setTag(item.coverHorizontal);
	}

	@Override
	public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
	}

	@Override
	public void onLoadingStarted(String arg0, View arg1) {
	}
}
