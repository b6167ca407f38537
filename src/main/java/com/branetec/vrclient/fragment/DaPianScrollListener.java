/*
 * Toggles the compact type bar as the list scrolls: once the scroll offset passes the last type
 * row of the full type panel, the brief bar is shown, otherwise it is hidden. Nothing happens
 * while there are no types.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

import com.branetec.vrclient.view.MyScrollView;

/**
 * 滑动事件
 */
class DaPianScrollListener implements MyScrollView.ScrollEndListener {
    final VideoDaPianFragment fragment;

    DaPianScrollListener(VideoDaPianFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void onScrollChanged() {
        if (fragment.typeList == null || fragment.typeList.size() <= 0) {
            return;
        }
        // The threshold is height × (n − 1) / n in integer math, multiplied before dividing; with
        // a 300 px panel and 3 types it is 200 px.
        if (fragment.scrollView.getScrollY() >= fragment.allTypeLayout.getHeight()
                * (fragment.typeList.size() - 1)
                / fragment.typeList.size()) {
            // showBriefTypes is called only when the bar is not already visible, so it is not
            // repeated on every scroll event.
            if (fragment.briefTypeLayout != null
                    && fragment.briefTypeLayout.getVisibility() != View.VISIBLE) {
                fragment.showBriefTypes();
            }
        } else {
            if (fragment.briefTypeLayout != null) {
                fragment.briefTypeLayout.setVisibility(View.INVISIBLE);
            }
        }
    }
}
