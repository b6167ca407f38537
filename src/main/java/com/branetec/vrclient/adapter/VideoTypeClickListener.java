/*
 * Opens VideoTypeActivity for a section when its look-more area is tapped, passing the adapter's
 * context with the group's id, its icon and false; exceptions are printed and swallowed.
 */
package com.branetec.vrclient.adapter;

import android.content.Context;
import android.view.View;

import com.branetec.vrclient.VideoTypeActivity;
import com.branetec.vrclient.model.ProgramDetail;

class VideoTypeClickListener implements View.OnClickListener {

    final VideoListAdapter adapter;
    final ProgramDetail group;

    VideoTypeClickListener(VideoListAdapter adapter, ProgramDetail group) {
        this.adapter = adapter;
        this.group = group;
    }

    @Override
    public void onClick(View view) {
        try{
            VideoTypeActivity.launchFromContext((Context) adapter.context, group.id, group.icon, false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
