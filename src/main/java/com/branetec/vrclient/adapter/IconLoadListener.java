/*
 * Tags a GameCollectionAdapter icon view with the game's image URL when loading completes;
 * starting, failing or cancelling leaves the tag unchanged.
 */
package com.branetec.vrclient.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.branetec.vrclient.model.PackInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class IconLoadListener implements ImageLoadingListener {
    final GameCollectionAdapter panel;
    final ImageView icon;
    final PackInfo game;

    IconLoadListener(GameCollectionAdapter adapter, ImageView imageView, PackInfo packInfo) {
        this.panel = adapter;
        this.icon = imageView;
        this.game = packInfo;
    }

    public void onLoadingCancelled(String str, View view) {
    }

    public void onLoadingComplete(String str, View view, Bitmap bitmap) {
        // Only success writes the tag, so a tag that equals desc means that view's load finished.
        this.icon.setTag(this.game.desc);
    }

    public void onLoadingFailed(String str, View view, FailReason failReason) {
    }

    public void onLoadingStarted(String str, View view) {
    }
}
