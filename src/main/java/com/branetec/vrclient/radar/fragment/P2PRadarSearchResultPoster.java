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
        // Runs on the main thread via View.post. Switching starts only while the tab is shown.
        thread.fragment.searchView.setShowContent(keywords, !thread.fragment.hidden);
    }
}
