/*
 * Downloads savedUrl to picPath off the calling thread. It posts 1 to the owner's handler on
 * success and 2 on failure, while an exception posts nothing.
 */
package com.branetec.vrclient.radar.view;

import com.branetec.vrclient.config.NetUtils;

class SavePicDownloadThread extends Thread {
    final SavePicWindow owner;
    
    SavePicDownloadThread(SavePicWindow win) {
        owner = win;
    }
    
	@Override
	public void run() {
		try {
			if(owner.saving) {
				if(NetUtils.downloadFile(owner.savedUrl, owner.picPath)) {
					owner.handler.sendEmptyMessage(1);
				} else {
					owner.handler.sendEmptyMessage(2);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
