/*
 * Downloads the APK from the owner's apkUrl into saveFilePath on a worker thread and reports
 * through the owner's progressHandler. It posts 1 for each chunk, 2 when the stream ends without a
 * cancel, and 3 when the length is unknown or any I/O error occurs. It shares downloadState and
 * downloadCancelled with the owner; when the cancel listener sets the flag, the loop stops after
 * writing the current chunk.
 */
package com.branetec.vrclient.game.key;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class DownloadRunnable implements Runnable {
	final ApkUpdater owner;
	DownloadRunnable(ApkUpdater owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		try {
			// 创建目录
			File dir = new File(AppConfig.rootDir);
			if (!dir.exists())
				dir.mkdirs();
			String savePath = owner.saveFilePath;
			File saveFile = new File(savePath);
			// 删除原有的文件，重新下载
			if (saveFile.exists()) {
				saveFile.delete();
				saveFile.createNewFile();
			}
			// Always 0 here: an existing file was just recreated empty, and a missing file has
			// length 0, so the Range header asks for bytes=0-.
			int saveFileLength = (int) saveFile.length();
			Logger.info(ApkUpdater.TAG + "/Runnable",
					"saveFileLength = " + saveFileLength);

			URL url = new URL(owner.apkUrl);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.setRequestProperty("Range", "bytes="
					+ saveFileLength/* 打开的文件长度 */
					+ "-");

			conn.setConnectTimeout(10000);
			conn.setReadTimeout(5000);
			conn.connect();
			int length = conn.getContentLength();
			Logger.info(ApkUpdater.TAG + "/Runnable",
					"download file size = " + length);
			if (-1 != length) {
				InputStream is = conn.getInputStream();
				RandomAccessFile fos = new RandomAccessFile(saveFile, "rwd");
				fos.seek(saveFileLength);
				byte[] b = new byte[1024];
				int read;
				int redLen = saveFileLength;
				// Cleared before reading, so only a cancel pressed during the loop stops it.
				owner.downloadCancelled = false;
				while ((read = is.read(b)) >= 0) {
					redLen += read;

					// 获取当前下载量
					Float de = ((float) redLen)
							/ (float) (length + saveFileLength) * 100;
					// Percentage of bytes read so far; for example, 1024 of a 2048-byte body gives
					// 1024/2048*100 = 50, which fits in a byte because it never exceeds 100.
					owner.downloadState = (byte) de.intValue();
					owner.progressHandler.sendEmptyMessage(1);
					fos.write(b, 0, read);
					if (owner.downloadCancelled) {
						break;
					}
				}
				fos.close();
				is.close();
				if (!owner.downloadCancelled) {
					owner.progressHandler.sendEmptyMessage(2);
				}
				return;
			} else {
				owner.downloadCancelled = true;
				owner.progressHandler.sendEmptyMessage(3);
				return;
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		owner.downloadCancelled = true;
		owner.progressHandler.sendEmptyMessage(3);
	}
}
