package com.branetec.vrclient.network;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;

public class ArpScanner {

    /** The kernel's ARP table; the arp.table setting points it at the hotspot stand-in's (runs on the JVM). */
    private static final String ARP_TABLE = System.getProperty("arp.table", "/proc/net/arp");

    private final WifiManager wifiManager;

    public ArpScanner(Context context) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public ArrayList<ArpEntry> scan(boolean _onlyReachables) {
        return this.scanWithTimeout(_onlyReachables, 1000);
    }

    /**
     * Reads the ARP table (/proc/net/arp) and probes each row in turn, so a scan can take one timeout per row; any
     * exception ends the scan and returns the rows gathered so far.
     */
    public ArrayList<ArpEntry> scanWithTimeout(boolean _onlyReachables, int _timeout) {
        BufferedReader bufReader = null;
        ArrayList<ArpEntry> arpTable = null;
        try {
            arpTable = new ArrayList<ArpEntry>();
            bufReader = new BufferedReader(new FileReader(ARP_TABLE));
            String strLine;
            while ((strLine = bufReader.readLine()) != null) {
                // Columns are split on runs of spaces: column 0 is the IP, column 3 the MAC; rows
                // whose MAC column fails the pattern, such as the header, are skipped.
                String[] splitted = strLine.split(" +");
                if ((splitted != null) && (splitted.length >= 4)) {
                    // Basic sanity check
                    String mac = splitted[3];
                    if (mac.matches("..:..:..:..:..:..")) {

                        boolean isReachable;
                        InetAddress ia = InetAddress.getByName(splitted[0]);
                        // Blocks up to _timeout ms for this entry.
                        isReachable = ia.isReachable(_timeout);
                        if (_onlyReachables && !isReachable) {
                            continue;
                        }
                        arpTable.add(new ArpEntry(splitted[0], splitted[3], splitted[5], isReachable));


                    }

                }
            }
        } catch (Exception e) {
            System.out.println("err : " + e.toString());
        } finally {
            try {
                if (bufReader != null) {
                    bufReader.close();
                }
            } catch (IOException e) {
                Log.e(this.getClass().toString(), e.getMessage());
            }
        }
        return arpTable;
    }


}
