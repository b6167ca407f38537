/*
 * A process-wide singleton runs the SDK's login, payment, update-check and periodic reporting
 * flow, and keeps most session state in static fields of ConstValue. initSDK must run first: it
 * records the app key, mode and context, queues message 8 to start the recurring report timer,
 * reports a "run" event and, when UPDATE_FLAG is set, schedules an update check one second later.
 * Network callbacks and timer threads do not touch the UI themselves; they post numbered messages
 * to the shared static handler, whose switch shows dialogs and toasts, notifies the caller's
 * listener and starts the keep-alive timer after a login. doLogin either opens the login activity
 * or auto-logs in after four seconds unless the floating switch-account button is tapped. doLogout
 * cancels the session timers and resets the shared ConstValue fields.
 */
package com.zenvitra.sdk.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.alipay.d.d;
import com.zenvitra.sdk.bean.KeepAliveListener;
import com.zenvitra.sdk.bean.KeepAliveTask;
import com.zenvitra.sdk.bean.UpdateGameInfoTask;
import com.zenvitra.sdk.bean.UpdateListener;
import com.zenvitra.sdk.bean.UpdateTask;
import com.zenvitra.sdk.bean.UserActionListener;
import com.zenvitra.sdk.bean.UserLoginTask;
import com.zenvitra.sdk.bean.UserLogoutTask;
import com.zenvitra.sdk.common.ConstValue;
import com.zenvitra.sdk.common.GetEmulatorInfos;
import com.zenvitra.sdk.common.ResourceUtil;
import com.zenvitra.sdk.common.SdkTool;

import java.util.Timer;
import java.util.TimerTask;

public class ZenviTraSDKCommon {

	/**
	 * Values for initSDK's initMode. The guards below compare ConstValue.INIT_MODE with the
	 * literal 2, which equals MODE_REPORT_ONLY.
	 */
	public static final int MODE_NORMAL = 1;
	public static final int MODE_REPORT_ONLY = 2;
	
	static final String TAG = ZenviTraSDKCommon.class.getSimpleName();
	private static ZenviTraSDKCommon _instance = null;
	
	/**
	 * Values for initSDK's screenOrientation. doLogout resets the stored orientation to -1, which
	 * matches neither constant.
	 */
	public static final int SCREEN_ORIENTATION_LANDSCAPE = 0;
	public static final int SCREEN_ORIENTATION_PORTRAIT = 1;

	/**
	 * Called from the handler thread: onActionSuccess by message 1 with the UID, UNICK and TOKEN
	 * stored in ConstValue, and onActionFailed by message 2.
	 */
	public interface UserActionResultListener {
		void onActionSuccess(String uid, String unick, String token);
		void onActionFailed();
	}
	/**
	 * Called from the handler thread by message 4 (success), message 5 (failure) and message 10
	 * (cancel).
	 */
	public interface UserPayResultListener {
		void onPaySuccess();
		void onPayFailed();
		void onPayCancel();
	}

	/**
	 * Set by initSDK and doSwitchAccount. inited() tests whether it is non-null, and the update
	 * dialogs use it.
	 */
	Context mContext;
	/**
	 * Set by doLogin. Used for login toasts and for launching the login activity from messages 7.
	 */
	Context mLoginContext;

	private Timer checkUpdate = null;
	private TimerTask checkUpdateTask = null;

	/**
	 * Message code for an update-check result. It is kept outside 1–10 so it cannot collide with
	 * the session messages.
	 */
	private final int UPDATE = 20;

	/**
	 * Static and set only after doPay's parameter check passes. Used for the payment toasts.
	 */
	public static Context mPayContext;

	UserActionResultListener mActionListener;
	UserPayResultListener   mPayListener;
	
	/**
	 * Progress dialog shown during auto-login. Messages 7 and 9 dismiss it.
	 */
	ProgressDialog tip;
	/**
	 * Progress dialog shown during the update check. The UPDATE message dismisses it.
	 */
	ProgressDialog update_tip;
	
