/*
 * Callback an UploadTask reports to on cancel, on progress with its speed, on completion with the
 * uploaded file, or on error with a message and a code.
 */
package com.branetec.vrclient.radar.uploadtask;

import java.io.File;

/**
 * Hears how an UploadTask goes; called on the upload thread.
 */
public interface UploadTaskListener {

	void onCancel(UploadTask task);

	/** progress in percent of the file, netSpeed in KB/s over the last slice. */
	void onProgressChanged(UploadTask task, int progress, int netSpeed);

	void onComplete(UploadTask task, File file);

	void onError(UploadTask task, String message, int errorCode);
}
