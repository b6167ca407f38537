/*
 * Shows a modal queue dialog while the server holds a play request, and polls for a token behind
 * it. showWindow stores queueNum, mediaId and type, then posts message 1 so that showDialog runs
 * on the handler's thread. showDialog builds or reshows the AlertDialog and starts
 * AccessTokenThread, whose results come back as messages to QueueHandler. Each button reports
 * leaving the queue through OfflineReportThread and then dismisses, and dismissDialog sets
 * tokenDone to end polling. The latest constructed instance is kept statically until
 * clearInstance.
 */
package com.branetec.vrclient.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.MyVipActivity;
import com.branetec.vrclient.config.Logger;

public class PlayQueueDialog implements View.OnClickListener
{
	Context context;
	private AlertDialog dialog;
	private TextView tipsView;
	private LinearLayout downloadLayout, buyLayout, backLayout;
	/**
	 * QueueHandler uses Handler's no-argument constructor, so it binds to the looper of the thread
	 * that constructs this dialog, and that thread must have one.
	 */
	Handler handler;
	QueueCallback listener;

	/**
	 * AccessTokenThread and QueueHandler use these same values as literals, so all three places
	 * must change together.
	 */
	private static final int MSG_READY = 62;
	private static final int MSG_ERROR = 63;
	private static final int MSG_QUEUE_NUM = 64;
	private static final int MSG_QUEUE_RETRY = 65;

	private Thread tokenThread = null;
	/**
	 * true means polling should stop. It starts true and is set to false by AccessTokenThread.run,
	 * and by startAccessTokenThread when a thread is still alive.
	 */
	boolean tokenDone = true;

	private long queueNum = 0;
	String mediaId;

	/**
	 * Passed to AccessTokenThread; "video" and "post" both make it store the token in
	 * UserPrefs.lastAccount.
	 */
	String type = "video";
	
	final static String TAG = PlayQueueDialog.class.getName();
	
	private static PlayQueueDialog instance;
	
	public PlayQueueDialog(Context context, QueueCallback listener)
	{
		this.context = context;
		this.listener = listener;
		initHandler();
		
		// Each new dialog replaces the static instance returned by getInstance.
		instance = this;
	}
	
	void updateQueueNum(long queuenum) {
		try {
			// Renders the queue_txt3 label in #626262 followed by the number in #ff4a19; for
			// example, position 5 appears as the label then " 5 ".
			String c = "<font color=\"#626262\">"
					+ context.getString(R.string.queue_txt3)
					+ "</font><font color=\"#ff4a19\"> " + queuenum + " </font>";
			tipsView.setText(Html.fromHtml(c));
			Logger.debug(TAG, "updataQueuenum num: " + queuenum);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static PlayQueueDialog getInstance() {
		return instance;
	}

	private void initHandler() {
		try {
			handler = new QueueHandler(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void clearReferences() {
		if (context != null) {
			context = null;
		}
		if (dialog != null) {
			dialog = null;
		}
		if (listener != null) {
			listener = null;
		}
	}

	private void startAccessTokenThread() {
		try {
			Logger.info(TAG, "startGetAccessTokenThread");
			// A still-running poller is reused: clearing tokenDone keeps its loop going instead of
			// starting a second thread.
			if (tokenThread != null && tokenThread.isAlive()) {
				tokenDone = false;
				Logger.info(TAG, "startGetAccessTokenThread running already");
				return;
			}
			tokenThread = new Thread(new AccessTokenThread(this));
			tokenThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void signalTokenStop() {
		tokenDone = true;
	}

	protected void showDialog()
	{
		if (dialog == null)
		{
			Logger.info(TAG, "dialog 为空，初始化");
			// show() runs before setContentView, so the custom layout is installed after
			// AlertDialog creates its own content.
			dialog = new AlertDialog.Builder(context).create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

			Window win = dialog.getWindow();
			win.setContentView(R.layout.dialog_playqueue);

			WindowManager.LayoutParams params = win.getAttributes();
			params.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
			params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
			// Assigning flags replaces the window's existing flags with dim-behind alone;
			// dimAmount 0.7 darkens the backdrop by 70%.
			params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			params.dimAmount = 0.7f;// 调整暗度
			win.setAttributes(params);
			
			dialog.setOnKeyListener(new BackKeyListener(this));
			
			tipsView = (TextView) win.findViewById(R.id.queue_tips2);
			
			downloadLayout = (LinearLayout) win.findViewById(R.id.lay_queue_download);
			buyLayout = (LinearLayout) win.findViewById(R.id.lay_queue_buy);
			backLayout = (LinearLayout) win.findViewById(R.id.lay_queue_back);
			
			downloadLayout.setOnClickListener(this);
			buyLayout.setOnClickListener(this);
			backLayout.setOnClickListener(this);
		}
		else
		{
			// Reuse path keeps the existing views and click listeners.
			dialog.show();
			Logger.info(TAG, "dialog 不为空，显示");
		}
		
		// Rebuilt from queueNum on every show, so a reshown dialog displays the value from the
		// latest showWindow call.
		String c = "<font color=\"#626262\">" 
				+ context.getString(R.string.queue_txt3)
				+ "</font><font color=\"#ff4a19\"> "
				+ queueNum + " </font>";
		tipsView.setText(Html.fromHtml(c));
		
		startAccessTokenThread();
	}
	
	public void showWindow(long queueNum, String mediaId, String type)
	{
		try {
			this.queueNum = queueNum;
			this.mediaId = mediaId;
			this.type = type;
			Logger.info(TAG, "showWindow queuenum: " + queueNum + " id: " + mediaId + " type: " + type);
			// Without a handler, the values are stored but nothing is shown.
			if(handler != null){
				Logger.info(TAG, "showWindow");
				// message 1 shows the dialog
				handler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setListener(QueueCallback listener) {
		this.listener = listener;
	}
	
	public void dismissDialog()
	{
		// Polling is stopped before closing, and dialog is set to null so the next showDialog
		// builds a fresh one.
		signalTokenStop();
		if (dialog != null)
		{
			dialog.dismiss();
			dialog = null;
		}
	}
	
	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	@Override
	public void onClick(View v)
	{
		try {
			// Buy opens the VIP screen and download calls listener.onDownload; each then reports
			// offline and falls through to dismissDialog. Unknown ids return without dismissing.
			switch (v.getId()) {
			case R.id.lay_queue_back:
				reportOffline();
				break;
			case R.id.lay_queue_buy:
				MyVipActivity.start(context);
				reportOffline();
				break;
			case R.id.lay_queue_download:
				listener.onDownload();
				reportOffline();
				break;
			default:
				return;
			}
			dismissDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void reportOffline() {
		try {
			// Starts a new thread on every call; repeated calls send repeated reports.
			new OfflineReportThread(this).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called on the handler's thread: onReady after code 200, onCancel after code 3074, and
	 * onDownload from the download button.
	 */
	public interface QueueCallback {

		public void onReady();

		public void onDownload();

		public void onCancel();
	}

	public void clearInstance() {
		// Stops any polling loop and drops the static reference, but does not dismiss the dialog.
		tokenDone = true;
		instance = null;
	}
}
