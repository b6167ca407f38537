/*
 * Click listener that opens the full heji list with the flag false, using the fragment's activity
 * as context.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

import com.branetec.vrclient.AllVideoHejiActivity;

class AllVideoHejiClickListener
        implements View.OnClickListener
{
    final SanDCommonFragment fragment;

    AllVideoHejiClickListener(SanDCommonFragment param)
    {
        this.fragment = param;
    }

    public void onClick(View paramAnonymousView)
    {
        AllVideoHejiActivity.start(this.fragment.activity, false);
    }
}
