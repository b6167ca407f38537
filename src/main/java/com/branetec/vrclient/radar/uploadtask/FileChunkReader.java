/*
 * Reads up to maxLength bytes of a file from a byte offset, returning null both at end of file and
 * on an I/O error.
 */
package com.branetec.vrclient.radar.uploadtask;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileChunkReader {

    /* 从文件某个位置读取指定长度的内容 */
    public static byte[] readChunk(long seek, File f, int maxLength) {
        byte[] bytes = new byte[maxLength];
        RandomAccessFile r  = null;
        try {
            r = new RandomAccessFile(f, "r");
            r.seek(seek);
            // A single read call: a 1000-byte file read at seek 900 with maxLength 256 yields a
            // 100-byte copy; a negative maxLength throws before the try.
            int readMax = r.read(bytes);
            /* 读到文件尾 */
            if(readMax == -1) {
                return null;
            }
            /* 正常数量返回 */
            if(readMax == maxLength) {
                return bytes;
            }
            /* 一般在文件尾 */
            byte[] byteResult = new byte[readMax];
            System.arraycopy(bytes, 0, byteResult, 0, readMax);
            return byteResult;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                }
            }
        }
        /* 读取异常 */
        return null;
    }
}
