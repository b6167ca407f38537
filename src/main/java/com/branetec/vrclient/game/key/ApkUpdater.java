/*
 * Shows a progress dialog while a download thread fetches the APK, and afterwards a confirm dialog
 * that leads to installApk. checkApkAndInstall is the entry point: it skips the download when a
 * parsable APK is already at saveFilePath. The download runs in DownloadRunnable on its own
 * thread, and DownloadProgressHandler and the listeners are each given this updater, so the dialog
 * and progress bar fields set here are what they work on.
 */
package com.branetec.vrclient.game.key;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;

import java.io.File;

/**
 * Downloads the game library APK to AppConfig.rootDir with a progress dialog, then offers to
 * install it.
 */
public class ApkUpdater {

	static final String TAG = ApkUpdater.class.getName();

	Context context;
	String apkUrl;
	String saveFilePath;

	/** Download progress in percent. */
	byte downloadState;
	boolean downloadCancelled = false;

	Dialog downloadDialog;
	ProgressBar downloadProgressBar;

	/** Message 1 progress, 2 finished, 3 failed. */
	Handler progressHandler;
	/**
	 * Built once with the updater, so each call to showDownloadDialog runs the same runnable
	 * object on a new thread.
	 */
	private Runnable downloadRunnable = new DownloadRunnable(this);

	public ApkUpdater(Context context, String apkUrl, String apkName) {
		this.context = context;
		this.apkUrl = apkUrl;
		// rootDir is joined with no separator added, so it must end in one: rootDir "/sdcard/app/"
		// and apkName "lib.apk" give "/sdcard/app/lib.apk".
		this.saveFilePath = AppConfig.rootDir + apkName;
		Logger.debug(TAG, "apkUrl = " + apkUrl + ", saveFilePath = " + saveFilePath);
		progressHandler = new DownloadProgressHandler(this);
	}

	/**
	 * An APK already saved and readable is offered for install at once; otherwise it is
	 * downloaded.
	 */
	public void checkApkAndInstall() {
		// A half-written or damaged file fails the package parse and is downloaded again.
		if (isApkValid(saveFilePath)) {
			showInstallConfirmDialog(context, context.getString(R.string.download_gameLib_finish));
		} else {
			showDownloadDialog();
		}
	}

	private boolean isApkValid(String filePath) {
		try {
			if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
				return false;
			}
			// A null result means the file could not be parsed as a package.
			PackageInfo info = context.getPackageManager().getPackageArchiveInfo(filePath,
					PackageManager.GET_ACTIVITIES);
			return info != null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Shows the progress dialog and starts the download thread.
	 */
	final void showDownloadDialog() {
		try {
			LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dlg_gamelib_download_layout, null);
			downloadProgressBar = (ProgressBar) view.findViewById(R.id.dlg_progressBar);
			TextView cancelView = (TextView) view.findViewById(R.id.dlg_cancel);
			downloadProgressBar.setMax(100);
			downloadProgressBar.setProgress(0);

			// The dialog ignores back and outside touches, so the cancel view is the only way to
			// close it during the download.
			AlertDialog dialog = new AlertDialog.Builder(context).create();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			// The custom view is set on the window after show(), because AlertDialog installs its
			// own content when first shown and would replace it.
			dialog.show();
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.getWindow().setContentView(view);
			downloadDialog = dialog;
			cancelView.setOnClickListener(new CancelDownloadListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The thread starts even when building the dialog failed, so the download then runs with
		// no dialog to show it.
		new Thread(downloadRunnable).start();
	}

	/**
	 * Confirm installs the saved file; cancel only closes the dialog.
	 */
	final void showInstallConfirmDialog(Context context, String text) {
		try {
			LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dlg_layout, null);
			TextView msgView = (TextView) view.findViewById(R.id.dlg_msg);
			TextView cancelView = (TextView) view.findViewById(R.id.dlg_cancel);
			TextView confirmView = (TextView) view.findViewById(R.id.dlg_confirm);
			msgView.setText(text);
			cancelView.setText(R.string.dlg_cancel);
			confirmView.setText(R.string.dlg_confirm);

			AlertDialog dialog = new AlertDialog.Builder(context).create();
			// Unlike the download dialog, this one stays cancelable, so back closes it without
			// installing.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.getWindow().setContentView(view);
			cancelView.setOnClickListener(new DialogCloseListener(this, dialog));
			confirmView.setOnClickListener(new DialogCloseRetryListener(this, dialog));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hands the saved APK to the system installer.
	 */
	final void installApk() {
		File apkFile = new File(saveFilePath);
		if (!apkFile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK is needed because the context may not be an activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
}
