/*
 * The season dialog creates one of these in its private constructor and keeps it as its handler;
 * messages posted to it have no effect.
 */
package com.branetec.vrclient.view;

import android.os.Handler;
import android.os.Message;

class DialogHandler extends Handler
{
  final MutiSeasonDialog dialog;

  DialogHandler(MutiSeasonDialog  mutiSeasonDialog)
  {
    dialog = mutiSeasonDialog;
  }

  public void handleMessage(Message paramMessage)
  {
    // no messages are handled
  }
}
