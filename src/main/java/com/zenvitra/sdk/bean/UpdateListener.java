/*
 * Callback for the update check; every field, the size and version included, arrives as a string.
 */
package com.zenvitra.sdk.bean;

/** Answer of UpdateTask: update is "0" (none), "1" (optional) or "2" (forced). */
public interface UpdateListener {

	void onGetUpdateResult(String result, String status, String update, String new_ver,
			String des, String url, String size);
}
