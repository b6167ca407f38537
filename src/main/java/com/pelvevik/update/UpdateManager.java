/*
 * Drives the in-app upgrade flow. startUpdate launches a check thread plus a 60-second watchdog;
 * the check fetches JSON from the version endpoint, stores remote settings and, if the server
 * version is newer, posts message 101 so UpdateHandler shows the upgrade dialog. Tapping upgrade
 * starts a download thread whose download methods report progress through a notification and hand
 * the outcome back as a message. Worker threads and the handler share plain fields such as
 * progress, cancelled, checkDone and saveFileName, so saveFileName and downloadUrl must be set by
 * a successful check before any download.
 */
package com.pelvevik.update;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.config.PreferenceUtil;
import com.branetec.vrclient.config.RemoteConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;
import com.branetec.vrclient.radar.profile.Md5Utils;

public class UpdateManager {

    static final String TAG = "e";
    /**
     * The constants are the what codes UpdateHandler switches on; 101, which opens the upgrade
     * dialog, is sent as a bare number. A Message whose what is left at 0 falls to the handler's
     * default branch and does nothing.
     */
    private static final int MSG_IDLE = 0;
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_DOWNLOAD_DONE = 2;
    private static final int MSG_RESERVED_3 = 3;
    private static final int MSG_RESERVED_4 = 4;
    private static final int MSG_RESERVED_5 = 5;
    private static final int MSG_RESERVED_6 = 6;
    private static final int MSG_DOWNLOAD_ERROR = 7;
    private static final int MSG_ERROR_TIPS = 201;
    private static final int MSG_NO_UPDATE_TIPS = 202;
    private static final int MSG_NOTICE = 210;
    /**
     * APK file name, built by checkUpdate from the player name and server version; empty until a
     * check finds an update, and shared by the download, notification and install code.
     */
    String saveFileName = "";
    Context context;
    Handler handler;
    /**
     * Download percentage from 0 to 100, written by the download thread before each MSG_PROGRESS
     * and read by UpdateHandler when that message arrives.
     */
    int progress;
    private String updateLog = "";
    /**
     * The upgrade dialog from showUpdateLogDialog; UpdateHandler dismisses it when a download ends
     * or fails.
     */
    AlertDialog updateDialog;
    private boolean hasUpdateLog;
    public String downloadUrl = "";
    private int downloadedBytes;
    public String extraInfo = "";
    private int updateType;
    /**
     * Set by startDownload and cleared by UpdateHandler when the download ends or fails.
     */
    Runnable updateTask = null;
    /**
     * Polled by the download loops after each written chunk; set by cancel and exitApp.
     */
    public boolean cancelled = false;
    /**
     * True when the installed version is below the server's minimum; it hides the dialog's close
     * button and makes the app exit after the installer starts.
     */
    boolean hasUpdate = false;
    StorageHelper storage;
    /* true: the APK lies in downloadDir, false: in the app's files directory */
    public boolean apkUsable;
    /**
     * Seconds left before the check times out; ReleaseTimerThread decrements it once per second.
     */
    int releaseTime = 0;
    private Thread updateThread;
    /**
     * Set by whichever of checkUpdate and the watchdog finishes first; once true, any later check
     * result is dropped.
     */
    boolean checkDone = false;
    private boolean enabled = true;
    /**
     * Directory for the resumable download, also used by installApk when apkUsable is true; it is
     * static, so every UpdateManager shares it, and nothing in this class assigns it.
     */
    public static File downloadDir;
    private String serverMd5 = "";
    /**
     * Counts MD5 checks; once it exceeds 1 the error dialog uses the update_tips5 text instead of
     * update_tips4.
     */
    private int retryCount = 0;
    /**
     * Set by checkUpdate as soon as the fetch returns, which ends the watchdog's loop.
     */
    boolean checkFinished = false;
    private String serverVersion;
    private String lowVersion;
    long lastTime;
    /**
     * Set by startUpdate; a manual check reports no-update and failure with toasts, an automatic
     * one refreshes notices instead.
     */
    private boolean isManual = false;

