/*
 * Adapts an Android MediaFormat to the IMediaFormat interface, forwarding key lookups to the
 * wrapped format and answering 0 or null when it was constructed with null.
 */
package com.pelvevik.media.player.misc;

import android.annotation.TargetApi;
import android.media.MediaFormat;
import android.os.Build;

public class AndroidMediaFormat implements IMediaFormat {
    private final MediaFormat mMediaFormat;

    public AndroidMediaFormat(MediaFormat mediaFormat) {
        super();
        mMediaFormat = mediaFormat;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public int getInteger(String name) {
        // A null wrapped format yields 0 instead of throwing, so callers cannot tell a missing
        // format from a stored zero.
        if (mMediaFormat == null) {
            return 0;
        }
        return mMediaFormat.getInteger(name);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public String getString(String mimeHeader) {
        if (mMediaFormat == null) {
            return null;
        }
        return mMediaFormat.getString(mimeHeader);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public String toString() {
        // Prints the class name with the wrapped format's text in braces, or null inside them.
        StringBuilder out = new StringBuilder(128)
                .append(getClass().getName())
                .append('{')
                .append(mMediaFormat != null ? mMediaFormat.toString() : "null")
                .append('}');
        return out.toString();
    }
}