	/**
	 * One-shot four-second auto-login timer. A button click, a new doLogin or doLogout cancels it.
	 */
	Timer timer;
	/**
	 * Periodic keep-alive timer (re)started by message 1.
	 */
	Timer keepAliveTimer;
	TimerTask keepAliveTimerTask;
	/**
	 * Periodic report timer (re)started by message 8.
	 */
	Timer reportTimer;
	TimerTask reportTimerTask;
	
	UserLoginTask mLoginTask;
	UserLogoutTask mLogoutTask;
	KeepAliveTask mKeepAliveTask;
	/**
	 * Static because the static doBind and doReport also assign it; each request replaces the
	 * previous task.
	 */
	private static UpdateGameInfoTask mUpdateGameInfoTask;
	private UpdateTask mUpdateTask;
	
	/**
	 * Window manager and floating button. doLogin adds the button for saved accounts, and messages
	 * 6 and 7 remove it.
	 */
	WindowManager wm;	
	View changeAccount;
	private WindowManager.LayoutParams changeAccountParams;

	/**
	 * Created by the private constructor, so getInstance must run before any static method relies
	 * on it. The no-argument Handler binds to the calling thread's Looper.
	 */
	public static Handler handler = null;
	
	private ZenviTraSDKCommon() {
		initHandler();
	}
	
	/**
	 * Sends a "bind" request carrying the game role fields plus the current token and server time.
	 * Skipped in mode 2.
	 */
	public static void doBind(String uid, String uname, String area, String server,
							String job, String vip_level, String other, String game_prop,
							String ender_uid, String ender_server, String ext) {
		if(ConstValue.INIT_MODE == 2) return;
		mUpdateGameInfoTask = UpdateGameInfoTask.newInstance();
		mUpdateGameInfoTask.doRequest("bind", ConstValue.APP_KEY, ConstValue.TOKEN, uid, uname,
				area, server, job, vip_level, other, game_prop, 
				ender_uid, ender_server, ext, ConstValue.SERVER_TIME,
				new UpdateGameInfoTask.UpdateGameInfoListener() {
			
			@Override
			public void onUpdateGameInfoResult(String ret, int type) {
				// "1" is the only success code.
				if("1".equalsIgnoreCase(ret)) {
					d.c("游戏信息提交成功");
					return;
				}
				d.c("游戏信息提交失败");
			}
		});
	}
	
	/**
	 * Same as doBind but with the "report" action. Both methods replace the static task.
	 */
	public static void doReport(String uid, String uname, String area, String server,
							String job, String vip_level, String other, String game_prop,
							String ender_uid, String ender_server, String ext) {
		if(ConstValue.INIT_MODE == 2) return;
		mUpdateGameInfoTask = UpdateGameInfoTask.newInstance();
		mUpdateGameInfoTask.doRequest("report", ConstValue.APP_KEY, ConstValue.TOKEN, uid, uname,
				area, server, job, vip_level, other, game_prop, 
				ender_uid, ender_server, ext, ConstValue.SERVER_TIME, new UpdateGameInfoTask.UpdateGameInfoListener() {
			
			@Override
			public void onUpdateGameInfoResult(String ret, int type) {
				if("1".equalsIgnoreCase(ret)) {
					d.c("游戏信息提交成功");
					return;
				}
				d.c("游戏信息提交失败");
			}
		});		
	}
	
	/**
	 * Overwrites the stored UID and TOKEN. Later keep-alive, report and logout requests send these
	 * values.
	 */
	public static void doSet(String _uid, String _token) {
		ConstValue.UID = _uid;
		ConstValue.TOKEN = _token;
	}
	
	/**
	 * Lazily creates the singleton on the first call. Construction also replaces the static
	 * handler.
	 */
	public static ZenviTraSDKCommon getInstance() {
		if(_instance == null) {
			_instance = new ZenviTraSDKCommon();
		}
		return _instance;
	}
	
