/*
 * Image-loading callback for the score ad list. When a row's icon finishes loading, it tags that
 * row's ImageView with the item's image URL. ScoreAdAdapter.bindView compares against that tag to
 * skip reloading the same image on rebind. The other three callbacks do nothing.
 */
package com.branetec.vrclient.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.branetec.vrclient.model.ScoreAdInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

//下载AD图片监听
class AdImageLoadingListener implements ImageLoadingListener {
	final ScoreAdAdapter adapter;
	final ImageView imageView;
	final ScoreAdInfo item;

	AdImageLoadingListener(final ScoreAdAdapter adapter,
			final ImageView imageView, final ScoreAdInfo item) {
		this.adapter = adapter;
		this.imageView = imageView;
		this.item = item;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// The tag is set only on success. After a failed or cancelled load the tag stays at the
		// empty string that bindView set, so the next bind tries the load again.
		imageView.setTag(item.imageUrl);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}
}
