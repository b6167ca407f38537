/*
 * Forwards a tap on a recommendation group's look-more control to the adapter's listener, passing
 * the group's id. With no listener set, the tap does nothing.
 */
package com.branetec.vrclient.adapter;

import android.view.View;

import com.branetec.vrclient.model.ProgramDetail;

class MoreClickListener implements android.view.View.OnClickListener {
    MoreClickListener(RecommendAdapter recommendadapter, ProgramDetail programdetail) {
        super();
        adapter = recommendadapter;
        group = programdetail;
    }

    final RecommendAdapter adapter;

    final ProgramDetail group;

    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onItemClick(group.id);
        }
    }
}
