/*
 * Registers an account either by phone number with an SMS code or by email with a picture captcha.
 * The tab chosen in the TabHost sets currentPage (1 for phone, 2 for email). Requesting an SMS
 * code starts a 60-second Timer countdown that reports to the main-thread handler, which rewrites
 * the button label. While count is nonzero, new SMS requests are refused. The email tab loads
 * captcha images through one shared GetVCodeTask, whose key is kept in email_vcode_key. The commit
 * button validates the current tab's fields, hashes the password with SdkTool.MD5 and sends it
 * with that tab's code and key through UserRegisterTask. The results leave the name and uid in
 * ConstValue.
 */
package com.zenvitra.sdk.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvitra.sdk.bean.GetPhoneVCodeListener;
import com.zenvitra.sdk.bean.GetPhoneVCodeTask;
import com.zenvitra.sdk.bean.GetVCodeListener;
import com.zenvitra.sdk.bean.GetVCodeTask;
import com.zenvitra.sdk.bean.RegisterTaskListener;
import com.zenvitra.sdk.bean.UserRegisterTask;
import com.zenvitra.sdk.common.ConstValue;
import com.zenvitra.sdk.common.PhoneNumUtil;
import com.zenvitra.sdk.common.ResourceUtil;
import com.zenvitra.sdk.common.SdkTool;

import java.util.Timer;
import java.util.TimerTask;

