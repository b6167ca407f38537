/*
 * Opens an installed game when its cell is tapped, passing the task's gamepack and the adapter's
 * context to NetUtils.launchApp; any exception is printed rather than allowed to escape.
 */
package com.branetec.vrclient.adapter;

import android.view.View;

import com.download.manager.DownLoadTask;
import com.branetec.vrclient.config.NetUtils;

class GameClickListener2 implements View.OnClickListener {

    final InstalledGameAdapter holder;
    final DownLoadTask task;

    GameClickListener2(InstalledGameAdapter holder, DownLoadTask task) {
        this.holder = holder;
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        try{
            NetUtils.launchApp(holder.context, task.gamepack);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
