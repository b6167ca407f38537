/*
 * Same flow as UrlLoadTask, but urlParam is appended to outer.url unchanged, so any separator or
 * encoding must already be part of urlParam. The cache key ignores urlParam, so responses for
 * different parameters overwrite one shared cache entry.
 */
package com.branetec.vrclient.config;

class UrlParamLoadTask extends Thread {
    final RemoteLoader outer;
    final String urlParam;

    UrlParamLoadTask(RemoteLoader remoteLoader, String param) {
        this.outer = remoteLoader;
        this.urlParam = param;
    }

    @Override
    public void run() {
        try {
            String sResult = NetUtils.readResponse(NetUtils.httpGet(outer.url + urlParam));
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
