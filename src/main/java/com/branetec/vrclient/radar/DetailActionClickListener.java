/*
 * Button click handler for a detail dialog: it dismisses the dialog when one was given, then asks
 * DetailActivity to start playback or a download for the stored position, chosen by the play flag.
 * Exceptions are printed, not thrown.
 */
package com.branetec.vrclient.radar;

import android.app.Dialog;
import android.view.View;

class DetailActionClickListener
  implements View.OnClickListener
{
  final DetailActivity activity;
  final Dialog dialog;
  final boolean play;
  final int position;

  DetailActionClickListener(DetailActivity activity, Dialog dialog, boolean play, int position)
  {
    this.activity = activity;
    this.dialog = dialog;
    this.play = play;
    this.position = position;
  }

  @Override
  public void onClick(View view)
  {
    try
    {
      if (this.dialog != null)
        this.dialog.dismiss();
      if (this.play)
        this.activity.startPlayback(this.position);
      else
        this.activity.startDownload(this.position);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
