/*
 * Holds a Wi-Fi hotspot's SSID, BSSID, password and encryption code.
 */
package com.branetec.vrclient.network;

/**
 * 用存储wifi 配置
 * 保存wifi配置
 */
public class WifiApConfig {
    public String ssid;
    public String bssid;
    public String password;
    public int encryption;

}
