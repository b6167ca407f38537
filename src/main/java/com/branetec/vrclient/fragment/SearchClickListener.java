/*
 * Starts a video search with the search view's current text, which may be empty.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

import com.branetec.vrclient.VideoSearchActivity;

class SearchClickListener
        implements View.OnClickListener
{
    final NewGameFragment fragment;

    SearchClickListener(NewGameFragment param)
    {
        this.fragment = param;
    }

    public void onClick(View paramAnonymousView)
    {
        String str = this.fragment.searchView.getText().toString();
        VideoSearchActivity.startSearch(this.fragment.activity, str);
    }
}
