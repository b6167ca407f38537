/*
 * One-shot layout listener added when the last comment page is reached: after the next layout pass
 * it scrolls the scroll view fully to the bottom, then unregisters itself.
 */
package com.branetec.vrclient.radar;

import android.view.ViewTreeObserver;
import android.widget.ScrollView;

class LastPageLayoutListener implements android.view.ViewTreeObserver.OnGlobalLayoutListener {

    final DetailHandler owner;

    LastPageLayoutListener(DetailHandler detailHandler) {
        owner = detailHandler;
    }

    @Override
    public void onGlobalLayout() {
        System.out.println("最后一页onGlobalLayout");
        owner.activity.scrollView
                .fullScroll(ScrollView.FOCUS_DOWN);
        // one-shot: stop listening once scrolled to the bottom
        owner.activity.loadMoreLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

}
