/*
 * Holds a title and url for a precise search entry, along with the fixed key strings that go with
 * it.
 */
package com.branetec.vrclient.model;

/**
 * 精确搜索信息
 */
public class SearchParams {
    public static final String KEY_DQ = "v_dq";
    public static final String KEY_TAG = "v_tag";
    public static final String KEY_SORT = "sort";
    public static final String KEY_FILTER = "filter";
    public static final String KEY_NAVI = "navi";
    
    public String title;
    public String url;
}
