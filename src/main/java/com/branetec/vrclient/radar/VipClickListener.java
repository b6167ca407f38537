/*
 * Click handler for the VIP notice buttons: every click dismisses the notice, and type 2 then
 * opens MyVipActivity. The dismiss runs first, so an exception there skips the navigation.
 */
package com.branetec.vrclient.radar;

import android.view.View;

import com.branetec.vrclient.MyVipActivity;

class VipClickListener implements View.OnClickListener{

	final DetailActivity activity;
	final int type;//1 关闭  2开通
	VipClickListener(DetailActivity aty, int t){
		this.activity = aty;
		this.type = t;
	}
	
	@Override
	public void onClick(View v) {
		try{
			//关闭vip会员专享提示
			activity.dismissVipDialog();
			//前往会员页面
			if (type==2) {
				MyVipActivity.start(activity);
			}
		}	catch(Exception e){
			e.printStackTrace();			
		}
	}
}
