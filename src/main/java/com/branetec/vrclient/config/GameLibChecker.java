/*
 * One shared checker asks whether a game's library package is installed. If it is not, the checker
 * shows a dialog whose confirm button leads to startDownload. checkGameLib stores the context and
 * package and startDownload reads them, so a download always targets the latest missing library
 * found.
 */
package com.branetec.vrclient.config;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.game.key.ApkUpdater;

/**
 * Some games need a separate library app installed before they run. This checks for it and, when
 * it is missing, offers to download and install it.
 */
public class GameLibChecker {

    static final String TAG = GameLibChecker.class.getName();

    /** The library APK is served as LIB_DOWNLOAD_URL + package + ".apk". */
    static final String LIB_DOWNLOAD_URL = "http://m.vrservice.example/gamelib/";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static GameLibChecker instance;

    /**
     * Set only when a library is found missing; startDownload reads them later.
     */
    private Context context;
    private String libPack;

    public interface ResultCallback {
        /**
         * handled is true when the checker took over (the library is missing and the download is
         * offered), so the caller should not go on with the game.
         */
        void onResult(boolean handled);
    }

    public static GameLibChecker getInstance() {
        if (instance == null) {
            instance = new GameLibChecker();
        }
        return instance;
    }

    /**
     * An empty libPack or an installed library gives onResult(false). Otherwise the download
     * dialog is shown and onResult(true) follows.
     */
    public void checkGameLib(Context context, String libPack, ResultCallback callback) {
        boolean handled = false;
        try {
            // An empty libPack means the game needs no library.
            if (!TextUtils.isEmpty(libPack) && !NetUtils.isAppInstalled(context, libPack)) {
                Logger.debug(TAG, "game lib missing: " + libPack);
                // Saved before the dialog appears, so the confirm button's listener can reach them
                // through startDownload.
                this.context = context;
                this.libPack = libPack;
                handled = true;
                showDownloadDialog(context);
            }
        } catch (Exception e) {
            // If showing the dialog throws, handled is already true, so the caller still stops.
            e.printStackTrace();
        }
        // The callback runs at once, before the user has answered the dialog.
        callback.onResult(handled);
    }

    private void showDownloadDialog(Context context) {
        // Null listeners keep the default behaviour, where either button dismisses the dialog; the
        // positive one is replaced after show.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.dlg_msg_tips)
                .setMessage(R.string.gamelib_download_tips)
                .setPositiveButton(R.string.dlg_confirm, null)
                .setNegativeButton(R.string.dlg_cancel, null)
                .create();
        // Touches outside the dialog do not dismiss it, so the user must choose a button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Set after show(), when the button exists; the listener dismisses the dialog itself.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new DismissClickListener(this, dialog));
    }

    /**
     * Downloads the library last checked by checkGameLib and offers to install it.
     */
    void startDownload() {
        Logger.debug(TAG, "download game lib: " + libPack);
        // For a package "a.b", the file comes from LIB_DOWNLOAD_URL + "a.b.apk" and is saved under
        // the name "a.b.apk".
        new ApkUpdater(context, LIB_DOWNLOAD_URL + libPack + ".apk", libPack + ".apk").checkApkAndInstall();
    }
}
