/*
 * Runnable that AllSearchLoadThread posts to the search box. On the UI thread it passes the
 * hot-word list to setShowContent, with the second flag true when the fragment is not hidden.
 */
package com.branetec.vrclient.radar;

import java.util.List;

class SearchHotWordsUpdater implements Runnable {
    final AllSearchLoadThread task;
    final List list;

    SearchHotWordsUpdater(AllSearchLoadThread allSearchLoadThread,
                                 List hotWordDatas) {
        this.task = allSearchLoadThread;
        this.list = hotWordDatas;
    }

    @Override
    public void run() {
        task.fragment.searchText.setShowContent(list,!task.fragment.hidden);
    }
}
