/*
 * Mutable holder for one app's icon, name, version, package name and label, plus a selected flag
 * that starts false.
 */
package com.branetec.vrclient.model;

import android.graphics.drawable.Drawable;

/**
 * app应用信息
 */
public class AppInfo {
    public Drawable icon = null;
    public String name = null;
    public String version = null;
    public String packageName = null;
    public String label = null;
    public boolean selected = false;
}
