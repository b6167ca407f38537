/*
 * Wraps the four fields in one FileInfo so they can be listed as a single object; the constructor
 * only copies its arguments, and while fileInfo itself is final its fields stay writable.
 */
package com.branetec.vrclient.sendserver;

/**
 * One file offered to the receiver; FileShareHandler lists fileInfo as {title, path, size, id}.
 */
public class SendItem {

    public final FileInfo fileInfo = new FileInfo();

    public SendItem(String title, String path, long size, String id) {
        fileInfo.title = title;
        fileInfo.path = path;
        fileInfo.size = size;
        fileInfo.id = id;
    }

    public static class FileInfo {
        /** Name shown to the receiver. */
        public String title;
        /** Absolute path of the file on this phone; the receiver asks for /1 + path. */
        public String path;
        public long size;
        /** The receiver files the download under "video_" + id. */
        public String id;
    }
}
