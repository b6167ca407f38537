/*
 * Universal Image Loader callback for a ranking item's cover image. Only a completed load acts: it
 * tags the target ImageView with the item's vertical cover URL. Start, failure and cancel do
 * nothing, so on those paths the view keeps whatever tag it had before. The adapter reference is
 * stored but not read here.
 */
package com.branetec.vrclient.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.branetec.vrclient.model.NetVideoInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class TvHotSearchImageLoadListener implements ImageLoadingListener {
	final TvHotSearchRankingListFragment.RankingAdapter adapter;
	final ImageView imageView;
	final NetVideoInfo item;

	TvHotSearchImageLoadListener(TvHotSearchRankingListFragment.RankingAdapter adapter, ImageView imageView,
			NetVideoInfo item) {
		super();
		this.adapter = adapter;
		this.imageView = imageView;
		this.item = item;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// The tag is the item's cover URL, not the imageUri the loader passes in.
		imageView.setTag(item.coverVertical);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}
}
