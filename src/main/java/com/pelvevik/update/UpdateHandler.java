/*
 * Runs on the thread that built the UpdateManager and turns the numeric messages posted by the
 * check and download threads into UI work: dialogs, toasts, notification updates, installing and
 * exiting. It reads shared state such as progress, updateDialog and hasUpdate from the owner after
 * the worker thread has written it.
 */
package com.pelvevik.update;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.noticemanager.AskNoticeManager;

class UpdateHandler extends Handler {

    final UpdateManager owner;

    UpdateHandler(UpdateManager owner) {
        // The no-argument Handler binds to the Looper of the constructing thread, so UpdateManager
        // must be created on a thread that has one, normally the main thread.
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msgInfo) {
        switch (msgInfo.what) {
            case 101:
                owner.showUpdateLogDialog();
                break;

            case 210:
                //这里是不检测更新情况下刷新显示公告的地方
                AskNoticeManager.getInstance().refreshNotice(owner.context);
                break;

            case 1:
                owner.showNotification(owner.context.getString(R.string.update_dlg_title), owner.progress, 100);
                break;

            // Download finished: the notification is set to 100% and then cancelled before the
            // installer starts; when hasUpdate marks a forced update the process exits right after
            // launching it.
            case 2:
                owner.updateTask = null;
                owner.showNotification(owner.context.getString(R.string.update_dlg_title), 100, 100);
                if (owner.updateDialog != null) {
                    owner.updateDialog.dismiss();
                }
                owner.cancelNotification();
                owner.installApk();
                if (owner.hasUpdate) {
                    owner.exitApp();
                }
                break;

            // Storage-state codes posted by checkStorage arrive here but have no visible effect.
            case 3:
            case 4:
            case 5:
            case 6:
                break;

            case 7:
                owner.updateTask = null;
                if (owner.updateDialog != null) {
                    owner.updateDialog.dismiss();
                }
                owner.cancelNotification();
                // obj carries the localised tip string chosen by the download code.
                String errorTips = (String) msgInfo.obj;
                owner.showErrorDialog(errorTips);
                break;

            case 201:
                Toast.makeText(owner.context, R.string.myinfo_update_tips0, Toast.LENGTH_SHORT).show();
                break;

            case 202:
                Toast.makeText(owner.context, R.string.myinfo_update_tips1, Toast.LENGTH_SHORT).show();
                break;

            default:
                break;

        }
    }
}
