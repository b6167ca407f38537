/*
 * Applies RadarDownRankFetchThread's results to the ranking screen. Code 1 replaces the result
 * list and shows it, 2 toasts an error and hides the list, and 3 shows the empty view. The loading
 * view is hidden for every message, including codes not handled here, and exceptions are printed
 * rather than thrown.
 */
package com.branetec.vrclient.radar;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.radar.model.RankFileItem;

import java.util.List;

/**
 * 视频下载排行handler类
 *
 */
class RadarDownRankHandler extends Handler {
    final RadarDownRankTVResultActivity activity;
    RadarDownRankHandler(RadarDownRankTVResultActivity activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        try {
            activity.hideLoading();

            Toast toast;
            switch (msg.what) {
                //请求成功
                case 1: {
                    // The results are cleared before adding, so a retry replaces rather than
                    // appends. A null list leaves the screen showing an empty list.
                    activity.results.clear();
                    List<RankFileItem> list= (List<RankFileItem>) msg.obj;
                    if (list!= null) {
                        activity.results.addAll(list);
                    }

                    //显示秀榜列表
                    activity.listView.setVisibility(View.VISIBLE);
                    if(activity.rankAdapter != null){
                        activity.rankAdapter.notifyDataSetChanged();
                    }
                }
                break;
                //请求失败
                case 2: {
                    // A null or empty obj falls back to the radar_txt45 string resource; otherwise
                    // the server's text is shown.
                    if (msg.obj == null) {
                        toast = Toast.makeText(activity.getApplicationContext(),R.string.radar_txt45, Toast.LENGTH_SHORT);
                    }else {
                        String errorMsg = (String) msg.obj;
                        if (TextUtils.isEmpty(errorMsg)) {
                            toast = Toast.makeText(activity.getApplicationContext(),R.string.radar_txt45, Toast.LENGTH_SHORT);
                        } else {
                            toast = Toast.makeText(activity.getApplicationContext(), errorMsg, Toast.LENGTH_SHORT);
                        }
                    }
                    toast.show();
                    activity.hideList();
                }
                break;
                //暂无数据
                case 3: {
                    // The no-data case shows the load view's empty state in place of the list.
                    activity.listView.setVisibility(View.GONE);
                    activity.loadView.showEmpty();
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
