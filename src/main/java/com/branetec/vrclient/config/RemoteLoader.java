/*
 * Subclasses supply the two callbacks and start a fetch with load or load(urlParam). Every call
 * makes a new task, so repeated calls each fetch and each call back.
 */
package com.branetec.vrclient.config;

import android.content.Context;

/**
 * Fetches the text at url on a worker thread (UrlLoadTask, or UrlParamLoadTask with a query
 * appended) and hands it to onLoadSuccess, or calls onLoadFailed. Both callbacks run on that
 * worker thread. With a cache key the text is saved with NetUtils.saveCache before onLoadSuccess.
 */
public abstract class RemoteLoader {
    /**
     * Package-visible so the task classes in this package can read the request and cache settings.
     */
    final Context context;
    final String url;
    final String cacheKey;
    final boolean cacheEnabled;

    /**
     * A null cacheKey turns caching off.
     */
    public RemoteLoader(Context context, String url, String cacheKey) {
        this.context = context;
        this.url = url;
        this.cacheKey = cacheKey;
        // Fixed at construction, so caching cannot be switched on or off later.
        this.cacheEnabled = cacheKey != null;
    }

    public void load() {
        new UrlLoadTask(this).start();
    }

    /**
     * urlParam is appended to url as given.
     */
    public void load(String urlParam) {
        new UrlParamLoadTask(this, urlParam).start();
    }

    public abstract void onLoadSuccess(String result);

    public abstract void onLoadFailed();
}
