package com.branetec.vrclient.fragment;

import com.download.manager.DownloadManagerPro;

class DownloadProgressListener implements DownloadManagerPro.DownLoadUpdateProgressInterface {

	final NewGameFragment fragment;

	DownloadProgressListener(NewGameFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void updateProgressView(long downloadedBytes) {
		try {
			if (fragment.gameItems != null && fragment.gameItems.size() > 0) {
				// Progress always goes to the item at currentPage. An index outside gameItems
				// throws and is swallowed below.
				NewGameFragment.GameItem item = (NewGameFragment.GameItem) fragment.gameItems.get(fragment.currentPage);
				item.onDownloadProgress(downloadedBytes);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
