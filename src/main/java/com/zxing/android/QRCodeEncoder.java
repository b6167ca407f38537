/*
 * Reads the text and the barcode format from an Intent's extras once, in the constructor, and
 * keeps them with the requested size. encodeAsBitmap then has ZXing's MultiFormatWriter build a
 * BitMatrix, adding a UTF-8 hint only when the text has characters outside Latin-1. It copies the
 * matrix cell by cell into an ARGB pixel array and returns it as a Bitmap. Empty text and a format
 * the writer rejects both give null rather than an exception.
 */
package com.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Encodes the text of an ENCODE intent (extras ENCODE_DATA and ENCODE_FORMAT, QR_CODE when absent)
 * as a black-on-white square bitmap of the given size.
 */
public final class QRCodeEncoder {

	private static final int WHITE = 0xFFFFFFFF;
	private static final int BLACK = 0xFF000000;

	private final String contents;
	private final BarcodeFormat format;
	private final int dimension;

	public QRCodeEncoder(Activity activity, Intent intent, int dimension, boolean useVCard) {
		this.dimension = dimension;
		// May be null when the extra is absent; encodeAsBitmap then returns null.
		this.contents = intent.getStringExtra("ENCODE_DATA");
		String formatName = intent.getStringExtra("ENCODE_FORMAT");
		this.format = parseFormat(formatName);
	}

	private static BarcodeFormat parseFormat(String formatName) {
		if (formatName != null) {
			try {
				// The name must match an enum constant exactly, such as "QR_CODE"; any other name,
				// including a lower-case one, falls through to the default.
				return BarcodeFormat.valueOf(formatName);
			} catch (IllegalArgumentException e) {
				// Unknown format name, use the default
			}
		}
		return BarcodeFormat.QR_CODE;
	}

	/** The code as a bitmap, or null when there is nothing to encode. */
	public Bitmap encodeAsBitmap() throws WriterException {
		if (contents == null || contents.length() == 0) {
			return null;
		}
		// A null map leaves the writer on its default character set, which covers Latin-1 text.
		Map<EncodeHintType, Object> hints = null;
		if (!isLatin1(contents)) {
			hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		}
		BitMatrix result;
		try {
			// The same dimension is asked for as width and height, but the bitmap is sized from
			// the returned matrix, not from dimension.
			result = new MultiFormatWriter().encode(contents, format, dimension, dimension, hints);
		} catch (IllegalArgumentException e) {
			// Unsupported format
			return null;
		}
		int width = result.getWidth();
		int height = result.getHeight();
		// Row-major layout: cell (x, y) goes to index y * width + x, so with width 200 cell (3, 1)
		// lands at 203.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	private static boolean isLatin1(CharSequence text) {
		for (int i = 0; i < text.length(); i++) {
			// 'é' (0xE9) passes, while '€' (0x20AC) fails and switches the encoding to UTF-8.
			if (text.charAt(i) > 0xFF) {
				return false;
			}
		}
		return true;
	}
}
