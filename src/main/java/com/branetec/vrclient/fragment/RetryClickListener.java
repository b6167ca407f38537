/*
 * Retry handler that clears the load animation and reloads the fragment's data with the flag true.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

class RetryClickListener
        implements View.OnClickListener
{
    final SanDCommonFragment fragment;

    RetryClickListener(SanDCommonFragment param)
    {
        this.fragment = param;
    }

    public void onClick(View paramAnonymousView)
    {
        this.fragment.loadAnimView.hideLoading();
        this.fragment.reloadData(true);
    }
}
