/*
 * Click handler for a choice dialog: it dismisses the dialog, then maps type to the action passed
 * to setLookAction: 1 down, 2 open, 3 TVweb, 4 TVdownload, 5 TVplay, 6 look. Any other type only
 * dismisses.
 */
package com.branetec.vrclient.radar;

import android.app.Dialog;
import android.view.View;

class DownloadClickListener implements View.OnClickListener{

	final DetailActivity activity;
	final Dialog dialog;
	final int type;
	
	DownloadClickListener(DetailActivity aty, Dialog d, int t){
		this.activity = aty;
		this.dialog = d;
		this.type = t;
	}
	
	@Override
	public void onClick(View v) {
		try{
			if(dialog!=null){
				dialog.dismiss();
			}
			//下载
			if (1==type) {
				activity.setLookAction("down");
			}
			//播放
			else if (2==type) {
				activity.setLookAction("open");
			}
			//vip多集下载
			else if (type==4) {
				activity.setLookAction("TVdownload");
			}
			//vip多集播放
			else if (type==5) {
				activity.setLookAction("TVplay");
			}
			else if (type==3) {
				activity.setLookAction("TVweb");
			}
			else if (type==6) {
				activity.setLookAction("look");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
