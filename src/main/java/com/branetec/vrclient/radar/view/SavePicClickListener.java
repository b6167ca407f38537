/*
 * Handles the save tap in SavePicWindow by always closing the popup first. It then saves either by
 * starting a download or, for a GIF already in the cache, by copying the cache file. Download
 * paths return without a toast because SavePicHandler reports their result; every other path
 * assigns toast and reaches the single show at the end.
 */
package com.branetec.vrclient.radar.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.radar.loader.GifLoader;

import java.io.File;

class SavePicClickListener implements View.OnClickListener {
    final SavePicWindow owner;
    
    SavePicClickListener(SavePicWindow win) {
        owner = win;
    }
    
	@Override
	public void onClick(View v) {
		try {
			if(v.getId() == R.id.savepic) {			// 保存图片
				Toast toast;
				// picPath stays null when setUrl was never called or found no mounted storage, so
				// this reports failure.
				if(TextUtils.isEmpty(owner.picPath) || TextUtils.isEmpty(owner.savedUrl)) {
					owner.dismiss();
					toast = Toast.makeText(owner.context, R.string.savepic_fail, Toast.LENGTH_LONG);
				} else {
					owner.dismiss();
					if(!owner.savedUrl.endsWith(".gif")) {			// 不是gif类型
						// saving must be true before startDownload, since the download thread does
						// nothing otherwise; a tap while a save is running is ignored.
						if(owner.saving) return;
						owner.saving = true;
						owner.startDownload();		// 开启下载
						return;
					} else {				// gif类型
						String oldPath = GifLoader.cacheDir + GifLoader.getCacheName(owner.savedUrl);
						// The copy goes next to the cache file with .gif added, and picPath is
						// switched to it before the scan so the copy is what gets indexed.
						String newPath = oldPath + ".gif";
						File oldFile = new File(oldPath);
						if(!oldFile.exists()) {			// gif文件不存在
							System.out.println("保存gif文件，原文件不存在，从网络获取");
							if(owner.saving) return;
							owner.saving = true;
							owner.startDownload();		// 开启下载
							return;
						} else {				// gif文件存在
							System.out.println("保存gif文件，原文件存在");
							owner.copyFile(oldPath, newPath);
							String pre = owner.context.getResources().getString(R.string.savepic_suc);
							String post = owner.context.getResources().getString(R.string.savepic_suc1);
							String sucMsg = pre + GifLoader.cacheDir + post;
							owner.picPath = newPath;
							owner.scanMedia();		// 刷新图库
							toast = Toast.makeText(owner.context, sucMsg, Toast.LENGTH_LONG);
						}
					}
				}
				toast.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
