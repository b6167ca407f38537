/*
 * Holds a device's name and id, the TV and PC type strings, and a check that a title equals the
 * fixed TV label.
 */
package com.branetec.vrclient.model;

/**
 * 类型设备类型：TV PC,
 *
 */
public class DeviceType {
    public static String TV_TYPE = "TV";
    public static String PC_TYPE = "PC";
    public String deviceName;
    public String deviceId;

    private String tvLabel = "电视";

    public boolean isTvLabel(String titleName) {
        if(titleName.equals(tvLabel)){
            return  true;
        }else{
            return  false;
        }
    }
}
