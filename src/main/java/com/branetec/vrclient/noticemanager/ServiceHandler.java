/*
 * LgMessageService creates this handler and returns it from getHandler; it ignores every message
 * it receives.
 */
package com.branetec.vrclient.noticemanager;

import android.os.Handler;
import android.os.Message;

class ServiceHandler extends Handler {
	final LgMessageService service;

	ServiceHandler(LgMessageService messageService) {
		service = messageService;
	}

	@Override
	public void handleMessage(Message msg) {
	}
}
