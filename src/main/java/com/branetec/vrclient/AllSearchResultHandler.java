/*
 * Drives the search-result screen's list and empty view from message codes posted to the
 * activity's handler, all handled on the handler's thread. Code 1 reroutes to 2 on the first page
 * or to 3 otherwise, and 5 saves the keyword to preferences, shows the list, then runs code 4's
 * refresh. Every case first returns if the activity is finished, and any exception is printed
 * rather than thrown.
 */
package com.branetec.vrclient;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.config.PrefsHelper;

class AllSearchResultHandler extends Handler {
    final AllSearchResultActivity activity;

    AllSearchResultHandler(AllSearchResultActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            if (NetUtils.isActivityFinished(activity))
                return;
            switch (msg.what) {
                case 1: {
                    activity.listView.setLoadEnd(false);
                    // Page 1 means nothing has been shown yet, so a failure swaps the list for the
                    // empty view; on later pages the items already shown stay and only a toast may
                    // appear.
                    if (activity.page == 1) {
                        activity.handler.sendEmptyMessage(2);
                        return;
                    }
                    activity.handler.sendEmptyMessage(3);
                }
                break;
                case 2: {
                    activity.hideLoading();
                    if (!NetUtils.isNetworkAvailable(activity.getApplicationContext()))
                        Toast.makeText(activity.getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT)
                                .show();
                    activity.listView.setVisibility(View.INVISIBLE);
                    activity.emptyView.setVisibility(View.VISIBLE);
                }
                break;
                case 3: {
                    if (!NetUtils.isNetworkAvailable(activity.getApplicationContext()))
                        Toast.makeText(activity.getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT)
                                .show();
                }
                break;
                case 5: {
                    // The stored value is the current time in milliseconds, a dollar sign and the
                    // keyword, such as 12345$ocean, keyed by the keyword itself, so searching the
                    // same word again overwrites its older entry.
                    String data = System.currentTimeMillis() + "$" + activity.keyword;
                    PrefsHelper.put(activity.getApplicationContext(), activity.keyword, data, "video_last_search");
                    activity.hideLoading();
                    activity.emptyView.setVisibility(View.INVISIBLE);
                    activity.listView.setVisibility(View.VISIBLE);
                }
                // falls through to refresh the list
                case 4: {
                    activity.flattenPages();
                    if (activity.adapter != null)
                        activity.adapter.notifyDataSetChanged();
                    // Treats page as one past the last loaded page: with totalPages 3, page 4
                    // turns the load-end footer on and page 3 turns it off.
                    if ((activity.page - 1) == activity.totalPages)
                        activity.listView.setLoadEnd(true);
                    else
                        activity.listView.setLoadEnd(false);
                }
                break;
                case 6:
                    // Code 6 marks the list as ended and tells the user there are no more pages.
                    activity.listView.setLoadEnd(true);
                    Toast.makeText(activity.getApplicationContext(), R.string.last_page, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
