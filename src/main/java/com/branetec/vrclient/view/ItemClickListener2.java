/*
 * Opens the destination for one slider banner item when it is clicked, choosing a screen by the
 * item's kind. The SliderInfo checks run in order and the first match wins: video detail, game
 * detail, in-app web page, external link, then video collection. An item that matches none of them
 * does nothing.
 */
package com.branetec.vrclient.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.branetec.vrclient.GameDetailActivity;
import com.branetec.vrclient.VideoDetailActivity;
import com.branetec.vrclient.VideoTypeActivity;
import com.branetec.vrclient.WebViewActivity;
import com.branetec.vrclient.model.SliderInfo;

class ItemClickListener2 implements View.OnClickListener {
     final SelfScrollViewPager pager;
     final SliderInfo item;

    ItemClickListener2(SelfScrollViewPager p, SliderInfo i) {
         pager = p;
         item = i;
    }

    @Override
    public void onClick(View v) {
        try {
            if (SliderInfo.isVideoDetail(item)) {
                VideoDetailActivity.startDetailWithName(pager.context, item.linkUrl, item.getTitle());
            } else if (SliderInfo.isGameDetail(item)) {
                GameDetailActivity.startWithName(pager.context, item.linkUrl, item.getTitle());
            } else if (SliderInfo.isInnerLink(item)) {
                WebViewActivity.launchWithTitle(pager.context, item.linkUrl, item.getTitle());
            } else if (SliderInfo.isExtLink(item)) {
                // External links leave the app: linkUrl is handed to whatever activity handles
                // ACTION_VIEW for that URI.
                Intent it = new Intent();
                it.setAction(Intent.ACTION_VIEW);
                it.setData(Uri.parse(item.linkUrl));
                pager.context.startActivity(it);
            } else if (SliderInfo.isVideoCollection(item)) {
                VideoTypeActivity.launchWithDetails(pager.context, item.linkUrl,item.getTitle(), true,item.getDisplayImage(),item.detailDesc);
            }
        } catch (Exception e) {
            // Launch failures, such as no activity for the URI, are printed and the click is
            // ignored.
            e.printStackTrace();
        }
    }
}
