/*
 * Click handler for one row of VideoFileAdapter that opens DetailActivity for the VideoInfo at the
 * position captured when the row was bound.
 */
package com.branetec.vrclient.radar.adapter;

import android.view.View;

import com.branetec.vrclient.radar.DetailActivity;

class ItemClickListener2 implements View.OnClickListener {

    final VideoFileAdapter adapter;
    final int position;

    ItemClickListener2(VideoFileAdapter adpta, int position) {
        this.adapter = adpta;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        DetailActivity.launch(adapter.context, adapter.videos.get(position));
    }
}
