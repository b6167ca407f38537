/*
 * Shows a full-screen comment box as a singleton popup, checks what the user typed, and starts a
 * background send. getInstance(context, callback) builds the one window, and setIndex, setReplyTo,
 * setPrefix and setCallback prime it. show posts to a handler instead of touching the popup
 * directly. A tap on send runs the checks in onClick and, if all of them pass, starts a
 * SendCommentThread. parseComments turns a server JSON reply into CommentInfo items and stores its
 * count and index values in fields that the getters read, while release drops the context, popup,
 * callback and singleton.
 */
package com.branetec.vrclient.radar.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.VideoDetailActivity;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.model.CommentInfo;
import com.branetec.vrclient.radar.model.CommentPage;
import com.branetec.vrclient.radar.profile.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论编辑功能，包括显示评论编辑框、发送评论、回复评论等
 * 
 */
public class CommentEditWindow implements View.OnClickListener {
	static final String TAG = CommentEditWindow.class.getName();
	
	static final int COMMENT_CODE_10 = 10;
	static final int COMMENT_CODE_11 = 11;
	static final int COMMENT_CODE_12 = 12;
	static final int COMMENT_CODE_13 = 13;
	private static final int COMMENT_CODE_14 = 14;
	private static final int COMMENT_CODE_15 = 15;
	
	/**
	 * Texts longer than this many chars are refused in onClick: 50 passes, 51 shows a toast.
	 */
	private static final int LIMITWORDSNUM = 50;// 发送评论的最大字数
	PopupWindow popupWindow;
	RelativeLayout editRoot;
	EditText commentEdit;
	private TextView sendButton;
	
	/**
	 * Set true just before a send thread starts, so further taps are ignored; nothing in this
	 * class sets it back to false.
	 */
	boolean sending = false;			// 是否发送中
	int replyIndex;						// 回复编号--->评论到哪个index
	/**
	 * These three fields are overwritten by each parseComments call from the count, hindex and
	 * lindex keys.
	 */
	int totalCount;						// 评论的条数
	int hotIndex;						// 热门评论编号
	int lastIndex;						// lindex
	
	CommentPage commentInfo;
	Context context;
	CommentCallback callback;
	Handler handler;
	
	String commentText;							// 评论内容
	CommentInfo replyTo;						// 要回复的评论信息index、内容content
	String replyPrefix;							// 回复@xxxxx
	/**
	 * A full-width colon; when sending a reply, onClick drops everything up to and including its
	 * first occurrence.
	 */
	String nameSeparator = "：";				// 名字分隔符
	/**
	 * Written only by setPrefix in this class.
	 */
	String pendingText = "";					// 即将评论的内容
	
	public interface CommentCallback {			// 评论的回调接口
		void onCommentSent();
	}
	
	/**
	 * 评论编辑窗口
	 * 
	 * @param context
	 * @param callback
	 */
	public CommentEditWindow(Context context, CommentCallback callback) {
		// The singleton keeps this context until release.
		this.context = context;
		this.callback = callback;
		// 初始化弹窗
		initEditWindow();
		// 初始化处理器
		initHandler();
	}
	
	// 单例，窗口只创建一次
	public static CommentEditWindow instance;
	
	/**
	 * Returns null before the two-argument getInstance has run, or after release.
	 */
	public static CommentEditWindow getInstance() {
		if(instance != null) {
			return instance;
		}
		return null;
	}
	
	/**
	 * Later calls return the existing window and ignore their arguments; setCallback is the way to
	 * swap the callback afterwards.
	 */
	public static CommentEditWindow getInstance(Context context, CommentCallback callback) {
		if(instance == null) {
			instance = new CommentEditWindow(context, callback);
		}
		return instance;
	}
	
