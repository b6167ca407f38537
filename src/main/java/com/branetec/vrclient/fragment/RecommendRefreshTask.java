/*
 * Posted to the fragment's handler after the views refresh, so the help tip is shown in a later
 * message pass.
 */
package com.branetec.vrclient.fragment;

class RecommendRefreshTask implements Runnable {
    final VideoRecommendHandler holder;

    RecommendRefreshTask(VideoRecommendHandler h) {
        this.holder = h;
    }

    @Override
    public void run() {
        holder.fragment.showHelpTip();
    }
}
