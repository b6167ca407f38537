package com.branetec.vrclient.radar.fragment;

import java.util.List;

class P2PRadarSearchResultPoster implements Runnable {
    final P2PRadarSearchLoadThread thread;
    final List keywords;

    P2PRadarSearchResultPoster(P2PRadarSearchLoadThread loadThread, List list)
    {
        thread = loadThread;
        keywords = list;
    }

    @Override
	public void run()
    {
        // Runs on the main thread via View.post. The flag passed is the negation of keepHistory.
        thread.fragment.searchView.setKeywords(keywords, !thread.fragment.keepHistory);
    }
}
