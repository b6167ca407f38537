/*
 * Performs the APK download on the background thread that ApkUpdater.startDownload starts. It
 * makes sure rootDir exists, empties the target file, opens an HTTP request with a Range header
 * taken from the file length, and copies the body into the file in 1 KB chunks. After each chunk
 * it stores a percentage in the owner and posts message 1. A full read posts 2, while an unknown
 * length or any I/O error sets cancelled and posts 3.
 */
package com.branetec.vrclient.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class DownloadRunnable implements Runnable {

    final ApkUpdater owner;

    DownloadRunnable(ApkUpdater that) {
        this.owner = that;
    }

    @Override
    public void run() {
        try {
            File dir = new File(AppConfig.rootDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File tmpFile = new File(ApkUpdater.saveFilePath);
            if (tmpFile.exists()) {
                tmpFile.delete();
                // An existing file is deleted and recreated empty, and a missing file has length
                // 0, so saveFileLength is always 0 here and the range starts at byte 0.
                tmpFile.createNewFile();
            }
            int saveFileLength = (int) tmpFile.length();
            Logger.debug(ApkUpdater.TAG + "/Runnable", "saveFileLength = " + saveFileLength);

            //<1>打开连接
            URL url = new URL(owner.apkUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);

            conn.setUseCaches(false);
            // Identity encoding keeps the content length equal to the bytes actually written,
            // rather than a compressed size.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setRequestProperty("Range", "bytes=" + saveFileLength + "-");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(5000);
            conn.connect();

            //<2>文件大小
            int fileSize = conn.getContentLength();
            Logger.debug(ApkUpdater.TAG + "/Runnable", "download file size = " + fileSize);

            // A length of -1 means the size is unknown, and that is handled as a failure because
            // the percentage needs a total.
            if (-1 != fileSize) {
                InputStream is = conn.getInputStream();
                RandomAccessFile fos = new RandomAccessFile(tmpFile, "rwd");
                fos.seek(saveFileLength);
                byte[] buffer = new byte[1024];
                owner.cancelled = false;
                int len;
                int downLoadFileSize = saveFileLength;
                while ((len = is.read(buffer)) >= 0) {
                    downLoadFileSize += len;
                    // Example: with fileSize 2,000,000 and saveFileLength 0, after 500,000 bytes
                    // the ratio is 0.25, which gives 25.
                    owner.progressPercent = (byte) (((float) downLoadFileSize / (fileSize + saveFileLength)) * 100);
                    owner.handler.sendEmptyMessage(1);
                    fos.write(buffer, 0, len);
                    // The check comes after the write, so one more chunk lands on disk after a
                    // cancel. Breaking out skips both the completion message and the failure
                    // message.
                    if (owner.cancelled) {
                        break;
                    }
                }
                fos.close();
                is.close();

                if (!owner.cancelled) {
                    owner.handler.sendEmptyMessage(2);
                }
                return;
            } else {
                owner.cancelled = true;
                owner.handler.sendEmptyMessage(3);
                return;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only from the catch blocks, including timeouts from the 10 s connect and 5 s
        // read limits, since those are IOExceptions.
        owner.cancelled = true;
        owner.handler.sendEmptyMessage(3);
    }
}
