/*
 * Keeps link navigation inside the detail screen's WebView and hides the loading bar once a page
 * finishes or fails.
 */
package com.branetec.vrclient;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.branetec.vrclient.config.Logger;

class GameDetailWebViewClient extends WebViewClient {
    final GameDetailActivity activity;

    GameDetailWebViewClient(GameDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.debug(GameDetailActivity.TAG, "webview onPageFinished");
        activity.webViewLoadingBar.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.debug(GameDetailActivity.TAG, "webview shouldOverrideUrlLoading:" + url);
        // Loading the URL in the same view and returning true stops the system from handing the
        // link to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The bar is hidden on error as well, so a failed page does not leave the loading bar
        // showing.
        super.onReceivedError(view, errorCode, description, failingUrl);
        activity.webViewLoadingBar.setVisibility(View.GONE);
    }

}