    public UpdateManager(Context context) {
        this.context = context;
        handler = new UpdateHandler(this);
    }

    /**
     * Shows the download-failure dialog with errorTips as its message. The dialog is held in a
     * local variable, so the updateDialog field keeps pointing at the upgrade dialog; back presses
     * and outside taps do not close it.
     */
    final void showErrorDialog(String errorTips) {
        try {
            final LinearLayout dlgLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dlg_update_exception_layout, null);
            final TextView msgView = (TextView) dlgLayout.findViewById(R.id.dlg_msg);
            final TextView msg2View = (TextView) dlgLayout.findViewById(R.id.dlg_msg2);
            final TextView cancelBtn = (TextView) dlgLayout.findViewById(R.id.dlg_cancel);
            final TextView confirmBtn = (TextView) dlgLayout.findViewById(R.id.dlg_confirm);
            msgView.setText(R.string.update_dlg_title);
            msg2View.setText(errorTips);
            final AlertDialog updateDialog = new AlertDialog.Builder(context).create();
            updateDialog.setCancelable(false);
            updateDialog.setCanceledOnTouchOutside(false);
            // The custom layout is installed on the window after show(), replacing the content the
            // AlertDialog built.
            updateDialog.show();
            final Window dlgWindow = updateDialog.getWindow();
            dlgWindow.setAttributes(dlgWindow.getAttributes());
            dlgWindow.setGravity(Gravity.CENTER);
            dlgWindow.setContentView(dlgLayout);
            cancelBtn.setOnClickListener(new DeleteUpdateListener(this, updateDialog));
            confirmBtn.setOnClickListener(new StartUpdateListener(this, updateDialog));
        } catch (Exception excep) {
            excep.printStackTrace();
        }
    }

    /**
     * Posts or refreshes the single download notification with id 0, which cancelNotification
     * removes. The text switches to the install prompt when progress equals maxProgress, and only
     * then, if the APK exists in downloadDir, does tapping it open the package installer for that
     * file. Ongoing keeps it from being swiped away while each progress message rebuilds it.
     */
    final void showNotification(String title, int progress, int maxProgress) {
        try {
            final NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle(title);
            String desc = (progress == maxProgress ? context.getString(R.string.download_click_install) : context.getString(R.string.downloading));
            builder.setContentText(desc);
            builder.setTicker(title);
            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setAutoCancel(true);
            builder.setOngoing(true);
            builder.setProgress(maxProgress, progress, false);
            if (progress == maxProgress) {
                final File apkFile = new File(downloadDir, saveFileName);
                if (apkFile.exists()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(pendingIntent);
                }
            }
            notiManager.notify(0, builder.build());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Copies switches, keys and timing values from the check response into the RemoteConfig
     * singleton, each with a default when its key is absent. The speed-limit block has its own
     * try, so a bad value there still lets v_r be read into retryCount.
     */
    private void parseUpdateConfig(JSONObject jsonObject) {
        try {
            final RemoteConfig remoteConfig = RemoteConfig.getInstance();
            remoteConfig.switchOne = JsonUtils.optString("a1", jsonObject, "1");
            remoteConfig.switchTwo = JsonUtils.optString("a2", jsonObject, "1");
            remoteConfig.level = JsonUtils.optInt("a2_num", jsonObject, 0);
            remoteConfig.switchThree = JsonUtils.optString("a3", jsonObject, "1");
            remoteConfig.switchFour = JsonUtils.optString("a4", jsonObject, "1");
            remoteConfig.switchFive = JsonUtils.optString("a5", jsonObject, "1");
            remoteConfig.appKey = JsonUtils.optString("qq", jsonObject, null);
            remoteConfig.appSecret = JsonUtils.optString("qqk", jsonObject, null);
            remoteConfig.intervalSeconds = JsonUtils.optInt("t", jsonObject, -1);
            remoteConfig.timeoutSeconds = JsonUtils.optInt("at", jsonObject, -1);
            remoteConfig.retrySeconds = JsonUtils.optInt("qt", jsonObject, -1);
            // 限速接口的参数
            try {
                String startLimit = JsonUtils.optString("d_t1", jsonObject, "0");
                String endLimit = JsonUtils.optString("d_t2", jsonObject, "0");
                int speedValue = JsonUtils.optInt("d_v", jsonObject, 0);

                // Colons are removed so a time such as "08:30" becomes "0830" and then 830; the
                // digits-only test leaves the field unchanged for anything else, including a
                // negative value.
                startLimit = startLimit.replaceAll(":", "");
                endLimit = endLimit.replaceAll(":", "");

                if (!TextUtils.isEmpty(startLimit)) {
                    if (TextUtils.isDigitsOnly(startLimit)) {
                        remoteConfig.limitA = Integer.parseInt(startLimit);
                    }
                }
                if (!TextUtils.isEmpty(endLimit)) {
                    if (TextUtils.isDigitsOnly(endLimit)) {
                        remoteConfig.limitB = Integer.parseInt(endLimit);
                    }
                }
                // d_v is taken as megabytes: a value of 2 gives 2 * 1024 * 1024 = 2097152 bytes,
                // and a missing key gives 0.
                remoteConfig.sizeBytes = speedValue * 1024 * 1024;
                Logger.debug(TAG, "limit_speed_start_time=" + remoteConfig.limitA + " ,limit_speed_end_time="
                        + remoteConfig.limitB + " ,limit_speed=" + remoteConfig.sizeBytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            remoteConfig.retryCount = JsonUtils.optInt("v_r", jsonObject, -1);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        Logger.debug(TAG, "lineup time=" + RemoteConfig.getRetrySeconds());
    }

    /**
     * Runs on CheckUpdateThread. It fetches the response, marks checkFinished so the watchdog
     * stops, and goes on only if the watchdog has not already set checkDone, so a timed-out check
     * posts nothing. On code "200" it stores the server data, then posts 101 when an update is
     * needed or a no-update or notice message otherwise. A null response, any other code, or an
     * exception such as an unparsable version ends in the error toast for manual checks or the
     * notice refresh for automatic ones.
     */
    final void checkUpdate() {
        try {
            Logger.log("startCheckUpdate1111");
            String msg = fetchUpdateInfo();
            Logger.log("startCheckUpdate2222 no_deal_checkupdate = " + checkDone);
            checkFinished = true;
            if (checkDone) {
                return;
            }
            checkDone = true;
            Logger.debug("update", "update getupdateinfo = " + msg);
            if (msg != null) {
                final JSONObject jsonObject = new JSONObject(msg);
                if (jsonObject.has("code") && "200".equals(jsonObject.getString("code"))) {
                    serverVersion = JsonUtils.optString("cv", jsonObject, "0");
                    lowVersion = JsonUtils.optString("mv", jsonObject, "0");
                    serverMd5 = JsonUtils.getString("md5", jsonObject);
                    Logger.debug(TAG, "update server_version=" + serverVersion + " ,low_version=" + lowVersion);
                    downloadUrl = JsonUtils.getString("u", jsonObject);
                    Logger.debug(TAG, "update download url=" + downloadUrl);
                    updateType = JsonUtils.getInt("s", jsonObject);
                    final String logSwitch = JsonUtils.getString("df", jsonObject);
                    final int openAdType = JsonUtils.optInt("o_ad", jsonObject, 1);
                    hasUpdateLog = "1".equals(logSwitch);
                    final String updateContent = JsonUtils.getString("d", jsonObject);
                    updateLog = (TextUtils.isEmpty(updateContent) ? "" : updateContent);

                    parseUpdateConfig(jsonObject);//解析update info需要的参数

                    // These preferences are written before the version comparison, so they are
                    // refreshed even when no update is needed.
                    PreferenceUtil.putString2(context, "server_version", serverVersion);
                    PreferenceUtil.putBoolean2(context, "verson_is_now", true);
                    PreferenceUtil.putString2(context, "download_url", downloadUrl);
                    PreferenceUtil.putInt2(context, "OPEN_AD_TYPE", openAdType);
                    // Versions are compared as floats: app 1.5 against server 1.4 gives a result
                    // >= 0 and no update, while 1.4 against 1.5 goes on to the update path. A
                    // non-numeric version throws and ends in the fallback at the bottom.
                    if (serverVersion != null && Float.compare(Float.valueOf(AppConfig.appVersion),
                            Float.valueOf(serverVersion)) >= 0) {
                        Logger.debug(TAG, "checkUpdate() 不需要更新");
                        if (isManual) {
                            handler.sendEmptyMessage(MSG_NO_UPDATE_TIPS);
                        } else {
                            handler.sendEmptyMessage(MSG_NOTICE);
                        }
                        return;
                    }
                    Logger.debug(TAG, "checkUpdate() 需要更新");
                    hasUpdate = isVersionTooLow();
                    boolean isMustUpdate = hasUpdate;
                    // For server version 2.3 the name is PLAYER_NAME followed by "_2.3.apk"; it is
                    // set before message 101 because the download started from that dialog writes
                    // to this name.
                    saveFileName = AppConfig.PLAYER_NAME + "_" + serverVersion + ".apk";
                    Logger.debug(TAG, "checkUpdate() saveFileName=" + saveFileName);
                    handler.sendEmptyMessage(101);
                    return;
                }
                Logger.debug(TAG, "update check fail info=" + serverVersion);
                if (isManual) {
                    handler.sendEmptyMessage(MSG_ERROR_TIPS);
                } else {
                    handler.sendEmptyMessage(MSG_NOTICE);
                }
                return;
            }
        } catch (Exception checkException) {
            checkException.printStackTrace();
            Logger.log("Exception err = " + checkException.toString());
        }
        if (isManual) {
            handler.sendEmptyMessage(MSG_ERROR_TIPS);
        } else {
            handler.sendEmptyMessage(MSG_NOTICE);
        }
    }

    /**
     * True when the server's minimum version mv is above the installed one, e.g. 2.0 against 1.8.
     * Any parse failure, including a null lowVersion, yields false, so the update stays optional.
     */
    private boolean isVersionTooLow() {
        boolean result = false;
        try {
            Float mLow = Float.valueOf(lowVersion);
            Float current = Float.valueOf(AppConfig.appVersion);
            result = (mLow > current);
        } catch (Exception excep) {
        }
        return result;
    }

    /**
     * Starts the check thread and a 60-second watchdog and resets the shared flags for this run;
     * the watchdog's one-second ticks can end the check by setting checkDone before checkUpdate
     * reaches its results.
     */
    private void startCheckTimer() {
        final CheckUpdateThread checkTask = new CheckUpdateThread(this);
        checkTask.start();
        releaseTime = 60;
        checkDone = false;
        checkFinished = false;
        final ReleaseTimerThread timer = new ReleaseTimerThread(this);
        timer.start();
    }

    /**
     * Runs on the handler's thread after message 101. The server's log is used only when df was
     * "1" and d is non-empty; otherwise the default title is shown. A forced update (hasUpdate)
     * hides the close button, and the dialog ignores outside taps and back cancellation.
     */
    final void showUpdateLogDialog() {
        Logger.debug(TAG, "show UpdateLogDialog");
        try {
            final View dlgLayout = LayoutInflater.from(context).inflate(R.layout.dlg_update_layout, null);
            final TextView titleView = (TextView) dlgLayout.findViewById(R.id.titleView);
            final TextView updateView = (TextView) dlgLayout.findViewById(R.id.logView);
            final TextView upgradeView = (TextView) dlgLayout.findViewById(R.id.upgradeView);
            final ImageView closeView = (ImageView) dlgLayout.findViewById(R.id.closeView);
            if (hasUpdateLog && !TextUtils.isEmpty(updateLog)) {
                final Map<String, String> tmpLog = parseUpdateLog();
                if (tmpLog != null && tmpLog.size() > 0) {
                    titleView.setText(tmpLog.get("title"));
                    updateView.setText(tmpLog.get("content"));
                    updateView.setMovementMethod(ScrollingMovementMethod.getInstance());
                } else {
                    titleView.setText(R.string.update_dlg_title);
                }
            } else {
                titleView.setText(R.string.update_dlg_title);
            }
            updateDialog = new AlertDialog.Builder(context).create();
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.setCancelable(false);
            updateDialog.show();
            final Window dlgWindow = updateDialog.getWindow();
            final WindowManager.LayoutParams attr = dlgWindow.getAttributes();
            // WRAP_CONTENT lets the dialog take the width of the inflated layout instead of the
            // default dialog width.
            attr.width = (int) (LinearLayout.LayoutParams.WRAP_CONTENT);
            dlgWindow.setAttributes(attr);
            dlgWindow.setGravity(Gravity.CENTER);
            dlgWindow.setContentView(dlgLayout);

            final AlertDialog dlg = updateDialog;
            if (hasUpdate) {
                closeView.setVisibility(View.INVISIBLE);
            } else {
                closeView.setVisibility(View.VISIBLE);
                closeView.setOnClickListener(new DismissClickListener(this, dlg));
            }
            // The listener gets the upgrade view itself so it can relabel and disable it when
            // tapped.
            upgradeView.setOnClickListener(new StartDownloadClickListener(this, upgradeView));

            updateDialog.setOnKeyListener(new BackKeyListener(this));
        } catch (Exception expt) {
            expt.printStackTrace();
        }
    }

    /**
     * Splits updateLog on "##": the first piece is the title and every later piece becomes a
     * content line ending in a newline. For "New##Fix A##Fix B" the title is "New" and the content
     * is "Fix A\nFix B\n"; with no separator the content is empty. An exception returns null,
     * which the caller treats like an empty map.
     */
    private Map<String, String> parseUpdateLog() {
        Map<String, String> info = new HashMap<String, String>();
        try {
            final String[] logArr = updateLog.split("##");
            if (logArr != null && logArr.length > 0) {
                info.put("title", logArr[0]);
                final StringBuffer contentBuf = new StringBuffer();
                for (int idx = 1; idx < logArr.length; idx++) {
                    contentBuf.append(logArr[idx]);
                    contentBuf.append("\n");
                }
                info.put("content", contentBuf.toString());
            }
        } catch (Exception expt) {
            expt.printStackTrace();
            info = null;
        }
        return info;
    }

    /**
     * Marks any running download as cancelled and removes the notification, then ends the whole
     * process with System.exit(0).
     */
    final void exitApp() {
        try {
            cancelled = true;
            cancelNotification();
            System.exit(0);
        } catch (Exception excep) {
            excep.printStackTrace();
        }
    }

    /**
     * Makes a fresh StorageHelper on each call, which matters because prepareDirectory prefixes
     * storagePath with the external root in place and would repeat the prefix on a reused helper.
     * Returns true only when the directory is ready; otherwise it posts code 4, 3 or 5, which
     * UpdateHandler receives without acting.
     */
    final boolean checkStorage() {
        storage = new StorageHelper();
        int checkRes = storage.prepareDirectory();
        if (checkRes == StorageHelper.STATE_READY) {
            return true;
        }
        switch (checkRes) {
            case StorageHelper.STATE_SHARED:
                handler.sendEmptyMessage(MSG_RESERVED_4);
                break;
            case StorageHelper.STATE_UNAVAILABLE:
                handler.sendEmptyMessage(MSG_RESERVED_3);
                break;
            case StorageHelper.STATE_CREATE_FAILED:
                handler.sendEmptyMessage(MSG_RESERVED_5);
                break;
        }
        return false;
    }

    /**
     * Resumable download into downloadDir. It asks the server for the full size, compares it with
     * what is already on disk and requests only the missing bytes with a Range header; when the
     * file is already at least that long, or the size read as 0, it skips straight to the MD5
     * check. Exactly one message is posted at the end: done, error with a tip string, or a message
     * with what 0 after a cancel.
     */
    final void downloadApk() {
        int localSize;
        int fileSize;
        InputStream dataRead = null;
        RandomAccessFile saveFile = null;
        HttpURLConnection conn = null;
        final Message doneMsg = new Message();
        try {
            final int readSize = 8 * 1024;
            final byte[] readByte = new byte[readSize];
            final File saveApkFile = new File(downloadDir, saveFileName);
            fileSize = getRemoteFileLength();
            Logger.debug(TAG, "update download save file:" + saveApkFile.getAbsolutePath());
            localSize = (int) saveApkFile.length();
            if (localSize < fileSize) {
                final URL downUrl = new URL(downloadUrl);
                conn = (HttpURLConnection) downUrl.openConnection();
                conn.setDoInput(true);
                conn.setRequestMethod("GET");
                conn.setUseCaches(false);
                conn.setRequestProperty("Accept-Encoding", "identity");
                // For 3000 bytes on disk and a 10000-byte file this requests bytes=3000-9999.
                final String rangeValue = "bytes=" + localSize + "-" + (fileSize - 1);
                conn.setRequestProperty("Range", rangeValue);
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(5000);
                conn.connect();
                // From here fileSize is the length of this response, which for a partial reply is
                // only the remaining part.
                fileSize = conn.getContentLength();
                // A 200 instead of 206 means the server ignored the range and is sending the whole
                // file, so writing restarts at offset 0.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    localSize = 0;
                }
                if (-1 != fileSize) {
                    dataRead = conn.getInputStream();
                    // rwd mode writes each chunk's content straight to the storage device.
                    saveFile = new RandomAccessFile(saveApkFile, "rwd");
                    saveFile.seek(localSize);
                    // cancelled is cleared here, so only a cancel made during the read loop stops
                    // this download.
                    cancelled = false;
                    // counts the bytes already on disk too, so the progress covers the whole file
                    int totalSize = localSize;
                    while (true) {
                        final int readedLen = dataRead.read(readByte);
                        if (readedLen < 0) {
                            break;
                        }
                        totalSize += readedLen;
                        downloadedBytes = totalSize;
                        // Percent of the whole file: with 3000 bytes already present and a
                        // 7000-byte reply, after 3500 new bytes totalSize is 6500 and progress is
                        // 6500 / 10000 * 100 = 65.
                        progress = (byte) (((float) totalSize / (fileSize + localSize)) * 100);
                        handler.sendEmptyMessage(MSG_PROGRESS);
                        saveFile.write(readByte, 0, readedLen);
                        if (cancelled) {
                            break;
                        }
                    }
                    saveFile.close();
                    dataRead.close();
                }
            }
            // Also reached when nothing was downloaded; a cancelled download leaves doneMsg with
            // what 0, so the handler's default branch ignores it.
            if (!cancelled) {
                if (verifyApkMd5()) {
                    Logger.log("updatemanager md5码是一样的");
                    doneMsg.what = MSG_DOWNLOAD_DONE;
                } else {
                    Logger.log("updatemanager md5码不一样");
                    // retryCount was just raised by verifyApkMd5, so the first mismatch shows
                    // update_tips4 and later ones show update_tips5.
                    String errorTips = (retryCount > 1 ? context.getString(R
                            .string.update_tips5) : context.getString(R.string.update_tips4));
                    doneMsg.what = MSG_DOWNLOAD_ERROR;
                    doneMsg.obj = errorTips;
                }
            }
        } catch (Exception e) {
            Logger.log("Exception e :" + e.toString());
            String errorTips = (retryCount > 1 ? context.getString(R.string.update_tips5) : context.getString(R.string.update_tips4));
            doneMsg.what = MSG_DOWNLOAD_ERROR;
            doneMsg.obj = errorTips;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        handler.sendMessage(doneMsg);
    }

    /**
     * Hashes the file at storage.storagePath plus saveFileName and compares it to the server's
     * md5, ignoring surrounding spaces and letter case. It relies on checkStorage having set
     * storage; any exception, such as a missing file or a null storage, gives false. Each call
     * increments retryCount.
     */
    private boolean verifyApkMd5() {
        boolean result;
        try {
            retryCount++;
            final String fPath = storage.storagePath + saveFileName;
            final String file_md5 = Md5Utils.md5File(fPath);
            Logger.log("updatemanager  file_md5 = " + file_md5 + "  server_md5 = " + serverMd5);
            Logger.debug(TAG, "updatemanager  file_md5 = " + file_md5 + "  server_md5 = " + serverMd5);
            result = file_md5.trim().equalsIgnoreCase(serverMd5.trim());
            Logger.log("res = " + result);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Issues a GET only to read Content-Length and disconnects without reading the body. Returns
     * the length on a 200 reply, 0 on any other code or error, and -1 when the server sends no
     * length.
     */
    final int getRemoteFileLength() {
        int fileSize = 0;
        HttpURLConnection con = null;
        try {
            final URL downUrl = new URL(downloadUrl);
            con = (HttpURLConnection) downUrl.openConnection();
            con.setConnectTimeout(3000);
            con.setRequestProperty("Accept-Encoding", "identity");
            con.setRequestMethod("GET");
            final int srvRespCode = con.getResponseCode();
            if (200 == srvRespCode) {
                fileSize = con.getContentLength();
            }
        } catch (Exception checkException) {
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return fileSize;
    }

    /**
     * Whole-file download into the app's private files directory, where installApk looks when
     * apkUsable is false. It does not resume or check the MD5; if it finishes without a cancel it
     * posts MSG_DOWNLOAD_DONE, and on any exception it posts an error message with a tip string.
     */
    final void downloadApkInternal() {
        try {
            int localSize = 0;
            final int readSize = 2048;
            final byte[] readByte = new byte[readSize];
            // MODE_WORLD_READABLE lets the separate installer process read the file from the
            // private directory.
            final FileOutputStream saveFile = context.openFileOutput(saveFileName, Context.MODE_WORLD_READABLE);
            final URL downUrl = new URL(downloadUrl);
            final HttpURLConnection conn = (HttpURLConnection) downUrl.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.setUseCaches(false);
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(5000);
            conn.connect();
            final int fileSize = conn.getContentLength();
            if (-1 != fileSize) {
                final InputStream dataRead = conn.getInputStream();
                cancelled = false;
                while (true) {
                    final int readedLen = dataRead.read(readByte);
                    if (readedLen < 0) {
                        break;
                    }
                    localSize += readedLen;
                    // Here the percentage is relative to the full reply: 1024 of 4096 bytes gives
                    // 25.
                    progress = (int) (((float) localSize / fileSize) * 100);
                    handler.sendEmptyMessage(MSG_PROGRESS);
                    saveFile.write(readByte, 0, readedLen);
                    if (cancelled) {
                        break;
                    }
                }
                saveFile.close();
                dataRead.close();
            }
            if (!cancelled) {
                handler.sendEmptyMessage(MSG_DOWNLOAD_DONE);
            }
        } catch (Exception downloadException) {
            Logger.log("Exception e :" + downloadException.toString());
            final Message errMsg = new Message();
            errMsg.what = MSG_DOWNLOAD_ERROR;
            errMsg.obj = (retryCount > 1 ? context.getString(R.string.update_tips5) : context.getString(R.string.update_tips4));
            handler.sendMessage(errMsg);
        }
    }

    final void installApk() {
        Logger.debug(TAG, "install Apk file_useable= " + apkUsable);
        if (apkUsable) {
            File tmpFile = new File(downloadDir, saveFileName);
            if (!tmpFile.exists()) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + tmpFile.toString()), "application/vnd.android.package-archive");
            context.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + context.getFilesDir().getAbsolutePath() + "/" + saveFileName),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    final void cancelNotification() {
        try {
            NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notiManager.cancel(0);
        } catch (Exception excep) {
            excep.printStackTrace();
        }
    }

    /**
     * Requests the version-check URL with 30-second connect and read timeouts and returns the body
     * as text, or null on any exception. The time parameter makes every request URL distinct, and
     * sp passes partnerId.
     */
    public String fetchUpdateInfo() {
        String msg = null;
        try {
            final HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 30000);
            HttpConnectionParams.setSoTimeout(params, 30000);
            String url = AppConfig.VERSION_CHECK_URL + "&time=" + System.currentTimeMillis()+"&sp="+AppConfig.partnerId;
            Logger.debug("update", "getupdateinfo url=" + url);

            final HttpGet httpRequest = new HttpGet(url);
            final HttpClient httpClient = new DefaultHttpClient(params);
            final HttpResponse httpResponse = httpClient.execute(httpRequest);
            int code = httpResponse.getStatusLine().getStatusCode();
            if (200 != code) {
                httpRequest.abort();
            }
            final InputStream recvStream = httpResponse.getEntity().getContent();
            msg = NetUtils.readResponse(recvStream);
        } catch (Exception checkException) {
            Logger.log("UpdateManager err:" + checkException.toString());
        }
        return msg;
    }

    /**
     * Entry point for a check: it clears hasUpdate from any earlier run, records whether the user
     * asked for the check, and starts the check and watchdog threads.
     */
    public void startUpdate(boolean isManual) {
        Logger.log("UpdateManager_do");
        hasUpdate = false;
        this.isManual = isManual;
        startCheckTimer();
    }

    /**
     * Shows the 0% notification first, then runs an UpdateCheckTask on its own thread; updateTask
     * stays set until UpdateHandler sees the download end or fail.
     */
    public void startDownload() {
        showNotification(context.getString(R.string.update_dlg_title), 0, 100);
        updateTask = new UpdateCheckTask(this);
        updateThread = new Thread(updateTask);
        updateThread.start();
    }

    /**
     * Stops a running download at its next chunk boundary and removes the notification.
     */
    public void cancel() {
        cancelled = true;
        cancelNotification();
    }

    /**
     * Resolves and creates the external download directory. The ready and create-failed codes (10,
     * 20) differ from the media-state codes (1 to 3), so prepareDirectory can return either kind
     * through one int.
     */
    public class StorageHelper {
        public static final int STATE_READY = 10;
        public static final int STATE_CREATE_FAILED = 20;
        public static final int STATE_MOUNTED = 1;
        public static final int STATE_SHARED = 2;
        public static final int STATE_UNAVAILABLE = 3;
        public File storageDir;
        /**
         * Relative until prepareDirectory prefixes the external storage root; it keeps its
         * trailing separator, so a file name can be appended directly, as verifyApkMd5 does.
         */
        public String storagePath = File.separator + "VrClient" + File.separator;

        /**
         * Returns the media state unchanged unless storage is mounted. When mounted, it builds the
         * absolute path and creates any missing directories, returning STATE_READY, or
         * STATE_CREATE_FAILED when mkdirs fails.
         */
        public int prepareDirectory() {
            final int state = getStorageState();
            if (STATE_MOUNTED != state) {
                return state;
            }
            storagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + storagePath;
            storageDir = new File(storagePath);
            if (!storageDir.exists()) {
                final boolean mkRes = storageDir.mkdirs();
                if (!mkRes) {
                    return STATE_CREATE_FAILED;
                }
            }
            return STATE_READY;
        }

        public File getDownloadDir() {
            return storageDir;
        }

        /**
         * Block size and count are widened to long before multiplying: 4096-byte blocks times
         * 1,000,000 free blocks is 4,096,000,000, which is past the int range.
         */
        public long getAvailableSpace() {
            final StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return ((long) stat.getBlockSize()) * ((long) stat.getAvailableBlocks());
        }

        /**
         * Only mounted and shared are told apart; every other state, such as removed or read-only,
         * counts as unavailable.
         */
        public int getStorageState() {
            final String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                return STATE_MOUNTED;
            }
            if (state.equals(Environment.MEDIA_SHARED)) {
                return STATE_SHARED;
            }
            return STATE_UNAVAILABLE;
        }

        public File getDataDirectory() {
            return Environment.getDataDirectory();
        }
    }
}
