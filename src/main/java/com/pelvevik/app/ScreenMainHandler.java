/*
 * Handler bound to the main screen. It returns at once while the activity is finishing and takes
 * no action on any message otherwise.
 */
package com.pelvevik.app;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class ScreenMainHandler extends Handler
{
	final ScreenMainActivity activity;

	ScreenMainHandler(ScreenMainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message)
	{
		if (activity.isFinishing()){
			return;
		}
		
		
		
	}
}
