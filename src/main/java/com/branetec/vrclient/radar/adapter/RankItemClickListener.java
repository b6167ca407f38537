package com.branetec.vrclient.radar.adapter;

import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.radar.RadarDownRankTVResultActivity;
import com.branetec.vrclient.util.format.FormatUtil;

/**
 * Opens the ranking result screen for the clicked string. A string rejected by
 * FormatUtil.isInvalidName shows a short toast instead.
 */
class RankItemClickListener implements View.OnClickListener {

    final DownRankAdapter adapter;
    final String item;

    RankItemClickListener(DownRankAdapter adapter, String item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {

        if(!FormatUtil.isInvalidName(item)){
            RadarDownRankTVResultActivity.start(adapter.context, item);
        }else{
            Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.radar_txt40), Toast.LENGTH_SHORT).show();
        }
    }
}
