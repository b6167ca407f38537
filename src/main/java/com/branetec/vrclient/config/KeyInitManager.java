/*
 * Prepares a game's key mapping before launching the game, and holds the shared state for that
 * flow. fetchKeyMapAndStart asks GameLibChecker; its failure callback calls setupContext and then
 * checkAndPrepare. checkAndPrepare reads the installed version, shows a blocking dialog and
 * downloads the map on a background thread, which reports back as a message to KeyInitHandler. The
 * handler calls checkKeyInput, which loads the map and either starts the game, asks the user, or
 * opens InputKeyInitActivity. The context, package and version fields are read by the handler and
 * the dialog listeners.
 */
package com.branetec.vrclient.config;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.game.key.InputKeyInitActivity;
import com.branetec.vrclient.game.key.InputMethodHelper;
import com.branetec.vrclient.game.key.LgInputkb;

public class KeyInitManager {
    private static final String VERSION_SEPARATOR = "_v";
    public static final String SAVE_FILE_NAME = "game_key_save_file";
    private static final String NEED_ASK_KEY = "need_ask_show_dlg";
    /**
     * Codes 1 to 4 match the cases in KeyInitHandler; KeyMapDownloadTask sends 1 on failure and 2
     * on success as plain numbers.
     */
    private static final int MSG_LOCAL_READY = 1;
    private static final int MSG_REMOTE_READY = 2;
    private static final int MSG_NO_NETWORK = 3;
    private static final int MSG_FAIL = 4;
    Handler messageHandler;
    /**
     * Created when the class loads, so getInstance normally returns this object without creating a
     * new one.
     */
    private static KeyInitManager instance = new KeyInitManager();
    static final String TAG = "com.branetec.vrclient.config.bd";
    /**
     * Holds whichever of the two dialogs is open. Each show calls dismissDialog first, so at most
     * one is tracked at a time.
     */
    private AlertDialog keyDialog = null;
    String packageName;
    String version;
    Context context;
    public static final String MODE_REMOTE = "1";

    public static KeyInitManager getInstance() {
        if (instance == null) {
            instance = new KeyInitManager();
        }

        return instance;
    }

    public KeyInitManager() {
        init();
    }

