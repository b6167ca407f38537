/*
 * Toggles a row between expanded and collapsed, storing the state in the selected flag of
 * openLayout. A selected layout collapses: btLayout is hidden, the open icon is shown and the
 * radar_txt6 label is set. Otherwise the row expands with the close icon, a visible btLayout and
 * radar_txt7.
 */
package com.branetec.vrclient.radar.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;

class ExpandToggleListener implements View.OnClickListener {

	final RadarUserFileAdapter adapter;
	final RadarUserFileAdapter.RadarUserViewHolder holder;

	ExpandToggleListener(RadarUserFileAdapter adapter, RadarUserFileAdapter.RadarUserViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		TextView lookText;
		Context context;
		int textRes;
		if (holder.openLayout.isSelected()) {
			holder.openLayout.setSelected(false);
			holder.btLayout.setVisibility(View.GONE);
			holder.openImage.setBackgroundResource(R.drawable.radar_info_open);
			lookText = holder.lookText;
			context = adapter.context;
			textRes = R.string.radar_txt6;
		} else {
			holder.openLayout.setSelected(true);
			holder.btLayout.setVisibility(View.VISIBLE);
			holder.openImage.setBackgroundResource(R.drawable.radar_info_close);
			lookText = holder.lookText;
			context = adapter.context;
			textRes = R.string.radar_txt7;
		}
		// Both branches only choose the label resource, and the text is set once here.
		lookText.setText(context.getText(textRes));
	}
}
