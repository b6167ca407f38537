/*
 * Steps a glasses animation view one frame per run. Each run advances the view's frame index and
 * redraws, then reposts itself after that frame's duration; past the last frame it notifies the
 * listener once, or wraps to frame 0 when looping.
 */
package com.branetec.vrclient.view;

class GlassesAnimTask implements Runnable
{
  final GlassesAnimView view;

  GlassesAnimTask(GlassesAnimView glassesAnimView)
  {
    view = glassesAnimView;
  }

  public void run()
  {
    if (!view.running)
      return;
    try
    {
      // restart from the first frame when looping
      if ((view.frameIndex == -1 + GlassesAnimView.frames.length) && (view.loop))
        view.frameIndex = -1;
      view.frameIndex = (1 + view.frameIndex);
      view.invalidate();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    // With 4 frames and no loop, index 3 becomes 4, which equals the length, so nothing is
    // reposted and onAnimFinished fires; with loop set, index 3 resets to -1 and advances to 0.
    if (view.frameIndex < GlassesAnimView.frames.length)
      view.postDelayed(view.animRunnable, GlassesAnimView.frameDurations[view.frameIndex]);
    else if ((view.frameIndex == GlassesAnimView.frames.length) && (view.listener != null))
      view.listener.onAnimFinished();
  }
}
