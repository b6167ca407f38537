/*
 * Implements the share window's four targets for MyInfoFragment, and each one sends the same fixed
 * link, text and title. onWeixinFriend and onWeixinQuan use ShareLinkSender with the decoded
 * launcher icon and differ only in the integer passed (1 or 0). onQqFriend and onQqQuan use
 * QqShare with the logo URL and app name and differ only in the last argument (0 or 1). Every
 * handler logs and swallows its exceptions.
 */
package com.branetec.vrclient.fragment;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.model.QqShare;
import com.branetec.vrclient.radar.model.ShareHelper;
import com.branetec.vrclient.radar.model.ShareLinkSender;
import com.branetec.vrclient.radar.view.ShareWindow;

class ShareCallbackImpl implements ShareWindow.ShareListener {
	final MyInfoFragment fragment;

	ShareCallbackImpl(MyInfoFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * All four share methods read these three getters, so a change here affects every target.
	 */
	private String getShareUrl() {
		return  "http://download.example/down/index.php";
	}

	private String getShareText() {
		return  "我正在用小蝴蝶VR看最新大片，你还在四处找资源吗？";
	}

	private String getShareTitle() {
		return  "最新影视推荐 超多欧美视频 海量视频福利就在小蝴蝶VR";
	}

	@Override
	public void onWeixinFriend() {
		try {
			Logger.debug(MyInfoFragment.TAG, "share_weixin_friend");
			String url = getShareUrl();
			String text = getShareText();
			String title = getShareTitle();
			ShareLinkSender sender = new ShareLinkSender(fragment.activity);
			// The launcher icon is decoded again on every share call.
			sender.shareWebPage(url, NetUtils.decodeBitmap(fragment.activity, R.drawable.ic_launcher), 1, title, text, true);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onWeixinQuan() {
		try {
			Logger.debug(MyInfoFragment.TAG, "share_weixin_quan");
			String url = getShareUrl();
			String text = getShareText();
			String title = getShareTitle();
			ShareLinkSender sender = new ShareLinkSender(fragment.activity);
			sender.shareWebPage(url, NetUtils.decodeBitmap(fragment.activity, R.drawable.ic_launcher), 0, title, text, true);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onQqFriend() {
		try {
			Logger.debug(MyInfoFragment.TAG, "share_qqfriend");
			// The ShareHelper is created on the first use by either QQ target and kept on the
			// fragment, so later shares reuse it.
			if (fragment.userDataStore == null) {
				fragment.userDataStore = new ShareHelper(fragment.activity);
			}
			String url = getShareUrl();
			String text = getShareText();
			String title = getShareTitle();
			QqShare qqShare = new QqShare(fragment.activity, fragment.userDataStore);
			// getString reads the fragment's resources, so it needs the fragment attached; any
			// exception is caught below.
			qqShare.share(text, title, url, AppConfig.LOGO_URL, fragment.getString(R.string.app_name), 0);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onQqQuan() {
		try {
			Logger.debug(MyInfoFragment.TAG, "share_qqquan");
			if (fragment.userDataStore == null) {
				fragment.userDataStore = new ShareHelper(fragment.activity);
			}
			String url = getShareUrl();
			String text = getShareText();
			String title = getShareTitle();
			QqShare qqShare = new QqShare(fragment.activity, fragment.userDataStore);
			qqShare.share(text, title, url, AppConfig.LOGO_URL, fragment.getString(R.string.app_name), 1);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
