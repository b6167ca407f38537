/*
 * Plain record of one danmu entry: its time, tag, mid, source and text strings.
 */
package com.branetec.vrclient.danmu;

public class DanmuInfo {
    public String time;
    public String tag;
    public String mid;
    public String source;
    public String text;
}