    public static void startGameWithToast(Context context, String packageName) {
        try {
            Toast.makeText(context, R.string.game_starting, Toast.LENGTH_SHORT).show();
            NetUtils.launchApp(context, packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * version may be null here; checkAndPrepare sets it when it reads the installed version.
     */
    void setupContext(Context context, String packageName, String version) {
        this.context = context;
        this.packageName = packageName;
        this.version = version;
    }

    /**
     * With context null, KeyInitHandler drops any later message without touching the UI.
     */
    public void clearContext() {
        this.context = null;
    }

    void checkKeyInput(final Context context, String packageName, boolean hasNewKey) {
        Logger.debug(TAG, "checkLgInput");
        // With true, the map saved under package + "_v" + version is loaded, so version must
        // already be set.
        if (hasNewKey) {
            LgInputkb.loadKeyMap(context, packageName, packageName + VERSION_SEPARATOR + version);
        }
        if (InputMethodHelper.isGameInputMethodEnabled(context)) {
            startGameWithToast(context, packageName);
        } else {
            // The ask flag defaults to true, so the dialog shows until a user ticks its box. After
            // that, the init activity opens directly.
            if (PreferenceUtil.getBoolean2(context, NEED_ASK_KEY, true)) {
                showKeyAskDialog(this.context, this.context.getString(R.string.key_init_tips));
            } else {
                launchKeyInitActivity(context, packageName);
            }
        }
    }

    void saveNeedAskFlag(boolean needAsk) {
        // A ticked box stores false under the ask key, which checkKeyInput reads to skip the
        // dialog next time. An unticked box leaves the stored value unchanged.
        if (needAsk) {
            try {
                PreferenceUtil.putBoolean2(this.context, NEED_ASK_KEY, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void downloadKeyMapAsync(final Context context, final String packageName, final String gameVersion) {
        new Thread(new KeyMapDownloadTask(this, gameVersion, packageName, context)).start();
    }

    final void checkAndPrepare(final Context context, String packageName) {
        try {
            // When the game is already the front app, no version is read and nothing is
            // downloaded; the current key map is kept.
            if (packageName.equals(LgInputkb.getFrontAppPack())) {
                checkKeyInput(context, packageName, false);
            } else {
                String version = getAppVersion(context, packageName);
                // This also covers a null version, which getAppVersion returns for a package that
                // is not installed.
                if (TextUtils.isEmpty(version)) {
                    messageHandler.sendEmptyMessage(MSG_FAIL);
                } else {
                    // The version is stored before the download, so the handler's saved-map lookup
                    // uses the same version the task saves under.
                    this.version = version;
                    Logger.debug(TAG, "version:" + version);

                    if (NetUtils.isNetworkAvailable(context)) {
                        // This non-cancelable dialog stays up until KeyInitHandler dismisses it
                        // when the download's result message arrives.
                        showKeyInitDialog(context);
                        downloadKeyMapAsync(context, packageName, version);
                    } else {
                        messageHandler.sendEmptyMessage(MSG_NO_NETWORK);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showKeyInitDialog(final Context context) {
        try {
            dismissDialog();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            LinearLayout dialogLayout = (LinearLayout) layoutInflater.inflate(R.layout.dlg_key_init_layout, null);
            keyDialog = new AlertDialog.Builder(context).create();
            keyDialog.setCancelable(false);
            keyDialog.setCanceledOnTouchOutside(false);
            keyDialog.show();
            Window window = keyDialog.getWindow();
            window.getAttributes();
            window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);

            // The content is set after show, so the inflated layout replaces what the AlertDialog
            // puts into its window.
            window.setContentView(dialogLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void init() {
        createMessageHandler();
    }

    final void launchKeyInitActivity(Context context, String packageName) {
        try {
            Intent i = new Intent(context, InputKeyInitActivity.class);
            i.putExtra("start_game_pack", packageName);
            i.putExtra("need_start_game", true);
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createMessageHandler() {
        messageHandler = new KeyInitHandler(this);
    }

    private void showKeyAskDialog(final Context context, final String msg) {
        try {
            dismissDialog();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            LinearLayout dialogLayout = (LinearLayout) layoutInflater.inflate(R.layout.dlg_lginput_key_layout, null);
            TextView msgTxt = (TextView) dialogLayout.findViewById(R.id.dlg_msg);
            LinearLayout askLayout = (LinearLayout) dialogLayout.findViewById(R.id.dlg_key_ask_lay);
            ImageView checkBox = (ImageView) dialogLayout.findViewById(R.id.dlg_key_ask_imageview);
            TextView cancelButton = (TextView) dialogLayout.findViewById(R.id.dlg_cancel);
            TextView okButton = (TextView) dialogLayout.findViewById(R.id.dlg_confirm);
            msgTxt.setText(msg);
            cancelButton.setText(R.string.dlg_cancel);
            okButton.setText(R.string.dlg_confirm);

            keyDialog = new AlertDialog.Builder(context).create();
            keyDialog.setCanceledOnTouchOutside(false);
            keyDialog.show();
            Window window = keyDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setAttributes(lp);
            window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);

            window.setContentView(dialogLayout);
            // The image view acts as the don't-ask-again checkbox: the row toggles it, and both
            // buttons read its selected state. The cancel button starts the game directly, while
            // the confirm button opens the key init activity.
            askLayout.setOnClickListener(new KeyTipCheckListener(this, checkBox));
            cancelButton.setOnClickListener(new KeyTipConfirmListener(this, keyDialog, checkBox));
            okButton.setOnClickListener(new KeyTipSkipListener(this, keyDialog, checkBox));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    final void dismissDialog() {
        try {
            if (keyDialog != null && keyDialog.isShowing()) {
                keyDialog.dismiss();
            }
            keyDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fetchKeyMapAndStart(final Context context, final String packageName, final String mode, String checkLibPath) {
        // Returns before any check when the package is empty or the context is null, so the
        // callback never runs in that case.
        if (TextUtils.isEmpty(packageName) || context == null) {
            Logger.debug(TAG, "启动游戏失败");
            return;
        }
        // Everything after this happens in KeyFetchListener, and only when the library check
        // reports false.
        GameLibChecker.getInstance().checkGameLib(context,
                checkLibPath,
                new KeyFetchListener(this, mode, packageName, context));
    }

    public String getAppVersion(final Context context, final String packageName) {
        try {
            PackageInfo info = context.getPackageManager().
                    getPackageInfo(packageName, 0);
            if (info != null) {
                // versionName can itself be null, which checkAndPrepare treats the same as a
                // missing package.
                return info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

}