public class ZenviTraSDKRegisterActivity extends Activity implements
		TabHost.OnTabChangeListener {
	
	static final String TAG = ZenviTraSDKRegisterActivity.class.getSimpleName();

	/* 控件 */
	private TabHost mTabHost; // TAB
	/**
	 * onTabChanged swaps these indicator images between their press and normal drawables.
	 */
	private ImageView tabContent1, tabContent2; // 选项卡内容
	/* 注册手机页面 */
	EditText edit_account_phone, edit_password_phone, edit_checkpassword_phone,
			edit_vcode_phone;
	/**
	 * Set only by a successful SMS request that still has sends left. It stays empty until then
	 * and is sent with the phone registration.
	 */
	String phone_vcode_key = "";
	/**
	 * -1 means not yet recorded, and only the first success stores ltimes. The byte cast keeps the
	 * low 8 bits, so 200 becomes -56, which still counts as unrecorded.
	 */
	byte phone_ltimes = -1;
	Button get_vode_phone;
	/* 注册邮件页面 */
	EditText edit_account_email, edit_password_email,
			edit_checkpassword_email, edit_vcode_email;
	String email_vcode_key = "";
	ImageView img_vcode_email;
	private TextView get_vcode_email;
	/* 公共 */
	private ImageView commit;
	/**
	 * Each of these tasks is created on first use and reused afterwards.
	 */
	GetPhoneVCodeTask mGetSMSVCodeTask = null;
	GetVCodeTask mGetVCodeTask = null;
	UserRegisterTask mRegisterTask = null;
	ProgressDialog tip;
	
	// 1：手机注册，2：邮箱注册
	byte currentPage = 1;
	/**
	 * count runs from 60 down to 0 while a countdown is active. The timer thread changes it, and
	 * the click and SMS callbacks read and reset it.
	 */
	Timer mTimer = null;
	int count = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setRequestedOrientation(ConstValue.SCREEN_ORIENTATION);
		if (ConstValue.SCREEN_ORIENTATION == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			this.setContentView(ResourceUtil.getLayoutId(this, "hysdk_register_land_layout"));
		} else if (ConstValue.SCREEN_ORIENTATION == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			this.setContentView(ResourceUtil.getLayoutId(this, "hysdk_register_port_layout"));
		}
		// 初始化
		findControllers();
	}

	/* 初始化控件 */
	private void findControllers() {
		/* 构造选项卡 */
		mTabHost = (TabHost) findViewById(ResourceUtil.getId(this, "tabhost"));
		// A TabHost found with findViewById needs setup() before addTab can be called.
		mTabHost.setup();
		/* 手机选项卡 */
		TabHost.TabSpec phoneTab = mTabHost.newTabSpec("tab_phone_register");
		// Each tab inflates its own copy of the same indicator layout, so the two images can
		// differ.
		View tab1 = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "hysdk_register_tab_layout"), null);
		tabContent1 = (ImageView) tab1.findViewById(ResourceUtil.getId(this,"tab_content"));
		// The phone tab starts pressed because it is added first, which matches the initial
		// currentPage of 1.
		tabContent1.setBackgroundResource(ResourceUtil.getDrawableId(this,"hysdk_phone_press"));
		phoneTab.setIndicator(tab1);
		phoneTab.setContent(ResourceUtil.getId(this, "phone_operate_part"));
		/* 邮箱选项卡 */
		TabHost.TabSpec mobileTab = mTabHost.newTabSpec("tab_email_register");
		View tab2 = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "hysdk_register_tab_layout"), null);
		tabContent2 = (ImageView) tab2.findViewById(ResourceUtil.getId(this,"tab_content"));
		tabContent2
				.setBackgroundResource(ResourceUtil.getDrawableId(this, "hysdk_email_normal"));
		mobileTab.setIndicator(tab2);
		mobileTab.setContent(ResourceUtil.getId(this, "email_operate_part"));
		/* 构造容器 */
		mTabHost.addTab(phoneTab);
		// The tab listener is set only after both tabs are added, so the first selection made by
		// addTab does not fetch an email captcha.
		mTabHost.addTab(mobileTab);
		/* 切换页面 */
		mTabHost.setOnTabChangedListener(this);

		/* 手机选项卡控件 */
		// 账号
		edit_account_phone = (EditText) findViewById(ResourceUtil.getId(this,"edit_register_account_phone"));
		// 密码
		edit_password_phone = (EditText) findViewById(ResourceUtil.getId(this,"edit_register_password_phone"));
		// 确认密码
		edit_checkpassword_phone = (EditText) findViewById(ResourceUtil.getId(this,"edit_register_checkpassword_phone"));
		// 验证码
		edit_vcode_phone = (EditText) findViewById(ResourceUtil.getId(this,"edit_register_vcode_phone"));
		// 获取验证码按钮
		get_vode_phone = (Button) findViewById(ResourceUtil.getId(this,"request_vcode_phone"));
		get_vode_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    // count is nonzero during a countdown, and also after the daily-limit case pins it
			    // at 60 with the timer stopped. That pin blocks every later tap for the life of
			    // this screen.
			    if (count != 0) {
                    Toast.makeText(ZenviTraSDKRegisterActivity.this, "操作太快了，先休息一会吧！",
                            Toast.LENGTH_SHORT).show();
                }
                else {
                    String phoneNum = edit_account_phone.getText().toString().trim();
                    if (phoneNum.equals("")) {
                        Toast.makeText(ZenviTraSDKRegisterActivity.this, "获取验证码需要确认手机号，请输入您的手机号码！",
                                Toast.LENGTH_SHORT).show();
                    } 
                    else {
                        // Only numbers that PhoneNumUtil.matchNumbers accepts start a request.
                        if(PhoneNumUtil.matchNumbers(phoneNum)) {
                            // The countdown starts before the request, so repeated taps are
                            // refused at once.
                            startCouting();
                            // 验证码获取中
                            tip = new ProgressDialog(ZenviTraSDKRegisterActivity.this);
                            tip.setCanceledOnTouchOutside(false);
                            tip.setMessage("获取手机校验码...");
                            tip.show();
                            if (mGetSMSVCodeTask == null) {
                                mGetSMSVCodeTask = GetPhoneVCodeTask.newInstance();
                            }
                            mGetSMSVCodeTask.doRequest("reg_sms", ConstValue.APP_KEY, phoneNum,
                                    new GetPhoneVCodeListener() {

                                        @Override
                                        public void onVCodeFailed(String errorMsg, int ltimes) {
                                            // On failure the dialog and timer stop, count returns
                                            // to 0 and message 2 restores the label. The error
                                            // text is only logged, never shown to the user.
                                            tip.cancel();
                                            mTimer.cancel();
                                            ZenviTraSDKRegisterActivity.this.count = 0;
                                            handler.sendEmptyMessage(2);
                                           Log.d(this.getClass().getSimpleName(),errorMsg);
                                        }

                                        @Override
                                        public void onVCodeSuccess(int ltimes, String vCodeKey) {
                                            tip.cancel();
                                            // ltimes 0 is treated as the daily limit. The key is
                                            // not stored, and since no message 2 is sent, the
                                            // label keeps its last countdown text.
                                            if (ltimes == 0) {
                                                Toast.makeText(ZenviTraSDKRegisterActivity.this,
                                                        "您一望已超过当日该服务的使用上限了，无法执行此操作。",
                                                        Toast.LENGTH_SHORT).show();
                                                mTimer.cancel();
                                                ZenviTraSDKRegisterActivity.this.count = 60;
                                                return;
                                            }
                                            phone_vcode_key = vCodeKey;
                                            if (phone_ltimes < 0) {
                                                phone_ltimes = (byte) ltimes;
                                            }
                                            // The button background switches to the fetching
                                            // drawable only after a successful send.
                                            get_vode_phone
                                                    .setBackgroundResource(ResourceUtil
                                                            .getDrawableId(
                                                                    ZenviTraSDKRegisterActivity.this,
                                                                    "hysdk_geting_vcode_normal"));
                                        }

                                    });
                        }
                        else {
                            Toast.makeText(ZenviTraSDKRegisterActivity.this, "不是正确的手机号码，请您先确认！",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
			}
		});
		/* 邮箱选项卡控件 */
		// 账号
		edit_account_email = (EditText) findViewById(ResourceUtil.getId(this,"edit_register_account_email"));
		// 密码
		edit_password_email = (EditText) findViewById(ResourceUtil.getId(this,"edit_register_password_email"));
		// 确认密码
		edit_checkpassword_email = (EditText) findViewById(ResourceUtil.getId(this,"edit_register_checkpassword_email"));
		// 验证码
		edit_vcode_email = (EditText) findViewById(ResourceUtil.getId(this,"edit_register_vcode_email"));
		// The captcha image shares one key field with the refresh button, tab changes and failed
		// commits.
		img_vcode_email = (ImageView) findViewById(ResourceUtil.getId(this,"img_vcode_email"));
		// 获取验证码按钮
		get_vcode_email = (TextView) findViewById(ResourceUtil.getId(this,"txt_register_vcode"));
		get_vcode_email.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mGetVCodeTask == null) {
							mGetVCodeTask = GetVCodeTask.newInstance();
						}
						mGetVCodeTask.doRequest(new GetVCodeListener() {

							@Override
							public void onComplete(Bitmap result) {
								email_vcode_key = mGetVCodeTask.getVCodeKey();
								img_vcode_email.setImageBitmap(result);
							}
						});
					}
				});
		/* 公共 */
		// 提交按钮
		commit = (ImageView) findViewById(ResourceUtil.getId(this, "commit_register"));
		commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String uname = "";
				String upwd = "";
				String ucheckpwd = "";
				String uvcodepwd = "";
				// currentPage selects which tab's fields are read. Any value other than 1 or 2
				// does nothing.
				switch (currentPage) {
				case 1:// 手机号注册
					uname = edit_account_phone.getText().toString().trim();
					upwd = edit_password_phone.getText().toString().trim();
					ucheckpwd = edit_checkpassword_phone.getText().toString()
							.trim();
					uvcodepwd = edit_vcode_phone.getText().toString().trim();
					// The hash is computed before validation, so it is also made for input that is
					// then rejected.
					String miwenpwd = SdkTool.MD5(upwd);
					// All four fields are required. The account is not checked again with
					// matchNumbers here.
					if (uname.equals("") || upwd.equals("")
							|| ucheckpwd.equals("") || uvcodepwd.equals("")) {
						Toast.makeText(ZenviTraSDKRegisterActivity.this, "输入信息不全，请确认后重新注册！",
								Toast.LENGTH_SHORT).show();
					} else if (!upwd.equals(ucheckpwd)) {
						Toast.makeText(ZenviTraSDKRegisterActivity.this, "两次输入的密码不一致，请重新输入！",
								Toast.LENGTH_SHORT).show();
					} else if (upwd.length() < 6) {
						Toast.makeText(ZenviTraSDKRegisterActivity.this, "请输入最少六位数的密码！",
								Toast.LENGTH_SHORT).show();
					} else {
						// 注册中
						tip = new ProgressDialog(ZenviTraSDKRegisterActivity.this);
						tip.setCanceledOnTouchOutside(false);
						tip.setMessage("正在注册晃游账号...");
						tip.show();
						// UNAME and PWD are set before the result is known and stay set if
						// registration fails.
						ConstValue.UNAME = uname;
						ConstValue.PWD = miwenpwd;
						if (mRegisterTask == null) {
							mRegisterTask = UserRegisterTask.newInstance();
						}
						// phone_vcode_key is still "" if no SMS request has succeeded yet.
						mRegisterTask.doRequest("registry", uname, ConstValue.SPID, miwenpwd, uvcodepwd, 
								phone_vcode_key, ConstValue.APP_KEY, ConstValue.IMEI, new RegisterTaskListener() {

											@Override
											public void onRegisterFailed(
													String errorMsg) {
												tip.cancel();
												Toast.makeText(
														ZenviTraSDKRegisterActivity.this,
														errorMsg,
														Toast.LENGTH_SHORT)
														.show();
											}

											@Override
											public void onRegisterSuccess(
													String username, String uid) {
												// Success stores the name and uid but does not
												// navigate away or finish this screen.
												ConstValue.USER_NAME = username;
												ConstValue.USER_ID = uid;
												tip.cancel();
												Toast.makeText(
														ZenviTraSDKRegisterActivity.this,
														username + "注册账户成功",
														Toast.LENGTH_SHORT)
														.show();
											}

										});
						Log.d(TAG, "uname = " + uname);
					}
					break;
				case 2:// 邮箱注册
					uname = edit_account_email.getText().toString().trim();
					upwd = edit_password_email.getText().toString().trim();
					ucheckpwd = edit_checkpassword_email.getText().toString()
							.trim();
					uvcodepwd = edit_vcode_email.getText().toString().trim();
					// miwenpwd was declared in case 1 but is in scope for the whole switch block.
					// This assignment initializes it for case 2.
					miwenpwd = SdkTool.MD5(upwd);
					if (uname.equals("") || upwd.equals("")
							|| ucheckpwd.equals("") || uvcodepwd.equals("")) {
						Toast.makeText(ZenviTraSDKRegisterActivity.this, "输入信息不全，请确认后重新注册！",
								Toast.LENGTH_SHORT).show();
						// mGetVCodeTask is not null here, because currentPage becomes 2 only in
						// onTabChanged, which creates the task first. Each rejected attempt loads
						// a new captcha and replaces email_vcode_key.
						mGetVCodeTask
								.doRequest(new GetVCodeListener() {

									@Override
									public void onComplete(Bitmap result) {
										email_vcode_key = mGetVCodeTask
												.getVCodeKey();
										img_vcode_email
												.setImageBitmap(result);
									}
								});
					} else if (!uname
							.matches("[\\w.]+@\\w+(\\.\\w+)+")) {
						Toast.makeText(ZenviTraSDKRegisterActivity.this,
								"账号不是正确的邮箱，请重新输入！", Toast.LENGTH_SHORT).show();
						mGetVCodeTask
								.doRequest(new GetVCodeListener() {

									@Override
									public void onComplete(Bitmap result) {
										email_vcode_key = mGetVCodeTask
												.getVCodeKey();
										img_vcode_email
												.setImageBitmap(result);
									}

								});
					} else if (!upwd.equals(ucheckpwd)) {
						Toast.makeText(ZenviTraSDKRegisterActivity.this,
								"两次输入的密码不一致，请重新输入！", Toast.LENGTH_SHORT).show();
						mGetVCodeTask
								.doRequest(new GetVCodeListener() {

									@Override
									public void onComplete(Bitmap result) {
										email_vcode_key = mGetVCodeTask
												.getVCodeKey();
										img_vcode_email
												.setImageBitmap(result);
									}

								});
					} else if (upwd.length() < 6) {
						// Unlike the checks above, a short password does not load a new captcha.
						Toast.makeText(ZenviTraSDKRegisterActivity.this, "请输入最少六位数的密码！",
								Toast.LENGTH_SHORT).show();
					} else {
						// 注册中
						tip = new ProgressDialog(ZenviTraSDKRegisterActivity.this);
						tip.setCanceledOnTouchOutside(false);
						tip.setMessage("正在注册晃游账号...");
						tip.show();
						ConstValue.UNAME = uname;
						ConstValue.PWD = miwenpwd;
						if (mRegisterTask == null) {
							mRegisterTask = UserRegisterTask.newInstance();
						}
						// The code is sent with the key of the captcha most recently loaded.
						mRegisterTask.doRequest("registry", uname, ConstValue.SPID, miwenpwd, uvcodepwd, 
								email_vcode_key, ConstValue.APP_KEY, ConstValue.IMEI, new RegisterTaskListener() {

													@Override
													public void onRegisterFailed(String errorMsg) {
														tip.cancel();
														Toast.makeText(
																ZenviTraSDKRegisterActivity.this,
																errorMsg,
																Toast.LENGTH_SHORT)
																.show();
														// After a failed registration a new captcha is
														// loaded, because the old one was already submitted.
														if (mGetVCodeTask == null) {
															mGetVCodeTask = GetVCodeTask.newInstance();
														}
														mGetVCodeTask.doRequest(
																new GetVCodeListener() {

																	@Override
																	public void onComplete(
																			Bitmap result) {
																		email_vcode_key = mGetVCodeTask.getVCodeKey();
																		img_vcode_email.setImageBitmap(result);
																	}
																});
													}

													@Override
													public void onRegisterSuccess(String username, String uid) {
														ConstValue.USER_NAME = username;
														ConstValue.USER_ID = uid;
														tip.cancel();
														Toast.makeText(
																ZenviTraSDKRegisterActivity.this,
																username + "注册账户成功",
																Toast.LENGTH_SHORT)
																.show();
													}

												});
						Log.d(TAG, "uname = " + uname);
					}
					break;
				}
			}
		});
	}
	
	/**
	 * Cancels any earlier timer, then ticks once a second starting one second from now. Ticks with
	 * count from 60 down to 1 send message 1 and decrement count. The first tick that sees 0 stops
	 * the timer and sends message 2, about 61 seconds after the start.
	 */
	final void startCouting() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        count = 60;
        TimerTask mTask = new TimerTask() {

            @Override
            public void run() {
                if (count <= 0) {
                    count = 0;
                    mTimer.cancel();
                    // The timer thread must not touch views, so label changes go through the
                    // handler, which was created on the main thread.
                    handler.sendEmptyMessage(2);
                } else {
                    handler.sendEmptyMessage(1);
                    count--;
                }
            }
        };
        mTimer.schedule(mTask, 1000, 1000);
    }
	
	/**
	 * Message 1 shows the countdown and message 2 restores the idle label. Both are sent only from
	 * startCouting and the SMS failure callback.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 1:
				// The number shown is 60 - count, read when the message is handled. It therefore
				// counts up as count falls.
				get_vode_phone.setText("倒计时  " + (60 - count) + "秒");
				break;
			case 2:
				get_vode_phone.setText("免费获取校验码");
				break;
			}
		}
	};
	
	@Override
	public void onTabChanged(String tabID) {
		// These IDs must match the tags passed to newTabSpec in findControllers.
		if (tabID.equals("tab_phone_register")) {
			currentPage = 1;
			tabContent1
					.setBackgroundResource(ResourceUtil.getDrawableId(this,"hysdk_phone_press"));
			tabContent2
					.setBackgroundResource(ResourceUtil.getDrawableId(this,"hysdk_email_normal"));
		} else if (tabID.equals("tab_email_register")) {
			currentPage = 2;
			tabContent1
					.setBackgroundResource(ResourceUtil.getDrawableId(this,"hysdk_phone_normal"));
			tabContent2
					.setBackgroundResource(ResourceUtil.getDrawableId(this,"hysdk_email_press"));
			// Every switch to the email tab loads a new captcha, replacing email_vcode_key and the
			// image.
			if (mGetVCodeTask == null) {
				mGetVCodeTask = GetVCodeTask.newInstance();
			}
			mGetVCodeTask.doRequest(new GetVCodeListener() {

						@Override
						public void onComplete(Bitmap result) {
							email_vcode_key = mGetVCodeTask.getVCodeKey();
							img_vcode_email.setImageBitmap(result);
						}

					});
		}
	}
	
}
