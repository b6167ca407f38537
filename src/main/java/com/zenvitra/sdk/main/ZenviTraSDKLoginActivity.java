/*
 * Android login screen for the SDK. It picks a landscape or portrait layout from
 * ConstValue.SCREEN_ORIENTATION, checks the account and password, MD5-hashes the password and
 * sends it through UserLoginTask. On success it stores the returned name and id in ConstValue
 * statics and notifies ZenviTraSDKCommon.handler. A floating switch-account view, added through
 * WindowManager, registers a derived account with a random hashed password and then posts to this
 * activity's handler, which logs in with that password. findControllers must run after
 * setContentView, because it looks up every view by resource name and ends by building the
 * floating view the login callbacks add.
 */
package com.zenvitra.sdk.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvitra.sdk.bean.GetVCodeListener;
import com.zenvitra.sdk.bean.GetVCodeTask;
import com.zenvitra.sdk.bean.LoginTaskLisenter;
import com.zenvitra.sdk.bean.RegisterTaskListener;
import com.zenvitra.sdk.bean.UserLoginTask;
import com.zenvitra.sdk.bean.UserRegisterTask;
import com.zenvitra.sdk.common.ConstValue;
import com.zenvitra.sdk.common.ResourceUtil;
import com.zenvitra.sdk.common.SdkTool;

import java.util.Timer;
import java.util.UUID;

@SuppressLint("HandlerLeak")
public class ZenviTraSDKLoginActivity extends Activity {
	static final String TAG = ZenviTraSDKLoginActivity.class.getSimpleName();
	
	EditText edit_account, edit_password;
	LinearLayout vcodePart;
	EditText edit_vcode;
	ImageView img_vcode;
	private TextView getVCode;
	private ImageView commit, register;
	GetVCodeTask mGetVCodeTask;
	UserLoginTask mLoginTask;
	ProgressDialog tip;
	
	/**
	 * Starts empty, so a login sends an empty key until a captcha image has been fetched; each
	 * completed fetch overwrites it with that image's key.
	 */
	String vcode_key = "";
	/**
	 * Read from edit_vcode on each commit click; the handler's re-login reuses whatever value the
	 * last click left, or null if commit was never clicked.
	 */
	String vCode;
	View changeAccount;
	/**
	 * Built once in initChangeAccountBtn and reused by both login success paths when the floating
	 * view is added again.
	 */
	WindowManager.LayoutParams changeAccountParams;
	WindowManager wm;
	Timer timer;
	
