/*
 * Click handler for the search-type popup's options: the clicked view's tag, parsed as an int,
 * selects the label, icon and searchType code, then the popup is dismissed.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

import com.pelvevik.lgplayer.R;

class SearchTypeClickListener implements View.OnClickListener {
    final VideoSearchFragment fragment;

    SearchTypeClickListener(VideoSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        try {
            // Tag 2 maps to searchType "3", while tags 0 and 1 map to matching codes. An unknown
            // numeric tag changes nothing but still dismisses the popup. A non-numeric tag throws
            // before the dismiss and leaves the popup open.
            switch (Integer.parseInt(view.getTag().toString())) {
                case 0:
                    //全部
                    this.fragment.searchTypeText.setText(R.string.search_all);
                    this.fragment.searchTypeImage.setImageResource(R.drawable.searchtype_img_normal);
                    this.fragment.searchType = "0";
                    break;
                case 1:
                    //视频
                    this.fragment.searchTypeText.setText(R.string.video);
                    this.fragment.searchTypeImage.setImageResource(R.drawable.searchtype_img_normal);
                    this.fragment.searchType = "1";
                    break;
                case 2:
                    //游戏
                    this.fragment.searchTypeText.setText(R.string.game);
                    this.fragment.searchTypeImage.setImageResource(R.drawable.searchtype_img_normal);
                    this.fragment.searchType = "3";
                    break;
            }
            this.fragment.typePopup.dismiss();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
