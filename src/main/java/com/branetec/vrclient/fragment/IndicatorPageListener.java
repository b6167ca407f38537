/*
 * Keeps the page-indicator dots in step with the pager by selecting only the dot of the current
 * page.
 */
package com.branetec.vrclient.fragment;

import android.support.v4.view.ViewPager;

class IndicatorPageListener
        implements ViewPager.OnPageChangeListener
{
    final SanDCommonFragment fragment;
    final int pageCount;

    IndicatorPageListener(SanDCommonFragment param, int paramInt)
    {
        this.fragment = param;
        this.pageCount = paramInt;
    }

    public void onPageScrollStateChanged(int paramInt)
    {
    }

    public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
    {
    }

    public void onPageSelected(int paramInt)
    {
        // Folds the position into a dot index, for example position 9 with 4 pages selects dot 1;
        // dotViews needs at least pageCount entries, and a pageCount of 0 throws
        // ArithmeticException.
        int i = paramInt % this.pageCount;
        for (int j = 0; ; j++)
        {
            if (j >= this.pageCount)
                return;
            if (j == i)
            {
                this.fragment.dotViews[j].setSelected(true);
                continue;
            }
            this.fragment.dotViews[j].setSelected(false);
        }
    }
}
