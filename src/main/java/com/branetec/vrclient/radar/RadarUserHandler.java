/*
 * Applies RadarUserPageLoader results and the radar view's delayed message to RadarUserActivity on
 * the handler's thread. Codes 1, 3 and 4 clear the loading flag. Code 1 refreshes the result
 * layout, list and status bar when pages exist, 3 shows an error toast, and 4 shows a no-network
 * toast only on the first page. Code 10 clears the shown users when xiuXiuView exists and
 * isRunning reports false.
 */
package com.branetec.vrclient.radar;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.NetUtils;

class RadarUserHandler extends Handler {
	final RadarUserActivity activity;
	RadarUserHandler(RadarUserActivity activity){
		this.activity=activity;
	}
    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 1:
                    activity.loading=false;
                    if (activity.pageList != null && activity.pageList.size() > 0) {
                        if(activity.xiuXiuView!=null){
                            activity.resultLayout.getUsers();
                        }
                        activity.updateList();
                        activity.setupStatusBar();
                    }
                    // Recorded whether or not pageList has entries.
                    activity.lastClickTime=System.currentTimeMillis();
                    break;
                case 3:
                    activity.loading=false;
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.radar_txt25), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    activity.loading=false;
                    if(activity.page==0&&!NetUtils.isNetworkAvailable(activity.getApplicationContext())){
                        Toast.makeText(activity.getApplicationContext(),R.string.no_network,Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 10:
                    if(activity.xiuXiuView!=null&&!activity.xiuXiuView.isRunning()){
                        activity.resultLayout.clearUsers();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
