/*
 * Static zip and file helpers. They extract a whole archive, or only the entries whose names
 * contain a keyword, and build archives from files and folders while reporting progress. They also
 * list entry names and comments re-encoded between charsets, and copy or delete files and folders
 * recursively. Extraction compares each target's canonical path with its base directory and skips
 * entries that resolve outside it. The static cancelled flag is shared by every caller and is only
 * changed through setCancelled. It stops archive creation between files and between buffer writes,
 * and nothing here resets it, so a caller must clear it before starting the next archive.
 */
package com.branetec.vrclient.config;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    private static final String TAG = "com.branetec.vrclient.config.cm";
    private static boolean cancelled = false;
    /**
     * The 1 MiB buffer is used for extraction and zip streams; copyFile uses its own 1 KiB buffer.
     */
    private static final int bufferSize = 1024 * 1024;

    /**
     * Receives integer percentages from zipRecursive. Each directory level starts its own series,
     * so the values can fall back when nested folders are zipped.
     */
    public interface ProgressListener {
        void onProgress(int progress);
    }

    /**
     * Extracts the archive and returns the path of the last extracted .apk entry,
     * an empty string if there is none, or null on failure.
     */
    public static String unzip(File file, String destDir) {
        String apkPath = "";
        ZipFile zipFile = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            File destFile = new File(destDir);
            if (!destFile.exists()) {
                destFile.mkdirs();
            }
            zipFile = new ZipFile(file);
            Enumeration entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) entries.nextElement();
                String name = zipEntry.getName();
                // entries inside a folder are extracted relative to the external storage root
                String path = name.contains("/") ? new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append(name).toString() : new StringBuilder().append(destDir).append(File.separator).append(name).toString();
                // The containment check uses the same base as the path: external storage for names
                // containing '/', and destDir otherwise.
                File baseDir = name.contains("/") ? Environment.getExternalStorageDirectory() : destFile;
                // Canonical paths resolve '..' segments and symbolic links, so an entry such as
                // ../x under destDir is skipped before it can be written or recorded as the apk
                // path.
                if (!isInsideDir(baseDir, new File(path))) {
                    Logger.debug(TAG, "skip entry outside target dir: " + name);
                    continue;
                }
                if (path.endsWith(".apk")) {
                    apkPath = path;
                }
                File existing = new File(path);
                if (existing.exists()) {
                    // An existing file is kept when its length equals the entry's declared size,
                    // as is an existing directory; a size mismatch deletes the file and extracts
                    // it again.
                    if (zipEntry.isDirectory() || zipEntry.getSize() == existing.length()) {
                        Logger.debug(TAG, "File " + path + "exists");
                        continue;
                    }
                    existing.delete();
                }
                Logger.debug(TAG, "unZip File=" + name);
                File target = new File(path);
                if (!target.exists()) {
                    // A path ending in '/' is a directory entry: only the folder is created, and
                    // no stream is opened for it.
                    if (path.endsWith("/")) {
                        target.mkdirs();
                        continue;
                    }
                    File parentFile = target.getParentFile();
                    if (!(parentFile == null || parentFile.exists())) {
                        parentFile.mkdirs();
                    }
                    target.createNewFile();
                }
                inputStream = zipFile.getInputStream(zipEntry);
                outputStream = new FileOutputStream(target);
                byte[] buffer = new byte[bufferSize];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read <= 0) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }
                // Closing per entry releases each file's handles before the next entry is opened;
                // inputStream is nulled so the catch block does not close it a second time.
                outputStream.close();
                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }
            }
            zipFile.close();
            return apkPath;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (Exception closeError) {
                closeError.printStackTrace();
            }
            return null;
        } catch (Throwable th) {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (Exception closeError) {
                closeError.printStackTrace();
            }
            throw th;
        }
    }

    /**
     * Returns true when target's canonical path equals baseDir's path or lies under it. Adding the
     * separator to the prefix keeps a sibling such as /data/app2 from matching the base /data/app.
     * An IOException from resolving the paths reaches the caller's catch, and both extraction
     * methods then return null.
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    public static String getEntryComment(ZipEntry zipEntry) {
        try {
            // The comment's bytes are taken in GB2312 and read back as ISO-8859-1. Only an
            // unsupported charset name is caught, returning null.
            return new String(zipEntry.getComment().getBytes("GB2312"), "8859_1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opens the archive through getEntries and returns the converted names; an IOException returns
     * null instead of a partial list.
     */
    public static ArrayList<String> listEntryNames(File file) {
        ArrayList<String> arrayList = new ArrayList<>();
        try {
            Enumeration entries = getEntries(file);
            while (entries.hasMoreElements()) {
                arrayList.add(new String(getEntryName((ZipEntry) entries.nextElement()).getBytes("GB2312"), "8859_1"));
            }
            return arrayList;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Extracts only the entries whose raw names contain keyword, which is a plain substring test,
     * so an empty keyword matches every entry. Returns the files written, excluding directories.
     * Any exception returns null and discards the partial list.
     */
    public static ArrayList<File> extractMatching(File file, String destDir, String keyword) {
        ArrayList<File> arrayList = new ArrayList<>();
        File destFile = new File(destDir);
        if (!destFile.exists()) {
            destFile.mkdir();
        }
        try {
            ZipFile zipFile = new ZipFile(file);
            Enumeration entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) entries.nextElement();
                if (zipEntry.getName().contains(keyword)) {
                    String path = new StringBuilder().append(destDir).append(File.separator).append(zipEntry.getName()).toString();
                    // The path is converted from ISO-8859-1 bytes to GB2312, the reverse of
                    // getEntryName, and this happens before the containment check so that the
                    // check sees the final path.
                    path = new String(path.getBytes("8859_1"), "GB2312");
                    File extracted = new File(path);
                    if (!isInsideDir(destFile, extracted)) {
                        Logger.debug(TAG, "skip entry outside target dir: " + zipEntry.getName());
                        continue;
                    }
                    if (zipEntry.isDirectory()) {
                        extracted.mkdirs();
                        continue;
                    }
                    InputStream inputStream = zipFile.getInputStream(zipEntry);
                    if (!extracted.exists()) {
                        File parentFile = extracted.getParentFile();
                        if (!parentFile.exists()) {
                            parentFile.mkdirs();
                        }
                        extracted.createNewFile();
                    }
                    OutputStream fileOutputStream = new FileOutputStream(extracted);
                    byte[] buffer = new byte[bufferSize];
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    inputStream.close();
                    fileOutputStream.close();
                    arrayList.add(extracted);
                }
            }
            return arrayList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Adds a file, or recursively every child of a directory, to the stream under the given path
     * prefix. Directories get no entry of their own, so empty folders do not appear in the
     * archive. Any exception ends only this call, and the caller goes on with the next file.
     */
    private static void zipRecursive(File file, ZipOutputStream zipOutputStream, String path, ProgressListener progressListener) {
        try {
            // For example, zipping folder "a" that holds "b.txt" with an empty prefix yields the
            // prefix "a" and then the entry "a/b.txt", joined with File.separator.
            path = new StringBuilder().append(path).append(path.trim().length() == 0 ? "" : File.separator).append(file.getName()).toString();
            path = new String(path.getBytes("8859_1"), "GB2312");
            BufferedInputStream bufferedInputStream;
            int read;
            if (file.isDirectory()) {
                File[] listFiles = file.listFiles();
                // For example, a folder with 3 children gives a length of 4: it first reports 25,
                // then reports 50, 75 and 100 as each child finishes.
                float length = (float) (listFiles.length + 1);
                progressListener.onProgress((int) ((1.0f / length) * 100.0f));
                int length2 = listFiles.length;
                int i = 0;
                // Cancellation is checked before each child, so a folder already in progress stops
                // at the next child.
                while (i < length2 && !cancelled) {
                    zipRecursive(listFiles[i], zipOutputStream, path, progressListener);
                    progressListener.onProgress((int) (((float) (i + 2)) / length * 100.0f));
                    i++;
                }
            } else {
                byte[] buffer = new byte[bufferSize];
                bufferedInputStream = new BufferedInputStream(new FileInputStream(file), bufferSize);
                zipOutputStream.putNextEntry(new ZipEntry(path));
                while (true) {
                    read = bufferedInputStream.read(buffer);
                    // Cancelling in the middle of a file stops reading, but the entry is still
                    // closed, so the archive keeps a shortened copy of that file.
                    if (read == -1 || cancelled) {
                        break;
                    }
                    zipOutputStream.write(buffer, 0, read);
                }
                bufferedInputStream.close();
                zipOutputStream.flush();
                zipOutputStream.closeEntry();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies srcPath to saveDir/saveName, creating saveDir if needed and overwriting any existing
     * target. A missing source or an empty saveDir only writes a log, and exceptions are printed,
     * not thrown.
     */
    public static void copyFile(String srcPath, String saveDir, String saveName) {
        Logger.debug(TAG, "start copy: src=" + srcPath + " , save dir=" + saveDir + " , save name=" + saveName);
        try {
            Logger.debug(TAG, "copy:" + srcPath);
            File file = new File(srcPath);
            if (file.exists()) {
                if (TextUtils.isEmpty(saveDir)) {
                    Logger.debug(TAG, saveDir + " is empty!");
                    return;
                }
                File dir = new File(saveDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileInputStream fileInputStream = new FileInputStream(srcPath);
                FileOutputStream fileOutputStream = new FileOutputStream(new File(dir, saveName));
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = fileInputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
                fileInputStream.close();
                fileOutputStream.flush();
                fileOutputStream.close();
                return;
            }
            Logger.debug(TAG, file.getAbsolutePath() + " is not fond!");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zips each item of the collection at the archive root. If cancelled is set, it stops before
     * the next item, and the stream is closed with whatever has been written so far.
     */
    public static void zipFiles(Collection<File> collection, File file,
                                ProgressListener progressListener) {
        try {
            ZipOutputStream zipOutputStream = new ZipOutputStream(
                    new BufferedOutputStream(new FileOutputStream(file),
                            bufferSize));
            for (File source : collection) {
                if (cancelled) {
                    break;
                }
                zipRecursive(source, zipOutputStream, "", progressListener);
            }
            zipOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike zipFiles, this does not check cancelled between items, although zipRecursive still
     * does. The comment must be set before close, because it is written when the stream finishes.
     */
    public static void zipFilesWithComment(Collection<File> collection, File file, String comment, ProgressListener progressListener) {
        try {
            ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(file), bufferSize));
            for (File source : collection) {
                zipRecursive(source, zipOutputStream, "", progressListener);
            }
            zipOutputStream.setComment(comment);
            zipOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setCancelled(boolean value) {
        cancelled = value;
    }

    public static boolean isCancelled() {
        return cancelled;
    }

    public static String getEntryName(ZipEntry zipEntry) {
        try {
            return new String(zipEntry.getName().getBytes("GB2312"), "8859_1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Enumeration<?> getEntries(File file) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return zipFile.entries();
    }

    /**
     * Copies a file into destPath, or a directory as destPath/name with its contents copied
     * recursively. For example, copying folder "x" to "/d" produces "/d/x/...". A path that is
     * neither a file nor a directory is left alone.
     */
    public static void copyFileOrDir(File file, String destPath) {
        try {
            File[] listFiles;
            if (file.isFile()) {
                Logger.debug(TAG + "/copyFileOrDir", "copyFile:" + file.getAbsolutePath());
                copyFile(file.getAbsolutePath(), destPath, file.getName());
                return;
            }
            if (file.isDirectory()) {
                File destDir = new File(destPath + "/" + file.getName());
                if (!destDir.exists()) {
                    Logger.debug(TAG + "/copyFileOrDir", "makeDir:" + destPath + "/" + file.getName());
                    destDir.mkdirs();
                }
                listFiles = file.listFiles();
                if (listFiles != null && listFiles.length > 0) {
                    for (File child : listFiles) {
                        copyFileOrDir(child, destDir.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the files under a directory depth-first but never deletes a directory itself, so the
     * folder tree remains afterwards.
     */
    public static void deleteRecursive(File file) {
        if (file == null || !file.exists()) {
            Logger.debug(TAG, "file is not exists");
        } else if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursive(child);
            }
        } else {
            deleteFile(file);
        }
    }

    /**
     * Deletes a single path and ignores the result of delete; a null or missing file only writes a
     * log.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            Logger.debug(TAG, "file is not exists");
        } else {
            file.delete();
        }
    }
}
