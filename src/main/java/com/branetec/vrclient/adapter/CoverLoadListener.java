/*
 * Image-loader listener for one game row's cover. When a load completes, it tags the ImageView
 * with game.desc, the same value getView passes as the image URI, so getView can skip reloading a
 * cover that is already shown.
 */
package com.branetec.vrclient.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.branetec.vrclient.model.PackInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 类名：CoverLoadListener
 *
 */
class CoverLoadListener implements ImageLoadingListener {
	GameListAdapter adapter;
	ImageView imageView;
	PackInfo game;
	CoverLoadListener(GameListAdapter a,ImageView iv,PackInfo g) {
		adapter=a;imageView=iv;game=g;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Cancelled, failed and started loads leave the tag as getView cleared it, so those covers
		// are requested again on the next bind.
		imageView.setTag(game.desc);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {

	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

}
