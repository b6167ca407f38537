/*
 * Callback that receives a single string message through onMessage.
 */
package com.pelvevik.decoder;

public interface MessageCallback {
	void onMessage(final String message);
}
