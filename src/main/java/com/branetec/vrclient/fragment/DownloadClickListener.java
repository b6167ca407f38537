package com.branetec.vrclient.fragment;

import android.view.View;

import com.branetec.vrclient.MyDownloadActivity;

class DownloadClickListener
        implements View.OnClickListener
{
    final NewGameFragment fragment;

    DownloadClickListener(NewGameFragment param)
    {
        this.fragment = param;
    }

    /**
     * Opens the download list on its game tab, using the fragment's activity as context.
     */
    public void onClick(View paramAnonymousView)
    {
        MyDownloadActivity.startGameTab(this.fragment.activity);
    }
}
