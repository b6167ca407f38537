/*
 * Builds a WeChat web page message with link, title, description and an optional 100-pixel JPEG
 * thumbnail, and sends it through the WeChat open SDK to a chat or to Moments. Each call creates
 * and registers its own IWXAPI; only the context is kept between calls. A thumbnail handed over
 * with recycleThumb is recycled on every path once its bytes are no longer needed.
 */
package com.branetec.vrclient.radar.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shares a web page link to a WeChat chat or to WeChat Moments.
 */
public class ShareLinkSender {
	static final String TAG = "ShareLinkSender";

	/** WeChat open platform app id of this client. */
	static final String WX_APP_ID = "YOUR_WX_APP_ID";

	/** Target passed to shareWebPage: a WeChat chat; any other value shares to Moments. */
	public static final int TARGET_FRIEND = 1;

	/** Edge of the square thumbnail sent with the link, in pixels. */
	private static final int THUMB_SIZE = 100;

	private final Context context;

	public ShareLinkSender(Context context) {
		this.context = context;
	}

	/**
	 * @param thumb         picture shown with the link; may be null
	 * @param target        TARGET_FRIEND for a chat, anything else for Moments
	 * @param recycleThumb  true when the caller no longer needs thumb, which is then recycled
	 */
	public void shareWebPage(String url, Bitmap thumb, int target, String description, String title,
			boolean recycleThumb) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
		api.registerApp(WX_APP_ID);
		// When WeChat is missing nothing is sent, but a thumbnail handed over for recycling is
		// still recycled before returning.
		if (!api.isWXAppInstalled()) {
			Logger.debug(TAG, "weixin not installed");
			Toast.makeText(context.getApplicationContext(), R.string.weixin_not_installed, Toast.LENGTH_SHORT).show();
			recycle(thumb, recycleThumb);
			return;
		}

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage message = new WXMediaMessage(webpage);
		message.title = title;
		message.description = description;
		if (thumb != null && !thumb.isRecycled()) {
			// Scaled to a fixed square whatever the source shape, so a non-square picture is
			// stretched.
			Bitmap scaled = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
			message.thumbData = toJpeg(scaled);
			// createScaledBitmap can return the source itself when the size already matches; only
			// a new copy is recycled here, and thumb is left to the recycleThumb rule.
			if (scaled != thumb) {
				scaled.recycle();
			}
		}
		// Recycled only after toJpeg has copied the scaled pixels into thumbData.
		recycle(thumb, recycleThumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = message;
		req.scene = target == TARGET_FRIEND ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		// The result is only logged; a false return is not shown to the user.
		boolean sent = api.sendReq(req);
		Logger.debug(TAG, "shareWebPage target=" + target + " sent=" + sent);
	}

	private static void recycle(Bitmap bitmap, boolean recycle) {
		if (recycle && bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	private static byte[] toJpeg(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}
}
