/*
 * Main-thread handler that applies VideoSearchFragment's search-page data to its views. Code 30
 * shows or hides the recent-search row from lastSearchList. Code 31 clears recent searches from
 * the view, the list and the video_last_search preference. Code 40 fills the ranking grid and the
 * all-search row from data loaded by SearchSuggestionThread, and 41 hides the all-search row.
 * Nothing is done once the activity has finished, and exceptions are printed and swallowed.
 */
package com.branetec.vrclient.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.config.PrefsHelper;

class SearchHandler extends Handler {
    final VideoSearchFragment fragment;

    SearchHandler(VideoSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            if (NetUtils.isActivityFinished(this.fragment.activity)) {
                return;
            }
            switch (message.what) {
                case 30:
                    //最近搜索
                    if (this.fragment.lastSearchList != null && this.fragment.lastSearchList.size() > 0) {
                        this.fragment.latestSearchLayout.setVisibility(View.VISIBLE);
                        // The recent-search row is drawn with limit argument 1, while the
                        // all-search row below uses 0.
                        this.fragment.latestView.setHistoryWithLimit(this.fragment.lastSearchList, this.fragment.historyListener, 1);
                        return;
                    }
                    this.fragment.latestSearchLayout.setVisibility(View.GONE);
                    return;
                case 31:
                    //清空最近搜索
                    this.fragment.latestView.clearViews();
                    this.fragment.latestSearchLayout.setVisibility(View.GONE);
                    this.fragment.lastSearchList.clear();
                    // The persisted copy under video_last_search is cleared as well, not only the
                    // in-memory list.
                    PrefsHelper.clear(this.fragment.activity, "video_last_search");
                    return;
                case 40:
                    //热搜排行
                    if (this.fragment.allList != null && this.fragment.allList.size() > 0) {
                        Logger.debug(VideoSearchFragment.TAG, "rangking list=" + this.fragment.allList.size());
                        this.fragment.hotSearchLayout.setVisibility(View.VISIBLE);
                        // hotList backs the ranking grid: SearchResultItemClickListener reads it
                        // by the clicked row's position, so entries are appended to it before the
                        // adapter is notified.
                        this.fragment.hotList.addAll(this.fragment.allList);
                        this.fragment.hotAdapter.notifyDataSetChanged();
                        this.fragment.adjustGridHeight(this.fragment.hotGridView);
                    } else {
                        this.fragment.hotSearchLayout.setVisibility(View.GONE);
                    }
                    // A missing or empty all-search list makes the row INVISIBLE, which keeps its
                    // space, whereas code 41 uses GONE and collapses it.
                    if (this.fragment.allSearchList == null || this.fragment.allSearchList.size() <= 0) {
                        this.fragment.allSearchLayout.setVisibility(View.INVISIBLE);
                        return;
                    } else {
                        this.fragment.allSearchLayout.setVisibility(View.VISIBLE);
                        this.fragment.allSearchView.setHistoryWithLimit(this.fragment.allSearchList, this.fragment.allSearchListener, 0);
                        return;
                    }
                case 41:
                    this.fragment.allSearchLayout.setVisibility(View.GONE);
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
