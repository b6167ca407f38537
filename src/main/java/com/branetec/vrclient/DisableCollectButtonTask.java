package com.branetec.vrclient;

/**
 * Disables the collect button; ToggleCollectTask enables it again.
 */
class DisableCollectButtonTask implements Runnable {
	final GameDetailCallback callback;
	DisableCollectButtonTask(GameDetailCallback gameDetailCallback) {
		this.callback = gameDetailCallback;
	}
	
	@Override
	public void run() {
		callback.activity.collectImage.setEnabled(false);
	}
}
