/*
 * Handles messages for the computer-player screen. A message with what == 1 is a connection
 * timeout, so it shows a short connect_timeout toast and finishes the activity.
 */
package com.pelvevik.app;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

class ComputerConnectHandler extends Handler
{
  final ComputerPlayerActivity activity;

  ComputerConnectHandler(ComputerPlayerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message message)
  {
    try
    {
      // Once the activity is finished, messages are only logged, so no toast or finish runs on a
      // dead screen.
      if (NetUtils.isActivityFinished(this.activity)) {
        Logger.debug(ComputerPlayerActivity.TAG, "Activity finished");
      }
      else if (message.what == 1){
    	  Logger.debug(ComputerPlayerActivity.TAG, "连接超时");
    	  Toast.makeText(this.activity.getApplicationContext(), R.string.connect_timeout, Toast.LENGTH_SHORT).show();
    	  this.activity.finish(); 
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
