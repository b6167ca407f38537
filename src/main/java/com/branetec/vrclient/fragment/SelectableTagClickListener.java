/*
 * Handles taps on one option tag of a filter group. In a sort-enabled group the selection is
 * single: the fragment-wide selectedFilterView moves to this tag and the group's current set
 * becomes just this option. Tapping the already selected tag keeps it selected. In other groups
 * each tap toggles the option and its tag, and fragment.selectedViews tracks the selected tags.
 */
package com.branetec.vrclient.fragment;

import android.view.View;
import android.widget.TextView;

import com.branetec.vrclient.model.FilterGroup;

class SelectableTagClickListener
        implements View.OnClickListener
{
    final SanDCommonFragment fragment;
    final FilterGroup selection;
    final TextView view;
    final FilterGroup.FilterOption item;

    SelectableTagClickListener(SanDCommonFragment param, FilterGroup localFilterGroup, TextView paramView, FilterGroup.FilterOption paramFilterOption)
    {
        this.fragment = param;
        this.selection = localFilterGroup;
        this.view = paramView;
        this.item = paramFilterOption;
    }

    public void onClick(View paramAnonymousView)
    {
        if (this.selection.getSortEnabled())
        {
            if (this.fragment.selectedFilterView != null)
                this.fragment.selectedFilterView.setSelected(false);
            this.view.setSelected(true);
            this.fragment.selectedFilterView = this.view;
            this.selection.clearCurrent();
            this.selection.addCurrent(this.item);
            return;
        }
        // Checked before adding, so a second tap on a selected option removes it instead of adding
        // a duplicate.
        if (this.selection.isCurrent(this.item))
        {
            this.selection.removeCurrent(this.item);
            this.view.setSelected(false);
            this.fragment.selectedViews.remove(this.view);
            return;
        }
        this.selection.addCurrent(this.item);
        this.view.setSelected(true);
        this.fragment.selectedViews.add(this.view);
    }
}
