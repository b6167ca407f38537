/*
 * Scans the platform codec list in its own order and returns the first decoder, never an encoder,
 * whose type list names the MIME type. The list order decides which decoder wins when several
 * match.
 */
package com.pelvevik.lgplayer;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Looks up the device's media codecs.
 */
public class MediaCodecHelper {

	/**
	 * The first decoder in the codec list that handles the MIME type, or null when there is none.
	 */
	@SuppressWarnings("deprecation")
	public static MediaCodecInfo findFirstDecoder(String type) {
		for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
			MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
			if (info.isEncoder()) {
				continue;
			}
			for (String supported : info.getSupportedTypes()) {
				// Case is ignored, so "video/AVC" finds a decoder that lists "video/avc".
				if (supported.equalsIgnoreCase(type)) {
					return info;
				}
			}
		}
		return null;
	}
}
