/*
 * Overlays a screen's content with one of three inflated children, loading, failed or empty, and
 * keeps only that child visible. Every show call goes through showOnly, which stops the loading
 * animation, puts back the layout's background and makes this view visible. showLoading then
 * starts the frame animation and may drop the background. The failed and empty children share one
 * retry listener; the loading child gets none.
 */
package com.branetec.vrclient.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvevik.lgplayer.R;

/**
 * State view laid over a screen's content: a loading animation, a "load failed" message or an
 * "empty" picture. Failed and empty both call the retry listener when tapped. Each show call
 * makes the view visible with one state; {@link #hideLoading()} removes it.
 */
public class CommonLoadAnimView extends FrameLayout {

    private final ImageView loadingView;
    private final View failView;
    private final ImageView emptyView;
    /** The background from the screen's layout; dropped while loading over a page still shown. */
    private final Drawable coverBackground;

    public CommonLoadAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_load_anim_view, this, true);
        loadingView = (ImageView) findViewById(R.id.common_loading);
        failView = findViewById(R.id.common_loadfail);
        emptyView = (ImageView) findViewById(R.id.common_loadnothing);
        // getBackground is read after super has applied the XML attributes, so this is the
        // layout's background; it may be null.
        coverBackground = getBackground();
    }

    public void showLoading() {
        showLoading(false);
    }

    /**
     * @param overContent true when reloading a page that stays on screen: the view turns
     *                    see-through so the page shows behind the animation; false covers it
     *                    with the view's background.
     */
    public void showLoading(boolean overContent) {
        // showOnly must run first: it puts back coverBackground, which the next line may then
        // clear for a see-through overlay.
        showOnly(loadingView);
        setBackground(overContent ? null : coverBackground);
        Drawable drawable = loadingView.getDrawable();
        // The animation is started only once the view is visible, and only when the drawable is an
        // AnimationDrawable.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    public void hideLoading() {
        // The whole overlay goes, whatever state it was showing.
        stopAnimation();
        setVisibility(View.GONE);
    }

    public void showLoadFailed() {
        showOnly(failView);
    }

    public void showEmpty() {
        showEmpty(R.drawable.common_nothing);
    }

    public void showEmpty(int imageRes) {
        emptyView.setImageResource(imageRes);
        // The image is set before the view is shown, so the old picture never flashes.
        showOnly(emptyView);
    }

    public void setRetryListener(View.OnClickListener listener) {
        failView.setOnClickListener(listener);
        emptyView.setOnClickListener(listener);
    }

    private void showOnly(View state) {
        // Stopping here means that moving from loading to failed or empty leaves no animation
        // running out of sight.
        stopAnimation();
        setBackground(coverBackground);
        loadingView.setVisibility(state == loadingView ? View.VISIBLE : View.GONE);
        failView.setVisibility(state == failView ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(state == emptyView ? View.VISIBLE : View.GONE);
        setVisibility(View.VISIBLE);
    }

    private void stopAnimation() {
        Drawable drawable = loadingView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
    }
}
