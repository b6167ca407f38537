/*
 * Copies the running app's installed package file into AppConfig.rootDir as "1_<version>.apk" on a
 * background thread, then posts message 10 to the activity's handler. The version saved by
 * ShareUtils names the old copy and the current version name names the new one, which is also
 * stored in activity.latestVersion. When both names match and either file exists, the copy is
 * skipped. If any exception occurs, no message is posted.
 */
package com.torreria;

import com.branetec.vrclient.config.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

class ApkCopyThread extends Thread {
	final TorreriaActivity activity;

	ApkCopyThread(TorreriaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			File rootdir = new File(AppConfig.rootDir);
			if (!rootdir.exists())
				rootdir.mkdirs();

			String foreapkversion = ShareUtils
					.getSavedVersion(this.activity.getApplicationContext());
			String foreapkname = "1_" + foreapkversion + ".apk";
			this.activity.latestVersion = ShareUtils.getVersionName(this.activity
					.getApplicationContext());
			// getVersionName can return a null versionName, so the saved version is used instead
			// and both names then match.
			if (this.activity.latestVersion == null)
				this.activity.latestVersion = foreapkversion;

			String apkname = "1_" + this.activity.latestVersion + ".apk";
			System.out.println("foreapkname: " + foreapkname + " apkname: "
					+ apkname);
			File foreapkfile = new File(AppConfig.rootDir
					+ foreapkname);
			File apkfile = new File(AppConfig.rootDir
					+ apkname);
			// Equal names mean the saved and installed versions agree. For example, saved "2.1"
			// and current "2.1" both give "1_2.1.apk". Differing names remove the stale copy and
			// write the new one.
			boolean check = foreapkname.compareTo(apkname) == 0;
			if (!check) {
				if (foreapkfile.exists()) {
					foreapkfile.delete();
					System.out.println("删除旧文件 ");
				}
				if (apkfile.exists()) {
					apkfile.delete();
					System.out.println("删除新文件， 该情况在已经安装过但是又卸载 ");
				} else {
					apkfile.createNewFile();
					System.out.println("不同版本创建新文件 ");
				}
			} else {
				if (apkfile.exists() || foreapkfile.exists()) {
					System.out.println("同版本文件存在不复制 ");
					this.activity.handler.sendEmptyMessage(10);
					return;
				}

				System.out.println("同版本文件不存在，该情况在手动删除sd卡的文件出现 ");
				apkfile.createNewFile();
			}

			InputStream in = new FileInputStream(
					this.activity.getPackageResourcePath());
			FileOutputStream out = new FileOutputStream(apkfile);
			byte[] buffer = new byte[4096];

			// Copies in 4096-byte chunks until read returns -1, then closes both streams and posts
			// the same message 10 as the skip path.
			while (true) {
				int read = in.read(buffer);
				if (read == -1){
					in.close();
					out.close();
					System.out.println("文件复制完毕 ");
					this.activity.handler.sendEmptyMessage(10);
					return;
				}
				out.write(buffer, 0, read);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
