/*
 * Drives an in-app APK update on top of Android dialogs. checkApkAndInstall offers installation
 * when a parsable package already sits at saveFilePath, and otherwise asks whether to update.
 * Confirming starts DownloadRunnable on its own thread under a progress dialog. The runnable
 * writes the file, stores progressPercent and posts what-codes 1, 2 or 3 to UpdateHandler, which
 * moves the progress bar, opens the install prompt or shows a failure toast. The listener classes,
 * the runnable and the handler all reach back into the package-private fields here, so context,
 * handler, progressDialog, progressPercent and cancelled are shared between the UI thread and the
 * download thread.
 */
package com.branetec.vrclient.config;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.pelvevik.lgplayer.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/** apk更新 */
public class ApkUpdater {

    static final String TAG = "com.branetec.vrclient.config.e";

    private static final int STATE_ONE = 0x01;
    public static final int STATE_TWO = 0x02;

    public static final int STATE_THREE = 0x03;
    public static final int STATE_FOUR = 0x04;
    public static final int STATE_FIVE = 0x05;

    private static final int DEFAULT_STATE = STATE_TWO;

    //参数
    Context context;
    public String apkUrl = "";
    /**
     * Static, so the path set by the most recently constructed updater is the one DownloadRunnable
     * writes and installApk opens, for every instance.
     */
    static String saveFilePath;
    /**
     * Written by the download thread as a value from 0 to 100 and read by UpdateHandler; a byte
     * holds that range.
     */
    byte progressPercent;

    //对话框
    private Dialog updateDialog;
    ProgressDialog progressDialog;

    //下载线程
    private Thread downloadThread;
    /**
     * One runnable is reused; each startDownload wraps it in a new Thread.
     */
    private Runnable downloadRunnable = new DownloadRunnable(this);
    /**
     * Set true by the cancel button and by download failures, and reset to false when a download
     * starts streaming; the download loop checks it after each chunk.
     */
    boolean cancelled = false;

    //用于发送消息的handler
    Handler handler;
    private final boolean valid = true;//表示是否有效

    public ApkUpdater(Context context, String apkUrl, String apkName) {

        this.context = context;
        this.apkUrl = apkUrl;

        saveFilePath = AppConfig.rootDir + apkName;//默认文件路径

        Logger.debug(TAG, "this.apkUrl = " + this.apkUrl);
        Logger.debug(TAG, "saveFileName = " + saveFilePath);

        // The no-argument Handler constructor binds to the current thread's Looper, so the updater
        // must be built on a looper thread, normally the main one, for message handling to reach
        // the dialogs.
        handler = new UpdateHandler(this);
    }

    final void showInstallDialog(Context context, String text) {

        Logger.debug(TAG + "/showInstallConfirmDialog", "showInstallConfirmDialog");

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(text);
        builder.setTitle(R.string.dlg_msg_tips);
        builder.setPositiveButton(R.string.dlg_confirm, new InstallConfirmListener(this));
        builder.setNegativeButton(R.string.dlg_cancel, new InstallCancelListener(this));
        Dialog dialog = builder.create();
        // Neither outside touches nor the back key close this dialog, so it ends only through its
        // confirm or cancel button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    //检测本地文件是否有效
    private boolean isApkValid(String filePath) {
        boolean flag = false;
        try {
            // The finally block still runs on this early return, so an empty or missing path is
            // logged as a parse failure too.
            if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
                return false;
            }
            // Only a file the package manager can read as an archive counts as valid; a null
            // result or an exception from parsing leaves flag false.
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                flag = true;
            }
            if (flag) {
                return flag;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //仅在解析失败时记录
            if (!flag) {
                Log.e(TAG, "checkApkFileIsAll 解析apk失败");
            }
        }
        return flag;
    }

    //显示更新对话框
    private void showUpdateDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.update_dlg_title));
        builder.setMessage(context.getString(R.string.myinfo_dialog_text_message));
        builder.setPositiveButton(R.string.dlg_confirm, new ShowProgressListener(this));
        builder.setNegativeButton(R.string.dlg_cancel, new UpdateLaterListener(this));
        // Kept in a field so resumeUpdateDialog can show it again; only outside touches are
        // blocked, so the back key can still dismiss it.
        updateDialog = builder.create();
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.show();
    }

    //创建进度对话框
    final void createProgressDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getString(R.string.myinfo_dialog_text_message));
        // A scale of 100 matches progressPercent, which the handler passes straight to
        // setProgress.
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(true);
        progressDialog.setButton(context.getString(R.string.dlg_cancel), new CancelDownloadListener(this));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // Every call builds a fresh dialog and starts a new download thread.
        startDownload();
    }

    //启动下载文件
    private void startDownload() {
        downloadThread = new Thread(downloadRunnable);
        downloadThread.start();
    }

    /**
     * 安装APK文件
     */
    final void installApk() {
        File apkfile = new File(saveFilePath);
        // With no file there is nothing to install, and the call returns without any feedback.
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        Logger.debug(TAG + "/installApk", "filename = file://" + apkfile.toString());
        // The file URI with the package-archive MIME type hands the downloaded file to whichever
        // activity handles package installs.
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        context.startActivity(i);
    }

    //获取服务器上更新文件的大小
    private int getRemoteFileSize() {
        int fileSize = 0;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(apkUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(3000);
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setRequestMethod("GET");
            if (200 == conn.getResponseCode()) {
                fileSize = conn.getContentLength();
            }
        } catch (Exception e) {
            //获取失败时返回0
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return fileSize;
    }

    //首先检测本地文件是否存在，如果存在，则显示安装对话框，如果不存在，显示更新对话框，提示用户更新
    public void checkApkAndInstall() {
        // Example: if an earlier download finished and parses, the install prompt appears at once
        // and nothing is fetched again.
        if (isApkValid(saveFilePath)) {
            showInstallDialog(context, context.getString(R.string.myinfo_update_tips3));
        } else {
            showUpdateDialog();
        }
    }

    //继续显示升级对话框
    public void resumeUpdateDialog() {
        if (updateDialog != null) {
            updateDialog.show();
        }
    }

    //继续显示进度对话框
    public void showProgressDialog() {
        // UpdateHandler nulls progressDialog after a finished or failed download, so in that case
        // this starts a new download. After the cancel button the dialog is only dismissed, so it
        // is reshown here without restarting anything.
        if (progressDialog != null) {
            progressDialog.show();
        } else {
            createProgressDialog();
        }
    }
}
