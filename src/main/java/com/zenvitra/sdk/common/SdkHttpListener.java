/*
 * Callback of SdkHttpTask: for each started request, one of the two methods runs on the main
 * thread.
 */
package com.zenvitra.sdk.common;

/**
 * Answer of an SdkHttpTask, called on the task's worker thread: onResponse with the body, or null
 * when the server could not be reached or did not answer 200; onCancelled instead when the task
 * was cancelled first.
 */
public interface SdkHttpListener {

	void onResponse(String response);

	void onCancelled();
}