	// 切换账号注册成功后登录
	Handler handler = new Handler() {
		public void handleMessage(Message message) {
			// Only the switch-account register callback sends what == 1, with obj holding the
			// MD5-hashed random password it registered.
			if (message.what == 1) {
				// The floating view is removed from the window here and re-added in
				// onLoginSuccess.
				wm.removeView(changeAccount);
				String newPassword = (String) message.obj;
				mLoginTask = UserLoginTask.newInstance();
				// ConstValue.UNAME already carries the suffix added in the floating view's click
				// handler, so this login targets the account just registered.
				mLoginTask.doRequest("login", ConstValue.UNAME, ConstValue.SPID, newPassword, vCode, 
						vcode_key, ConstValue.APP_KEY, ConstValue.IMEI, new LoginTaskLisenter() {

					@Override
					public void onLoginFailed(String errorMsg) {
						if (tip != null) {
							tip.cancel();
						}
						Toast.makeText(ZenviTraSDKLoginActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onLoginSuccess(String username, String uid) {
						ConstValue.USER_NAME = username;
						ConstValue.USER_ID = uid;
						if (tip != null) {
							tip.cancel();
						}
						Toast.makeText(ZenviTraSDKLoginActivity.this, username + "登录成功", Toast.LENGTH_SHORT).show();
						ConstValue.UNICK = username;
						ConstValue.UID = uid;
						// Tells the SDK's common handler that login finished, using what 1 and an
						// empty string.
						ZenviTraSDKCommon.handler.obtainMessage(1, "").sendToTarget();
						if (wm == null) {
							wm = (WindowManager) getApplicationContext().getSystemService(
									android.content.Context.WINDOW_SERVICE);
						}
						wm.addView(changeAccount, changeAccountParams);
						ZenviTraSDKLoginActivity.this.finish();
					}

				});
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature only takes effect before setContentView, so it has to come first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		// 横竖屏设置
		setRequestedOrientation(ConstValue.SCREEN_ORIENTATION);
		// Reset on every create, so the captcha block in findControllers is skipped when reached
		// from here, and the captcha row stays in its layout-defined state.
		ConstValue.IS_NEED_IDENTIFYCODE = false;
		// 显示页面
		if (ConstValue.SCREEN_ORIENTATION == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			this.setContentView(ResourceUtil.getLayoutId(this, "hysdk_login_land_layout"));
		} else if (ConstValue.SCREEN_ORIENTATION == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			this.setContentView(ResourceUtil.getLayoutId(this, "hysdk_login_port_layout"));
		}
		
		// 初始化控件
		findControllers();
	}
	/* 初始化控件 */
	private void findControllers() {
		// 用户名
		edit_account = (EditText) findViewById(ResourceUtil.getId(this, "edit_login_account"));
		// 密码
		edit_password = (EditText) findViewById(ResourceUtil.getId(this, "edit_login_password"));
		// 验证码
		vcodePart = (LinearLayout) findViewById(ResourceUtil.getId(this, "login_vcode_part"));
		edit_vcode = (EditText) findViewById(ResourceUtil.getId(this,"edit_login_vcode"));
		img_vcode = (ImageView) findViewById(ResourceUtil.getId(this,"image_login_vcode"));
		if (ConstValue.IS_NEED_IDENTIFYCODE) {
			vcodePart.setVisibility(View.VISIBLE);
			if (mGetVCodeTask == null) {
				mGetVCodeTask = GetVCodeTask.newInstance();
			}
			mGetVCodeTask.doRequest(new GetVCodeListener() {

				@Override
				public void onComplete(Bitmap result) {
					// The key is read in the completion callback so that it belongs to the image
					// just shown.
					vcode_key = mGetVCodeTask.getVCodeKey();
					img_vcode.setImageBitmap(result);
				}

			});
		}
		Log.d(TAG, "in  findControllers 000");
		// 获取验证码按钮
		getVCode = (TextView) findViewById(ResourceUtil.getId(this,"txt_login_vcode"));
		Log.d(TAG, "in  findControllers 001");
		// Each tap requests a new captcha image and key, reusing the same task object.
		getVCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mGetVCodeTask == null) {
					mGetVCodeTask = GetVCodeTask.newInstance();
				}
				mGetVCodeTask.doRequest(new GetVCodeListener() {

					@Override
					public void onComplete(Bitmap result) {
						vcode_key = mGetVCodeTask.getVCodeKey();
						img_vcode.setImageBitmap(result);
					}

				});
			}
		});
		// 提交按钮
		commit = (ImageView) findViewById(ResourceUtil.getId(this, "commit_login"));
		commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Input is trimmed first, so a field of only spaces counts as empty.
				String uname = edit_account.getText().toString().trim();
				String upwd = edit_password.getText().toString().trim();
				vCode = edit_vcode.getText().toString().trim();
				if (uname.equals("")) {
					Toast.makeText(ZenviTraSDKLoginActivity.this, "用户账号不能为空！", Toast.LENGTH_SHORT).show();
				} else if (upwd.equals("")) {
					Toast.makeText(ZenviTraSDKLoginActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
				} else if (!upwd.equals("")) {
					// The length check applies to the trimmed password: "abc12" has 5 characters
					// and only shows a toast, with no request sent.
					if (upwd.length() < 6) {
						Toast.makeText(ZenviTraSDKLoginActivity.this, "请输入最少六位数的密码！", Toast.LENGTH_SHORT).show();
					} else {
						// Only the hash is stored in ConstValue.PWD and sent; the plain password
						// is not kept.
						upwd = SdkTool.MD5(upwd);
						// The dialog can't be dismissed by touching outside, so it stays until a
						// callback cancels it.
						tip = new ProgressDialog(ZenviTraSDKLoginActivity.this);
						tip.setCanceledOnTouchOutside(false);
						tip.setMessage("正在进行登录...");
						tip.show();
						ConstValue.UNAME = uname;
						ConstValue.PWD = upwd;
						if (mLoginTask == null) {
							mLoginTask = UserLoginTask.newInstance();
						}
						mLoginTask.doRequest("login", ConstValue.UNAME, ConstValue.SPID, upwd, vCode, 
								vcode_key, ConstValue.APP_KEY, ConstValue.IMEI, new LoginTaskLisenter() {

							@Override
							public void onLoginFailed(String errorMsg) {
								if (tip != null) {
									tip.cancel();
								}
								Toast.makeText(ZenviTraSDKLoginActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onLoginSuccess(String username, String uid) {
								ConstValue.USER_NAME = username;
								ConstValue.USER_ID = uid;
								if (tip != null) {
									tip.cancel();
								}
								Toast.makeText(ZenviTraSDKLoginActivity.this, username + "登录成功", Toast.LENGTH_SHORT).show();
								ConstValue.UNICK = username;
								ConstValue.UID = uid;
								ZenviTraSDKCommon.handler.obtainMessage(1, "").sendToTarget();
								if (wm == null) {
									wm = (WindowManager) getApplicationContext().getSystemService(
											android.content.Context.WINDOW_SERVICE);
								}
								wm.addView(changeAccount, changeAccountParams);
								ZenviTraSDKLoginActivity.this.finish();
							}

						});
					}
				}
			}
		});
		// 注册按钮
		register = (ImageView) findViewById(ResourceUtil.getId(this, "register_login"));
		register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the register screen and closes this one, so going back does not return to
				// login.
				Intent intent = new Intent();
				intent.setClass(ZenviTraSDKLoginActivity.this, ZenviTraSDKRegisterActivity.class);
				startActivity(intent);
				ZenviTraSDKLoginActivity.this.finish();
			}
		});
		// 切换账号/绑定账号按钮
		initChangeAccountBtn(this);
	}
	
	private void initChangeAccountBtn(Context cxt) {
		// Inflated with no parent because it is attached to the window directly, not to this
		// activity's layout.
		changeAccount = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "hysdk_login_exchange_layout"), null);
		wm = (WindowManager) getApplicationContext().getSystemService(android.content.Context.WINDOW_SERVICE);
		changeAccountParams = new WindowManager.LayoutParams();
		// TYPE_PHONE places the view above other windows. With these flags, touches outside the
		// view pass through and it never takes key focus.
		changeAccountParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        changeAccountParams.format = PixelFormat.RGBA_8888;
        changeAccountParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        changeAccountParams.width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        changeAccountParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        // With right/top gravity, x is measured from the right edge. For example, xZoom 1.5 gives
        // x = (int)(30 * 1.5) = 45 pixels in from the right.
        changeAccountParams.gravity = Gravity.RIGHT | Gravity.TOP;
        changeAccountParams.x = (int) (30 * ConstValue.xZoom);
        changeAccountParams.y = (int) (40 * ConstValue.yZoom);
        changeAccount.setOnClickListener(new View.OnClickListener() {
        	
            @Override
            public void onClick(View v) {
    			String upwd = UUID.randomUUID().toString(); // each switched account its own password
    			upwd = SdkTool.MD5(upwd);
    			// The suffix is appended again on every tap: "abc" with Scode "7" becomes "abc_7",
    			// and a second tap makes "abc_7_7".
    			ConstValue.UNAME = ConstValue.UNAME + "_"+ ConstValue.Scode;
    			ConstValue.PWD = upwd;
    			tip = new ProgressDialog(ZenviTraSDKLoginActivity.this);
	            tip.setCanceledOnTouchOutside(false);
	            tip.setMessage("正在切换账号...");
	            tip.show();
	            // The message is built before the request so the success callback can hand the
	            // hashed password to handler.
	            Message message = new Message();
	            message.what = 1;
		        message.obj = upwd;
    			UserRegisterTask mRegisterTask = UserRegisterTask.newInstance();
	            // Registration sends empty captcha text and key.
	            mRegisterTask.doRequest("registry", ConstValue.UNAME, ConstValue.SPID, upwd, "", "", 
	            		ConstValue.APP_KEY, ConstValue.IMEI, new RegisterTaskListener() {

	                @Override
	                public void onRegisterFailed(String errorMsg) {
						if (tip != null) {
							tip.cancel();
						}
						Toast.makeText(ZenviTraSDKLoginActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
	                }

	                @Override
	                public void onRegisterSuccess(String username, String uid) {
						ConstValue.USER_NAME = username;
						ConstValue.USER_ID = uid;
	                    Toast.makeText(ZenviTraSDKLoginActivity.this, username + "注册账户成功", Toast.LENGTH_SHORT).show();
	                    // The progress dialog stays open here; the handler's login callbacks
	                    // cancel it.
	                    handler.sendMessage(message);
	                }

	            });
            }
        });
	}

}
