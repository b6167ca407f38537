/*
 * Navigates the shared-file list on item clicks. Type 2 rows are folders and are entered, and type
 * 1 is the back row that leads to the parent. Rows of any other type are ignored.
 */
package com.branetec.vrclient.radar.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.radar.model.FileItem;

class ShareFileItemClickListener implements AdapterView.OnItemClickListener {

	final RadarShareFileFragment fragment;

	ShareFileItemClickListener(RadarShareFileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (((FileItem) fragment.fileList.get(position)).type == 2) { // 目录
			// Entering a folder clears the remembered parent path and resets the scroll target to
			// the first row.
			fragment.parentPath = "";
			fragment.parentPosition = 0;
			fragment.currentPath = ((FileItem) fragment.fileList.get(position)).path;
			Logger.debug(RadarShareFileFragment.TAG, "进入文件夹 mDir：" + fragment.currentPath);
			fragment.folderIn();
		} else if (((FileItem) fragment.fileList.get(position)).type == 1) { // 回退项 进入父目录
			// The parent path comes from the last row of the current list, not the clicked row, so
			// that last item must carry it.
			fragment.parentPath = ((FileItem) fragment.fileList.get(fragment.fileList.size() - 1)).parentPath;
			fragment.currentPath = ((FileItem) fragment.fileList.get(position)).path;

			Logger.debug(RadarShareFileFragment.TAG, "onItemClick BACK position " + position);
			Logger.debug(RadarShareFileFragment.TAG, "onItemClick BACK parentPospath " + fragment.parentPath);
			Logger.debug(RadarShareFileFragment.TAG, "onItemClick BACK mDir " + fragment.currentPath);
			fragment.folderBack();
		}
	}

}
