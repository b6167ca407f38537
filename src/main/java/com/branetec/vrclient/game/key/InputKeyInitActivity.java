/*
 * Walks the user through making the game key-mapping input method the current one, and optionally
 * turning on an accessibility service, from one screen. onCreate creates the handler, resets the
 * shared InputMethodHelper flags and reads settings from preferences and the launching Intent,
 * binds the views, then posts a status runnable on currentInputView. Clicks flip useLgInput and
 * then open the system input-method settings, the input-method picker or an accessibility prompt.
 * Results come back through onResume. State is shared with other classes through static
 * InputMethodHelper fields, which onDestroy clears again.
 */
package com.branetec.vrclient.game.key;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.BaseSwipeBackActivity;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.PreferenceUtil;

/**
 * 选择输入法的界面
 */
public class InputKeyInitActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    static final String LOG_TAG = InputKeyInitActivity.class.getName();

    public static final String EXTRA_START_GAME_PACK = "start_game_pack";
    public static final String EXTRA_NEED_START_GAME = "need_start_game";

    /**
     * Message code that onResume sends with a 2000 ms delay after a return from accessibility
     * settings; onDestroy removes it.
     */
    private static final int MSG_CHECK_INPUT = 1;

    /**
     * API 16: autoSwitch can be true only at this level or above; below it autoSwitchToLgInput
     * shows a plain message instead of the accessibility prompt.
     */
    private static final int MIN_SDK_LEVEL = 16;

    private TextView headTitleView;
    private LinearLayout headBackView;

    private ImageView inputSwitchView;
    private Button switchStep1Button;
    private Button switchStep2Button;
    private Button closeInputButton;

    private TextView lgInputTipsView;
    private TextView lgInputTips2View;
    TextView currentInputView;

    /**
     * Mirrors the selected state of the switch view; it is stored under "use_lg_input" only when
     * saveLgInputState(true) runs.
     */
    boolean useLgInput = false;

    /**
     * Decides whether switchToOtherInput opens the input-method settings or the picker, and
     * whether checkNeedSwitchToLgInput acts at all.
     */
    private boolean autoSwitch = false;
    int checkDelayMs = 2000;
    /**
     * Posted on currentInputView by startChecking and removed by stopChecking; it is given this
     * activity.
     */
    Runnable checkRunnable = new InputStatusUpdater(this);

    private Handler handler;

    boolean paused;

    String startGamePack;

    boolean needStartGame = false;

    /**
     * Set by openAccessibilitySettings and used once in onResume to delay the check until the user
     * is back from accessibility settings.
     */
    private boolean waitingAccessibility = false;

    /**
     * One-button notice: the cancel view is hidden, and an outside touch does not close it, though
     * the back key still can because setCancelable is left at its default.
     */
    private void showMessageDialog(String content) {
        try {
            LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dlg_layout, null);
            TextView dlg_msg = (TextView) view.findViewById(R.id.dlg_msg);
            TextView dlg_cancel = (TextView) view.findViewById(R.id.dlg_cancel);
            TextView dlg_confirm = (TextView) view.findViewById(R.id.dlg_confirm);
            dlg_msg.setText(content);
            dlg_cancel.setVisibility(View.GONE);
            dlg_confirm.setText(R.string.dlg_confirm);

            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.CENTER);
            // The custom layout goes on the window only after show(), because the dialog builds
            // its own layout while it is being shown and would replace an earlier one.
            dialogWindow.setContentView(view);
            dlg_confirm.setOnClickListener(new DismissListener(this, dialog));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The switch view always follows useLgInput, but the preference is written only when
     * isUpdateState is true; an exception, such as views not bound yet, is only logged.
     */
    private void saveLgInputState(boolean isUpdateState) {
        try {
            if (isUpdateState) {
                PreferenceUtil.putBoolean2(getApplicationContext(), "use_lg_input", useLgInput);
            }
            inputSwitchView.setSelected(useLgInput);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initHandler() {
        handler = new InitHandler(this);
    }

    /**
     * Resets the shared helper flags for a fresh session before anything else reads them.
     */
    private void readInputSettings() {
        try {
            InputMethodHelper.currentInputMethodName = NetUtils.isEnglish(getApplicationContext()) ? "Blue Input"
                    : "\u84dd\u5149\u8f93\u5165\u6cd5";
            InputMethodHelper.lastKeyCode = 0;
            InputMethodHelper.gameInputActive = !TextUtils.isEmpty(InputMethodHelper.currentInputMethodName);
            InputMethodHelper.needSwitchOtherInputMethod = false;
            InputMethodHelper.gameInputEnabled = false;

            // Read here, but bindViews replaces it with the state the system actually reports.
            useLgInput = PreferenceUtil.getBoolean2(getApplicationContext(), "use_lg_input", false);
            // Depends on the API level alone: API 15 gives false, API 16 or higher gives true.
            autoSwitch = Build.VERSION.SDK_INT < MIN_SDK_LEVEL ? false : true;
            InputMethodHelper.gameInputActive = autoSwitch;

            // 如果是启动游戏
            Intent intent = this.getIntent();
            // startGamePack stays null when the Intent has no such extra.
            if (intent.hasExtra(EXTRA_START_GAME_PACK)) {
                startGamePack = intent.getStringExtra(EXTRA_START_GAME_PACK);
            }

            needStartGame = intent.getBooleanExtra(EXTRA_NEED_START_GAME, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {
        try {
            headTitleView = (TextView) this.findViewById(R.id.head_title);
            headBackView = (LinearLayout) this.findViewById(R.id.head_back);

            currentInputView = (TextView) this.findViewById(R.id.current_input_view);
            inputSwitchView = (ImageView) this.findViewById(R.id.input_switchView);
            switchStep1Button = (Button) this.findViewById(R.id.switch_step1);
            switchStep2Button = (Button) this.findViewById(R.id.switch_step2);
            closeInputButton = (Button) this.findViewById(R.id.close_input);

            lgInputTipsView = (TextView) this.findViewById(R.id.lg_input_tips);
            lgInputTips2View = (TextView) this.findViewById(R.id.lg_input_tips2);

            // Syncs the switch with reality: if the game input method is enabled, true is stored;
            // otherwise false is only shown, and the stored preference is left as it was.
            if (InputMethodHelper.isGameInputMethodEnabled(getApplicationContext())) {
                useLgInput = true;
                saveLgInputState(true);
            } else {
                useLgInput = false;
                saveLgInputState(false);
            }

            refreshState();

            lgInputTipsView.setText(Html.fromHtml(getString(R.string.keyinput_use_tips5)));
            lgInputTips2View.setText(Html.fromHtml(getString(R.string.keyinput_use_tips6)));

            headTitleView.setText(R.string.init_game_key_title);
            headBackView.setOnClickListener(this);
            inputSwitchView.setOnClickListener(this);
            switchStep1Button.setOnClickListener(this);
            switchStep2Button.setOnClickListener(this);
            closeInputButton.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system input-method settings; if no activity can take the Intent, the exception is
     * only logged.
     */
    private void openInputMethodSettings() {
        Logger.debug(LOG_TAG, "jumpToLanguageSettings");
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始检测
     */
    private void startChecking() {
        paused = false;
        // The null check covers a bindViews call that failed before currentInputView was found.
        if (this.currentInputView != null) {
            this.currentInputView.post(checkRunnable);
        }
    }

    /**
     * 停止检测
     */
    final void stopChecking() {
        paused = true;
        if (this.currentInputView != null) {
            this.currentInputView.removeCallbacks(checkRunnable);
        }
    }

    /**
     * Flips autoSwitch only on API 16 or higher: true becomes false, and false becomes true on API
     * 21; below API 16 the result is always false. The value is also written to
     * "auto_switch_input".
     */
    private void toggleAutoSwitch() {
        try {
            autoSwitch = !autoSwitch && Build.VERSION.SDK_INT >= MIN_SDK_LEVEL;
            InputMethodHelper.gameInputActive = autoSwitch;
            PreferenceUtil.putBoolean2(getApplicationContext(), "auto_switch_input", autoSwitch);
            refreshState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshState() {
    }

    /**
     * Does nothing unless the game input method is the current one. Otherwise it marks a switch
     * away as requested, then lets the user choose through settings (autoSwitch) or the picker.
     */
    private void switchToOtherInput() {
        Logger.debug(LOG_TAG, "switchToOtherInput");
        if (!InputMethodHelper.isGameInputMethodEnabled(getApplicationContext())) {
            Logger.debug(LOG_TAG, "当前已不是蓝光输入法");
            return;
        }
        InputMethodHelper.needSwitchOtherInputMethod = true;
        InputMethodHelper.gameInputEnabled = true;

        if (autoSwitch) {
            openInputMethodSettings();
        } else {
            InputMethodHelper.showInputMethodPicker(getApplicationContext());
        }
    }

    /**
     * Acts only when the game input method is not current and autoSwitch is on; otherwise it
     * returns without a change.
     */
    final void checkNeedSwitchToLgInput() {
        try {
            if (InputMethodHelper.isGameInputMethodEnabled(getApplicationContext())) {
                Logger.debug(LOG_TAG, "当前已是蓝光输入法");
                return;
            }
            Logger.debug(LOG_TAG, "needSwitchToLgInput");
            if (autoSwitch) {
                autoSwitchToLgInput();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the accessibility service is running, it goes straight to switchToLgInput; otherwise it
     * asks the user first, with the accessibility dialog or, below API 16, a plain message.
     */
    private void autoSwitchToLgInput() {
        try {
            Logger.debug(LOG_TAG, "autoSwitchToLgInput");
            if (InputMethodHelper.isServiceRunning(getApplicationContext(), MyAccessibilityService.class.getName())) {
                switchToLgInput();
                return;
            }

            if (Build.VERSION.SDK_INT >= MIN_SDK_LEVEL) {
                showAccessibilityDialog();
            } else {
                showMessageDialog(getString(R.string.dlg_key_msg_tips2));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses InputMethodHelper.lastKeyCode as a step counter. If isGameInputChecked is true, the
     * counter restarts and, when the game input method is not current, the picker is posted 200 ms
     * later. If not, a counter of 0 opens the settings and sets it to 1, and the next call resets
     * it and posts the picker.
     */
    final void switchToLgInput() {
        try {
            Logger.debug(LOG_TAG, "switchToLgInput");
            if (InputMethodHelper.isGameInputChecked(getApplicationContext())) {
                InputMethodHelper.lastKeyCode = 0;
                if (!InputMethodHelper.isGameInputMethodEnabled(getApplicationContext())) {
                    if (InputMethodHelper.lastKeyCode < 1) {
                        InputMethodHelper.lastKeyCode++;
                        switchStep2Button.postDelayed(new InputMethodPickerRunnable(this), 200);
                    }
                }
                return;
            }

            if (InputMethodHelper.lastKeyCode < 1) {
                openInputMethodSettings();
                InputMethodHelper.lastKeyCode++;
            } else {
                InputMethodHelper.lastKeyCode = 0;
                if (!InputMethodHelper.isGameInputMethodEnabled(getApplicationContext())) {
                    if (InputMethodHelper.lastKeyCode < 1) {
                        InputMethodHelper.lastKeyCode++;
                        switchStep2Button.postDelayed(new InputMethodPickerRunnable(this), 200);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the game input off locally: shared active flag false, useLgInput false, preference
     * written and switch unselected.
     */
    private void resetInputState() {
        try {
            InputMethodHelper.gameInputActive = false;
            useLgInput = false;
            saveLgInputState(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.head_back:
                    finish();
                    break;
                case R.id.input_switchView:
                    // Restarting the counter makes a later switchToLgInput begin from its settings
                    // step.
                    InputMethodHelper.lastKeyCode = 0;
                    useLgInput = !useLgInput;
                    // Copies autoSwitch back into the shared flag, since resetInputState may have
                    // cleared it.
                    InputMethodHelper.gameInputActive = autoSwitch;
                    saveLgInputState(true);
                    if (useLgInput) {
                        InputMethodHelper.gameInputEnabled = false;
                        InputMethodHelper.needSwitchOtherInputMethod = false;
                        checkNeedSwitchToLgInput();
                    } else {
                        switchToOtherInput();
                    }
                    break;
                case R.id.switch_step1:
                    Logger.debug(LOG_TAG, "click switch_step1");
                    // Both step buttons clear the local state before handing the user to a system
                    // screen.
                    resetInputState();
                    openInputMethodSettings();
                    break;
                case R.id.switch_step2:
                    Logger.debug(LOG_TAG, "click switch_step2");
                    resetInputState();
                    InputMethodHelper.showInputMethodPicker(getApplicationContext());
                    break;
                case R.id.close_input:
                    Logger.debug(LOG_TAG, "click close_input");
                    // Ignored unless the game input method is current.
                    if (!InputMethodHelper.isGameInputMethodEnabled(getApplicationContext())) {
                        break;
                    }

                    resetInputState();
                    InputMethodHelper.gameInputEnabled = true;
                    // With the accessibility service running, needSwitchOtherInputMethod is set
                    // before the settings open; without it, only the picker is shown.
                    if (InputMethodHelper.isServiceRunning(getApplicationContext(), MyAccessibilityService.class.getName())) {
                        InputMethodHelper.needSwitchOtherInputMethod = true;
                        openInputMethodSettings();
                    } else {
                        InputMethodHelper.showInputMethodPicker(getApplicationContext());
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is set before startActivity, so it stays set even when startActivity throws.
     */
    final void openAccessibilitySettings() {
        try {
            waitingAccessibility = true;
            startActivity(new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back and outside touches cannot close this dialog, so only its two buttons dismiss it;
     * cancel and confirm each get a listener that holds this activity and the dialog.
     */
    private void showAccessibilityDialog() {
        try {
            LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dlg_lginput_key_layout2, null);
            TextView dlg_cancel = (TextView) view.findViewById(R.id.dlg_cancel);
            TextView dlg_confirm = (TextView) view.findViewById(R.id.dlg_confirm);
            dlg_cancel.setText(R.string.dlg_cancel);
            dlg_confirm.setText(R.string.dlg_confirm);

            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setContentView(view);
            dlg_cancel.setOnClickListener(new DismissAndRetryListener(this, dialog));
            dlg_confirm.setOnClickListener(new DismissAndOpenListener(this, dialog));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: the handler must exist before onResume uses it, readInputSettings runs before
     * bindViews overrides useLgInput, and checking starts only once the views are bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_key_init);
        Logger.debug(LOG_TAG, "InputKeyInitActivity onCreate");
        initHandler();
        readInputSettings();
        bindViews();
        startChecking();
    }

    /**
     * Removes the delayed message and the posted runnable, then clears the shared flags so other
     * components stop acting for this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeMessages(MSG_CHECK_INPUT);
        }
        stopChecking();
        InputMethodHelper.gameInputActive = false;
        InputMethodHelper.needSwitchOtherInputMethod = false;
        InputMethodHelper.gameInputEnabled = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e(LOG_TAG, "Main keycode=" + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Also runs right after onCreate. When useLgInput is true, a return from accessibility
     * settings waits 2000 ms through the handler; any other resume checks at once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(LOG_TAG, "onResume: use_lg_input=" + useLgInput);
        if (useLgInput) {
            Logger.debug(LOG_TAG, "onResume 111");
            if (waitingAccessibility) {
                waitingAccessibility = false;
                this.handler.sendEmptyMessageDelayed(MSG_CHECK_INPUT, 2000);
            } else {
                checkNeedSwitchToLgInput();
            }
        }
    }
}
