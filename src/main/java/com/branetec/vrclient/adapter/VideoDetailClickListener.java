/*
 * Opens the detail screen for one network video when its grid cell is tapped, passing the item's
 * id and name along with the adapter's context. Any exception from starting it is printed and
 * ignored.
 */
package com.branetec.vrclient.adapter;

import android.view.View;

import com.branetec.vrclient.VideoDetailActivity;
import com.branetec.vrclient.model.NetVideoInfo;

class VideoDetailClickListener implements View.OnClickListener {
    final GridAdapter3D adapter;
    final NetVideoInfo item;

    VideoDetailClickListener(GridAdapter3D gridAdapter3D, NetVideoInfo netVideoInfo) {
        this.adapter = gridAdapter3D;
        this.item = netVideoInfo;
    }

    @Override
    public void onClick(View view) {
        try {
            VideoDetailActivity.startDetailWithName(this.adapter.context, this.item.id, this.item.name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
