/*
 * Handles clicks on a home entry tab, testing its HomeTab kind in order. The my-TV tab opens the
 * collection screen when logged in and the login screen otherwise. The hot-search tab opens the
 * ranking list with the tab's name. The heji tab opens the full heji list with the flag true. Tabs
 * of any other kind do nothing, and exceptions are caught and printed.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

import com.branetec.vrclient.AllVideoHejiActivity;
import com.branetec.vrclient.MyCollectionActivity;
import com.branetec.vrclient.TvHotSearchRankingListActivity;
import com.branetec.vrclient.model.HomeTab;
import com.branetec.vrclient.radar.LoginActivity;
import com.branetec.vrclient.radar.profile.AppConfig;

class HomeEntryClickListener
        implements View.OnClickListener
{
    final SanDCommonFragment fragment;
    final HomeTab item;

    HomeEntryClickListener(SanDCommonFragment param, HomeTab paramHomeTab)
    {
        this.fragment = param;
        this.item = paramHomeTab;
    }

    public void onClick(View paramAnonymousView)
    {
        try
        {
            if (HomeTab.isMyTv(this.item))
            {
                if (AppConfig.isLoggedIn())
                {
                    MyCollectionActivity.start(this.fragment.activity, false);
                    return;
                }
                LoginActivity.start(this.fragment.activity);
                return;
            }
            if (HomeTab.isHotSearch(this.item))
            {
                TvHotSearchRankingListActivity.start(this.fragment.activity, this.item.name);
                return;
            }
            if (HomeTab.isTvHeji(this.item))
                AllVideoHejiActivity.start(this.fragment.activity, true);
            return;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }
}
