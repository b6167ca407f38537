/*
 * Applies results of the local video scan to a NativeSendVideoFragment on the main thread. A what
 * of 1 carries the video list in obj, a what of 2 means nothing was found, and an arg1 of 2 marks
 * a reply to a pull refresh.
 */
package com.branetec.vrclient.transferfilm;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.LocalVideoInfo;

import java.util.List;

/**
 * 处理本地显示video
 */
class SendHandler extends Handler {
    final NativeSendVideoFragment fragment;

    SendHandler(NativeSendVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            // Messages are dropped when NetUtils.isActivityFinished reports the fragment's context as
            // unusable.
            if (NetUtils.isActivityFinished(fragment.context)) {
                return;
            }
            // The loading view is hidden for every message, including unknown codes.
            fragment.hideLoading();

            switch (msg.what) {
                case 1:
                    fragment.contentLayout.setVisibility(View.VISIBLE);
                    fragment.refreshLayout.resetHeader();
                    // The list is cast unchecked, so a sender must put a List of LocalVideoInfo in
                    // obj.
                    List<LocalVideoInfo> videos = (List<LocalVideoInfo>) msg.obj; // 本地视频对象列表
                    fragment.updateVideos(videos);

                    if (fragment.adapter != null) {
                        fragment.adapter.notifyDataSetChanged();
                    }
                    // Only a refresh-triggered reply stops the refresh indicator, so an initial
                    // load leaves it alone.
                    if (msg.arg1 == 2) {
                        fragment.setRefreshing(false);
                    }
                    break;

                case 2:
                    fragment.showEmptyView();
                    if (msg.arg1 == 2) {
                        fragment.setRefreshing(false);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