	private void initEditWindow() {
		try {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			editRoot = (RelativeLayout) inflater.inflate(R.layout.detail_edit_window, null);
			// The root fills the whole popup, so a tap on the backdrop lands here and closes the
			// window.
			editRoot.setOnClickListener(new CommentWindowDismissListener(this));		// 点击关闭评论弹窗
			// Must follow inflation, because it looks up views inside editRoot.
			initViews();
			
			popupWindow = new PopupWindow(editRoot);
			popupWindow.setFocusable(true);
			// An empty background lets PopupWindow react to outside touches and the back key.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// ADJUST_RESIZE makes the window resize above the soft keyboard instead of being
			// covered by it.
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initViews() {
		commentEdit = (EditText) editRoot.findViewById(R.id.detail_comment_edit);		// 评论内容
		sendButton = (TextView) editRoot.findViewById(R.id.detail_comment_send);		// 发送
		sendButton.setOnClickListener(this);
	}
	
	private void initHandler() {
		try {
			// Bound to the constructing thread's looper. show posts message 1 here.
			handler = new CommentEditHandler(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 发送评论
	 */
	private void sendComment() {
		// Each call starts a new thread; only the sending flag in onClick keeps repeated taps from
		// starting two.
		SendCommentThread send = new SendCommentThread(this);
		send.start();
	}
	
	/**
	 * Returns null for null input or any parse failure, an empty list when count is 0 or either
	 * index is -1, and otherwise one CommentInfo per object in "list". The three fields are set
	 * before the list is read, so they keep the new values even if the list then fails to parse.
	 */
	final List<CommentInfo> parseComments(String ss) {
		if (ss != null) {
			try {
				List<CommentInfo> ret = new ArrayList<CommentInfo>();
				JSONObject json = new JSONObject(ss);
				System.out.println("评论收到的数据" + json.toString());
				totalCount = NetUtils.getInt("count", json);
				hotIndex = NetUtils.getInt("hindex", json);
				lastIndex = NetUtils.getInt("lindex", json);
				System.out.println("praseStringToList totalCount:" + totalCount + " " + "hindex: " + hotIndex + " lindex: " + lastIndex);
				// For example, count 3, hindex 0 and lindex 2 read the list, while count 3 with
				// hindex -1 returns an empty list.
				if ((totalCount > 0) && (hotIndex != -1) && (lastIndex != -1)) {
					JSONArray jsonarr = new JSONArray(NetUtils.getString("list", json));
					for (int i = 0; i < jsonarr.length(); i++) {
						// An element that is not a JSON object fails this cast, which ends in the
						// catch and a null result for the whole call.
						JSONObject obj = (JSONObject) jsonarr.opt(i);
						if (obj != null) {
							ret.add(VideoDetailActivity.parseComment(obj));
						}
					}
				}
				return ret;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 设置要评论的index
	 * 
	 * @param index
	 */
	public void setIndex(int index) {
		replyIndex = index;
	}

	/**
	 * 设置回调
	 * 
	 * @param callback
	 */
	public void setCallback(CommentCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * 设置回复前缀
	 * 
	 * @param prefix
	 */
	public void setPrefix(String prefix) {
		pendingText = prefix;
	}
	
	/**
	 * 设置要回复的项目
	 * 
	 * @param info
	 */
	public void setReplyTo(CommentInfo info) {
		replyTo = info;
	}
	
	/**
	 * 释放资源
	 */
	public void release() {
		// After this, getInstance() returns null, dismiss does nothing, and the next two-argument
		// getInstance builds a new window.
		Logger.debug(TAG, "ShowEditWindow release()");
		if(context != null) {
			context = null;
		}
		if(popupWindow != null) {
			popupWindow = null;
		}
		if(callback != null) {
			callback = null;
		}
		if(instance != null) {
			instance =null;
		}
	}
	
	/**
	 * 显示评论编辑框
	 */
	public void show() {
		try {
			System.out.println("showEditWindow开始进入");
			if(handler != null) {
				System.out.println("showEditWindow2");
				// Message 1 is posted so that the work runs on the handler's thread, whatever
				// thread calls show; if the handler failed to build, nothing happens.
				handler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 窗口关闭
	 */
	public void dismiss() {
		if(popupWindow != null) {
			popupWindow.dismiss();
		}
	}
	
	/**
	 * 获取要评论的index
	 * 
	 * @return
	 */
	public int getIndex() {
		return replyIndex;
	}
	
	/**
	 * 获取评论信息
	 * 
	 * @return
	 */
	public CommentPage getCommentInfo() {
		return commentInfo;
	}
	
	/**
	 * 获取评论总条数
	 * 
	 * @return
	 */
	public int getTotalCount() {
		return totalCount;
	}
	
	/**
	 * 获取热门评论编号
	 * 
	 * @return
	 */
	public int getHotIndex() {
		return hotIndex;
	}
	
	/**
	 * 获取 lindex 值
	 * 
	 * @return
	 */
	public int getLastIndex() {
		return lastIndex;
	}

	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.detail_comment_send) {
				// The text is trimmed before the reply check, so the separator index is found in
				// the trimmed text.
				commentText = commentEdit.getText().toString().trim();
				// 不为空，并且前缀不为空，即是回复---则只发送内容
				if (replyTo != null && !TextUtils.isEmpty(replyPrefix)	&& commentText.contains(replyPrefix)) {
					// For example, "@abc：hi" has the separator at 4, so substring(5) gives "hi";
					// with no separator, indexOf gives -1 and substring(0) keeps the whole text.
					int repi = commentText.indexOf(nameSeparator);
					commentText = commentText.substring(repi + 1,commentText.length());
				} else {
					replyTo = null;
					replyPrefix = "";
				}
				// Catches a reply whose text after the separator is empty, for example "@abc："
				// becomes "".
				if (commentText == null || commentText.compareTo("") == 0) { // 针对@xxxx，回复为空
					Toast.makeText(context, R.string.postmsg_tips16,Toast.LENGTH_SHORT).show();
					return;
				}
				if (commentText.length() > LIMITWORDSNUM) {
					Toast.makeText(context, R.string.postmsg_tips19,Toast.LENGTH_SHORT).show();
					return;
				}
				// 评论间隔要大于60秒
				if (System.currentTimeMillis() - AppConfig.lastActiveTime < 60000) {		// 上次评论发送时间
					Toast.makeText(context, R.string.postmsg_tips12,Toast.LENGTH_SHORT).show();
					return;
				}
				// 判断是否有登录账号
				if(AppConfig.currentUser == null) {
					return;
				}
				// 如果不是处于发送中
				if (!sending) {
					sending = true;
					sendComment();			// 发布回复内容
				}
			}
		} catch (Exception e) {	
			e.printStackTrace();
		}
	}
}
