/*
 * Prepares the scroll view, jumps it to the bottom (130 is FOCUS_DOWN), then calls the bottom
 * listener.
 */
package com.branetec.vrclient.view;

class ScrollToBottomTask
  implements Runnable
{
  final MyScrollView view;

  ScrollToBottomTask(MyScrollView myScrollView)
  {
    view = myScrollView;
  }

  public void run()
  {
    view.prepareScroll();
    view.fullScroll(130);
    view.bottomListener.onScrollToBottom();
  }
}
