/*
 * Describes one recommended content entry. It has string fields, a tag list that starts empty for
 * every instance, and two static helpers for ids and type checks.
 */
package com.branetec.vrclient.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐信息
 */
public class ContentInfo {


    public static final String STATUS_ON = "1";
    public static final String STATUS_OFF = "0";
    public static final String STATUS_PENDING = "3";
    
    /**
     * 日期
     */
    public String date;
    public String id;
    public String name;
    public String status;
    public String source;
    public String url;
    /**
     * 主播
     */
    public String author;
    /**
     * 描述
     */
    public String desc;
    /**
     * 缩略图
     */
    public String cover;
    /**
     * 类型
     */
    public String type;
    /**
     * 标签列表
     */
    public List<String> tags;

    {
        tags = new ArrayList<String>();
    }

    /**
     * Only a non-empty, all-digit id is converted, and it is shifted down by 500000: "500123"
     * becomes "123". Null, empty or non-digit input returns null. A digit string too long for a
     * long makes parseLong throw, and nothing here catches it.
     */
    public static String toRealId(String id) {
        if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
            long realId = Long.parseLong(id) - 500000;
            return String.valueOf(realId);
        }
        return null;
    }
    
    /**
     * True only for a non-null info whose type is exactly "vrld".
     */
    public static boolean isVrld(ContentInfo info) {
        return info != null && !TextUtils.isEmpty(info.type) 
                && "vrld".equals(info.type);
    }
}
