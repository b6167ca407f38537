/*
 * Presents a bottom-aligned popup with four share targets and a cancel button. The four items
 * share one click listener, which forwards to the ShareListener given by setCallback or the public
 * listener field. The cancel button and taps on the full-screen root close the popup. The callback
 * has to be set before show for taps to do anything, and choosing a target does not close the
 * window by itself.
 */
package com.branetec.vrclient.radar.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;

/**
 * 分享窗口
 * 
 */
public class ShareWindow {
	private final String TAG = "ShareWindow";
	private PopupWindow popupWindow;
	private LinearLayout rootView;
	private View anchorView;
	private LinearLayout wxFriendItem;
	private LinearLayout wxQuanItem;
	private LinearLayout qqFriendItem;
	private LinearLayout qqQuanItem;
	private Button cancelButton;
	private Context context;
	
	/** 分享监听器 */
	public ShareListener listener;		
	
	/**
	 * 设置分享的回调监听
	 * 
	 * @param listener
	 */
	public void setCallback(ShareListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 分享窗口
	 * 
	 * @param context
	 * @param anchorView
	 */
	public ShareWindow(Context context, View anchorView) {
		this.context = context;
		this.anchorView = anchorView;
		initView();
	}
	
	/**
	 * 初始化内容
	 */
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = (LinearLayout) inflater.inflate(R.layout.share_window, null);
		initItems();
		popupWindow = new PopupWindow(rootView);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Outside taps do not close the popup; the root fills the window and its own listener
		// dismisses it.
		popupWindow.setOutsideTouchable(false);
		popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	/**
	 * 初始化项目
	 */
	private void initItems() {
		wxFriendItem = (LinearLayout) rootView.findViewById(R.id.weixin_friend);
		wxQuanItem = (LinearLayout) rootView.findViewById(R.id.weixin_quan);
		qqFriendItem = (LinearLayout) rootView.findViewById(R.id.qq_friend);
		qqQuanItem = (LinearLayout) rootView.findViewById(R.id.qq_quan);
		// All four items share one listener, which tells them apart by view id.
		wxFriendItem.setOnClickListener(shareClickListener);
		wxQuanItem.setOnClickListener(shareClickListener);
		qqFriendItem.setOnClickListener(shareClickListener);
		qqQuanItem.setOnClickListener(shareClickListener);
		rootView.setOnClickListener(new ShareWindowDismissListener(this));
		cancelButton = (Button) rootView.findViewById(R.id.share_cancel);
		cancelButton.setOnClickListener(new ShareCancelListener(this));
	}
	
	/**
	 * 是否显示中
	 * 
	 * @return
	 */
	public boolean isShowing() {
		if(popupWindow != null) {
			return popupWindow.isShowing();
		}
		return false;
	}
	
	/**
	 * 显示窗口
	 */
	public void show() {
		Logger.info(TAG, "showShareWindow");
		if(anchorView == null) {
			popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 50, 0);
		} else {
			popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 50, 0);
		}
	}
	
	/**
	 * 关闭窗口
	 */
	public void dismiss() {
		if(popupWindow != null) {
			System.out.println("分享窗口关闭");
			popupWindow.dismiss();
		}
	}
	
	/**
	 * 点击选项的监听器
	 */
	private View.OnClickListener shareClickListener = new ShareOptionClickListener(this);

	/**
	 * Implemented by the caller; ShareOptionClickListener calls one method for each tapped item.
	 */
	public static interface ShareListener {
		void onWeixinFriend();
		
		void onWeixinQuan();
		
		void onQqFriend();
		
		void onQqQuan();
	}
}
