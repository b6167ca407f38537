/*
 * Creates a scanner connection, stores it on the owner for MediaScanClient to use, and connects;
 * the scan of picPath then runs through the client's callbacks.
 */
package com.branetec.vrclient.radar.view;

import android.media.MediaScannerConnection;

class MediaScanThread extends Thread {
    final SavePicWindow owner;
    
    MediaScanThread(SavePicWindow win) {
        owner = win;
    }
    
	@Override
	public void run() {
		try {
			owner.scanConnection = new MediaScannerConnection(owner.context, new MediaScanClient(this));
			owner.scanConnection.connect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
