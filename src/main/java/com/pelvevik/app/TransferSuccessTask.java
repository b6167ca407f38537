/*
 * Plays the redirect target taken from the Location header, with false as the last startPlayback
 * argument, then calls onPlayUrlTransferred as the fail path does.
 */
package com.pelvevik.app;

class TransferSuccessTask implements Runnable {
    final PlayUrlResolver resolver;
    final String location;

    TransferSuccessTask(PlayUrlResolver playurlresolver, String s) {
        resolver = playurlresolver;
        location = s;
    }

    @Override
    public void run() {
        VideoPlayerActivity.startPlayback(resolver.activity, location, resolver.playFlag, false);
        resolver.activity.onPlayUrlTransferred();
    }
}
