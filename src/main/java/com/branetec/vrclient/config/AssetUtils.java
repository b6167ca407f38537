/*
 * Streams one named asset into a file under rootDir and returns the file's absolute path, so
 * AppConfig.initConfig must have run first.
 */
package com.branetec.vrclient.config;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies files out of the APK's assets into the app folder (AppConfig.rootDir), where players and
 * parsers can open them by path.
 */
public class AssetUtils {

    /**
     * Copies assets/name to AppConfig.rootDir + name, replacing an older copy, and returns that
     * path. A missing asset throws.
     */
    public static String copyAssetFile(AssetManager assetManager, String name) throws IOException {
        // name may contain folders, such as "a/b.dat", which become subfolders of rootDir.
        File outFile = new File(AppConfig.rootDir + name);
        File dir = outFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The asset is opened before the output file is created, so a missing asset throws without
        // truncating an existing copy.
        InputStream in = assetManager.open(name);
        try {
            // FileOutputStream truncates the old copy, and a failure during the copy leaves a
            // partial file.
            OutputStream out = new FileOutputStream(outFile);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // The nested finally blocks close both streams whatever fails inside.
                out.close();
            }
        } finally {
            in.close();
        }
        return outFile.getAbsolutePath();
    }
}
