/*
 * Provides a screen for driving SDK requests by hand. Each button builds request fields from fixed
 * literals and from numbers typed into the edit fields, joins them into a signature string and
 * hashes it with MD5Encrypt. Most buttons then pass everything to a new DataParser, whose callback
 * only logs the error code and message. The edit fields are read only on click, so their current
 * text is what gets sent. Session state lives in the ZenviTraSDKCommon singleton: the report
 * button reads it, the exit button writes it, and the back key logs out through it.
 */
package com.zenvitra.sdk.main;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import com.pelvevik.lgplayer.R;
import com.zenvitra.sdk.common.ConstValue;

public class GameCommonActivity extends Activity {
	
	static final String TAG = GameCommonActivity.class.getSimpleName();
	
	/**
	 * These are read only inside click handlers. edit_aid feeds both the report total and the pay
	 * amount, and edit_sid gives the pay server id.
	 */
	EditText edit_aid;
	EditText edit_sid;
	EditText edit_ulvl;
	EditText edit_ucoin;
	EditText edit_uexp;
	EditText edit_uscore;
	EditText edit_glvl;
	
	
	Button bind_Button ;
	Button report_Button;
	Button change_Button;
	Button pay_Button;
	Button exit_Button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A window feature must be requested before any content is set, which is why this comes
		// before setContentView. requestWindowFeature throws once content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The orientation comes from the shared constant, so every screen that uses ConstValue
		// rotates the same way.
		setRequestedOrientation(ConstValue.SCREEN_ORIENTATION);
		setContentView(R.attr.EdgeFlag);
		
