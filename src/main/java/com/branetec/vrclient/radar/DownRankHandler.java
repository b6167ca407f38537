/*
 * Applies FileDownRankActivity's load results on the UI thread: 1 hides the content and toasts
 * when offline, 2 shows the fragment area and rebuilds the pages, and 7 shows the empty state.
 */
package com.branetec.vrclient.radar;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.NetUtils;

class DownRankHandler extends Handler{
	
	final FileDownRankActivity activity;
	
	DownRankHandler(FileDownRankActivity activity){
		this.activity=activity;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			// Messages that arrive after the activity has finished are dropped before any view is
			// touched.
			if(NetUtils.isActivityFinished(activity)){
				return;
			}
			// The loading indicator is hidden for every code, including codes the switch ignores.
			activity.hideLoading();
			switch (msg.what) {
		
		
			case 1:
				activity.hideContent();
				if (!NetUtils.isNetworkAvailable(activity.getApplicationContext())) {
					Toast.makeText(activity.getApplicationContext(),
							R.string.no_network, Toast.LENGTH_SHORT)
							.show();
				}
				
				break;
				
			case 2:
				activity.loadAnimView.hideLoading();
				activity.fragmentLayout.setVisibility(View.VISIBLE);
				activity.refreshPages();
				break;
				
			case 7:
				activity.loadAnimView.showEmpty();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
