/*
 * Handles the back key on key-down for the intro WebView. It first leaves a shown custom view,
 * then steps back in web history, and finishes the activity when there is no history left.
 */
package com.branetec.vrclient;

import android.view.KeyEvent;
import android.view.View;

import com.branetec.vrclient.config.Logger;

class WebViewKeyListener2 implements View.OnKeyListener {
    final VideoDetailActivity activity;

    WebViewKeyListener2(VideoDetailActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Logger.info(VideoDetailActivity.TAG, "WebView返回keyCode " + keyCode);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Logger.info(VideoDetailActivity.TAG, "WebView返回退出是不是全屏inCustomView ");
                if (activity.isCustomViewShown()) {
                    Logger.info(VideoDetailActivity.TAG, "WebView返回退出是全屏");
                    activity.hideCustomView();
                    return true;
                } else {
                    Logger.info(VideoDetailActivity.TAG, "WebView返回退出不是全屏");
                    if (activity.introWebView.canGoBack()) {
                        activity.introWebView.goBack();// 后退
                        return true;
                    } else {
                        // After finish() the method still returns false, so the back event is not
                        // consumed here.
                        activity.finish();
                    }
                }
            }
        }
        // Key-up events and all other keys are left to default handling.
        return false;
    }
}
