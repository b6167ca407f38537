/*
 * Reports a download result on the looper of the thread that built SavePicWindow, and clears
 * saving so another save can start. Message 1 also names picDir and starts a media scan of
 * picPath, 2 shows the failure text, and other codes are ignored.
 */
package com.branetec.vrclient.radar.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;

class SavePicHandler extends Handler {
    final SavePicWindow owner;
    
    SavePicHandler(SavePicWindow win) {
        owner = win;
    }
	
	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 1:		// 保存成功
				String pre = owner.context.getResources().getString(R.string.savepic_suc);
				String post = owner.context.getResources().getString(R.string.savepic_suc1);
				String sucMsg = pre + owner.picDir + post;
				Toast.makeText(owner.context, sucMsg, Toast.LENGTH_LONG).show();
				owner.saving = false;
				owner.scanMedia();		// 刷新图库
				break;
			
			case 2:		// 保存失败
				Toast.makeText(owner.context, R.string.savepic_fail, Toast.LENGTH_LONG).show();
				owner.saving = false;
				break;
	
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
