/*
 * Plain data holder for one VIP package from the package list reply, with no logic of its own. The
 * server values are stored as text, so every field is read and compared as a string.
 */
package com.branetec.vrclient.model;

/**
 * A VIP package on sale (get_available_package).
 */
public class VipPackage {

    /**
     * utime and attr values the package server sends; the client code does not show them, these
     * are this client's own.
     */
    public static final String UTIME_MONTH = "month";
    public static final String UTIME_PERMANENT = "forever";
    /** attr tags of short packages, which get the shorter privilege list */
    public static final String TAG_ONE = "day";
    public static final String TAG_TWO = "week";

    public String productId;
    public String name;
    /** decimal price text, e.g. "30" */
    public String price;
    /** duration kind */
    public String utime;
    public String desc;
    public String state;
    public String isOnce;
    /** attributes joined with commas */
    public String attr;
    public boolean selected;
}