	private boolean contextIsInited() {
		return mContext != null;
	}
	
	/**
	 * Builds the floating switch-account button as a TYPE_PHONE window. FLAG_NOT_FOCUSABLE plus
	 * FLAG_NOT_TOUCH_MODAL let touches outside it reach the app underneath.
	 */
	private void initChangeAccountBtn(Context context) {
		changeAccount = LayoutInflater.from(context).inflate(
				ResourceUtil.getLayoutId(context, "hysdk_login_exchange_layout"), null);
		changeAccountParams = new WindowManager.LayoutParams();
		changeAccountParams.type = android.view.WindowManager.LayoutParams.TYPE_PHONE;
		changeAccountParams.format = PixelFormat.RGBA_8888;
		changeAccountParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|
					android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		changeAccountParams.width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		changeAccountParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		changeAccountParams.gravity =Gravity.TOP|Gravity.RIGHT;
		// The 30/40 offsets from the top-right corner are scaled by the screen zoom set in
		// initSDK. For example, xZoom 1.5 gives x = 45.
		changeAccountParams.x = (int)(30*ConstValue.xZoom);
		changeAccountParams.y = (int)(40*ConstValue.yZoom);
		changeAccount.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// Cancelling the pending auto-login keeps message 6 from firing after the user
				// chooses to switch accounts.
				if(timer != null) {
					timer.cancel();
				}
				handler.sendEmptyMessage(7);
			}
		});
	}
	
	@SuppressLint("HandlerLeak")
	private void initHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Every case runs inside this try, so an exception in one case is printed instead
				// of propagating out of the handler.
				try{
					switch (msg.what) {
					// arg1 1 means an optional update: the dialog has a Cancel button and neither
					// button exits. arg1 2 means a forced update: both buttons exit. arg1 3 means
					// the check failed: only OK is shown, it exits, and the dialog appears only
					// when MODEL is false. arg1 0 only dismisses the progress dialog.
					case UPDATE:
						if (update_tip != null) {
							update_tip.dismiss();
							update_tip = null;
						}
						if (1 == msg.arg1) {
							// startCheckUpdate fills ver_appdes before it sends this message.
							showAlertDialog(mContext, ver_appdes, false, false);
						} else if (2 == msg.arg1) {
							showAlertDialog(mContext, ver_appdes, true, false);
						} else if (3 == msg.arg1 && !ConstValue.MODEL) {
							showAlertDialog(mContext, "检测更新失败,请检查网络重试", true, true);
						}
						break;
					// Login succeeded. The handler notifies the listener, reports a "login" event,
					// then starts the keep-alive timer.
					case 1:
						mActionListener.onActionSuccess(ConstValue.UID, ConstValue.UNICK, ConstValue.TOKEN);
						d.c("report login3333");
						ZenviTraSDKReport.getInstance().reportEvent("login");
						d.c("report login1111");
						
						String str = (String)msg.obj;
						// The interval arrives in seconds, so "60" becomes 60000 ms. An empty
						// string keeps the previous KEEP_ALIVE_TIME.
						if(!str.equals("")){
							ConstValue.KEEP_ALIVE_TIME = Integer.parseInt(str) * 1000;
						}
						Log.d(TAG, "keepalive time = " + ConstValue.KEEP_ALIVE_TIME);
						// Cancelling first keeps repeated logins from stacking keep-alive timers.
						if(keepAliveTimer != null) {
							keepAliveTimer.cancel();
						}
						keepAliveTimer = new Timer();
						keepAliveTimerTask = new TimerTask() {
							@Override
							public void run() {
								// Skips the tick while SERVER_TIME is empty, for example after
								// doLogout has reset it.
								if(ConstValue.SERVER_TIME.equals("")) return;
								if(mKeepAliveTask != null) {
									mKeepAliveTask = null;
								}
								mKeepAliveTask = KeepAliveTask.newInstance();
								mKeepAliveTask.doRequest("keep_alive", ConstValue.APP_KEY, ConstValue.TOKEN,
										ConstValue.SERVER_TIME, new KeepAliveListener() {
									@Override
									public void onKeepAliveResult(String errCode, String errMsg, String time) {
										d.c("keepalive err_code = " + errCode);
									}
								});
							}
						};
						
						// The first keep-alive goes out one interval after login, then once every
						// interval.
						keepAliveTimer.schedule(keepAliveTimerTask, ConstValue.KEEP_ALIVE_TIME, ConstValue.KEEP_ALIVE_TIME);						
						Toast.makeText(mLoginContext, "登陆成功！欢迎用户  " + ConstValue.UNAME + " 回来！",
								Toast.LENGTH_SHORT).show();
						break;
					case 2:
						// obj carries the server's error message for the toast.
						mActionListener.onActionFailed();
						String msg_cont = (String)msg.obj;
						Toast.makeText(mLoginContext, "登陆失败: " + msg_cont + "！",
								Toast.LENGTH_SHORT).show();
						break;
					// Shows a registration-failure toast only. No listener is called.
					case 3:
						String error = (String)msg.obj;
						Toast.makeText(mLoginContext, "注册失败: " + error + "！",
								Toast.LENGTH_SHORT).show();
						break;
					case 4:
						Toast.makeText(mPayContext, "支付成功!", Toast.LENGTH_LONG)
						.show();
						
						mPayListener.onPaySuccess();
						break;
					case 5:
						Toast.makeText(mPayContext, "支付失败!", Toast.LENGTH_LONG)
						.show();
						mPayListener.onPayFailed();
						break;
					// Fired by doLogin's four-second timer. It removes the button and logs in with
					// the saved UNAME, SPID and PWD, then routes the result back as message 1 or
					// 2.
					case 6:
						// 使用本地保存的账号自动登录
						wm.removeView(changeAccount);
						mLoginTask = UserLoginTask.newInstance();
						mLoginTask.doRequest(
								"login",
								ConstValue.UNAME,
								ConstValue.SPID,
								ConstValue.PWD,
								"",
								"",
								ConstValue.APP_KEY, ConstValue.IMEI,
								new UserActionListener() {

									@Override
									public void onGetUserActionResult(String errCode,
											String errMsg, String userToken, String userId,
											String userNick, String time, String interval) {
										// Any errCode other than "1" counts as failure.
										if (!"1".equalsIgnoreCase(errCode)) {
											Message msg = new Message();
											msg.what = 2;
											msg.obj = errMsg;
											handler.sendMessage(msg);
											return;
										} else {
											// These fields are stored before message 1 is sent,
											// because case 1 reads them back.
											ConstValue.UID = userId;
											ConstValue.UNICK = userNick;
											ConstValue.TOKEN = userToken;
											ConstValue.SERVER_TIME = time;
											Message msg = new Message();
											msg.obj = interval;
											msg.what = 1;
											handler.sendMessage(msg);
										}
									}
								});
						break;
					case 7:
						// The user tapped the switch button. The handler removes the overlay and
						// opens the login activity. NEW_TASK is needed when the context is not an
						// Activity.
						wm.removeView(changeAccount);
						if(tip != null) {
							tip.dismiss();
							tip = null;
						}
						Intent intent = new Intent();
						intent.setClass(mLoginContext, ZenviTraSDKLoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mLoginContext.startActivity(intent);
						break;
					case 8:
						// Restarts the report timer. Each REPORT_TIME period it sends UID and
						// UNAME with the role fields empty.
						if(reportTimer != null) {
							reportTimer.cancel();
						}
						reportTimer = new Timer();
						reportTimerTask = new TimerTask() {
							@Override
							public void run() {
								if(ConstValue.SERVER_TIME.equals("")) return;
								if(mUpdateGameInfoTask != null) {
									mUpdateGameInfoTask = null;
								}
								mUpdateGameInfoTask = UpdateGameInfoTask.newInstance();
								mUpdateGameInfoTask.doRequest("report", ConstValue.APP_KEY, ConstValue.TOKEN,
										ConstValue.UID, ConstValue.UNAME, "", "", "", "", "", "", "", "", "",
										ConstValue.SERVER_TIME, new UpdateGameInfoTask.UpdateGameInfoListener() {
									@Override
									public void onUpdateGameInfoResult(String ret, int type) {
										d.c("!!!!!!!!!游戏信息");
									}
								});								
							}
						};
	
						reportTimer.schedule(reportTimerTask, ConstValue.REPORT_TIME, ConstValue.REPORT_TIME);
						break;
					case 9:
						// 切换帐号处理
						if(tip != null) {
							tip.dismiss();
							tip = null;
						}
						mLogoutTask = UserLogoutTask.newInstance();
						mLogoutTask.doRequest("logout",
								ConstValue.APP_KEY,
								ConstValue.TOKEN, ConstValue.SERVER_TIME);						
						break;
					case 10:
						Toast.makeText(mPayContext, "取消支付!", Toast.LENGTH_LONG)
						.show();
						mPayListener.onPayCancel();
						break;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};
	}
	
	public static boolean inited() {
		// True only after getInstance has run and initSDK or doSwitchAccount has stored a context.
		return _instance != null && _instance.contextIsInited();
	}

	/*
	 *  显示自定义的dialog
	 *  如果transParent为true，则dialog中没有取消按钮，点击确定后退出程序
	 */
	final void showAlertDialog(Context context, String msg, final boolean exitOnCancel, final boolean transParent){
		// transParent true shows only OK, and OK exits the process. exitOnCancel alone makes both
		// buttons exit. With both false, the buttons only dismiss. Back and outside touches are
		// disabled, so the user must pick a button.
		d.c("showAlertDialog");
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(transParent || exitOnCancel){
					System.exit(0);
				}
			}
		});
		if(!transParent) {
			builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if(exitOnCancel){
						System.exit(0);
					}
				}
			});
		}
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * 开始检查更新
	 */
	final void startCheckUpdate() {
		// Runs on the check timer's thread and reports back through handler message UPDATE. The
		// update field maps to arg1: "0"→0, "1"→1, "2"→2. A result other than "1" gives 3, and an
		// unrecognised update value leaves arg1 at its default of 0.
		mUpdateTask = UpdateTask.newInstance();
		mUpdateTask.doRequest(mContext,
				 "check_ver_sdk",
				 ConstValue.APP_KEY,
				 ConstValue.PHONE_MODEL,
				 ConstValue.SDK_VER,
				 SdkTool.getVersionName(mContext),
				 ConstValue.IMEI,
				 ConstValue.DEV_TYPE,
				 ConstValue.SPID,
				 Long.toString(System.currentTimeMillis()),
				 new UpdateListener() {
					@Override
					public void onGetUpdateResult(String result, String status, String update,String new_ver,
							String des, String url, String size) {

						Message message = new Message();
						message.what = UPDATE;
						
						if (result.equalsIgnoreCase("1")) {
							d.c("获取更新信息结果:  update = "+update+" new_ver = " + new_ver + " des = " + des + "  url = " + url);
							if (update.equalsIgnoreCase("0")) {
								message.arg1 = 0;
								d.c("不需要更新 do nothing");
							} else if (update.equalsIgnoreCase("1")) {
								message.arg1 = 1;
								// The version details are stored in fields before the message is
								// sent, so the handler can show ver_appdes.
								new_appver = new_ver;
								ver_appdes = des;
								ver_appurl = url;
								ver_size = size;
								d.c("需要更新,非强制更新");
							} else if (update.equalsIgnoreCase("2")) {
								message.arg1 = 2;
								new_appver = new_ver;
								ver_appdes = des;
								ver_appurl = url;
								ver_size = size;
								d.c("需要更新,强制更新");
							}
						} else {
							message.arg1 = 3;
							d.c("检测更新失败");
						}
						handler.sendMessage(message);
					}
				});
	}

	/**
	 * Filled by the update-check callback when an update is offered.
	 */
	String new_appver = "";
	String ver_appdes = "";
	String ver_appurl = "";
	String ver_size = "";
	
	/**
	 * 本地登录状态检测
	 */
	public boolean checkLocalLoginState(Context ctx) {
		// Loads the locally stored info first, then reads the saved login state from it.
		GetEmulatorInfos.getLocalInfos(ctx);
		return GetEmulatorInfos.getLocalLoginState();
	}
	
	public void doLogin(Context context, final UserActionResultListener l) {
		if(ConstValue.INIT_MODE == 2) {
			Toast.makeText(context, "统计模式下无法执行登录操作!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		mLoginContext = context;
		mActionListener = l;
		
		wm = (WindowManager) mLoginContext.getSystemService(Context.WINDOW_SERVICE);
		initChangeAccountBtn(context);
		
		GetEmulatorInfos.getLocalInfos(mLoginContext);
		// A result of 0 opens the login activity. 1 or 2 shows a progress dialog and the switch
		// button, then auto-logs in after four seconds through message 6. Any other value does
		// nothing.
		byte res = GetEmulatorInfos.getLocalUserInfos(mLoginContext);
		
		Log.d(TAG, "getLocalUserInfos: res = " + res);
		Intent intent;		
		
		switch(res) {
		case 0:
			intent = new Intent();
			intent.setClass(mLoginContext, ZenviTraSDKLoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mLoginContext.startActivity(intent);
			break;
		case 1:
		case 2:
			tip = new ProgressDialog(mLoginContext);
			tip.setCanceledOnTouchOutside(false);
			tip.setCancelable(false);
			tip.setMessage("晃游账号"+ConstValue.UNAME+"正在登录...");
			tip.show();
			wm.addView(changeAccount, changeAccountParams);
			// Any earlier auto-login timer is cancelled, so only the latest doLogin can fire
			// message 6.
			if(timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(6);
				}
			};
			timer.schedule(task, 4000);
			break;
		}
	}
	
	public void doLogout() {
		ZenviTraSDKReport.getInstance().reportEvent("quit");
		d.c("report quit");
		
		// The logout request is sent before the reset below, so it still carries the current token
		// and server time.
		mLogoutTask = UserLogoutTask.newInstance();
		mLogoutTask.doRequest("logout",
							ConstValue.APP_KEY,
							ConstValue.TOKEN, ConstValue.SERVER_TIME);
		
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
		if(keepAliveTimer != null) {
			keepAliveTimer.cancel();
			keepAliveTimer = null;
			keepAliveTimerTask = null;
		}
		
		if(reportTimer != null) {
			reportTimer.cancel();
			reportTimer = null;
			reportTimerTask = null;
		}
		
		// 数据重置
		ConstValue.INIT_MODE = 0;
		ConstValue.UNAME = "";
		ConstValue.UID = "";
		ConstValue.TOKEN = "";
		ConstValue.UNICK = "";
		ConstValue.SERVER_TIME = "";
		ConstValue.SCREEN_ORIENTATION = -1;
		ConstValue.PACKAGE_NAME = "";
		ZenviTraSDKReport.getInstance().releaseInstance();
	}
	
	/**
	 * 
	 * @param appKey            应用appKey
	 * @param screenOrientation 应用的横竖屏(0:横屏,1:竖屏)
	 * @param initMode          初始化模式(2:仅统计)
	 * @param networkFlag       最低位为是否显示微信支付
	 */
	public void initSDK(Context context, String appKey, int screenOrientation, int initMode, int networkFlag) {
		ConstValue.APP_KEY = appKey;
		ConstValue.SCREEN_ORIENTATION = screenOrientation;
		ConstValue.INIT_MODE = initMode;
		ConstValue.PACKAGE_NAME = context.getPackageName();
		ConstValue.IS_SHOW_WEIXINPAY = networkFlag & 0x01;
		mContext = context;
		GetEmulatorInfos.getLocalInfos(context);
		
		// An empty SPID is loaded from local storage. Otherwise the given SPID is saved.
		if(ConstValue.SPID.trim().length() == 0) {
			SdkTool.getLocalSPID(context);
		} else {
			GetEmulatorInfos.saveSPID(context);
		}
		d.c("渠道号  spid = " + ConstValue.SPID);
		
		GetEmulatorInfos.setDeviceNumber(context);
		
		// 初始化控件的缩放比例
		SdkTool.initScreenScale(context);
		
		// Starts the periodic report timer through the handler's case 8.
		handler.sendEmptyMessage(8);
		
		ZenviTraSDKReport.getInstance().reportEvent("run");
		d.c("report run");

		// 是否需要更新
		if(ConstValue.UPDATE_FLAG) {
			d.c("initSDKtime11");
			if (!ConstValue.MODEL) {
				update_tip = new ProgressDialog(context);
				update_tip.setCancelable(false);
				update_tip.setCanceledOnTouchOutside(false);
				update_tip.setMessage("正在检测更新,请稍候...");
				update_tip.show();
			}
			d.c("开始检测更新");
			checkUpdate = new Timer();
			checkUpdateTask = new TimerTask() {

				@Override
				public void run() {
					startCheckUpdate();
				}
			};
			// The check starts one second later on a Timer thread. The progress dialog is shown
			// beforehand unless MODEL is set.
			checkUpdate.schedule(checkUpdateTask, 1000);
		}
	}
	
	/**
	 * Clears the saved account and sends message 9, which logs the server session out.
	 */
	public void doSwitchAccount(Context context) {
		mContext = context;
		// 清除本地的帐号信息
		GetEmulatorInfos.clearLocalUserInfos(context);
		handler.sendEmptyMessage(9);		
	}
	
	public void doPay(final Context context, String cp_oid, String product_id,
			String product_name, String notify_url, String cp_uid,
			String cp_uname, String cp_unick, String cp_svrid, String amount,
			String ext, final UserPayResultListener l) {
		
		// An empty product_name or amount stops the request. The toast is posted through the
		// handler, and the listener is not called.
		if(product_name.equals("") || amount.equals("")) {
			d.c("请求失败,传入参数不完整!");
			if(handler != null) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						try{
							Toast.makeText(context, "请求失败,传入参数不完整!", Toast.LENGTH_LONG).show();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});
			}
			return;
		}
		
		mPayContext = context;
		mPayListener = l;

		// All ten order values go to the payment activity as string extras. NEW_TASK allows
		// starting it from a non-Activity context.
		Bundle paramBundle = new Bundle();
		paramBundle.putString("cp_oid", cp_oid);
		paramBundle.putString("product_id", product_id);
		paramBundle.putString("product_name", product_name);
		paramBundle.putString("notify_url", notify_url);
		paramBundle.putString("cp_uid", cp_uid);
		paramBundle.putString("cp_uname", cp_uname);
		paramBundle.putString("cp_unick", cp_unick);
		paramBundle.putString("cp_svrid", cp_svrid);
		paramBundle.putString("amount", amount);
		paramBundle.putString("ext", ext);

		Intent intent = new Intent();
		intent.setClass(mPayContext, ZenviTraSDKPaymentActivity.class);
		intent.putExtras(paramBundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mPayContext.startActivity(intent);
	}	
}
