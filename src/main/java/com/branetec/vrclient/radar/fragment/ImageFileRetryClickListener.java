/*
 * On a click, only switches the fragment's loading view to its loading state; nothing else runs in
 * this listener.
 */
package com.branetec.vrclient.radar.fragment;

import android.view.View;

/**
 * 重新读取的事件监听
 */
class ImageFileRetryClickListener implements android.view.View.OnClickListener {

    final ImageFileFragment fragment;

    ImageFileRetryClickListener(ImageFileFragment owner)
    {
        fragment = owner;
    }
    
    @Override
	public void onClick(View view) {
		fragment.loadAnimView.showLoading();
    }
   
}
