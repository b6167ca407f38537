/*
 * Ties a tab's fragment and position to the menu entry the tab was built from. The title starts as
 * the menu name and can be replaced through setFragmentWithTitle; getDisplayTitle falls back to a
 * default name when the title is empty. The label, visibility and web checks all read the menu
 * entry: type is the label, a desc of "1" hides the tab, and a url of "web" with a non-empty icon
 * makes icon the page address.
 */
package com.branetec.vrclient.model;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.branetec.vrclient.config.Logger;

public class TabPage {

    private static final String TAG = "com.branetec.vrclient.c.e";
    
    private static final String DEFAULT_TITLE = "VR大师";
    
    public Fragment fragment;
    
    public int position;
    
    public String title;
    
    public AdInfo2 menu;
    
    public TabPage(AdInfo2 adInfo) {
        super();
        menu = adInfo;
        if (menu!= null) {
            title = menu.name;
        }
    }
    
    public void setFragmentWithTitle(Fragment f, int index, String t) {
        fragment = f;
        position = index;
        title = t;
    }
    
    public void setFragmentAt(Fragment f, int index) {
        fragment = f;
        position = index;
        title = title;
    }
    
    public void setFragment(Fragment f) {
        this.fragment = f;
    }
    
    /**
     * A null menu or an empty type both count as having no label, so getLabel returns an empty
     * string.
     */
    public boolean hasLabel() {
        return ((menu != null) && !TextUtils.isEmpty(menu.type));
    }
    
    /**
     * 获取菜单标签
     */
    public String getLabel() {
        return hasLabel() ? menu.type : "";
    }

    public boolean isVisible() {
        if (menu != null && menu.desc.equals("1")) {
            return false;
        }
        Logger.debug(TAG, menu == null ? "menu is null"
                : ("menu.enable=" + menu.desc));
        return true;
    }
    
    public boolean isWeb() {
        return menu != null && menu.url.equals("web") && !TextUtils.isEmpty(menu.icon);
    }
    
    public String getWebUrl() {
        return isWeb() ? menu.icon : null;
    }
    
    /**
     * 获取标题
     */
    public String getDisplayTitle() {
        // A null or empty title, as when the menu was null, shows DEFAULT_TITLE instead.
        return TextUtils.isEmpty(title) ? DEFAULT_TITLE : title;
    }
}
