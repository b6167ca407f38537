/*
 * Listens for the media scanner's start and stop broadcasts, and only logs the start. On stop,
 * unless the fragment set skipScanResult, it shows a toast if the scan was manual, clears the
 * scanning state and reloads the videos.
 */
package com.branetec.vrclient.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;

class ScanStateReceiver extends BroadcastReceiver {
	final NativeVideoFragment fragment;

	ScanStateReceiver(NativeVideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Actions are matched ignoring case, other actions are ignored, and a null action throws a
		// NullPointerException.
		if (action.equalsIgnoreCase("com.branetec.media.scan.lib.ScanStart")) {
			Logger.debug(NativeVideoFragment.TAG, "扫描开始");
		} else if (action.equalsIgnoreCase("com.branetec.media.scan.lib.ScanStop")) {
			Logger.debug(NativeVideoFragment.TAG, "扫描结束");
			//扫描结束后，如果是手动扫描，提示用户扫描结束
			if (!fragment.skipScanResult) {
				if (fragment.manualScan) {
					Toast.makeText(fragment.activity.getApplicationContext(), R.string.media_scaning_end, Toast.LENGTH_SHORT).show();
				}
				// The scanning state is cleared first; the reload then calls loadVideos with false
				// and no list.
				fragment.setScanning(false);
				//扫描结束，展示数据
				fragment.loadVideos(false, null);
			}
		}
	}
}
