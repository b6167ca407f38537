/*
 * Extends ScrollView with three hooks. The loading flag guards the bottom call, so one call goes
 * out per page until setLoading(false). Scroll start and stop are tracked by ScrollHandler, which
 * reads released and lastScrollY. Touch handling feeds the handler only while a
 * ScrollStateListener is set. ScrollToBottomTask does the posted work of reaching the bottom, with
 * prepareScroll available to it.
 */
package com.branetec.vrclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView for the paged screens and the detail pages.
 * <ul>
 * <li>Bottom loading: once {@link #setPullUpEnabled(boolean)} is on, reaching the bottom shows the
 * loading view given to {@link #setBottomLoadingView}, scrolls down to it and calls
 * {@link OnScrollBottomListener#onScrollToBottom()}. No further call comes until
 * {@link #setLoading(boolean)} clears the loading state; setLoading(true) keeps it blocked, e.g.
 * after the last page.</li>
 * <li>{@link ScrollStateListener} hears when a scroll gesture starts moving the page and when
 * the page has come to rest.</li>
 * <li>{@link ScrollEndListener} hears every change of the scroll position.</li>
 * </ul>
 */
public class MyScrollView extends ScrollView {

    public interface OnScrollBottomListener {
        void onScrollToBottom();
    }

    public interface ScrollStateListener {
        void onScrollStarted();

        void onScrollStopped();
    }

    public interface ScrollEndListener {
        void onScrollChanged();
    }

    OnScrollBottomListener bottomListener;
    ScrollStateListener scrollListener;
    private ScrollEndListener scrollEndListener;
    private View bottomView;
    /**
     * Set here when the bottom is reached and cleared only by setLoading(false), so it also blocks
     * calls while a page loads.
     */
    private boolean loading;
    private boolean pullUpEnabled;

    // Read and driven by ScrollHandler: the scroll position last seen, and whether the finger has
    // been lifted since the gesture began.
    int lastScrollY;
    boolean released = true;
    /**
     * Gets message 0 when a finger goes down and message 1 when it lifts or the gesture is
     * cancelled.
     */
    final ScrollHandler scrollHandler = new ScrollHandler(this);

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the view shown while the next page loads (hidden until then) and the listener called
     * when the bottom is reached.
     */
    public void setBottomLoadingView(View view, OnScrollBottomListener listener) {
        bottomView = view;
        bottomListener = listener;
        if (bottomView != null) {
            // Hidden at once so the loading view takes no space until the bottom is reached.
            bottomView.setVisibility(View.GONE);
        }
    }

    /**
     * false ends a page load: the loading view is hidden and reaching the bottom asks for more
     * again. true blocks further bottom calls without showing the loading view.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (!loading && bottomView != null) {
            bottomView.setVisibility(View.GONE);
        }
    }

    /** Bottom calls start only once this is on, i.e. after the first page is shown. */
    public void setPullUpEnabled(boolean enabled) {
        pullUpEnabled = enabled;
    }

    public void setOnScrollListener(ScrollStateListener listener) {
        scrollListener = listener;
    }

    public void setOnScrollListener(ScrollEndListener listener) {
        scrollEndListener = listener;
    }

    /**
     * Touch events feed scrollHandler only while this is true.
     */
    boolean isMonitoring() {
        return scrollListener != null;
    }

    /**
     * Stops a fling still running, so the page stays where it is while more content loads, and
     * takes the current position as the new starting point.
     */
    public void resetScroll() {
        smoothScrollBy(0, 0);
        lastScrollY = getScrollY();
    }

    /**
     * Shows the loading view and lays the content out again at once, so that the following
     * fullScroll reaches the new bottom.
     */
    void prepareScroll() {
        if (bottomView != null && bottomView.getVisibility() != View.VISIBLE) {
            bottomView.setVisibility(View.VISIBLE);
            // Measuring with the current size as EXACTLY and laying out in place updates the
            // child's height now, without waiting for the next layout pass.
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollEndListener != null) {
            scrollEndListener.onScrollChanged();
        }
        // A missing listener, the feature being off, a load in progress or no child all mean there
        // is nothing to ask for.
        if (bottomListener == null || !pullUpEnabled || loading || getChildCount() == 0) {
            return;
        }
        // Only a move downwards counts, so the page pulled back up when the loading view is
        // hidden after a failed load does not ask again by itself.
        View child = getChildAt(0);
        // The child's bottom is the content height. With a height of 800, no bottom padding and a
        // child bottom of 2000, scrolling down to t = 1200 gives 2000, which triggers the call.
        if (t > oldt && t + getHeight() - getPaddingBottom() >= child.getBottom()) {
            // loading is set before posting, so the further scroll events of the same fling don't
            // post again.
            loading = true;
            post(new ScrollToBottomTask(this));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isMonitoring()) {
            switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                released = false;
                lastScrollY = getScrollY();
                // Messages left from the previous gesture are dropped so the new press starts
                // tracking afresh.
                scrollHandler.removeCallbacksAndMessages(null);
                scrollHandler.sendEmptyMessage(0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                released = true;
                scrollHandler.sendEmptyMessage(1);
                break;
            default:
                break;
            }
        }
        // Monitoring only watches: every event still goes to the normal ScrollView handling.
        return super.dispatchTouchEvent(ev);
    }
}
