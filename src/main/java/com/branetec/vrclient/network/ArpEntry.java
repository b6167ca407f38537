/*
 * Holds one row of the ARP table as built by ArpScanner: the IP address, the MAC, the device name,
 * and whether a probe of that IP answered.
 */
package com.branetec.vrclient.network;

public class ArpEntry {
    private String ip;
    private String mac;
    private String device;
    private boolean reachable;

    public ArpEntry(String ip, String mac, String device, boolean reachable) {
        this.ip = ip;
        this.mac = mac;
        this.device = device;
        // The constructor sets reachable through its setter, so any logic later added to
        // setReachable also runs when an entry is built.
        this.setReachable(reachable);
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public boolean isReachable() {
        return reachable;
    }
}
