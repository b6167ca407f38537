/*
 * Singleton that drives a share-to-watch flow. show() displays a non-cancelable dialog whose areas
 * hand the click to the caller's ShareCallback, open the VIP screen or close the dialog. A share
 * request runs on a SharePlayThread, which reports through SharePlayHandler; the handler sets
 * shareDone, clears shareSuccess and notifies the callback. show, onVideoShared and startShare
 * rebind context and callback first, so the handler acts on the latest caller's values. The static
 * shareSuccess flag gates onVideoShared: a request starts only when the flag is true and the
 * dialog is still showing.
 */
package com.branetec.vrclient.config;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SharePlayDialog {
	private static final int MSG_SUCCESS = 1;
	private static final int MSG_LOGIN_ERROR = 2;
	private static final int MSG_FAILED = 3;
	public static boolean shareSuccess;
	public static final int DEFAULT_DELAY_MS = 2 * 1000;
	static final String TAG = SharePlayDialog.class.getName();
	
	Context context;
	AlertDialog dialog;
	Handler handler;
	
	ShareCallback callback = null;
	public boolean pending = false;
	/**
	 * 分享
	 */
	String shareAction = "shareList";
	/**
	 * Set by SharePlayHandler once a result arrives; SharePlayThread stops retrying when it sees
	 * true, and requestShare clears it before each new thread.
	 */
	boolean shareDone = false;
	
	/**
	 * The handler is created here, so it binds to the Looper of whichever thread first calls
	 * getInstance; its toasts and activity starts run on that thread.
	 */
	private SharePlayDialog() {
		Logger.debug(TAG, "SharePlayView");
		initHandler();
	}
	
	private static SharePlayDialog instance;
	/**
	 * Creates the single instance lazily on the first call; later calls return the same object
	 * with whatever context, callback and dialog it last held.
	 */
	public static SharePlayDialog getInstance() {
		if (instance == null) {
			instance = new SharePlayDialog();
		}
		return instance;
	}

	/**
	 * Wraps the id as a one-field JSON object, so "42" becomes {"mid":"42"}; returns null if
	 * building the JSON fails.
	 */
	final String buildMidJson(String mid) {
		try {
			JSONObject json = new JSONObject();
			json.put("mid", mid);
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private void bindContext(Context context, ShareCallback callback) {
		try {
			this.context = context;
			this.callback = callback;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initHandler() {
		handler = new SharePlayHandler(this);
	}
	
	private void showSharePlayDialog() {
		try {
			RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(context)
					.inflate(R.layout.dlg_shareplay, null);
			
			RelativeLayout layclose = (RelativeLayout)contentView.findViewById(R.id.layclose);
			TextView tips = (TextView)contentView.findViewById(R.id.shareplay_tips2);
			TextView shareplay_bt = (TextView)contentView.findViewById(R.id.shareplay_bt);
			RelativeLayout lay_buyvip = (RelativeLayout) contentView.findViewById(R.id.lay_buyvip);
			
	        AlertDialog.Builder adb = new AlertDialog.Builder(context);
	        dialog = adb.create();
	        dialog.setCancelable(false);
	        dialog.setCanceledOnTouchOutside(false);
	        // The custom layout is set after show(), since AlertDialog builds its own content when
	        // first shown and would replace a view set earlier.
	        dialog.show();
	        
	        Window window = dialog.getWindow();
	        window.setAttributes(window.getAttributes());
	        
	        window.setGravity(Gravity.CENTER);
	        window.setContentView(contentView);

	        // Joins two string resources into one styled line, each in its own color, with the
	        // second underlined.
	        tips.setText(Html.fromHtml("<font color=\"#999999\">"+context.getString(R.string.shareplay_txt4)+"</font>" +
	        		"<font color=\"#b28850\">&emsp<u>" +
	        		context.getString(R.string.shareplay_txt5)
	        		+"</u></font>"));
	        // The VIP area, close area and share button each get a listener that holds this
	        // dialog, so each reads the dialog's current context, dialog and callback at click
	        // time.
	        lay_buyvip.setOnClickListener(new VipClickListener(this));

	        
			layclose.setOnClickListener(new CloseClickListener(this));
	        shareplay_bt.setOnClickListener(new CallbackClickListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void show(Context context, ShareCallback callback) {
		bindContext(context, callback);
		// shareSuccess is cleared even when context is null and no dialog appears.
		shareSuccess = false;
		if (context == null) {
			return;
		}
		
        showSharePlayDialog();
	}
	
	/**
	 * 在后台线程请求分享接口
	 * 
	 * @param actionData
	 */
	public void requestShare(String actionData) {
		try {
			// shareDone is cleared before the thread starts, because SharePlayThread skips its
			// loop while the flag is true.
			pending = false;
			shareDone = false;
			new SharePlayThread(this, actionData).start();
		} catch (Exception e) {
		}
	}

	/**
	 * 视频分享成功回调
	 * @param actionData
	 * @param context
	 * @param callback
	 */
	public void onVideoShared(String actionData, Context context, ShareCallback callback) {
		try {
			bindContext(context, callback);
			if (context == null) {
				return;
			}
			// The dialog is dismissed and its reference dropped before the request, so a repeat
			// callback finds no dialog and takes the ignore branch.
			if (dialog != null && dialog.isShowing() && shareSuccess) {
				dialog.dismiss();
				dialog = null;
				
				requestShare(actionData);
			} else {
				shareSuccess = false;
				Logger.debug(TAG, "非积分视频免积分观看分享成功回调不予处理");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void dismissDialog() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				// The reference is dropped after dismissal, so a later onVideoShared sees no
				// dialog and does nothing.
				dialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startShare(String actionData, Context context, ShareCallback callback) {
		try {
			bindContext(context, callback);
			if (context == null) {
				return;
			}

			requestShare(actionData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface ShareCallback {
		void onSuccess();
		void onButtonClick();
	}
}
