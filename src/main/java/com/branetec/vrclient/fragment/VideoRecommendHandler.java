/*
 * Turns recommendation load results into UI updates. Messages 4 and 5 from RecommendLoadTask carry
 * network and cached JSON; each is parsed, the cached one with the flag true, and re-sent as 1 or
 * 3. Messages 1 and 3 then check hasData: with data the views are refreshed and the help tip task
 * is posted. Without data, message 2 cancels loading and shows a no-network toast when offline.
 */
package com.branetec.vrclient.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.NetUtils;

class VideoRecommendHandler extends Handler {
    final VideoRecommendFragment fragment;

    VideoRecommendHandler(VideoRecommendFragment frag) {
        super();
        this.fragment = frag;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            if (NetUtils.isActivityFinished(fragment.activity)) {
                return;
            }
            fragment.hideLoading();

            switch (msg.what) {
                case 1:
                case 3:
                    // If parsing produced nothing, the load is handled as a failure through
                    // message 2 even though a response arrived.
                    if (!fragment.hasData()) {
                        fragment.handler.sendEmptyMessage(2);
                    } else {
                        fragment.loadAnimView.hideLoading();
                        fragment.refreshViews();
                        // 显示帮助提示
                        fragment.handler.post(new RecommendRefreshTask(this));
                    }
                    break;
                case 2:
                    fragment.cancelLoading();
                    // The toast appears only when offline; a failure with the network up shows
                    // nothing beyond cancelLoading.
                    if (!NetUtils.isNetworkAvailable(fragment.activity)) {
                        Toast.makeText(fragment.activity, R.string.no_network,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 4: {
                    String result = (String) msg.obj;
                    fragment.parseRecommendJson(result, false);
                    // The follow-up message lets the shared 1/3 branch decide whether anything
                    // usable was parsed.
                    fragment.handler.sendEmptyMessage(1);
                }
                break;
                case 5: {
                    String result = (String) msg.obj;
                    fragment.parseRecommendJson(result, true);
                    fragment.handler.sendEmptyMessage(3);
                }
                break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
