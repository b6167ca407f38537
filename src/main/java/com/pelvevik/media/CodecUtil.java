/*
 * Static helpers with no shared state. findDecoder walks the platform codec list for a decoder of
 * a MIME type whose capabilities list a given profile. needsDirectSubmit sorts decoders by name,
 * and nowMs reads the wall clock.
 */
package com.pelvevik.media;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Decoder lookups and the clock for the MediaCodec video path.
 */
public class CodecUtil {

	/**
	 * The first decoder in the codec list that handles the MIME type and reports the profile at
	 * any level, or null.
	 */
	@SuppressWarnings("deprecation")
	public static MediaCodecInfo findDecoder(String mime, int profile) {
		for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
			MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
			// Encoders are skipped, so only decoders can match.
			if (info.isEncoder()) {
				continue;
			}
			for (String type : info.getSupportedTypes()) {
				if (!type.equalsIgnoreCase(mime)) {
					continue;
				}
				try {
					// Capabilities are read only for types that matched, so other types never
					// reach this call.
					MediaCodecInfo.CodecCapabilities caps = info.getCapabilitiesForType(type);
					for (MediaCodecInfo.CodecProfileLevel pl : caps.profileLevels) {
						if (pl.profile == profile) {
							return info;
						}
					}
				} catch (IllegalArgumentException e) {
					// the codec refuses to describe this type; try the next one
				}
			}
		}
		return null;
	}

	/**
	 * True for vendor (hardware) decoders, named "OMX." but not "OMX.google.", the same test
	 * PlayerUtils uses for hardware codec support.
	 */
	public static boolean needsDirectSubmit(String decoderName) {
		// "OMX.vendor.avc.decoder" gives true, while "OMX.google.h264.decoder" and any name
		// without the "OMX." prefix give false; a null name throws NullPointerException.
		return decoderName.startsWith("OMX.") && !decoderName.startsWith("OMX.google.");
	}

	/**
	 * Wall-clock milliseconds.
	 */
	public static long nowMs() {
		// Wall-clock time, not a monotonic clock, so it jumps when the system time is changed.
		return System.currentTimeMillis();
	}
}
