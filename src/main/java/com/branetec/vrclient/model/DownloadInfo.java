/*
 * Plain record for one download entry, whose string flags use the "1"/"0" convention that isTrue
 * reads.
 */
package com.branetec.vrclient.model;

public class DownloadInfo {
    public static final String TRUE_VALUE = "1";
    public static final String FALSE_VALUE = "0";
    public String id;
    public String cover;
    public String name;
    public String format;
    public String path;
    public String url;
    public String tag;
    public String remark;
    public String ext;
    public long startTime;
    public long endTime;
    public String state;
    public long duration;
    /**
     * Starts at -1 rather than 0, so a record whose progress was never set can be told apart from
     * one at zero.
     */
    public int progress = -1;

    /**
     * Only the exact string "1" counts as true; null, "0" or any other text gives false.
     */
    public static boolean isTrue(String v) {
        if (TRUE_VALUE.equals(v)) {
            return true;
        }

        return false;
    }

    public static final int MODE_2 = 2;
    public static final int MODE_4 = 4;
    public static final int MODE_6 = 6;
}
