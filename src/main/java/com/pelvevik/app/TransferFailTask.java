/*
 * Falls back to playing the original, unresolved URL, with true as the last startPlayback
 * argument, then calls onPlayUrlTransferred.
 */
package com.pelvevik.app;

class TransferFailTask implements Runnable {
    final PlayUrlResolver resolver;

    TransferFailTask(PlayUrlResolver playurlresolver) {
        resolver = playurlresolver;
    }

    @Override
    public void run() {
        VideoPlayerActivity.startPlayback(resolver.activity, resolver.url, resolver.playFlag, true);
        resolver.activity.onPlayUrlTransferred();
    }
}
