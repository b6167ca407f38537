/*
 * Switches the pager to the page index stored in the clicked view's tag.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

import com.branetec.vrclient.config.Logger;

class PageTabClickListener
        implements View.OnClickListener
{
    final NewGameFragment fragment;

    PageTabClickListener(NewGameFragment param)
    {
        this.fragment = param;
    }

    public void onClick(View paramAnonymousView)
    {
        // The tag must be an Integer; a missing or other tag throws here.
        int i = ((Integer)paramAnonymousView.getTag()).intValue();
        // Clicking the tab of the page already shown does nothing.
        if (this.fragment.currentPage != i)
        {
            Logger.debug(NewGameFragment.TAG, "onclick change page");
            this.fragment.viewPager.setCurrentItem(i);
        }
    }
}
