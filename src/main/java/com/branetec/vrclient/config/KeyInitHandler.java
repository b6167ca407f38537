/*
 * Runs on the Handler that KeyInitManager builds in its constructor. It turns the message codes 1
 * to 4, posted by KeyInitManager and KeyMapDownloadTask, into the next step: loading a saved key
 * map and moving on toward the game, or showing a toast.
 */
package com.branetec.vrclient.config;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;

class KeyInitHandler extends Handler {
    final KeyInitManager owner;

    KeyInitHandler(KeyInitManager owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            // The dialog is dismissed first for every message, so the progress dialog shown before
            // a download always closes, even when the check below returns early.
            owner.dismissDialog();
            Logger.debug(KeyInitManager.TAG, "handleMessage");
            // Stops here if clearContext has run or the stored Activity is finishing, since toasts
            // and further dialogs need a live context.
            if (owner.context == null || (owner.context instanceof Activity && NetUtils.isActivityFinished((Activity) owner.context))) {
                return;
            }
            Logger.debug(KeyInitManager.TAG, "handleMessage 1111");
            switch (msg.what) {
                case 1: // download failed, fall back to a saved key map
                    // The saved map is looked up as package plus "_v" plus version, e.g. "pkg" at
                    // version "1.2" gives "pkg_v1.2", the same key KeyMapDownloadTask writes. Only
                    // a map saved for this exact version counts.
                    if (PreferenceUtil.containsInPreferences(owner.context, KeyInitManager.SAVE_FILE_NAME, owner.packageName + "_v" + owner.version)) {
                        owner.checkKeyInput(owner.context, owner.packageName, true);
                    } else {
                        Toast.makeText(owner.context, R.string.key_init_fail, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2: // key map downloaded and saved
                    owner.checkKeyInput(owner.context, owner.packageName, true);
                    break;
                case 3: // no network, use a saved key map if there is one
                    if (PreferenceUtil.containsInPreferences(owner.context, KeyInitManager.SAVE_FILE_NAME, owner.packageName + "_v" + owner.version)) {
                        owner.checkKeyInput(owner.context, owner.packageName, true);
                    } else {
                        Toast.makeText(owner.context, R.string.no_network, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 4: // game version could not be read
                    Toast.makeText(owner.context, R.string.key_init_fail, Toast.LENGTH_SHORT).show();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
