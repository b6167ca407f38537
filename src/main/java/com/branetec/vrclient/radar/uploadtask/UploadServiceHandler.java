/*
 * Empty Handler subclass: messages sent to it are dropped, while Runnables posted to it still run
 * on its looper.
 */
package com.branetec.vrclient.radar.uploadtask;

import android.os.Handler;
import android.os.Message;

/**
 * Main-thread handler of UpLoadTaskService, handed out by getHandler; no message needs handling.
 */
class UploadServiceHandler extends Handler {

	final UpLoadTaskService service;

	UploadServiceHandler(UpLoadTaskService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
	}
}
