/*
 * Applies the filters with the flag true and then closes the filter popup.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

class ReloadClickListener
        implements View.OnClickListener
{
    final SanDCommonFragment fragment;

    ReloadClickListener(SanDCommonFragment param)
    {
        this.fragment = param;
    }

    public void onClick(View paramAnonymousView)
    {
        this.fragment.applyFilter(true);
        this.fragment.dismissFilterPopup();
    }
}
