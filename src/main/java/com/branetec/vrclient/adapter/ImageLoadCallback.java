/*
 * Listens to one cover load started by GridAdapter3D. When the load completes, it stores the
 * item's cover URL as the ImageView's tag, so later binds of the same cover skip the request.
 * Start, cancel and failure do nothing and leave the empty tag GridAdapter3D set, so the next bind
 * retries.
 */
package com.branetec.vrclient.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.branetec.vrclient.model.NetVideoInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ImageLoadCallback implements ImageLoadingListener {
    final GridAdapter3D adapter;
    final ImageView image;
    final NetVideoInfo item;

    ImageLoadCallback(GridAdapter3D adapter, ImageView image, NetVideoInfo item) {
        this.adapter = adapter;
        this.image = image;
        this.item = item;
    }

    @Override
    public void onLoadingCancelled(String str, View view) {
    }

    @Override
    public void onLoadingComplete(String str, View view, Bitmap bitmap) {
        this.image.setTag(this.item.coverVertical);
    }

    @Override
    public void onLoadingFailed(String str, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingStarted(String str, View view) {
    }
}
