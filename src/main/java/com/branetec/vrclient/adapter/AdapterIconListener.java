/*
 * Tags a list row's icon view with the game's image URL once the image loader finishes, so
 * GameListAdapter2.bindView can skip reloading a view that already shows that image.
 */
package com.branetec.vrclient.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.branetec.vrclient.model.PackInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class AdapterIconListener implements ImageLoadingListener {
    final GameListAdapter2 adapter;
    final ImageView icon;
    final PackInfo game;

    AdapterIconListener(GameListAdapter2 gameListAdapter2, ImageView imageView, PackInfo packInfo) {
        this.adapter = gameListAdapter2;
        this.icon = imageView;
        this.game = packInfo;
    }

    public void onLoadingCancelled(String str, View view) {
    }

    public void onLoadingComplete(String str, View view, Bitmap bitmap) {
        // Only success sets the tag; bindView clears it before each load, so a failed or cancelled
        // load is tried again on the next bind.
        this.icon.setTag(this.game.desc);
    }

    public void onLoadingFailed(String str, View view, FailReason failReason) {
    }

    public void onLoadingStarted(String str, View view) {
    }
}
