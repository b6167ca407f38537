/*
 * Forwards a click on an episode grid cell to the adapter's selectGridItem, with the position and
 * view holder captured when the listener was created.
 */
package com.branetec.vrclient.radar;

import android.view.View;

class SubItemClickListener implements View.OnClickListener{
	final DetailActivity.EpisodeGridAdapter adapter;
	final int position;
	final DetailActivity.EpisodeGridAdapter.ViewHolder holder;

	SubItemClickListener(DetailActivity.EpisodeGridAdapter adapter,int position, DetailActivity.EpisodeGridAdapter.ViewHolder holder){
		this.adapter=adapter;
		this.position=position;
		this.holder=holder;
	}

	@Override
	public void onClick(View v) {
		adapter.selectGridItem(position, holder);
	}
}
