/*
 * Builds the parameter Bundle the Tencent QQ SDK expects and hands it to shareToQzone or
 * shareToQQ, with the ShareHelper as the callback that reports success, failure or cancel. Each
 * call creates its own Tencent instance from the app id and the application context, while the
 * stored activity is what the share calls themselves receive. Nothing is kept between calls apart
 * from the activity and the listener.
 */
package com.branetec.vrclient.radar.model;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.branetec.vrclient.config.Logger;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

/**
 * Shares a web page with a picture to a QQ friend or to QZone through mobile QQ. The outcome
 * goes to the ShareHelper given here.
 */
public class QqShare {
	static final String TAG = "QqShare";

	/** QQ connect app id of this client. */
	static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	/** Target passed to share: a QQ friend. */
	public static final int TARGET_FRIEND = 0;
	/** Target passed to share: QZone. */
	public static final int TARGET_QZONE = 1;

	private final Activity activity;
	private final ShareHelper listener;

	public QqShare(Activity activity, ShareHelper listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * @param target TARGET_FRIEND or TARGET_QZONE; any other value shares to a friend.
	 */
	public void share(String title, String summary, String targetUrl, String imageUrl, String appName, int target) {
		Logger.debug(TAG, "share target=" + target + " url=" + targetUrl);
		Tencent tencent = Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext());
		Bundle params = new Bundle();
		if (target == TARGET_QZONE) {
			// IMAGE_TEXT type, with the title, summary, link and picture list set below.
			params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
			params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
			params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, summary);
			params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
			// QZone takes a list of pictures.
			ArrayList<String> images = new ArrayList<String>();
			// A null or empty image URL leaves the list empty instead of holding a blank entry.
			if (!TextUtils.isEmpty(imageUrl)) {
				images.add(imageUrl);
			}
			params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
			tencent.shareToQzone(activity, params, listener);
		} else {
			// Default QQ share type; imageUrl and appName are put as given, null included.
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
			params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
			params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
			params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
			tencent.shareToQQ(activity, params, listener);
		}
	}
}
