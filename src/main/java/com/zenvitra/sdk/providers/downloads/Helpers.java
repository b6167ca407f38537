package com.zenvitra.sdk.providers.downloads;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Storage checks used when a write to the destination fails.
 */
public class Helpers {

    public static boolean isExternalMediaMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Free bytes on the filesystem holding root.
     */
    public static long getAvailableBytes(File root) {
        StatFs stat = new StatFs(root.getPath());
        return stat.getAvailableBytes();
    }

    /**
     * The nearest existing directory above path, which lies on the same filesystem as the file.
     */
    public static File getFilesystemRoot(String path) {
        File dir = new File(path).getAbsoluteFile().getParentFile();
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        return dir != null ? dir : Environment.getExternalStorageDirectory();
    }
}
