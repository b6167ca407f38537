/*
 * Shows the filter layout and opens the filter popup when the fragment has filters, and hides the
 * layout otherwise.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

class FilterToggleClickListener
        implements View.OnClickListener
{
    final SanDCommonFragment fragment;

    FilterToggleClickListener(SanDCommonFragment param)
    {
        this.fragment = param;
    }

    @Override
    public void onClick(View v)
    {
        if (this.fragment.hasFilters())
        {
            this.fragment.filterLay.setVisibility(View.VISIBLE);
            this.fragment.showFilterPopup();
        }else{
            this.fragment.filterLay.setVisibility(View.GONE);
        }
    }
}
