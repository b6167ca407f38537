/*
 * Runs on the dialog's looper thread and turns messages from showWindow and AccessTokenThread into
 * UI actions on the owning PlayQueueDialog. Codes 62 and 65 call onReady or onCancel and then
 * dismiss the dialog. Code 63 shows a toast, 64 updates the queue number and 1 shows the dialog;
 * other codes are ignored.
 */
package com.branetec.vrclient.view;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;

class QueueHandler extends Handler {
     final PlayQueueDialog owner;

    QueueHandler(final PlayQueueDialog d) {
         owner = d;
    }

    @Override
    public void handleMessage(Message msg)
    {
        try {
            switch (msg.what) {
                case 62: // ready
                    // With no listener set, this throws and is caught below, so dismissDialog is
                    // skipped and the dialog stays open.
                    owner.listener.onReady();
                    owner.dismissDialog();
                    break;
                case 65: // queue retry
                    owner.listener.onCancel();
                    owner.dismissDialog();
                    break;
                case 63: // error
                    // A null or empty message falls back to the queue_txt8 string; otherwise the
                    // server's text is shown.
                    if (msg.obj == null) {
                        Toast.makeText(owner.context, R.string.queue_txt8,  Toast.LENGTH_SHORT).show();
                    } else {
                        String c = (String) msg.obj;
                        if (TextUtils.isEmpty(c)) {
                            Toast.makeText(owner.context, R.string.queue_txt8,  Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(owner.context, c,  Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 64: // queue position
                    // arg1 carries sort_pos from a 3047 reply.
                    int queueNum = msg.arg1;
                    Logger.debug(PlayQueueDialog.TAG, "Get_Access_Token_QUEUE queuenum: " + queueNum);
                    owner.updateQueueNum(queueNum);
                    break;
                case 1:
                    owner.showDialog();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
