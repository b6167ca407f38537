/*
 * Groups category items under one section, which has an id, title, description and icon.
 */
package com.branetec.vrclient.model;

import java.util.List;

public class SectionGroup {
    
    public String id;
    public String title;
    public String desc;
    
    /**
     * 子项目分类
     */
    public List<CategoryItem> items;
    public String icon;
}
