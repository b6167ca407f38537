/*
 * Shows the result of a share upload in FileManagerActivity on the UI thread. Code 1 saves the
 * selected and task files, refreshes the fragments and shows a success toast, while code 2 shows
 * an error toast. Both dismiss the loading dialog first.
 */
package com.branetec.vrclient.radar;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.radar.profile.ProgressDialogUtil;

class FileManagerHandler extends Handler{
	
	final FileManagerActivity activity;
	
	FileManagerHandler(FileManagerActivity activity){
		this.activity=activity;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			Toast show = null;
			switch (msg.what) {
			case 1:
				activity.saveFileList(activity.selectedFiles, activity.taskFiles);
				activity.refreshFragments();
				ProgressDialogUtil.dismissDialog(activity.loadingDialog);
				show = Toast.makeText(activity.getApplicationContext(),
						R.string.radar_txt21, Toast.LENGTH_SHORT);
				break;
			case 2:// 分享出错
				ProgressDialogUtil.dismissDialog(activity.loadingDialog);
				// A null or empty obj falls back to the stock error text; otherwise the server or
				// task message is shown as it is.
				if (msg.obj == null) {
					show = Toast.makeText(activity.getApplicationContext(),
							R.string.radar_txt17, Toast.LENGTH_SHORT);
				} else {
					String err = (String) msg.obj;
					if (TextUtils.isEmpty(err)) {
						show = Toast.makeText(activity.getApplicationContext(),
								R.string.radar_txt17, Toast.LENGTH_SHORT);
					} else {
						show = Toast.makeText(activity.getApplicationContext(),
								err, Toast.LENGTH_SHORT);
					}
				}
				break;
			default:
				// Other codes return before show.show(), so show is never null when that line
				// runs.
				return;
			}
			show.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
