/*
 * Receives the radar layout view's callbacks: a finished layout schedules message 10 on the user
 * activity's handler 600 ms later, and an item tap opens the user dialog for that index.
 */
package com.branetec.vrclient.radar;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.radar.view.RandomLinearLayoutView;

class RadarShowListener implements RandomLinearLayoutView.Callback {
    final RadarUserActivity activity;
    RadarShowListener(RadarUserActivity activity){
        this.activity=activity;
    }

    @Override
    public void onLayoutFinished() {
        try {
            Logger.debug(RadarUserActivity.TAG, "radar_showok");
            activity.handler.sendEmptyMessageDelayed(10,600L);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(int index) {
        activity.showUserDialog(index);
    }
}
