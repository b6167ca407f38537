/*
 * Receives MediaScannerConnection callbacks for a MediaScanThread. Once connected it asks to scan
 * the owner's picPath, and when that scan completes it disconnects the connection stored on the
 * owner.
 */
package com.branetec.vrclient.radar.view;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.branetec.vrclient.config.Logger;

class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
	final MediaScanThread thread;
	
	MediaScanClient(MediaScanThread th) {
		thread = th;
	}
	
	@Override
	public void onMediaScannerConnected() {
		thread.owner.scanConnection.scanFile(thread.owner.picPath, null);
	}
	
	@Override
	public void onScanCompleted(String path, Uri uri) {
		System.out.println("scan completed");
		Logger.log("扫描完成");
		thread.owner.scanConnection.disconnect();
	}			
}
