/*
 * Handles the back key for the detail screen's WebView in three steps: leave the full-screen
 * custom view if one is shown, else go back in the page history, else finish the activity.
 */
package com.branetec.vrclient;

import android.view.KeyEvent;
import android.view.View;

import com.branetec.vrclient.config.Logger;

class WebViewKeyListener implements android.view.View.OnKeyListener {
    final GameDetailActivity activity;

    WebViewKeyListener(GameDetailActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is acted on, so one press is not handled a second time on its up event.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Logger.debug(GameDetailActivity.TAG, "WebView返回keyCode " + keyCode);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Logger.debug(GameDetailActivity.TAG, "WebView返回退出是不是全屏inCustomView ");
                if (activity.hasCustomView()) {
                    Logger.debug(GameDetailActivity.TAG, "WebView返回退出是全屏");
                    activity.hideCustomView();
                    return true;
                } else {
                    Logger.debug(GameDetailActivity.TAG, "WebView返回退出不是全屏");
                    if (activity.introWebView.canGoBack()) {
                        activity.introWebView.goBack();
                        return true;
                    } else {
                        // finish() is called but the method still returns false, so the key event
                        // is reported as not consumed.
                        activity.finish();
                    }
                }
            }
        }
        return false;
    }

}
