/*
 * Starts a share search for a ranked file when its row is clicked, passing along the adapter's
 * share-mode flag.
 */
package com.branetec.vrclient.radar.adapter;

import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.radar.fragment.P2PShareSearchActivity;
import com.branetec.vrclient.radar.model.RankFileItem;
import com.branetec.vrclient.util.format.FormatUtil;

class ItemClickListener implements View.OnClickListener {

	final RankAdapter adapter;
	final RankFileItem item;

	ItemClickListener(RankAdapter adapter, RankFileItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// The search term is the name up to its first dot, so "movie.part1.mp4" searches "movie".
		// A name with no dot is used whole unless FormatUtil.isInvalidName rejects it, in which
		// case a toast is shown instead.
		int posOfPoint = item.name.indexOf(".");
		if (posOfPoint > -1) {
			String fileName = item.name.substring(0, posOfPoint);
			P2PShareSearchActivity.start(adapter.context, fileName, adapter.isShareMode);
		} else if (!FormatUtil.isInvalidName(item.name)) {
			P2PShareSearchActivity.start(adapter.context, item.name, adapter.isShareMode);
		} else {
			Toast.makeText(adapter.context,
					adapter.context.getResources().getString(R.string.radar_txt40),
					Toast.LENGTH_SHORT).show();
		}
	}
}
