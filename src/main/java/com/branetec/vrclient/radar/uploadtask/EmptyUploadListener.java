/*
 * An UploadTaskListener whose four callbacks do nothing, so tasks built by the manager can run
 * without reporting cancel, progress, completion or errors anywhere.
 */
package com.branetec.vrclient.radar.uploadtask;

import java.io.File;

class EmptyUploadListener implements UploadTaskListener {

    final UploadTaskManager manager;

    EmptyUploadListener(UploadTaskManager uploadTaskManager) {
        this.manager = uploadTaskManager;
    }

    @Override
    public void onCancel(UploadTask task) {

    }

    @Override
    public void onProgressChanged(UploadTask task, int progress, int netSpeed) {

    }

    @Override
    public void onComplete(UploadTask task, File file) {

    }

    @Override
    public void onError(UploadTask task, String message, int errorCode) {

    }
}
