/*
 * Declares one static native method that turns a byte array into a string.
 */
package com.pelvevik.media.player.ffmpeg;

public class FFmpegApi {

    public static native String  av_base64_encode(byte[] output);
}
