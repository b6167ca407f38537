/*
 * Receives GDT native express ad callbacks and stores the results on the activity, where the load
 * check, the countdown and the mixed-ad player read them. A load puts the views in the shared list
 * and a no-fill clears it. A successful render hides the loading view and, for the first ad,
 * starts the ad display. A close empties and hides the container, and the remaining callbacks only
 * log.
 */
package com.pelvevik.app;

import android.view.View;
import com.branetec.vrclient.config.Logger;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

class GdtAdListener implements NativeExpressAD.NativeExpressADListener {
    final VideoPlayerActivity activity;

    GdtAdListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNoAD(AdError adError) {
        Logger.info(VideoPlayerActivity.TAG, String.format("gdt onNoAD, error code: %d, error msg: %s", Integer.valueOf(adError.getErrorCode()), adError.getErrorMsg()));
        // Null rather than an empty list; the checks that read the list treat null and empty the
        // same, as no ads.
        activity.gdtAdViews = null;
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        Logger.info(VideoPlayerActivity.TAG, "gdt onADLoaded: " + list.size());
        // The list is stored as given, so its order sets the show order that curGdtAdShowIndex
        // walks through.
        activity.gdtAdViews = list;
    }

    @Override
    public void onRenderFail(NativeExpressADView view) {
        Logger.info(VideoPlayerActivity.TAG, "gdt onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView view) {
        Logger.info(VideoPlayerActivity.TAG, "gdt onRenderSuccess curGdtAdShowIndex=" + activity.curGdtAdShowIndex);
        // The loading view is hidden on every successful render, whichever ad was rendered.
        activity.adLoadingView.setVisibility(View.GONE);
        // Only the first ad (index 0) triggers the show-start callback and the showing flag, so
        // later ads in the rotation do not repeat it. Nothing starts once the mixed ads are
        // stopped or the activity is closing.
        if (activity.curGdtAdShowIndex == 0 && !activity.mixAdStopped && !activity.activityClosing) {
            activity.onAdShowStart();
            activity.setAdShowing(true);
        }
    }

    @Override
    public void onADExposure(NativeExpressADView view) {
        Logger.info(VideoPlayerActivity.TAG, "gdt onADExposure");
    }

    @Override
    public void onADClicked(NativeExpressADView view) {
        Logger.info(VideoPlayerActivity.TAG, "gdt onADClicked");
    }

    @Override
    public void onADClosed(NativeExpressADView view) {
        Logger.info(VideoPlayerActivity.TAG, "gdt onADClosed");
        // The container is cleared and hidden only when it holds views.
        if (activity.gdtAdContainer != null && activity.gdtAdContainer.getChildCount() > 0) {
            activity.gdtAdContainer.removeAllViews();
            activity.gdtAdContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView view) {
        Logger.info(VideoPlayerActivity.TAG, "gdt onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView view) {
        Logger.info(VideoPlayerActivity.TAG, "gdt onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView view) {
        Logger.info(VideoPlayerActivity.TAG, "gdt onADCloseOverlay");
    }
}
