/*
 * Updates the download popup's selection badge and select-all toggle each time the level adapter
 * reports a new selected count. The badge shows the number for counts 1 to 99, switches to a
 * different background with no text above 99, and is hidden at zero or below. The toggle's
 * selected state and label follow the adapter's hasAllSelectable(), not the count.
 */
package com.branetec.vrclient;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branetec.vrclient.adapter.DownloadGridAdapter;

class DownloadCountCallback implements DownloadGridAdapter.SelectionListener {
    final VideoDetailActivity activity;
    final TextView countView;
    final RelativeLayout selectLayout;
    final TextView selectAllView;

    DownloadCountCallback(VideoDetailActivity activity, TextView countView, RelativeLayout selectLayout, TextView selectAllView) {
        this.activity = activity;
        this.countView = countView;
        this.selectLayout = selectLayout;
        this.selectAllView = selectAllView;
    }

    @Override
    public void onSelectionChanged(int selectedCount) {
        countView.setVisibility(View.VISIBLE);
        // Example: 150 shows the tv_level_selet_num_bg1 background with no text, 42 shows "42" on
        // the normal background, and 0 hides the badge.
        if (selectedCount > 99) {
            countView.setBackgroundResource(com.pelvevik.lgplayer.R.drawable.tv_level_selet_num_bg1);
            countView.setText("");
        } else if (selectedCount > 0) {
            countView.setBackgroundResource(com.pelvevik.lgplayer.R.drawable.video_detail_download_popupwindow_num_bg);
            countView.setText(selectedCount + "");
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            countView.setVisibility(View.INVISIBLE);
        }
        // Rechecked on every callback, so the label switches between cancel_select_all and
        // select_all as the selection changes.
        if (activity.videoLevelAdapter.hasAllSelectable()) {
            selectLayout.dispatchSetSelected(true);
            selectAllView.setText(com.pelvevik.lgplayer.R.string.cancel_select_all);
        } else {
            selectLayout.dispatchSetSelected(false);
            selectAllView.setText(com.pelvevik.lgplayer.R.string.select_all);
        }
    }
}
