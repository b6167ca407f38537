/*
 * Key-based read access to media format values, with key names for mime type, width and height.
 */
package com.pelvevik.media.player.misc;

public interface IMediaFormat {
    public static final String KEY_MIME = "mime";

    public static final String KEY_WIDTH = "width";

    public static final String KEY_HEIGHT = "height";

    int getInteger(String name);

    String getString(String mimeHeader);
}
