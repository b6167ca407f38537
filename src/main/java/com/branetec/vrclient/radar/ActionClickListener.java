/*
 * Click handler that opens the activity's score rule dialog, printing and swallowing any exception
 * it throws.
 */
package com.branetec.vrclient.radar;

import android.view.View;

class ActionClickListener implements View.OnClickListener{

	final DetailActivity activity;
	ActionClickListener(DetailActivity aty){
		this.activity = aty;
	}
	
	@Override
	public void onClick(View v) {
	try{
		//点显示积分规则dialog 
		activity.showScoreRuleDialog();
	}	catch(Exception e){
		e.printStackTrace();
	}
	}
}
