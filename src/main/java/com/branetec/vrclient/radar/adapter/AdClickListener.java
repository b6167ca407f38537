/*
 * Handles taps on the radar feed's ad row by opening the ad's link in a view activity, reading the
 * adapter's current ad info at tap time rather than when the listener was built.
 */
package com.branetec.vrclient.radar.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

class AdClickListener implements android.view.View.OnClickListener {

    final RadarFeedAdapter adapter;

    AdClickListener(RadarFeedAdapter radarfeedadapter) {
        adapter = radarfeedadapter;
    }

    public void onClick(View view) {
        // Only ad type 3 opens a link; any other type, a null ad or an empty linkUrl makes the tap
        // do nothing.
        if (adapter.adInfo != null && 3 == adapter.adInfo.adType) {// 打开广告链接
            if (!TextUtils.isEmpty(adapter.adInfo.linkUrl)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(adapter.adInfo.linkUrl));
                adapter.context.startActivity(intent);
            }
        }
    }

}
