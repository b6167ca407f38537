/*
 * Applies the local video scan results on the thread the handler was created on.
 * LocalVideoScanTask sends message 1 with the full list or message 2 when nothing was found, and
 * message 3 calls refreshList(false).
 */
package com.branetec.vrclient.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.LocalVideoInfo;

class VideoFragmentHandler extends Handler {
    final VideoFragment fragment;

    VideoFragmentHandler(VideoFragment frag) {
        super();

        this.fragment = frag;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            // Messages that arrive after the activity has finished are dropped, so no view of a
            // closed screen is touched.
            if (NetUtils.isActivityFinished(fragment.context)) {
                return;
            }

            // hideLoading runs before every message, including unknown codes.
            fragment.hideLoading();
            switch (msg.what) {
                case 1:
                    fragment.listLayout.setVisibility(View.VISIBLE);
                    fragment.loadingView.hideLoading();
                    // The list is replaced rather than merged, so repeated scans do not duplicate
                    // entries.
                    fragment.videoList.clear();
                    @SuppressWarnings("unchecked")
                    List<LocalVideoInfo> list = (List<LocalVideoInfo>) msg.obj;
                    fragment.videoList.addAll(list);
                    if (fragment.adapter != null) {
                        fragment.adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    fragment.showEmpty();
                    break;
                case 3:
                    fragment.refreshList(false);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
