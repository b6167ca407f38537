/*
 * Runs the wait screen's steps on the handler's thread. Messages 1 and 2 come from
 * ConnectStateCallback. Message 1 sets SendServerState.connectFlag, which WifiStateReceiver needs
 * before it schedules message 3. Message 3 opens ReceiveVideoActivity with the activity's url and
 * closes this screen.
 */
package com.branetec.vrclient.transferfilm;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.sendserver.SendServerState;

class WaitConnectHandler extends Handler {
    final WaitConnectActivity activity;

    WaitConnectHandler(WaitConnectActivity waitconnectactivity) {
        this.activity = waitconnectactivity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 1:
                    // 热点链接成功
                    SendServerState.connectFlag = true;
                    Toast.makeText(activity, activity.getString(R.string.transferfilm_text14), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    // 热点链接失败
                    Toast.makeText(activity, activity.getString(R.string.transferfilm_text13), Toast.LENGTH_LONG)
                            .show();
                    break;
                case 3:
                    // 获取列表
                    ReceiveVideoActivity.start(activity.getApplicationContext(), activity.url);
                    // Finishing right after the start keeps the wait screen off the back stack.
                    activity.finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
