/*
 * Applies the results of the user-file background threads to RadarUserFileActivity on the
 * handler's thread. Every message first hides the loading view, then its what code picks the
 * action: 1 replaces the file list and refreshes the list view, 2 and 12 show a server or default
 * error toast, 3 shows the empty state, 11 hands a download url to downloadFile, and 55 and 56
 * clear the session and open the login screen. Exceptions are printed, so a bad message does not
 * escape handleMessage.
 */
package com.branetec.vrclient.radar;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.radar.model.FileItem;
import com.branetec.vrclient.radar.model.UserPrefs;
import com.branetec.vrclient.radar.profile.ProgressDialogUtil;

import java.util.List;

class RadarUserFileHandler extends Handler {
    final RadarUserFileActivity activity;

    RadarUserFileHandler(RadarUserFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            activity.hideLoading();
            switch (msg.what) {
                case 1:
                    // The list is cleared before adding, so a reload replaces rather than appends;
                    // a null payload leaves it empty.
                    activity.fileList.clear();
                    List<FileItem> list = (List<FileItem>) msg.obj;
                    if (null != list) {
                        activity.fileList.addAll(list);
                    }
                    // Called after fileList holds the new items and before the adapter is
                    // notified, so the redraw sees whatever it updates.
                    activity.refreshTaskStates();
                    activity.listView.setVisibility(View.VISIBLE);
                    if (null != activity.adapter) {
                        activity.adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    String msgErr;
                    Toast toast;
                    // The toast falls back to R.string.radar_txt13 when obj is null or an empty
                    // string; otherwise the server's msg text is shown.
                    if (msg.obj == null) {
                        toast = Toast.makeText(activity
                                        .getApplicationContext(),
                                R.string.radar_txt13,
                                Toast.LENGTH_SHORT);
                    } else {
                        msgErr = (String) msg.obj;
                        if (!TextUtils.isEmpty(msgErr)) {
                            toast = Toast
                                    .makeText(activity.getApplicationContext(),
                                            msgErr, Toast.LENGTH_SHORT);
                        } else {
                            toast = Toast
                                    .makeText(activity.getApplicationContext(),
                                            R.string.radar_txt13,
                                            Toast.LENGTH_SHORT);
                        }
                    }
                    toast.show();
                    break;
                case 3:
                    activity.listView.setVisibility(View.GONE);
                    activity.loadView.showEmpty();
                    break;
                case 11:
                    // obj is the url string sent by RadarFileUrlFetchThread; the loading dialog is
                    // closed before the download starts.
                    ProgressDialogUtil
                            .dismissDialog(activity.loadingDialog);
                    String largeImg = (String) msg.obj;
                    activity.downloadFile(largeImg);
                    break;
                case 12:
                    Toast toast2;
                    // Same fallback rule as case 2 but with R.string.radar_txt20, and here the
                    // loading dialog is dismissed after the toast is shown.
                    if (msg.obj == null) {
                        toast2 = Toast.makeText(activity
                                        .getApplicationContext(),
                                R.string.radar_txt20,
                                Toast.LENGTH_SHORT);
                    } else {
                        msgErr = (String) msg.obj;
                        if (!TextUtils.isEmpty(msgErr)) {
                            toast2 = Toast
                                    .makeText(activity
                                                    .getApplicationContext(),
                                            msgErr, Toast.LENGTH_SHORT);
                        } else {
                            toast2 = Toast
                                    .makeText(activity
                                                    .getApplicationContext(),
                                            R.string.radar_txt20,
                                            Toast.LENGTH_SHORT);
                        }
                    }
                    toast2.show();
                    ProgressDialogUtil
                            .dismissDialog(activity.loadingDialog);
                    break;
                // Sent by UserFileFetchThread for ResultCodes.CODE_3033: the file screen is
                // finished, the stored session cleared and the login screen opened with this
                // activity as context.
                case 55:
                    activity.finish();
                    Toast.makeText(activity.getApplicationContext(),
                            R.string.login_err, Toast.LENGTH_SHORT).show();
                    UserPrefs.clearSession();
                    LoginActivity.start(activity);
                    break;
                // The same code from RadarFileUrlFetchThread arrives as 56, which keeps the
                // activity open and only closes the loading dialog before sending the user to
                // login.
                case 56:
                    ProgressDialogUtil
                            .dismissDialog(activity.loadingDialog);
                    Toast.makeText(activity.getApplicationContext(),
                            R.string.login_err, Toast.LENGTH_SHORT).show();
                    UserPrefs.clearSession();
                    LoginActivity.start(activity);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
