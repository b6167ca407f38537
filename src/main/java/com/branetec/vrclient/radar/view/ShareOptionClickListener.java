/*
 * Maps a tap on one of the four share items to the matching ShareListener method by view id. With
 * no listener set, or for any other id, the tap does nothing, and the popup stays open in every
 * case.
 */
package com.branetec.vrclient.radar.view;

import android.view.View;

import com.pelvevik.lgplayer.R;

class ShareOptionClickListener implements View.OnClickListener {
    final ShareWindow owner;
    
    ShareOptionClickListener(ShareWindow win) {
        owner = win;
    }
    
	@Override
	public void onClick(View v) {
		try {
			int viewId = v.getId();
			switch(viewId) {
				case R.id.weixin_friend:			// 微信好友
					if(owner.listener != null) {
						owner.listener.onWeixinFriend();
					}
					break;
				
				case R.id.weixin_quan:			// 微信朋友圈
					if(owner.listener != null) {
						owner.listener.onWeixinQuan();
					}
					break;
				
				case R.id.qq_friend:			// QQ好友
					if(owner.listener != null) {
						owner.listener.onQqFriend();
					}
					break;
				
				case R.id.qq_quan:			// QQ空间
					if(owner.listener != null) {
						owner.listener.onQqQuan();
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
