/*
 * Handles download results on the thread whose Looper it bound to when ApkUpdater built it, which
 * lets it update dialogs that the download thread does not touch. Message 1 moves the bar, 2
 * closes it and shows the install prompt, and 3 closes it and shows a failure toast.
 */
package com.branetec.vrclient.config;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;

class UpdateHandler extends Handler {

    final ApkUpdater owner;

    UpdateHandler(ApkUpdater that) {
        super();
        this.owner = that;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1://下载进度更新
                if (owner.progressDialog != null) {
                    // progressPercent is read when the message is handled, not when it was sent,
                    // so several queued messages may all show the latest value.
                    owner.progressDialog.setProgress(owner.progressPercent);
                }
                break;
            case 2://下载完成
                Logger.debug(ApkUpdater.TAG, "DOWN_OVER progress = " + owner.progressPercent);
                if (owner.progressDialog != null) {
                    owner.progressDialog.dismiss();
                    // Clearing the field makes a later showProgressDialog build a new dialog and
                    // start a new download instead of reshowing this one.
                    owner.progressDialog = null;
                }
                owner.showInstallDialog(owner.context, owner.context.getString(R.string.myinfo_update_tips2));
                break;
            case 3://下载失败
                if (owner.progressDialog != null) {
                    owner.progressDialog.dismiss();
                    owner.progressDialog = null;
                }
                Toast.makeText(owner.context, R.string.myinfo_update_tips4, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