		edit_aid =  (EditText)findViewById(R.layout.activity_business_cooperation);
		edit_sid =  (EditText)findViewById(R.layout.activity_buy_devices);
		edit_ulvl = (EditText)findViewById(R.layout.activity_capture);
		edit_ucoin = (EditText)findViewById(R.layout.activity_complaint);
		edit_uexp = (EditText)findViewById(R.layout.activity_detail);
		edit_uscore = (EditText)findViewById(R.layout.activity_download);
		edit_glvl = (EditText)findViewById(R.layout.activity_earn_score);
		
		
		bind_Button = (Button)findViewById(R.layout.activity_about_us);		
		bind_Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DataParser dataParser = new DataParser();
				String deviceid = "YOUR_DEVICE_ID"; //友盟获取的deviceid
				String appid = "YOUR_APP_ID";
				String opid = "266666";
				// The hash covers this exact text, for example
				// deviceid=A&appid=B&opid=266666&key=key, so changing the order or the separators
				// changes the sign.
				String signatureString="deviceid=" + deviceid + "&appid=" + appid + "&opid=" + opid + "&key=" + "key";
				String sign = MD5Encrypt.md5Encrypt(signatureString);
				dataParser.bind_without_id(deviceid , appid , opid , sign, 
						new DataParser.OnBindListener() {
							
							@Override
							public void callback(String errCode, String msg, String sessionId) {
								Log.i(TAG, "收到服务器响应：" + "errCode:" + errCode + "; msg:" + msg);								
							}
						} , false);
				
			}
		} );
		
		report_Button = (Button)findViewById(R.layout.activity_ad_dialog_layout);
		report_Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each Integer.parseInt below throws NumberFormatException on an empty or
				// non-numeric field, and that exception escapes onClick. The score is kept as text
				// and is never parsed.
				String gvlString = (String) edit_glvl.getText().toString();
				String uvlString = (String) edit_ulvl.getText().toString();
				String coinString = (String) edit_ucoin.getText().toString();
				String expString = (String) edit_uexp.getText().toString();
				String scoreString = (String) edit_uscore.getText().toString();
				String totalString = (String) edit_aid.getText().toString();

				String gid = "44"; // uid
				// This holds whatever the singleton last stored and may be null. The signature
				// below turns that case into an empty slot.
				String sessionid = ZenviTraSDKCommon.getInstance().getSessionId(); // 得到登录的sessionID
				String did = "123456"; // 设备唯一id
				String sid = "888888"; // 服务器id
				int glvl = Integer.parseInt(gvlString); // 当前游戏玩家等级
				String ptver = "100"; // 平台版本号 NEW
				String clver = Utility.getVerName(GameCommonActivity.this); // 客户端 版本
																			// 号
				String ostype = "21"; // 操作系统类型
				String osver = "111"; // 操作系统版本
				String chan = "21"; // 渠道号
				String appstr = "key="; // 校验串
				int totalfees = Integer.parseInt(totalString);// 支付币值
				long uid = 9988; // 游戏内用户ID
				int ulvl = Integer.parseInt(uvlString); // 用户游戏内等级
				int ucoin = Integer.parseInt(coinString); // 用户游戏币
				int uexp = Integer.parseInt(expString); // 用户游戏经验
				String uscore = scoreString; // 用户游戏积分
				String etime = "xxxx1"; // 事件时间
				String utime = "xxxx2"; // 用户注册时间 NEW

				// Joins 19 values with "|" in a fixed order. The (x + "").equals("null") test
				// turns a null String into an empty slot, so a null session id gives
				// 44||123456|888888|... The int and long fields always render as digits, so the
				// test never matches for them.
				String signatureString = ((gid + "").equals("null") ? "" : (gid + "")) + "|"
						+ ((sessionid + "").equals("null") ? "" : (sessionid + "")) + "|"
						+ ((did + "").equals("null") ? "" : (did + "")) + "|"
						+ ((sid + "").equals("null") ? "" : (sid + "")) + "|"
						+ ((glvl + "").equals("null") ? "" : (glvl + "")) + "|"
						+ ((ptver + "").equals("null") ? "" : (ptver + "")) + "|"
						+ ((clver + "").equals("null") ? "" : (clver + "")) + "|"
						+ ((ostype + "").equals("null") ? "" : (ostype + "")) + "|"
						+ ((osver + "").equals("null") ? "" : (osver + "")) + "|"
						+ ((chan + "").equals("null") ? "" : (chan + "")) + "|"
						+ ((appstr + "").equals("null") ? "" : (appstr + "")) + "|"
						+ ((totalfees + "").equals("null") ? "" : (totalfees + "")) + "|"
						+ ((uid + "").equals("null") ? "" : (uid + "")) + "|"
						+ ((ulvl + "").equals("null") ? "" : (ulvl + "")) + "|"
						+ ((ucoin + "").equals("null") ? "" : (ucoin + "")) + "|"
						+ ((uexp + "").equals("null") ? "" : (uexp + "")) + "|"
						+ ((uscore + "").equals("null") ? "" : (uscore + "")) + "|"
						+ ((etime + "").equals("null") ? "" : (etime + "")) + "|"
						+ ((utime + "").equals("null") ? "" : (utime+ ""));
				String sign = MD5Encrypt.md5Encrypt(signatureString);

			}
		} );
		
		change_Button = (Button)findViewById(R.layout.activity_ad_fullscreen_layout);
		change_Button.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Only fixed literals are sent here: no edit field is read and no signature is
				// computed before the call.
				DataParser dataParser = new DataParser();
				String mobile = "10000000000";
				String uid = "6666";
				String did = "member";
				String opid = "oooo";
				String sessionid = "aaaa";
				String token = "YOUR_TOKEN";
				String appstr = "cccc";
				
				
				dataParser.change(
						mobile ,
						uid ,
						did,
						opid,
						sessionid,
						token,
						appstr ,
						new DataParser.OnChangeSdkListener() {
							@Override
							public void callback(String errCode, String msg, String passids) {
								Log.i(TAG, "收到服务器响应：" + "errCode:" + errCode + "; msg:" + msg + "; passids:"
										+ passids );	
							}
						}, 
						false);
				
			}
		});
		
		pay_Button = (Button)findViewById(R.layout.activity_all_video_heji);
		pay_Button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Date now = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				// The order number is the time to the second (14 digits) followed by a random
				// suffix. nextInt(999999) gives 0 to 999998, and adding 999999 yields 999999 to
				// 1999998, so the suffix has 6 or 7 digits and the whole string has 20 or 21
				// characters.
				String NowTime = sdf.format(now)+ (new Random().nextInt(999999)+999999);
				
				// trim() tolerates surrounding spaces, but an empty or non-numeric amount still
				// throws NumberFormatException before any request is built.
				int gcfees = Integer.parseInt(edit_aid.getText().toString().trim());
				int gmcoin = 50;
				DataParser dataParser = new DataParser();
				String gid = "44";
				String sid = edit_sid.getText().toString().trim();  //   服务器区服id
				String uid = "9988";     // 游戏内用户ID
				String pt = "21";       // 付费方式ID； 21-米大师
				String gorderno = NowTime;  // 游戏方订单号
				String gcurrency = "RMB";
				String chan = "101112";
				String cburl = "http://203.0.113.19/pt/payt/GameOrderNotify";
				String gext = "YOUR_APP_ID";
				String lang = "cn";
				// The hash covers only gid, sid, uid, gcfees and gorderno plus the appkey pair, so
				// the other arguments passed to pay() do not affect sign.
				String signatureString ="gid=" + gid +"&sid=" + sid + "&uid=" +uid 
										+"&gcfees=" +gcfees +"&gorderno=" + gorderno
										+"&appkey=" + "key"								
										;
				String sign = MD5Encrypt.md5Encrypt(signatureString);
				
				dataParser.pay(gid, sid, uid, pt, gcfees, gmcoin, gorderno, gcurrency, chan, cburl, gext, lang, sign, new DataParser.OnPayListener() {
					
					@Override
					public void callback(String errCode, String msg, Order order) {
						Log.i(TAG, "收到服务器响应：" + "errCode:" + errCode + "; msg:" + msg + "; order:"
								+ order );	
					}
				} ,false);
			
			}
		});
		
		exit_Button = (Button)findViewById(R.layout.activity_bindphone);
		exit_Button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DataParser dataParser = new DataParser();
				String uid = "9988";
				String cts = "android";
				String ver = Utility.getVerName(GameCommonActivity.this);
				String opid ="1234";
				// Stores the session id in the singleton before the request is sent, so later
				// reads such as getSessionId() in the report button see this value whatever the
				// logout call returns.
				ZenviTraSDKCommon.getInstance().setSessionId("YOUR_SESSION_ID");
				String sessionID = "YOUR_SESSION_ID";
				String userName ="demo_user";
				String passWord = "YOUR_PASSWORD";
				String rand = "33333";
				String channelID ="21";
				String signatureString= "uid=" + uid + "&cts=" + cts +"&ver=" + ver
										+ "&opid=" + opid + "&sessionID=" + sessionID
										+ "&userName=" + userName + "&passWord=" + passWord
										+ "&rand=" + rand + "&channelID=" + channelID
										+ "&appkey=" +"key"
										; 
				String sign = MD5Encrypt.md5Encrypt(signatureString);
				
				// Unlike the other DataParser calls here, wellogout takes no trailing boolean
				// argument.
				dataParser.wellogout(uid , cts , ver , opid , sessionID , userName , passWord , rand , channelID , sign, new DataParser.OnWellogoutListener() {
					
					@Override
					public void callback(String errCode, String msg) {
						Log.i(TAG, "收到服务器响应：" + "errCode:" + errCode + "; msg:" + msg );	
					}
				});
			}
		});
	     
	}
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // Back triggers a logout through the singleton, then still goes to super. By default super
	    // closes the activity, so the logout and the close happen together.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {  
	    	ZenviTraSDKCommon.getInstance().doLogout();
	    }  
	    return super.onKeyDown(keyCode, event);  
	}  
}
