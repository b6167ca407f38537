/*
 * Serializable holder for one voucher, so a whole voucher can be serialized and passed on as one
 * object. All amounts stay as the server's strings, so callers parse content, conditionValue,
 * conditionMin and conditionMax themselves.
 */
package com.branetec.vrclient.model;

import java.io.Serializable;

/**
 * A voucher (cash coupon) the user holds or is given.
 */
public class Voucher implements Serializable {

    private static final long serialVersionUID = 1L;

    public String rid;
    public String gid;
    public String name;
    /** expiry, seconds */
    public long expireTime;
    /** face value ("content"), the amount taken off a package price */
    public String content;
    /** condition text ("con") */
    public String condition;
    /** lowest package price the voucher applies to ("cval") */
    public String conditionValue;
    /** value range ("cmin", "cmax"); equal for a fixed value */
    public String conditionMin;
    public String conditionMax;
    /** usable for the package being bought */
    public boolean selected;
    /** the voucher already chosen, preselected in the list */
    public boolean chosen;
}
