/*
 * Handles VideoListFetcher's results on the handler's thread. Message 1 shows a failure toast, and
 * message 2 calls the activity's buildItems and then refreshes the adapter.
 */
package com.branetec.vrclient.transferfilm;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.branetec.vrclient.config.Logger;

class ReceiveVideoHandler extends Handler {
    final ReceiveVideoActivity activity;

    ReceiveVideoHandler(ReceiveVideoActivity receivevideoactivity) {
        this.activity = receivevideoactivity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 1:
                    Toast.makeText(activity.getApplicationContext(), "获取失败", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Logger.debug(ReceiveVideoActivity.TAG, "接收文件Jason解析成功");
                    activity.buildItems();
                    // The adapter may still be null at this point, so the refresh is skipped until
                    // it exists.
                    if (activity.adapter != null) {
                        activity.adapter.notifyDataSetChanged();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
