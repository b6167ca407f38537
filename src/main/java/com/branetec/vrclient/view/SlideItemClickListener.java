/*
 * Handles a click on an online banner item. Items of type "heji" open VROnlineTypeActivity with
 * tid, title and heji=true. Every other type starts live playback of the item id through
 * VideoLauncher, with an empty final argument.
 */
package com.branetec.vrclient.view;

import android.content.Intent;
import android.view.View;

import com.branetec.vrclient.VROnlineTypeActivity;
import com.branetec.vrclient.config.VideoLauncher;
import com.branetec.vrclient.model.OnlineBannerItem;

class SlideItemClickListener implements View.OnClickListener{
    final SelfScrollViewPager pager;
    final OnlineBannerItem item;

    SlideItemClickListener(SelfScrollViewPager p,OnlineBannerItem i){
        pager = p;
        item = i;
    }
    @Override
    public void onClick(View v) {
        try {
            // The constant is compared first, so a null type goes to the live-playback branch
            // instead of throwing.
            if ("heji".equals(item.type)) {
                try {
                    Intent it = new Intent(pager.context, VROnlineTypeActivity.class);
                    it.putExtra("tid", item.id);
                    it.putExtra("title", item.name);
                    it.putExtra("heji", true);
                    pager.context.startActivity(it);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                VideoLauncher.playLiveStream(pager.context, item.id, item.name, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
