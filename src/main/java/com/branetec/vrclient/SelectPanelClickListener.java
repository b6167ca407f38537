/*
 * Dispatches clicks in the download selection popup by view id: toggling select-all, confirming
 * the download, opening the downloads screen, or closing the popup. Confirm goes on to
 * startDownloadCheck() only when at least one level is selected; otherwise it shows a short toast
 * and leaves the popup open. downloadPopup is null-checked before each dismiss.
 */
package com.branetec.vrclient;

import android.view.View;
import android.widget.Toast;

class SelectPanelClickListener implements View.OnClickListener {
    final VideoDetailActivity activity;

    SelectPanelClickListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case com.pelvevik.lgplayer.R.id.all:
                // When hasAllSelectable() is true this calls setAllLevelsSelected(false), otherwise
                // setAllLevelsSelected(true), so the button toggles.
                if (activity.videoLevelAdapter.hasAllSelectable()) {
                    activity.setAllLevelsSelected(false);
                } else {
                    activity.setAllLevelsSelected(true);
                }
                break;
            case com.pelvevik.lgplayer.R.id.okLay:
                if (activity.videoLevelAdapter.getSelectedCount() > 0) {
                    // The popup is dismissed before the download check starts.
                    if (activity.downloadPopup != null)
                        activity.downloadPopup.dismiss();
                    activity.startDownloadCheck();
                } else {
                    Toast.makeText(activity.getApplicationContext(),
                            com.pelvevik.lgplayer.R.string.select_num_zero,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case com.pelvevik.lgplayer.R.id.lookLay:
                // The downloads screen is launched before the popup is dismissed.
                MyDownloadActivity.startVideoTab(activity);
                if (activity.downloadPopup != null)
                    activity.downloadPopup.dismiss();
                break;
            case com.pelvevik.lgplayer.R.id.closeView:
                if (activity.downloadPopup != null)
                    activity.downloadPopup.dismiss();
                break;

            // Clicks from any other view are ignored.
            default:
                break;
        }
    }
}
