/*
 * Lets a user reset a password by phone number. Sending a verify code starts a 60-second countdown
 * on the send button and launches VerifyCodeRequestThread. The save button checks every field,
 * then launches ResetPasswordRequestThread behind a progress dialog. The countdown runs through
 * the handler made in onCreate, one MSG_COUNTDOWN message per second, and the seconds left are
 * kept in the send button's tag between ticks. Both requests are refused with a toast when no
 * network is reported, and saving also needs sentCode to hold a value.
 */
package com.branetec.vrclient.radar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.BaseSwipeBackActivity;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.profile.ProgressDialogUtil;

public class ResetPasswordActivity extends BaseSwipeBackActivity implements View.OnClickListener {
	
	static final String TAG = ResetPasswordActivity.class.getName();
    private LinearLayout backLayout;
    private TextView titleView;
    private EditText phoneEdit;
    RelativeLayout phoneDeleteLayout;
	private EditText codeEdit;
	RelativeLayout codeDeleteLayout;
	private TextView sendCodeView;
	private EditText passwordEdit;
	RelativeLayout passwordDeleteLayout;
    private RelativeLayout passwordEyesLayout;
	private ImageView passwordEyesView;
	private EditText confirmPasswordEdit;
	RelativeLayout confirmDeleteLayout;
	private RelativeLayout confirmEyesLayout;
	private ImageView confirmEyesView;
	private TextView saveButton;
	
	private final int TYPE_SEND_CODE = 1;
	private final int TYPE_RESET = 2;
	private final int MSG_COUNTDOWN = 3;
	private final int MSG_NO_NETWORK = 10;
	private final int MSG_DONE = 11;
	boolean cancelCountdown = false; //标记是否停止获取验证码倒数
	/**
	 * Starts empty, so checkCodeSent refuses the save until a verify code has been stored here.
	 */
	String sentCode = "";

    Handler handler;
	/**
	 * Holds the progress dialog opened by resetPassword, so it stays reachable after that method
	 * returns.
	 */
	AlertDialog loadingDialog = null;
	
	public static void launch(Context context) {
		context.startActivity(new Intent(context,ResetPasswordActivity.class));
	}

