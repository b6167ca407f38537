/*
 * Registration form for phone, verification code, nickname, password and password confirmation.
 * The send button checks the phone, starts a 60-second countdown on the button and starts a
 * SendCodeThread. Each tick posts MSG_COUNTDOWN to the RegisterHandler built in onCreate, and the
 * remaining seconds are kept in the button's tag. The register button runs the field checks in a
 * fixed order and, if all pass, shows a progress dialog and starts a RegisterThread. verifyKey
 * starts empty and is not assigned in this class, so registration stops at checkCodeSent until it
 * holds a value.
 */
package com.branetec.vrclient.radar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.BaseSwipeBackActivity;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.profile.ProgressDialogUtil;

public class RegisterActivity
extends BaseSwipeBackActivity
implements View.OnClickListener {
    final static String TAG;
    private LinearLayout headBackLayout;
    private TextView titleView;
    private EditText phoneInput;
    RelativeLayout phoneDeleteLayout;
    private EditText codeInput;
    RelativeLayout codeDeleteLayout;
    private TextView sendCodeButton;
    private EditText nickInput;
    RelativeLayout nickDeleteLayout;
    private EditText passwordInput;
    RelativeLayout passwordDeleteLayout;
    private RelativeLayout passwordEyesLayout;
    private ImageView passwordEyes;
    private EditText confirmPasswordInput;
    RelativeLayout confirmPasswordDeleteLayout;
    private RelativeLayout confirmEyesLayout;
    private ImageView confirmEyes;
    private TextView registerButton;
    TextView tipView;
    private TextView agreementView;
    public static boolean agreed;
    /**
     * Message codes for handler. This class posts only MSG_COUNTDOWN itself.
     */
    private final int MSG_CODE_SENT = 1;
    private final int MSG_REGISTER_DONE = 2;
    private final int MSG_COUNTDOWN = 3;
    private final int MSG_CODE_ERROR = 10;
    private final int MSG_REGISTER_FAILED = 12;
    private final int MSG_NETWORK_ERROR = 11;
    /**
     * Read on every countdown tick. Once true, the next tick resets the button instead of counting
     * down, and pressing send clears it again.
     */
    boolean countdownCancelled = false;
    String verifyKey = "";
    /**
     * Holds the dialog shown while RegisterThread runs.
     */
    AlertDialog progressDialog = null;
    Handler handler;

    public static void start(Context ctx){
        Intent intent = new Intent(ctx, RegisterActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * Without network it shows a toast and neither counts down nor sends. Otherwise the countdown
     * starts before the thread, so the button is disabled at once and a second tap cannot start a
     * second request.
     */
    private void sendVerifyCode(String phone) {
        try {
            if (!NetUtils.isNetworkAvailable(this.getApplicationContext())) {
                Toast.makeText(this.getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
                return;
            }
            this.updateCountdown(true);
            Logger.debug(TAG, "getVertifyCode vKey: " + this.verifyKey);
            new SendCodeThread(this, phone).start();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The progress dialog is shown before the thread starts, so it is already on screen before any
     * result can arrive.
     */
    private void register(String phone, String code, String password, String nickname) {
        try {
            if (!NetUtils.isNetworkAvailable(this.getApplicationContext())) {
                Toast.makeText(this.getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
                return;
            }
            this.progressDialog = ProgressDialogUtil.showProgressDialogWithText(this, "\u6b63\u5728\u6ce8\u518c\uff0c\u8bf7\u7a0d\u540e...");
            RegisterThread registerThread = new RegisterThread(this, phone, password, code, nickname);
            registerThread.start();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With first=true it shows "60s", stores 59 in the tag and schedules a tick. Each later call
     * reads the tag, shows that value and stores one less. When the tag reaches 0, that call shows
     * "0s" and then resetSendButton replaces the text right away. A cancelled countdown resets on
     * its next tick.
     */
    private void updateCountdown(boolean first) {
        try {
            int countdown = 60;
            if (!first) {
                // The tag was stored as a boxed Integer by setTag, so it is turned back into an
                // int through its string form.
                countdown = Integer.parseInt(this.sendCodeButton.getTag().toString());
            } else {
                this.sendCodeButton.setEnabled(false);
                this.sendCodeButton.setSelected(true);
            }
            this.sendCodeButton.setText(this.getString(R.string.send_vertifycode_txt2) + countdown + "s");
            if (countdown > 0 && !this.countdownCancelled) {
                this.sendCodeButton.setTag(--countdown);
                // A 1000 ms delay gives one tick per second.
                this.handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
            } else {
                this.resetSendButton();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a hint toast when the phone is empty. It accepts only exactly 11 digit characters, so
     * "1234567890" (10 digits) or a number with "+" gets the phone_error toast.
     */
    private static boolean checkPhone(Context ctx, String phone) {
        boolean bln = false;
        try {
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(ctx, R.string.input_phonenumber_hint, Toast.LENGTH_SHORT).show();
                return bln;
            }
            if (phone.length() == 11 && TextUtils.isDigitsOnly(phone)) {
                return true;
            }
            Toast.makeText(ctx, R.string.phone_error, Toast.LENGTH_SHORT).show();
            return bln;
        }
        catch (Exception e) {
            e.printStackTrace();
            return bln;
        }
    }

    /**
     * An empty confirmation shows login_txt11, and a mismatch shows login_txt12. Both values
     * arrive trimmed from onClick, and an empty password is caught earlier by checkLoginPassword.
     */
    private static boolean checkPassword(Context ctx, String password, String confirm) {
        int msgid;
        block3 : {
            if (TextUtils.isEmpty(confirm)) {
                msgid = R.string.login_txt11;
                break block3;
            }
            if (confirm.equals(password)) {
                return true;
            }
            msgid = R.string.login_txt12;
        }
        Toast.makeText(ctx, msgid, Toast.LENGTH_SHORT).show();
        return false;
    }

    private void initHandler() {
        try {
            this.handler = new RegisterHandler(this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static entry so code outside the class can drive the countdown of a given activity.
     */
    static void updateCountdown(RegisterActivity activity, boolean first) {
        activity.updateCountdown(first);
    }

    /**
     * Only checks that a code was typed; its content is not examined here.
     */
    private static boolean checkVerifyCode(Context ctx, String code) {
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(ctx, R.string.input_vertifycode_hint, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Removes pending ticks first, so a countdown stopped early cannot fire again and overwrite
     * the restored button text.
     */
    final void resetSendButton() {
        if (this.handler != null) {
            this.handler.removeMessages(MSG_COUNTDOWN);
        }
        this.sendCodeButton.setText(R.string.send_vertifycode_txt);
        this.sendCodeButton.setEnabled(true);
        this.sendCodeButton.setSelected(false);
    }

    /**
     * Checks in order: empty, longer than 10 characters, then NetUtils.isValidNickname. An
     * 11-character name gets the length message before its characters are tested, and only one
     * toast is shown.
     */
    private static boolean checkNick(Context ctx, String nickname) {
        int msgid;
        block5 : {
            if (TextUtils.isEmpty(nickname)) {
                msgid = R.string.nick_register_zero;
                break block5;
            }
            if (nickname.length() > 10) {
                msgid = R.string.nick_register_more7;
                break block5;
            }
            if (NetUtils.isValidNickname(nickname)) {
                return true;
            }
            msgid = R.string.nick_register_noright;
        }
        Toast.makeText(ctx, msgid, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Any exception is swallowed silently, leaving the views found after the failure null and
     * their listeners unset.
     */
    private void initViews() {
        try {
            this.headBackLayout = (LinearLayout)this.findViewById(R.id.head_back);
            this.titleView = this.findViewById(R.id.head_title);
            this.headBackLayout.setOnClickListener(this);
            this.titleView.setText(R.string.register);
            this.phoneInput = (EditText)this.findViewById(R.id.register_input_phone);
            this.phoneDeleteLayout = (RelativeLayout)this.findViewById(R.id.lay_register_phone_delete);
            this.codeInput = (EditText)this.findViewById(R.id.register_input_code);
            this.codeDeleteLayout = (RelativeLayout)this.findViewById(R.id.lay_register_code_delete);
            this.sendCodeButton = this.findViewById(R.id.send_vertifycode);
            this.nickInput = (EditText)this.findViewById(R.id.register_input_nick);
            this.nickDeleteLayout = (RelativeLayout)this.findViewById(R.id.lay_register_nick_delete);
            this.passwordInput = (EditText)this.findViewById(R.id.register_input_password);
            this.passwordDeleteLayout = (RelativeLayout)this.findViewById(R.id.lay_register_password_delete);
            this.passwordEyesLayout = (RelativeLayout)this.findViewById(R.id.lay_register_password_eyes);
            this.passwordEyes = (ImageView)this.findViewById(R.id.register_password_eyes);
            this.confirmPasswordInput = (EditText)this.findViewById(R.id.register_confirm_input_password);
            this.confirmPasswordDeleteLayout = (RelativeLayout)this.findViewById(R.id.lay_register_confirm_password_delete);
            this.confirmEyesLayout = (RelativeLayout)this.findViewById(R.id.lay_register_confirm_password_eyes);
            this.confirmEyes = (ImageView)this.findViewById(R.id.register_confirm_password_eyes);
            this.registerButton = this.findViewById(R.id.register_bt);
            this.tipView = this.findViewById(R.id.register_tip);
            this.agreementView = this.findViewById(R.id.register_agreement);
            this.nickDeleteLayout.setOnClickListener(this);
            this.phoneDeleteLayout.setOnClickListener(this);
            this.codeDeleteLayout.setOnClickListener(this);
            this.sendCodeButton.setOnClickListener(this);
            this.passwordDeleteLayout.setOnClickListener(this);
            this.passwordEyesLayout.setOnClickListener(this);
            this.confirmPasswordDeleteLayout.setOnClickListener(this);
            this.confirmEyesLayout.setOnClickListener(this);
            this.registerButton.setOnClickListener(this);
            // INVISIBLE, so the tip keeps its space in the layout while hidden.
            this.tipView.setVisibility(View.INVISIBLE);
            // Builds the agreement line as two HTML font spans in two colors and renders them with
            // Html.fromHtml.
            CharSequence charSequence = "<font color=\"#383838\">" + this.getString(R.string.login_txt7) + "</font><font color=\"#00bee7\">" + this.getString(R.string.login_txt8) + "</font>";
            Spanned spanned = Html.fromHtml((String)charSequence);
            this.agreementView.setText(spanned);
            this.phoneInput.addTextChangedListener(new PhoneTextWatcher(this));
            this.codeInput.addTextChangedListener(new CodeTextWatcher(this));
            this.nickInput.addTextChangedListener(new NickTextWatcher(this));
            this.passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
            this.confirmPasswordInput.addTextChangedListener(new ConfirmPasswordTextWatcher(this));
        }
        catch (Exception exception) {
        }
    }

    private static boolean checkLoginPassword(Context ctx, String password) {
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(ctx, R.string.login_txt6, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * An empty verifyKey means no code has been obtained, so the user is asked to get one first.
     */
    private static boolean checkCodeSent(Context ctx, String key) {
        if (TextUtils.isEmpty(key)) {
            Toast.makeText(ctx, R.string.please_get_code, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Each eye toggle uses the image's selected flag to track whether its field shows plain text
     * (HideReturnsTransformationMethod) or masked text (PasswordTransformationMethod).
     */
    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            block20: {
                String phone;
                switch (id) {
                    case R.id.head_back:
                    this.finish();
                    break block20;
                    case R.id.lay_register_phone_delete:
                    this.phoneInput.setText("");
                    break block20;
                    case R.id.lay_register_code_delete:
                    this.codeInput.setText("");
                    break block20;
                    case R.id.send_vertifycode:
                    phone = this.phoneInput.getText().toString().trim();
                    boolean validPhone = RegisterActivity.checkPhone(this, phone);
                    if (validPhone) {
                        // Cleared before sending, or a cancel left over from earlier would end the
                        // new countdown on its first call.
                        this.countdownCancelled = false;
                        this.sendVerifyCode(phone);
                    }
                    break block20;
                    case R.id.lay_register_nick_delete:
                    this.nickInput.setText("");
                    break block20;
                    case R.id.lay_register_password_delete:
                    this.passwordInput.setText("");
                    break block20;
                    case R.id.lay_register_password_eyes:
                    if (!this.passwordEyes.isSelected()) {
                        this.passwordEyes.setSelected(true);
                        this.passwordEyes.setBackgroundResource(R.drawable.login_password_eyesopen);
                        EditText editText = this.passwordInput;
                        HideReturnsTransformationMethod obj = HideReturnsTransformationMethod.getInstance();
                        editText.setTransformationMethod((TransformationMethod)obj);
                        break block20;
                    }
                    this.passwordEyes.setSelected(false);
                    this.passwordEyes.setBackgroundResource(R.drawable.login_password_eyesclose);
                    EditText editText = this.passwordInput;
                    PasswordTransformationMethod hidepw = PasswordTransformationMethod.getInstance();
                    editText.setTransformationMethod((TransformationMethod)hidepw);
                    break block20;
                    case R.id.lay_register_confirm_password_delete:
                    this.confirmPasswordInput.setText("");
                    break block20;
                    case R.id.lay_register_confirm_password_eyes:
                    if (!this.confirmEyes.isSelected()) {
                        this.confirmEyes.setSelected(true);
                        this.confirmEyes.setBackgroundResource(R.drawable.login_password_eyesopen);
                        EditText mycepwinput = this.confirmPasswordInput;
                        HideReturnsTransformationMethod ceopen = HideReturnsTransformationMethod.getInstance();
                        mycepwinput.setTransformationMethod((TransformationMethod)ceopen);
                        break block20;
                    }
                    this.confirmEyes.setSelected(false);
                    this.confirmEyes.setBackgroundResource(R.drawable.login_password_eyesclose);
                    EditText mycepwinput = this.confirmPasswordInput;
                    PasswordTransformationMethod ceclose = PasswordTransformationMethod.getInstance();
                    mycepwinput.setTransformationMethod((TransformationMethod)ceclose);
                    break block20;
                    case R.id.register_bt:
                    phone = this.phoneInput.getText().toString().trim();
                    String verifyCode = this.codeInput.getText().toString().trim();
                    // Both passwords are trimmed, so leading and trailing spaces never become part
                    // of the password that is checked or sent.
                    String password = this.passwordInput.getText().toString().trim();
                    String confirm = this.confirmPasswordInput.getText().toString().trim();
                    String nickname = this.nickInput.getText().toString().trim();
                    // Checks stop at the first failure so only one message is shown
                    if (RegisterActivity.checkPhone(this, phone)
                            && RegisterActivity.checkVerifyCode(this, verifyCode)
                            && RegisterActivity.checkLoginPassword(this, password)
                            && RegisterActivity.checkPassword(this, password, confirm)
                            && RegisterActivity.checkCodeSent(this, this.verifyKey)
                            && RegisterActivity.checkNick(this, nickname)) {
                        // Runs only after all six checks have passed, with the same trimmed values
                        // that were checked.
                        this.register(phone, verifyCode, password, nickname);
                    }
                }
            }
        }
        catch (Exception exception) {}
    }

    /**
     * The handler is created before the views get their click listeners, so it already exists when
     * a send tap starts the countdown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_register);
        this.initHandler();
        this.initViews();
    }

    static {
        TAG = "com.branetec.vrclient.radar.RegisterActivity";
    }
}
