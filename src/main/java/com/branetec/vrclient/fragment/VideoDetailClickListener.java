/*
 * Opens the detail screen for one video, passing its id and name. Exceptions from starting the
 * screen are caught and printed, so a failed start does not reach the click dispatch.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

import com.branetec.vrclient.VideoDetailActivity;
import com.branetec.vrclient.model.NetVideoInfo;

class VideoDetailClickListener
        implements View.OnClickListener
{
    final SanDCommonFragment fragment;
    final NetVideoInfo item;

    VideoDetailClickListener(SanDCommonFragment param, NetVideoInfo paramNetVideoInfo)
    {
        this.fragment = param;
        this.item = paramNetVideoInfo;
    }

    public void onClick(View paramAnonymousView)
    {
        try
        {
            VideoDetailActivity.startDetailWithName(this.fragment.activity, this.item.id, this.item.name);
            return;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }
}
