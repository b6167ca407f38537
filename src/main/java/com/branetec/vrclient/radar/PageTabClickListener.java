/*
 * Tab click handler: the clicked view's tag holds its page index, and the pager moves there only
 * when that index differs from selectedTab.
 */
package com.branetec.vrclient.radar;

import android.view.View;

import com.branetec.vrclient.config.Logger;

class PageTabClickListener implements View.OnClickListener{

	final DetailActivity activity;
	
	PageTabClickListener(DetailActivity aty){
		this.activity = aty;
	}
	
	@Override
	public void onClick(View v) {
		// The tag must be an Integer; a missing tag throws when it is unboxed.
		int index = (Integer) v.getTag();
		//点击切换页面
		if(activity.selectedTab != index) {
			Logger.debug(DetailActivity.TAG, "onclick change page");					
			activity.viewPager.setCurrentItem(index);
		}
	}
}
