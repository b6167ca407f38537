/*
 * Receives ImageLoader callbacks for cover loads from OnlineVideoAdapter and records the requested
 * URL in the ImageView's tag, but only when a load completes. OnlineVideoAdapter.loadCover clears
 * that tag before each request and compares against it to skip reloading the same cover. A failed
 * or cancelled load therefore leaves the tag empty, and the next bind retries.
 */
package com.branetec.vrclient.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class CoverLoadingListener implements ImageLoadingListener {

    final OnlineVideoAdapter adapter;
    final ImageView imageView;
    final String url;

    CoverLoadingListener(OnlineVideoAdapter adapter, ImageView imageView, String url) {
        this.adapter = adapter;
        this.imageView = imageView;
        this.url = url;
    }

    @Override
    public void onLoadingStarted(String arg0, View arg1) {
    }

    @Override
    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
    }

    @Override
    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
        // remember which url is shown so it is not loaded again
        imageView.setTag(url);
    }

    @Override
    public void onLoadingCancelled(String arg0, View arg1) {
    }

}
