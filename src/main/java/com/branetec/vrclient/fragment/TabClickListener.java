/*
 * Handles taps on a sort tab. The tab at position becomes the fragment's selectedFilterView, which
 * it shares with the tags of sort-enabled groups, and the previous selection is cleared. The sort
 * group's current option is replaced by this tab's option, and the filter is applied immediately
 * with the flag false.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

import com.branetec.vrclient.model.FilterGroup;

class TabClickListener
        implements View.OnClickListener
{
    final SanDCommonFragment fragment;
    final int position;
    final FilterGroup.FilterOption item;

    TabClickListener(SanDCommonFragment param, int paramInt, FilterGroup.FilterOption paramFilterOption)
    {
        this.fragment = param;
        this.position = paramInt;
        this.item = paramFilterOption;
    }

    public void onClick(View paramAnonymousView)
    {
        if (this.fragment.selectedFilterView != null)
            this.fragment.selectedFilterView.setSelected(false);
        this.fragment.sortTabs[this.position].setSelected(true);
        this.fragment.selectedFilterView = this.fragment.sortTabs[this.position];
        this.fragment.sortFilterGroup.clearCurrent();
        this.fragment.sortFilterGroup.addCurrent(this.item);
        this.fragment.applyFilter(false);
    }
}
