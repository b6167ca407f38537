/*
 * Forwards a tap on a score row to the adapter's selectItem with the position and view holder
 * captured when getView bound that row, so the adapter can toggle its highlight.
 */
package com.branetec.vrclient.radar.adapter;

import android.view.View;

class PostScoreItemClickListener implements android.view.View.OnClickListener {

    final int position;
    final PostScoreAdapter.PostScoreViewHolder holder;
    final PostScoreAdapter adapter;

    PostScoreItemClickListener(PostScoreAdapter postAdapter, int position, PostScoreAdapter.PostScoreViewHolder holder) {
        adapter = postAdapter;
        this.position = position;
        this.holder = holder;
    }

    public void onClick(View view) {
        adapter.selectItem(position, holder);
    }

}
