/*
 * Listens for the media scanner's start and stop broadcasts on behalf of NativeSendVideoFragment.
 * A start is only logged. A stop optionally shows a toast, marks the scan finished, calls
 * loadVideos with false and null, and then reveals the content view.
 */
package com.branetec.vrclient.transferfilm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;

class ScanBroadcastReceiver extends BroadcastReceiver {
    final NativeSendVideoFragment fragment;

    ScanBroadcastReceiver(NativeSendVideoFragment nativesendvideofragment) {
        this.fragment = nativesendvideofragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equalsIgnoreCase("com.branetec.media.scan.lib.ScanStart")) {
            Logger.info(NativeSendVideoFragment.TAG, "扫描开始");
        } else if (action.equalsIgnoreCase("com.branetec.media.scan.lib.ScanStop")) {
            Logger.info(NativeSendVideoFragment.TAG, "扫描结束");
            // The toast depends on the fragment's showScanToast flag; the reload below runs either
            // way.
            if (fragment.showScanToast) {
                Toast.makeText(fragment.activity.getApplicationContext(), R.string.media_scaning_end, Toast.LENGTH_SHORT).show();
            }
            // scanFinished is static, so once set it holds for every instance of the fragment.
            NativeSendVideoFragment.scanFinished = true;
            fragment.setScanning(false);
            fragment.loadVideos(false, null);
            fragment.contentView.setVisibility(View.VISIBLE);
        }
    }
}
