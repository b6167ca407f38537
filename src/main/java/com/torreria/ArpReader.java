package com.torreria;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;

public class ArpReader {

	private final WifiManager wifiManager;

	public ArpReader(Context context) {
		wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * Read the ARP entries using default reachable timeout.
	 * 
	 * @param onlyReachables
	 *            {@code false} if even non reachable entries should be
	 *            returned.
	 * @return An {@link ArrayList} with parsed data from "/proc/net/arp".
	 */
	public ArrayList<ShareItem> readArpEntries(boolean onlyReachables) {
		// Default reachability timeout is 1000 ms.
		return readArpEntries(onlyReachables, 1000);
	}

	/**
	 * Read the ARP entries.
	 * 
	 * @param onlyReachables
	 *            {@code false} if even non reachable entries should be
	 *            returned.
	 * @param reachableTimeout
	 *            Reachable Timout in miliseconds.
	 * @return An {@link ArrayList} with parsed data from "/proc/net/arp".
	 */
	public ArrayList<ShareItem> readArpEntries(boolean onlyReachables, final int reachableTimeout) {
		BufferedReader br = null;
		final ArrayList<ShareItem> result = new ArrayList<ShareItem>();
		try {
			br = new BufferedReader(new FileReader("/proc/net/arp"));
			String line;
			while ((line = br.readLine()) != null) {
				// Columns are separated by runs of spaces: 0 is the IP, 3 the MAC, 5 the device.
				// On the header line field 3 is "type", which fails the MAC pattern, so the header
				// is skipped.
				String[] splitted = line.split(" +");
				if ((splitted != null) && (splitted.length >= 4)) {
					// Basic sanity check
					String mac = splitted[3];
					if (mac.matches("..:..:..:..:..:..")) {
						// This blocks for up to reachableTimeout per entry, in sequence. Five
						// unreachable entries at 1000 ms can take about 5 s.
						boolean isReachable = InetAddress.getByName(splitted[0]).isReachable(reachableTimeout);
						if (!onlyReachables || isReachable)
							result.add(new ShareItem(splitted[0], splitted[3],
									splitted[5], isReachable));
					}
				}
			}
		} catch (Exception e) {
			// Any exception ends parsing. The entries gathered so far are returned; the result is
			// never null.
			System.out.println("err : " + e.toString());
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (IOException e) {
				Log.e(this.getClass().toString(), e.getMessage());
			}
		}
		return result;
	}
}
