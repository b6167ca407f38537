package com.branetec.vrclient.view;

import android.os.Handler;
import android.os.Message;

class ScrollHandler extends Handler
{
  final MyScrollView view;

  ScrollHandler(MyScrollView  scrollView)
  {
    view = scrollView;
  }

  public void handleMessage(Message paramMessage)
  {
    try
    {
      if (!view.isMonitoring())
        return;
      int i = view.getScrollY();
      switch (paramMessage.what)
      {
      // Polls every 5 ms while the finger is down until scrollY moves, then reports the start.
      case 0:
        if (view.lastScrollY != i)
        {
          if (view.scrollListener != null)
            view.scrollListener.onScrollStarted();
          break;
        }
        if (!view.released)
          view.scrollHandler.sendMessageDelayed(view.scrollHandler.obtainMessage(0), 5L);
        break;
      // After the finger is lifted: while scrollY still changes, records it and rechecks every
      // 15 ms; once unchanged, reports the stop.
      case 1:
        if (view.lastScrollY != i)
        {
          view.lastScrollY = i;
          if (view.released)
            view.scrollHandler.sendMessageDelayed(view.scrollHandler.obtainMessage(1), 15L);
          break;
        }
        if (view.scrollListener != null)
          view.scrollListener.onScrollStopped();
        break;
      default:
        break;
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
