/*
 * Opens the category screen for one category item, passing its id, name, the flag true, its image
 * and its detail. Exceptions from starting the screen are caught and printed.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

import com.branetec.vrclient.VideoTypeActivity;
import com.branetec.vrclient.model.CategoryItem;

class VideoTypeClickListener
        implements View.OnClickListener
{
    final SanDCommonFragment fragment;
    final CategoryItem item;

    VideoTypeClickListener(SanDCommonFragment param, CategoryItem paramCategoryItem)
    {
        this.fragment = param;
        this.item = paramCategoryItem;
    }

    public void onClick(View paramAnonymousView)
    {
        try
        {
            VideoTypeActivity.launchWithDetails(this.fragment.activity, this.item.id, this.item.name, true, this.item.image, this.item.detail);
            return;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }
}