	private void sendVerifyCode(String phone) {
		try {
			if (!NetUtils.isNetworkAvailable(this.getApplicationContext())) {
				Toast.makeText(getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
				return;
			}

			// The countdown starts before the request thread, so the button is disabled at once
			// and further taps are ignored while the countdown runs.
			updateCountdown(true);

			VerifyCodeRequestThread verifyThread = new VerifyCodeRequestThread(this, phone);
			verifyThread.start();	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void resetPassword(String phone, String vcode, String pass) {
		try {
			if (!NetUtils.isNetworkAvailable(this.getApplicationContext())) {
				Toast.makeText(getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
				return;
			}
			// The reset request runs on ResetPasswordRequestThread while this dialog shows; that
			// thread takes phone, password, code, unlike this method's order of phone, code,
			// password.
			loadingDialog = ProgressDialogUtil.showProgressDialogWithText(this, "正在重置密码中...");
			ResetPasswordRequestThread resetThread = new ResetPasswordRequestThread(this, phone, pass, vcode);
			resetThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With isFirst true it starts at 60 and disables and selects the button; with false it reads
	 * the seconds left from the button's tag. Each call shows the value, stores one less in the
	 * tag and posts MSG_COUNTDOWN for a second later, e.g. 60 shown, 59 stored. When the shown
	 * value is 0 or cancelCountdown is set, resetCountdown restores the button instead, so the 0s
	 * text is replaced at once.
	 */
	void updateCountdown(boolean isFirst) {
		try {
			int countdown = 60;
			if (!isFirst) {
				// The tag holds the Integer stored by the previous call; toString then parseInt
				// turns it back into the count.
				countdown = Integer.parseInt(sendCodeView.getTag().toString());
			} else {
				sendCodeView.setEnabled(false);
				sendCodeView.setSelected(true);
			}
			sendCodeView.setText(getString(R.string.send_vertifycode_txt2)+countdown+"s");

			if ((countdown > 0)&&(!cancelCountdown)) {
				sendCodeView.setTag(--countdown);
				handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000L);
			} else {
				resetCountdown();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Accepts only an 11-character string of digits: "12345678901" passes, while "1234567890" or
	 * "1234567890a" fail. Each failure shows its own toast and returns false.
	 */
	public static boolean isValidPhone(Context context,String phone) {
		try {
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(context, R.string.input_phonenumber_hint, Toast.LENGTH_SHORT).show();
				return false;
			} else if (11 != phone.length() || !TextUtils.isDigitsOnly(phone)) {
				Toast.makeText(context, R.string.phone_error, Toast.LENGTH_SHORT).show();
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean checkVerifyCode(Context context,String vcode) {
		if (TextUtils.isEmpty(vcode)) {
			Toast.makeText(context, R.string.input_vertifycode_hint, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	public static boolean checkPassword(Context context,String pass) {
		if (TextUtils.isEmpty(pass)) {
			Toast.makeText(context, R.string.login_txt6, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * An empty confirmation gets its own message before any comparison; otherwise it must equal
	 * the password exactly, after the caller's trim.
	 */
	public static boolean isPasswordConfirmed(Context context,String pass, String confirm) {
		if(TextUtils.isEmpty(confirm)){
			Toast.makeText(context, R.string.login_txt11, Toast.LENGTH_SHORT).show();
			return false;
		}else{
			if(!confirm.equals(pass)){
				Toast.makeText(context, R.string.login_txt12, Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}

	public static boolean checkCodeSent(Context context,String sentCode) {
		if (TextUtils.isEmpty(sentCode)) {
			Toast.makeText(context, R.string.please_get_code, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	/**
	 * Drops any queued MSG_COUNTDOWN so no later tick overwrites the restored text, then puts back
	 * the first label and enables the button. The null check covers a call made before initHandler
	 * has set the handler.
	 */
	final void resetCountdown() {
		if (handler != null) {
			handler.removeMessages(MSG_COUNTDOWN);
		}
		sendCodeView.setText(R.string.send_vertifycode_txt);
		sendCodeView.setEnabled(true);
		sendCodeView.setSelected(false);
	}

	private void initHandler() {
		try {
			handler = new ResetPasswordHandler(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every clickable part reports to this activity's onClick, and each input gets its own watcher
	 * built with this activity. An exception while finding views silently stops the remaining
	 * setup.
	 */
	private void initViews(){
		try {
			backLayout = (LinearLayout) findViewById(R.id.head_back);
			titleView = (TextView) findViewById(R.id.head_title);
			backLayout.setOnClickListener(this);
			titleView.setText(R.string.login_txt10);
			
			phoneEdit = (EditText) findViewById(R.id.register_input_phone);
			phoneDeleteLayout = (RelativeLayout) findViewById(R.id.lay_register_phone_delete);
			codeEdit = (EditText) findViewById(R.id.register_input_code);
			codeDeleteLayout = (RelativeLayout) findViewById(R.id.lay_register_code_delete);
			sendCodeView = (TextView) findViewById(R.id.send_vertifycode);
			passwordEdit = (EditText) findViewById(R.id.register_input_password);
			passwordDeleteLayout = (RelativeLayout) findViewById(R.id.lay_register_password_delete);
			passwordEyesLayout = (RelativeLayout) findViewById(R.id.lay_register_password_eyes);
			passwordEyesView = (ImageView) findViewById(R.id.register_password_eyes);
			confirmPasswordEdit = (EditText) findViewById(R.id.register_confirm_input_password);
			confirmDeleteLayout = (RelativeLayout) findViewById(R.id.lay_register_confirm_password_delete);
			confirmEyesLayout = (RelativeLayout) findViewById(R.id.lay_register_confirm_password_eyes);
			confirmEyesView = (ImageView) findViewById(R.id.register_confirm_password_eyes);
			saveButton = (TextView) findViewById(R.id.save_bt);

			phoneDeleteLayout.setOnClickListener(this);
			codeDeleteLayout.setOnClickListener(this);
			sendCodeView.setOnClickListener(this);
			passwordDeleteLayout.setOnClickListener(this);
			passwordEyesLayout.setOnClickListener(this);
			confirmDeleteLayout.setOnClickListener(this);
			confirmEyesLayout.setOnClickListener(this);
			saveButton.setOnClickListener(this);

			phoneEdit.addTextChangedListener(new ResetPhoneWatcher(this));
			codeEdit.addTextChangedListener(new ResetVerifyCodeWatcher(this));
			passwordEdit.addTextChangedListener(new ResetPasswordWatcher(this));
			confirmPasswordEdit.addTextChangedListener(new ResetPasswordConfirmWatcher(this));
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_back:
				finish();
				break;
			case R.id.send_vertifycode:
				// cancelCountdown is cleared only once the phone passes, so a countdown that was
				// stopped can run again for the next send.
				String phone = phoneEdit.getText().toString().trim();
				if (isValidPhone(this, phone)) {
					cancelCountdown = false;
					sendVerifyCode(phone);
				}
				break;
			case R.id.save_bt:
				phone = phoneEdit.getText().toString().trim();
				String vcode = codeEdit.getText().toString().trim();
				String pass = passwordEdit.getText().toString().trim();
				String passConfirm = confirmPasswordEdit.getText().toString().trim();
				// The checks run in this order and || stops at the first failure, so only that
				// check's toast appears. The code-sent check comes last, after all input fields
				// are valid.
				if (!isValidPhone(this, phone) ||
					!checkVerifyCode(this, vcode) ||
					!checkPassword(this, pass) ||
					!isPasswordConfirmed(this, pass, passConfirm) ||
					!checkCodeSent(this, sentCode)
					) {
					return;
				}
				resetPassword(phone,vcode,pass);
				break;
			case R.id.lay_register_code_delete:
				codeEdit.setText("");
				break;
			case R.id.lay_register_password_delete:
				passwordEdit.setText("");
				break;
			case R.id.lay_register_password_eyes:
				// The eye view's selected state records whether the password shows as plain text;
				// each tap flips that state, the icon and the transformation method together.
				if (!passwordEyesView.isSelected()) {
					passwordEyesView.setSelected(true);
					passwordEyesView.setBackgroundResource(R.drawable.login_password_eyesopen);
					passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					passwordEyesView.setSelected(false);
					passwordEyesView.setBackgroundResource(R.drawable.login_password_eyesclose);
					passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				break;
			case R.id.lay_register_confirm_password_delete:
				confirmPasswordEdit.setText("");
				break;
			case R.id.lay_register_confirm_password_eyes:
				if (!confirmEyesView.isSelected()) {
					confirmEyesView.setSelected(true);
					confirmEyesView.setBackgroundResource(R.drawable.login_password_eyesopen);
					confirmPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					confirmEyesView.setSelected(false);
					confirmEyesView.setBackgroundResource(R.drawable.login_password_eyesclose);
					confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				break;
			case R.id.lay_register_phone_delete:
				phoneEdit.setText("");
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpassword);
		// The handler is made before the views get their listeners, so no click can reach
		// updateCountdown without one.
		initHandler();
		initViews();
	}
}
