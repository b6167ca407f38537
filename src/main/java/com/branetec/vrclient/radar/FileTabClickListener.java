/*
 * Switches FileManagerActivity's pager to the tab whose index is stored as the clicked view's tag.
 */
package com.branetec.vrclient.radar;

import android.view.View;

class FileTabClickListener implements View.OnClickListener{
	final FileManagerActivity activity;
	
	FileTabClickListener(FileManagerActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		try {
			// A tag that is not an Integer throws here, and the exception is only logged.
			int index=(Integer)v.getTag();
			if (activity.selectedIndex==index) {
				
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
