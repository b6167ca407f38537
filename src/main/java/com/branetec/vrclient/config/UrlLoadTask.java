/*
 * Worker thread that fetches the RemoteLoader's url and, when cacheEnabled, caches the body under
 * cacheKey before calling onLoadSuccess. A null body or any exception calls onLoadFailed instead.
 * Both callbacks run on this thread.
 */
package com.branetec.vrclient.config;

class UrlLoadTask extends Thread {
    final RemoteLoader outer;

    UrlLoadTask(RemoteLoader remoteLoader) {
        this.outer = remoteLoader;
    }

    @Override
    public void run() {
        try {
            String sResult = NetUtils.readResponse(NetUtils.httpGet(outer.url));
            if (sResult != null) {
                if (outer.cacheEnabled) {
                    NetUtils.saveCache(outer.context, sResult, outer.cacheKey);
                }
                outer.onLoadSuccess(sResult);
            } else {
                outer.onLoadFailed();
            }
        } catch (Exception e) {
            outer.onLoadFailed();
            e.printStackTrace();
        }
    }
}
