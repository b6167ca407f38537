/*
 * Logs a debug message and resets the fragment's filters.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

import com.branetec.vrclient.config.Logger;

class ResetClickListener
        implements View.OnClickListener
{
    final SanDCommonFragment fragment;

    ResetClickListener(SanDCommonFragment param)
    {
        this.fragment = param;
    }

    public void onClick(View paramAnonymousView)
    {
        Logger.debug(SanDCommonFragment.TAG, "\u70B9\u51FB\u91CD\u7F6E");
        this.fragment.resetFilters();
    }
}
