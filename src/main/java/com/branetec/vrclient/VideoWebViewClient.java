/*
 * WebView client for the activity's intro page. It hides the progress view when loading finishes
 * or fails and records in activity.initialized whether the page loaded. Once the page has loaded
 * and the intro WebView has no back history, link taps open an external ACTION_VIEW intent;
 * otherwise the URL loads inside the view.
 */
package com.branetec.vrclient;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.branetec.vrclient.config.Logger;

class VideoWebViewClient extends WebViewClient {
    final VideoDetailActivity activity;

    VideoWebViewClient(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.info(VideoDetailActivity.TAG, "webview onPageFinished");
        activity.webviewProgress.setVisibility(View.GONE);
        // Set here and cleared on error; shouldOverrideUrlLoading reads it to decide where links
        // open.
        activity.initialized = true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        activity.webviewProgress.setVisibility(View.GONE);
        activity.initialized = false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.info(VideoDetailActivity.TAG, "webview shouldOverrideUrlLoading:" + url);
        if (!TextUtils.isEmpty(url)
                && activity.initialized && !activity.introWebView.canGoBack()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        } else {
            view.loadUrl(url);
        }
        // Returning true marks the load as handled here in both branches.
        return true;
    }
}
