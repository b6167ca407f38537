/*
 * Updates the nearby list in response to handler codes: 110, 113 and 114 are the codes
 * NearbyPageFetchThread sends. Failure code 110 is re-sent as 111 or 112, depending on whether any
 * page has loaded. Success codes 113 and 114 rebuild the adapter data, 115 marks the last page,
 * and 116 only refreshes the adapter. Every case except 116 first ends the list's pending refresh
 * or load-more state. Exceptions are printed, so a bad message does not escape the handler.
 */
package com.branetec.vrclient.radar;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.NetUtils;

class NearbyHandler extends Handler {
    final RadarPersonFragment fragment;
    NearbyHandler(RadarPersonFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void handleMessage(Message msg) {
        try {

            switch (msg.what) {
                // 没有数据，请求后返回错误
                case 110: {
                    fragment.stopLoading();
                    fragment.nearbyList.setLoadEnd(false);
                    fragment.nearbyList.onRefreshComplete(false);
                    // NearbyPageFetchThread advances curPage only after a non-empty page, so 0
                    // here means nothing has loaded yet and the whole list goes to the failure
                    // state (111). Otherwise the loaded pages stay and only the load-more ends
                    // (112).
                    if (fragment.curPage == 0) {
                        fragment.handler.sendEmptyMessage(111);
                    } else {
                        fragment.handler.sendEmptyMessage(112);
                    }
                }
                break;
                // 第一页网络数据加载失败，提示网络连接出错
                case 111: {
                    fragment.hideNearby();
                    fragment.nearbyList.setLoadEnd(false);
                    fragment.nearbyList.onRefreshComplete(false);
                    fragment.nearbyList.setVisibility(View.GONE);
                    // The toast appears only when the device has no network; a server-side failure
                    // hides the list without a message.
                    if (!NetUtils.isNetworkAvailable(fragment.activity.getApplicationContext())) {
                        Toast.makeText(fragment.activity.getApplicationContext(), R.string.no_network,
                                Toast.LENGTH_SHORT).show();
                    }

                }
                break;
                // 非第一页网络数据加载失败
                case 112: {
                    fragment.nearbyList.setLoadEnd(false);
                    fragment.nearbyList.onRefreshComplete(false);
                    if (!NetUtils.isNetworkAvailable(fragment.activity.getApplicationContext())) {
                        Toast.makeText(fragment.activity.getApplicationContext(), R.string.no_network,
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                // 非第一页网络数据加载刷新
                case 113: {
                    System.out.println("网络获取非第一页数据刷新");
                    fragment.nearbyList.setLoadEnd(false);
                    fragment.nearbyList.onRefreshComplete(false);

                    fragment.refreshAdapterData();

                    if (fragment.nearbyAdapter != null) {
                        fragment.nearbyAdapter.notifyDataSetChanged();
                    }
                }
                break;
                // 第一页网络数据加载刷新
                case 114: {
                    System.out.println("网络获取第一页数据刷新");
                    fragment.loadAnim.hideLoading();
                    fragment.nearbyList.setLoadEnd(false);
                    fragment.nearbyList.onRefreshComplete(false);
                    fragment.nearbyLayout.setVisibility(View.VISIBLE);
                    fragment.nearbyList.setVisibility(View.VISIBLE);
                    fragment.refreshAdapterData();
                    // The ad info is applied before the notify below, so the redraw includes it.
                    fragment.nearbyAdapter.setAdInfo(fragment.adBean, fragment.adShowPos);
                    if (fragment.nearbyAdapter != null) {
                        fragment.nearbyAdapter.notifyDataSetChanged();
                    }
                    // After the false calls above, a final onRefreshComplete(true) is made only
                    // for the first page.
                    fragment.nearbyList.onRefreshComplete(true);
                }
                break;
                // 已是最后一页
                case 115: {
                    fragment.nearbyList.setLoadEnd(false);
                    fragment.nearbyList.onRefreshComplete(false);

                    // The load-end flag is cleared along with the usual reset and then set to
                    // true. This leaves the list marked as finished, next to the last-page toast.
                    fragment.nearbyList.setLoadEnd(true);
                    Toast.makeText(fragment.activity.getApplicationContext(), R.string.last_page,
                            Toast.LENGTH_SHORT).show();
                }
                break;
                case 116: {
                    // Case 116 refreshes the adapter data without touching the list's loading or
                    // refresh state.
                    fragment.refreshAdapterData();

                    if (fragment.nearbyAdapter != null) {
                        fragment.nearbyAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
