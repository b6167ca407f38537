/*
 * Selection listener for a GameCollectionFragment's collection adapter: whenever the selection
 * changes, it asks the hosting activity to redo its status bar, but only when that host is a
 * MyCollectionActivity.
 */
package com.branetec.vrclient.fragment;

import com.branetec.vrclient.MyCollectionActivity;
import com.branetec.vrclient.adapter.GameCollectionAdapter;

class CollectionActivityCallback implements GameCollectionAdapter.OnSelectionChangeListener {
    final GameCollectionFragment fragment;

    CollectionActivityCallback(GameCollectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelectionChanged() {
        // The instanceof test alone already rejects null; a host of any other type is left
        // untouched.
        if (this.fragment.activity != null && (this.fragment.activity instanceof MyCollectionActivity)) {
            ((MyCollectionActivity) this.fragment.activity).setupStatusBar();
        }
    }
}
