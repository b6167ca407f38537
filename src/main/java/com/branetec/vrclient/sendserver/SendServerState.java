package com.branetec.vrclient.sendserver;

import com.branetec.vrclient.network.WifiApConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared by the two sides of the phone-to-phone video transfer.
 */
public class SendServerState {

    /** Receive side: cleared when a new hotspot connection starts. */
    public static boolean hasConnected = false;
    /** Receive side: set when the hotspot connect request succeeded, cleared when the list request is scheduled. */
    public static boolean connectFlag = false;
    /** Send side: true while the sharing screen is in front; ClientCountMonitor then keeps the server up with no client. */
    public static boolean isSharing = false;
    /** Send side: the hotspot's settings, put in the connect QR code. */
    public static WifiApConfig apConfig;
    /** Send side: the files FileShareHandler lists and serves. */
    public static List<SendItem> sendList = new ArrayList<SendItem>();
}
