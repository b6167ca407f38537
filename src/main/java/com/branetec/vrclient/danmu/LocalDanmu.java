/*
 * Keeps danmu in two places. Typed danmu go into the local_danmuinfo preferences, one JSON string
 * per millisecond key; they are later read back, posted by a DanmuUploader thread, then removed by
 * value or wiped when the upload fails. Separately, a danmu XML document is written under
 * AppConfig.rootDir and read back into a BaseDanmakuParser, with empty parsers standing in when
 * the file is missing or cannot be opened.
 */
package com.branetec.vrclient.danmu;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.PreferenceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import org.json.JSONObject;

public class LocalDanmu {
    public static final String  PREF_NAME = "local_danmuinfo";
    static              String  TAG       = "com.branetec.vrclient.d.b";
    static              String  midKey    = "mid";
    static              String  timeKey   = "time";
    static              String  txtKey    = "txt";
    /**
     * DanmuUploader uses this as the last array index it fills, so one upload carries at most
     * maxCount + 1 = 100 entries.
     */
    static              int     maxCount  = 99;
    private static      String  fileName  = "sax.xml";

    public static List<String> loadLocalDanmu(Context context) {
        try {
            Map<String, ?> preferences = PreferenceUtil.getAllPreferences(context, PREF_NAME);
            ArrayList<String> danmuList = new ArrayList<String>();
            // A non-String stored value makes the cast throw, and the method then returns null
            // instead of a partial list.
            for (Map.Entry entry : preferences.entrySet()) {
                String value = (String) entry.getValue();
                if (TextUtils.isEmpty(value)) continue;
                danmuList.add(value);
            }
            return danmuList;
        } catch (Exception e) {
            e.printStackTrace();
            // Callers get null, not an empty list, on failure; uploadLocalDanmu checks for both.
            return null;
        }
    }

    public static void deleteDanmuFile() {
        try {
            File file = new File(AppConfig.rootDir + fileName);
            if (file.exists()) {
                file.delete();
                Logger.debug(TAG, "文件存在就删除");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveDanmu(Context context, String message, long time, String id) {
        try {
            Logger.debug(TAG, "saveLocalDanmu msg: " + message + " time: " + time + " id: " + id);
            // 以毫秒时间为键保存，JSON中的时间为秒
            int seconds = (int) (time / 1000L);
            JSONObject object = new JSONObject();
            object.put(midKey, id);
            object.put(timeKey, seconds);
            // The text is URL-encoded as UTF-8; a null message makes encode throw, the catch
            // swallows it and nothing is stored.
            object.put(txtKey, URLEncoder.encode(message, "UTF-8"));
            LocalDanmu.putDanmu(context, "" + time, object.toString());
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public static void putDanmu(Context context, String key, String value) {
        PreferenceUtil.putValue(context, PREF_NAME, key, value);
    }

    public static void writeDanmuFile(String content) {
        try {
            File file = new File(AppConfig.rootDir + fileName);
            // Either branch leaves the path for FileOutputStream, which creates or truncates the
            // file, so earlier content never survives.
            if (file.exists()) {
                file.delete();
                Logger.debug(TAG, "文件存在就删除");
            } else {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Logger.debug(TAG, "文件不存在就创建");
            }
            FileOutputStream stream = new FileOutputStream(file);
            new DanmuXmlWriter().write(stream, content);
            return;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static BaseDanmakuParser createFreshParser() {
        return new FreshDanmuParser();
    }

    public static void clearLocalDanmu(Context context) {
        PreferenceUtil.clearPreferences(context, PREF_NAME);
    }

    /** Removes the stored danmu whose values are in sent; the others stay stored. */
    public static void removeLocalDanmu(Context context, List sent) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // Matching is by stored value, not by key, so two keys holding identical JSON strings
            // are both removed when one of them was sent.
            if (sent.contains(entry.getValue())) {
                editor.remove(entry.getKey());
            }
        }
        editor.commit();
    }

    public static BaseDanmakuParser readDanmuParser() {
        BaseDanmakuParser parser = null;
        FileInputStream fips = null;
        File file = new File(AppConfig.rootDir + fileName);

        // Three outcomes: no file gives an empty FreshDanmuParser, a file that cannot be opened
        // gives an empty NullDanmuParser, and otherwise the file is loaded with the library's
        // bili-format loader into a DanmuXmlParser.
        if (!file.exists()) {
            Logger.debug(TAG, "文件不存在");
            parser = LocalDanmu.createFreshParser();
        } else {
            try {
                fips = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            if (fips == null) {
                parser = new NullDanmuParser();
            } else {
                ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

                try {
                    loader.load(fips);
                } catch (IllegalDataException e) {
                    // Bad data is only logged; the DanmuXmlParser is still built from whatever
                    // data source the loader holds.
                    e.printStackTrace();
                }
                parser = new DanmuXmlParser();
                parser.load(loader.getDataSource());
            }
        }

        return parser;
    }

    public static void uploadLocalDanmu(Context context) {
        try {
            List<String> danmuList = LocalDanmu.loadLocalDanmu(context);
            // Both a null list from a failed load and an empty store end here with only a log
            // line.
            if (danmuList != null && danmuList.size() > 0) {
                Thread danmuUploader = new DanmuUploader(danmuList, context);
                danmuUploader.start();
            } else {
                Logger.debug(TAG, "没有弹幕文件");
            }
            return;
        } catch (Exception e) {
            // Any failure here wipes the whole store, not just the entries that would have been
            // sent.
            e.printStackTrace();
            LocalDanmu.clearLocalDanmu(context);
            Logger.debug(TAG, "出错删除本地存储弹幕文件2");
        }
    }

}
