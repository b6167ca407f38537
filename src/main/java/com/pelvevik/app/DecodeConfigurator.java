/*
 * Works out and caches the decode settings the player uses: hardware AVC and AAC support, a media
 * width and height, and a frame rate. If the "init" flag is set in the default SharedPreferences,
 * initialize loads these values from there. Otherwise it shows a spinner dialog and runs
 * DecodeTestTask, which benchmarks bundled h264 samples, stores the chosen values, passes them to
 * PlayerUtils and reports back through InitCallback. The task uses the static fields that
 * initialize sets, so initialize must run first.
 */
package com.pelvevik.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.pelvevik.decoder.PlayerUtils;
import com.pelvevik.lgplayer.LGPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DecodeConfigurator {

    private static Handler handler;
    /**
     * Set on every initialize call. The task reads it to reach the assets and the files directory.
     */
    private static Context appContext;
    private static SharedPreferences preferences;
    /**
     * Created once by initialize and dismissed and cleared in onPostExecute. While it is showing,
     * another initialize call returns -2 instead of starting a second test.
     */
    private static ProgressDialog progressDialog;
    /**
     * Created lazily in initialize. The task writes its results through it, so the task depends on
     * initialize having run.
     */
    private static SharedPreferences.Editor editor;
    /**
     * Carries the task's outcome to the UI thread: 0 on success, -1 if an exception cut the test
     * short, plus the callback to notify.
     */
    private static class InitResult {
        public int result;
        public InitCallback callback;
    }

    static class DecodeTestTask extends AsyncTask<Object, Integer, Object> {
        private DecodeTestTask() {}

        @Override
        protected void onPostExecute(Object result) {
            // The dialog is dismissed before the callback, so the callback runs with no spinner on
            // screen.
            if (null != result) {
                InitResult ret = (InitResult)result;
                if (null != progressDialog) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                ret.callback.onResult(ret.result);

                super.onPostExecute(result);
            }
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Starts at -1 and becomes 0 only after every setting is stored, so any exception
            // before that reports failure.
            InitResult retResult = new InitResult();
            retResult.result = -1;
            try {
                retResult.callback = (InitCallback)params[0];
                boolean bHWSupported = PlayerUtils.isAvcSupported();
                boolean bAACSupported = PlayerUtils.isAacSupported();
                int iScreenWidth = PlayerUtils.getScreenWidth();
                int iScreenHeight = PlayerUtils.getScreenHeight();
                // Defaults used when hardware AVC is available: the full screen size at 23 fps,
                // with no benchmark run.
                int iSuitWidth = iScreenWidth, iSuitHeight = iScreenHeight, iVideoFps = 23;

                if (!bHWSupported) {
                    List<String> localArray = new ArrayList<String>();
                    // Each asset name under h264 must look like WIDTHxHEIGHT.ext, for example
                    // 1280x720.h264. Any other name makes parseInt throw, and the task reports -1.
                    String[] videoResolutions = appContext.getAssets().list("h264");
                    for (String s : videoResolutions) {
                        localArray.add(s);
                    }

                    boolean bBigSize = false;
                    // ResolutionComparator sorts by pixel count, largest first, so levelList runs
                    // from the largest resolution that fits the screen down to the smallest.
                    Collections.sort(localArray, new ResolutionComparator(this));
                    List<String> levelList = new ArrayList<String>();
                    for(String name : localArray) {
                        String resolution = name.split("\\.")[0];
                        String[] wh = resolution.split("x");
                        int width = Integer.parseInt(wh[0]);
                        int height = Integer.parseInt(wh[1]);
                        // A sample is kept only if it has no more pixels than the screen. On a
                        // 1920x1080 screen (2,073,600 pixels), 1280x720 is kept and 2560x1440 is
                        // not.
                        if ((width * height) <= (PlayerUtils.getScreenHeight() * PlayerUtils.getScreenWidth())) {
                            levelList.add(name);

                            String destSourcePath = "h264/"+name;
                            // The test below reads each kept sample from getFilesDir() under this
                            // same name.
                            PlayerUtils.unpackAsset(appContext, name, destSourcePath);
                        }
                    }

                    // When every sample is larger than the screen, the last entry after the
                    // descending sort (the smallest sample) is unpacked under a name built from
                    // the screen size, and bBigSize adds 5 fps later. If the h264 folder is empty,
                    // get(-1) throws and the task reports -1.
                    if (levelList.size() == 0) {
                        String firstName = localArray.get(localArray.size()-1);
                        bBigSize = true;
                        levelList.add(iScreenWidth + "x" + iScreenHeight + ".h264");

                        String srcPath = "h264/"+firstName;
                        PlayerUtils.unpackAsset(appContext, iScreenWidth + "x" + iScreenHeight + ".h264", srcPath);
                    }
                    String videoPath = appContext.getFilesDir().getAbsolutePath();
                    // The trailing slash lets the asset name be appended directly.
                    if (!videoPath.endsWith("/")) {
                        videoPath = videoPath + "/";
                    }

                    int idx = 0;
                    for (String name : levelList) {
                        String resolution = name.split("\\.")[0];
                        String[] wh = resolution.split("x");

                        String filePath = videoPath + name;
                        PlayerUtils.log("path:"+filePath);
                        // The 70000 below matches the 70 passed here: a result of 2800 ms gives
                        // 70000/2800 = 25 fps.
                        int timeMS = LGPlayer._decodeTest(filePath, 70);
                        PlayerUtils.log("tick:"+timeMS);

                        // This is integer division, so any time above 70000 ms gives 0, which is
                        // handled like a failed test.
                        if (timeMS > 0) {
                            iVideoFps = 70000/timeMS;
                        } else {
                            iVideoFps = 0;
                        }

                        boolean processed = false;
                        // Every entry except the last is chosen only if it decodes above 15 fps.
                        // Otherwise the loop moves on to the next, smaller resolution.
                        if (idx < levelList.size()-1) {
                            if (iVideoFps > 0) {
                                PlayerUtils.log("decode:" + filePath + ";" + iVideoFps);
                                if (bBigSize) {
                                    iVideoFps += 5;
                                } // big size
                                if (iVideoFps > 15) {
                                    iSuitWidth = Integer.parseInt(wh[0]);
                                    iSuitHeight = Integer.parseInt(wh[1]);
                                    processed = true;
                                }
                            }
                        } else {
                            // The last entry is always chosen. A result of 0 falls back to 18 fps,
                            // but bBigSize adds 5 first, so in that case a 0 becomes 5. A measured
                            // 20 becomes 25.
                            if (bBigSize) {
                                iVideoFps += 5;
                            } // big size
                            if (iVideoFps <= 0) {
                                iVideoFps = 18;
                            }
                            iSuitWidth = Integer.parseInt(wh[0]);
                            iSuitHeight = Integer.parseInt(wh[1]);
                            processed = true;
                        }

                        if (processed) {
                            break;
                        }

                        ++idx;
                    }
                } // hw not supported
                // These keys are committed together with init=true, so the next initialize reads
                // them back instead of running the benchmark again.
                editor.putBoolean("hw_video", bHWSupported);
                editor.putBoolean("hw_audio", bAACSupported);
                editor.putInt("wid", iSuitWidth);
                editor.putInt("hei", iSuitHeight);
                editor.putInt("frame", iVideoFps);
                editor.putBoolean("init", true);
                editor.commit();

                // PlayerUtils gets the same values that initialize applies on the cached path.
                PlayerUtils.setAacSupported(bAACSupported);
                PlayerUtils.setAvcSupported(bHWSupported);
                PlayerUtils.setMediaWidth(iSuitWidth);
                PlayerUtils.setMediaHeight(iSuitHeight);
                PlayerUtils.setVideoFps(iVideoFps);
                retResult.result = 0;
            } catch (Exception e) {
                PlayerUtils.log("test err:"+e.toString());
                e.printStackTrace();
            }

            return retResult;
        }
    }

    private Lock lock = new ReentrantLock();

    /**
     * Call this on a thread that can show a dialog and start an AsyncTask. The callback runs at
     * once on the cached path or on an error, and later from onPostExecute when a test has been
     * started.
     */
    public static void initialize(Context context, final InitCallback callback) {
        appContext = context;
        // preferences is cached from the first context passed. Later calls replace appContext but
        // keep these preferences.
        if (null == preferences) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }

        int result = 0;
        // The do/while(false) lets the error branches break out to the single callback call at the
        // end.
        do {
            if (null != preferences) {
                if (null == editor) {
                    editor = preferences.edit();
                }

                boolean bInit = preferences.getBoolean("init", false);
                if (!bInit) {
                    if (progressDialog == null)
                    {
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage("初始化请稍等");
                    }
                    // A dialog that is already showing means a test is in progress, so this call
                    // returns -2 and starts nothing.
                    if ((progressDialog != null) && (!progressDialog.isShowing())) {
                        if (progressDialog != null) {
                            progressDialog.show();
                        }

                        DecodeTestTask task = new DecodeTestTask();
                        task.execute(callback);
                    } else {
                        result = -2;
                        break;
                    }
                    // Returns without calling the callback, because onPostExecute delivers the
                    // result when the test ends.
                    return;
                // not init;
                } else {
                    // On the cached path, missing keys default to false or 0.
                    boolean b = preferences.getBoolean("hw_audio", false);
                    PlayerUtils.setAacSupported(b);
                    b = preferences.getBoolean("hw_video", false);
                    PlayerUtils.setAvcSupported(b);
                    int i = preferences.getInt("frame", 0);
                    PlayerUtils.setVideoFps(i);
                    i = preferences.getInt("hei", 0);
                    PlayerUtils.setMediaHeight(i);
                    i = preferences.getInt("wid", 0);
                    PlayerUtils.setMediaWidth(i);
                }
            } else {
                result = -1;
                break;
            }
        } while(false);
        callback.onResult(result);
    }

    /**
     * Receives 0 on success, -1 when preferences are unavailable or the test failed, and -2 when a
     * test dialog is already showing.
     */
    public interface InitCallback
    {
        public abstract void onResult(int i);
    }
}
