/*
 * Acts as a one-shot layout listener that moves the detail page's scroll view to its bottom once
 * layout has completed.
 */
package com.branetec.vrclient;

import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.branetec.vrclient.config.Logger;

class ScrollToBottomListener implements
        ViewTreeObserver.OnGlobalLayoutListener {
    final GameDetailHandler outer;

    ScrollToBottomListener(GameDetailHandler outer) {
        this.outer = outer;
    }

    public void onGlobalLayout() {
        Logger.debug(GameDetailActivity.TAG, "onGlobalLayout");
        outer.activity.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        // The observer is fetched again because a view's ViewTreeObserver can be replaced.
        // Removing the listener here stops it from scrolling on every later layout.
        ViewTreeObserver observer = outer.activity.bottomLoadMoreLayout.getViewTreeObserver();
        observer.removeOnGlobalLayoutListener(this);
    }
}
