/*
 * Recomputes download status on the running thread, then posts code 10 so the handler redraws
 * rows. It skips the post if handler or gameList is null.
 */
package com.branetec.vrclient.fragment;

class GameTypeRefreshRunnable implements Runnable {
	final GameTypeCommonFragment owner;

	GameTypeRefreshRunnable(GameTypeCommonFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.updateDownloadStatus();
		if (owner.handler != null && owner.gameList != null) {
			owner.handler.sendEmptyMessage(10);
		}
	}
}
