/*
 * Moves FileDownRankActivity's pager to the tab whose Integer index is the clicked view's tag;
 * clicking the current tab does nothing.
 */
package com.branetec.vrclient.radar;

import android.view.View;

class TabClickListener implements View.OnClickListener{
	
	final FileDownRankActivity activity;
	
	TabClickListener(FileDownRankActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		try {
			int index=(Integer)v.getTag();
			if (activity.currentIndex==index) {
				
			}else{
				if(activity.viewPager!=null){
					activity.viewPager.setCurrentItem(index);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
