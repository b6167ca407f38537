/*
 * Receives the game-library check result and acts only when the check reports false. In remote
 * mode it hands off to KeyInitManager's download flow; in any other mode it drops the current key
 * map and launches the game.
 */
package com.branetec.vrclient.config;

import android.content.Context;

import com.branetec.vrclient.game.key.LgInputkb;

class KeyFetchListener implements GameLibChecker.ResultCallback {
    final KeyInitManager owner;
    final String mode;
    final String packageName;
    final Context context;

    KeyFetchListener(KeyInitManager owner, String mode, String packageName, Context context) {
        this.owner = owner;
        this.mode = mode;
        this.packageName = packageName;
        this.context = context;
    }

    @Override
    public void onResult(boolean result) {
        if (result) {
            return;
        }
        Logger.debug(KeyInitManager.TAG, "need modify key:" + mode + " , pack=" + packageName);
        // Context and package go on the owner first because its handler and dialogs read them;
        // version stays null until checkAndPrepare reads the installed one.
        if (KeyInitManager.MODE_REMOTE.equals(mode)) {
            owner.setupContext(context, packageName, null);
            owner.checkAndPrepare(context, packageName);
        } else {
            LgInputkb.clearKeyMap();
            KeyInitManager.startGameWithToast(context, packageName);
        }
    }
}
