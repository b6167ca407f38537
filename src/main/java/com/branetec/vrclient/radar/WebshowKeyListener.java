/*
 * Handles the back key for WebshowActivity's web view in three steps: leave a full-screen custom
 * view, otherwise go back in the page history, otherwise close the activity.
 */
package com.branetec.vrclient.radar;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

class WebshowKeyListener
  implements View.OnKeyListener
{
  final WebshowActivity activity;

  WebshowKeyListener(WebshowActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onKey(View view, int keyCode, KeyEvent event)
  {
    // Action 0 is KeyEvent.ACTION_DOWN, so each press is handled once and the key-up passes
    // through.
    if (event.getAction() == 0)
    {
      System.out.println("WebView返回keyCode " + keyCode);
      // 4 is the back key
      if (keyCode == 4)
      {
        System.out.println("WebView返回退出是不是全屏inCustomView ");
        if (this.activity.isCustomViewShown())
        {
          System.out.println("WebView返回退出是全屏");
          this.activity.hideCustomView();
          return true;
        }
        System.out.println("WebView返回退出不是全屏");
        if (this.activity.webView.canGoBack())
        {
          System.out.println("WebView返回");
          this.activity.webView.goBack();
          return true;
        }
        System.out.println("WebView关闭");
        this.activity.finish();
        Log.i("testwebview", "===>>>2");
      }
    }
    // After finish, and for every other key, returning false lets the view's default handling run.
    return false;
  }
}
