/*
 * Handles a tap on one option of a category row. It moves the selected state from the old child to
 * the tapped one, records the new position in fragment.selectedIndexes and scrolls the row to show
 * it. It also optionally syncs the matching type layout and brief text, and reloads the list when
 * the network is up. Every tap, whether it changed the selection or not, blocks touches on the
 * full type panel for 200 ms until DaPianTabResetTask lifts the block.
 */
package com.branetec.vrclient.fragment;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.SearchParams;

/**
 * 分类按钮点击事件
 */
class DaPianTabClickListener implements View.OnClickListener {
    final VideoDaPianFragment fragment;
    /**
     * Which category row this listener belongs to; it indexes both selectedIndexes and
     * typeLayouts.
     */
    final int index;
    final LinearLayout tabContainer;
    final LinearLayout selectedTab;
    final HorizontalScrollView tabScroll;
    final boolean refresh;
    final SearchParams category;

    DaPianTabClickListener(VideoDaPianFragment frag, int ind,
                           LinearLayout tabContainerInner, LinearLayout clickedTab,
                           HorizontalScrollView scrollViewInner,
                           boolean refreshPag, SearchParams type) {
        this.fragment = frag;
        this.index = ind;
        this.tabContainer = tabContainerInner;
        this.selectedTab = clickedTab;
        this.tabScroll = scrollViewInner;
        this.refresh = refreshPag;
        this.category = type;
    }

    @Override
    public void onClick(View v) {
        try {
            // Each option view carries its position as an Integer tag; a missing or different tag
            // throws and is caught below, skipping the selection change.
            final int position = (Integer) v.getTag();
            int temp = fragment.selectedIndexes[index];
            // Tapping the option that is already selected changes nothing and triggers no reload.
            if (temp != position) {
                ((LinearLayout) tabContainer
                        .getChildAt(fragment.selectedIndexes[index]))
                        .dispatchSetSelected(false);

                // The previous position was read into temp before this write, so the old child
                // could be deselected and updateSelection still gets the old value.
                fragment.selectedIndexes[index] = position;
                selectedTab.dispatchSetSelected(true);
                fragment.scrollToSelected(tabScroll,
                        tabContainer, position);
                // The type layout and brief text are updated from category only when refresh is
                // set.
                if (refresh) {
                    fragment.updateSelection(
                            fragment.typeLayouts[index], temp, position);
                    fragment.setBriefText(index,
                            category.url);
                }

                // Without network the selection still changes but the list is not reloaded, and a
                // toast is shown instead.
                if (NetUtils.isNetworkAvailable(fragment.activity)) {
                    fragment.reload(true);
                } else {
                    Toast.makeText(fragment.activity, R.string.no_network,
                            Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This sits outside the try, so the temporary block is applied and later released even
        // when the tap handling failed.
        fragment.allTypeLayout.setInterceptAll(true);
        fragment.allTypeLayout.postDelayed(new DaPianTabResetTask(this), 200);
    }
}
