/*
 * Login screen that checks a phone number and password locally, then shows a progress dialog and
 * starts LoginThread, with LoginHandler created first as the activity's handler. Saved input from
 * UserPrefs is restored on creation: the phone whenever present, the password only when the
 * remember flag is set. Leaving by the header back button or the device back key goes through
 * finishWithResult, which reports whether AppConfig.currentUser is now set. The
 * password-visibility and remember toggles keep their state in their icons' selected flag.
 */
package com.branetec.vrclient.radar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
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
import com.branetec.vrclient.radar.model.UserPrefs;
import com.branetec.vrclient.radar.profile.AppConfig;
import com.branetec.vrclient.radar.profile.ProgressDialogUtil;

public class LoginActivity extends BaseSwipeBackActivity implements
		View.OnClickListener {
	final static String TAG = LoginActivity.class.getName();
	private LinearLayout headBack;
	private TextView headTitle;
	private EditText phoneInput;
	RelativeLayout clearPhoneLayout;
	private EditText passwordInput;
	RelativeLayout clearPasswordLayout;
	private RelativeLayout togglePasswordLayout;
	private ImageView passwordEyeIcon;
	private RelativeLayout rememberLayout;
	private ImageView rememberIcon;
	private TextView forgetPasswordText;
	private TextView loginButton;
	private TextView registerButton;
	TextView loginTip;
	private final int stateOne = 0x1;
	private final int stateTwo = 0x2;
	private final int stateThree = 0x3;
	Handler handler;
	AlertDialog progressDialog = null;
	/**
	 * Extra name under which finishWithResult stores the login outcome as a boolean.
	 */
	public static String LOGIN_OK_KEY = "isloginok";

	/**
	 * The caller receives result code 100 from finishWithResult and reads LOGIN_OK_KEY from the
	 * returned intent.
	 */
	public static void startForResult(Activity act, int requestCode) {
		Intent ir = new Intent(act, LoginActivity.class);
		act.startActivityForResult(ir, requestCode);
	}

	public static void start(Context context) {
		Intent i = new Intent(context, LoginActivity.class);
		context.startActivity(i);
	}

	/**
	 * Without network only a toast is shown and no dialog or thread is created.
	 */
	private void doLogin(String phone, String password) {
		try {
			if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
				Toast.makeText(getApplicationContext(), R.string.no_network,
						Toast.LENGTH_SHORT).show();
				return;
			}
			progressDialog = ProgressDialogUtil.showProgressDialogWithText(
					this, "正在登录中...");
			new LoginThread(this, phone, password).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Accepts exactly 11 digits. For example, "12345678901" passes, while a 10-digit string or one
	 * containing a dash shows phone_error and returns false. Empty input shows the input hint
	 * instead, and an exception also yields false.
	 */
	public static boolean checkPhone(Context context, String phone) {
		try {
			if (TextUtils.isEmpty(phone)) {
				// 提示输入手机号码
				Toast.makeText(context, R.string.input_phonenumber_hint,
						Toast.LENGTH_SHORT).show();
				return false;
			} else {
				if (11 == phone.length() && TextUtils.isDigitsOnly(phone)) {
					return true;
				} else {
					//手机号格式不正确
					Toast.makeText(context, R.string.phone_error,
							Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 初始化数据
	 */
	private void restoreSavedInputs() {
		try {
			String phone = UserPrefs.getPhone(this);
			String password = UserPrefs.getPassword(this);
			boolean isremember = UserPrefs.isRemember(this, false);
			if (!TextUtils.isEmpty(phone)) {
				phoneInput.setText(phone);
			}
			if (isremember) {
				rememberIcon.setSelected(true);
				rememberIcon
				.setBackgroundResource(com.pelvevik.lgplayer.R.drawable.login_rempassword_imgok);
				if (!TextUtils.isEmpty(password)) {
					passwordInput.setText(password);
				}
			} else {
				rememberIcon.setSelected(false);
				rememberIcon
						.setBackgroundResource(com.pelvevik.lgplayer.R.drawable.login_rempassword_img);
				passwordInput.setText("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only emptiness is checked; any non-empty password passes.
	 */
	public static boolean checkPassword(Context context, String password) {
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(context, R.string.login_txt2,
					Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		return true;
	}

	private void initHandler() {
		try {
			handler = new LoginHandler(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initViews() {
		try {
			headBack = (LinearLayout) findViewById(R.id.head_back);
			headTitle = (TextView) findViewById(R.id.head_title);
			headBack.setOnClickListener(this);
			headTitle.setText(R.string.login);

			phoneInput = (EditText) findViewById(R.id.input_phone);
			clearPhoneLayout = (RelativeLayout) findViewById(R.id.lay_login_phone_delete);
			passwordInput = (EditText) findViewById(R.id.input_password);
			clearPasswordLayout = (RelativeLayout) findViewById(R.id.lay_login_password_delete);
			togglePasswordLayout = (RelativeLayout) findViewById(R.id.lay_login_password_eyesclose);
			passwordEyeIcon = (ImageView) findViewById(R.id.login_password_eyesclose);

			rememberLayout = (RelativeLayout) findViewById(R.id.lay_rember);
			rememberIcon = (ImageView) findViewById(R.id.login_remeber_password);

			forgetPasswordText = (TextView) findViewById(R.id.login_forget_passwordtxt);
			loginButton = (TextView) findViewById(R.id.login_bt);
			registerButton = (TextView) findViewById(R.id.register_bt);
			loginTip = (TextView) findViewById(R.id.login_tip);
			// INVISIBLE rather than GONE keeps the tip's space reserved, so showing it later does
			// not shift the layout.
			loginTip.setVisibility(TextView.INVISIBLE);
			clearPhoneLayout.setOnClickListener(this);
			clearPasswordLayout.setOnClickListener(this);
			togglePasswordLayout.setOnClickListener(this);
			rememberLayout.setOnClickListener(this);
			forgetPasswordText.setOnClickListener(this);
			forgetPasswordText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			forgetPasswordText.getPaint().setAntiAlias(true);
			loginButton.setOnClickListener(this);
			registerButton.setOnClickListener(this);
			phoneInput.addTextChangedListener(new PhoneTextWatcher(this));
			passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
		} catch (Exception e) {
		}
	}

	/**
	 * Result code 100 is used whether or not login succeeded; success is carried only by the
	 * LOGIN_OK_KEY extra, which is true exactly when AppConfig.currentUser is set.
	 */
	final void finishWithResult(){
		try {
			Intent i =new Intent();
			if(AppConfig.currentUser != null){
				i.putExtra(LOGIN_OK_KEY, true);
				Logger.debug(TAG, "登录ok结束回调");
			}else{
				i.putExtra(LOGIN_OK_KEY, false);
			}
			setResult(100, i);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.head_back:
				finishWithResult();
				break;
			case R.id.lay_login_phone_delete:
				phoneInput.setText("");
				break;
			case R.id.lay_login_password_delete:
				passwordInput.setText("");
				break;
			case R.id.lay_login_password_eyesclose:
				// The icon's selected state tracks visibility. HideReturnsTransformationMethod
				// shows the password as plain text and PasswordTransformationMethod masks it
				// again.
				if (!passwordEyeIcon.isSelected()) {
					passwordEyeIcon.setSelected(true);
					passwordEyeIcon
							.setBackgroundResource(com.pelvevik.lgplayer.R.drawable.login_password_eyesopen);
					passwordInput
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());// 显示密码
				} else {
					passwordEyeIcon.setSelected(false);
					passwordEyeIcon
							.setBackgroundResource(com.pelvevik.lgplayer.R.drawable.login_password_eyesclose);
					passwordInput
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}
				break;
			case R.id.lay_rember:
				// The remember choice is written to UserPrefs immediately on each toggle,
				// independent of whether a login follows.
				if (!rememberIcon.isSelected()) {
					rememberIcon.setSelected(true);
					rememberIcon
							.setBackgroundResource(com.pelvevik.lgplayer.R.drawable.login_rempassword_imgok);
					UserPrefs.setRemember(getApplicationContext(), true);
				} else {
					rememberIcon.setSelected(false);
					rememberIcon
							.setBackgroundResource(com.pelvevik.lgplayer.R.drawable.login_rempassword_img);
					UserPrefs.setRemember(getApplicationContext(), false);
				}
				break;
			case R.id.login_forget_passwordtxt:
				// 跳到忘记密码界面
				ResetPasswordActivity.launch(this);
				break;
			case R.id.login_bt:
				// Both inputs are trimmed before checking. The && stops at the first failing
				// check, so only one toast appears.
				String passwordString = passwordInput.getText().toString()
						.trim();
				String phoneString = phoneInput.getText().toString().trim();
				if (checkPhone(this, phoneString)
						&& checkPassword(this, passwordString)) {
					// 执行登录逻辑
					doLogin(phoneString, passwordString);
				}
				break;
			case R.id.register_bt:
				// 跳转到注册界面
				RegisterActivity.start(this);
				// This screen finishes after opening registration, so returning from registration
				// does not come back here.
				this.finish();
				break;

			}
		} catch (Exception e) {
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initHandler();
		initViews();
		restoreSavedInputs();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed through finishWithResult, so the caller always gets the
		// LOGIN_OK_KEY extra instead of a plain cancel.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
