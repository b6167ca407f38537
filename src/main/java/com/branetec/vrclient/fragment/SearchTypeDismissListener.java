/*
 * Resets the search-type icon to its normal drawable whenever the type popup closes, however it
 * was dismissed.
 */
package com.branetec.vrclient.fragment;

import android.widget.PopupWindow;

import com.pelvevik.lgplayer.R;

class SearchTypeDismissListener implements PopupWindow.OnDismissListener {
    final VideoSearchFragment fragment;

    SearchTypeDismissListener(VideoSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        this.fragment.searchTypeImage.setImageResource(R.drawable.searchtype_img_normal);
    }
}
