/*
 * Computes MD5 digests and writes each as a 32-character hex string. One method hashes a string's
 * bytes, and the other hashes a file's contents, read in 2048-byte chunks. Both return null if any
 * step throws.
 */
package com.branetec.vrclient.radar.profile;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class Md5Utils {

    /**
     * Returns lowercase hex; getBytes() turns the string into bytes with the platform default
     * charset.
     */
    public static String md5(String string) {
        char hex[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        String post = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(string.getBytes());
            byte[] ss1 = md.digest();

            int ddd = 0;
            char str[] = new char[32];
            for (int i = 0;
                 i < 16; i++) {
                byte dig = ss1[i];
                // Each signed digest byte becomes two hex digits, because masking after int
                // promotion drops the sign; byte 0xA7 gives index 0xA ('a') and then 0x7 ('7').
                str[ddd++] = hex[(dig & 0xF0) >>> 4];
                str[ddd++] = hex[dig & 0x0F];
            }
            post = new String(str);
        } catch (Exception e) {
        }

        return post;
    }

    /**
     * Same encoding as md5, but in uppercase hex; the finally block closes the stream whether
     * hashing succeeded or not.
     */
    public static String md5File(String fileName) {
        char hex[] = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        String post = null;
        FileInputStream ins = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            ins = new FileInputStream(fileName);
            byte buffer[] = new byte[2048];
            int len;
            while ((len = ins.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            byte ss1[] = md.digest();

            int ddd = 0;
            char str[] = new char[32];
            for (int i = 0; i < 16; i++) {
                byte dig = ss1[i];
                str[ddd++] = hex[(dig & 0xF0) >>> 4];
                str[ddd++] = hex[dig & 0x0F];
            }
            post = new String(str);
        } catch (Exception e) {
        } finally {
            try {
                if (ins != null) {
                    ins.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return post;
    }

}
