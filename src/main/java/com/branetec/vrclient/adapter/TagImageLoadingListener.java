/*
 * Marks an ImageView with the URL it was created for once ImageLoader finishes loading into it.
 * Only onLoadingComplete acts: it sets the captured view's tag to the captured url rather than to
 * the imageUri passed in. The start, failure and cancel callbacks leave the tag as it was.
 */
package com.branetec.vrclient.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class TagImageLoadingListener implements ImageLoadingListener {

    final SearchResultAdapter holder;
    final ImageView imageView;
    final String url;
    TagImageLoadingListener(SearchResultAdapter holder, ImageView imageView, String url) {
        this.holder = holder;
        this.imageView = imageView;
        this.url = url;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view,
                                  Bitmap loadedImage) {
        imageView.setTag(url);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
