/*
 * Click handler that calls dismissVipDialog on the activity, printing and swallowing any exception
 * so that a failing dismiss does not crash the click.
 */
package com.branetec.vrclient.radar;

import android.view.View;

class ToggleClickListener implements View.OnClickListener{

	final DetailActivity activity;
	
	ToggleClickListener(DetailActivity aty){
		this.activity = aty;
	}
	
	@Override
	public void onClick(View v) {
		try{
			//关闭vip会员专享提示
			activity.dismissVipDialog();
		}	catch(Exception e){
			e.printStackTrace();			
		}
	}
}
