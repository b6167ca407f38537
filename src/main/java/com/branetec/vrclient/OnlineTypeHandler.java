/*
 * Handles the online category screen's messages on the handler's thread. Load results and failures
 * arrive as message codes, and each code updates views and the adapter. Message 1 is only a
 * router: it re-sends 2 when no page has loaded yet and 3 otherwise. The activity's pageCount,
 * adapter, refreshView and gridView are shared with the loading code.
 */
package com.branetec.vrclient;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.NetUtils;

class OnlineTypeHandler extends Handler {
    final VROnlineTypeActivity activity;

    OnlineTypeHandler(VROnlineTypeActivity context) {
        this.activity = context;
    }

    @Override
    public void handleMessage(Message msg) {
        Toast toast;
        try {
            // After the activity has finished, messages are dropped so that no view of a dead
            // screen is touched.
            if (NetUtils.isActivityFinished(activity)) {
                return;
            }
            // The pull-to-refresh footer is reset for every message, including unknown codes,
            // before the switch runs.
            activity.refreshView.resetFooter();
            switch (msg.what) {
                // Code 2: stop the animation and show the loading state, with an extra no-network
                // toast when the device is offline.
                case 2:
                    activity.stopLoadAnim();
                    activity.showLoadingState();
                    if (!NetUtils.isNetworkAvailable(activity.getApplicationContext())) {
                        toast = Toast.makeText(activity.getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT);
                        toast.show();
                        break;
                    }
                    break;
                // Code 5 is the full success path: merge the pages, reveal the list views, hide
                // the loading view and refresh the adapter if it exists.
                case 5:
                    activity.stopLoadAnim();
                    activity.flattenPages();
                    activity.refreshView.setVisibility(View.VISIBLE);
                    activity.gridView.setVisibility(View.VISIBLE);
                    activity.loadAnimView.hideLoading();
                    if (activity.adapter != null) {
                        activity.adapter.notifyDataSetChanged();
                    }
                    break;
                // Code 3: stop the animation and toast the load failure; the views stay as they
                // are.
                case 3:
                    activity.stopLoadAnim();
                    toast = Toast.makeText(activity.getApplicationContext(), R.string.load_data_fail, Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                // Code 4 refreshes the data without changing visibility or animations.
                case 4:
                    activity.flattenPages();
                    if (activity.adapter != null) {
                        activity.adapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    // With no page loaded yet (pageCount 0), the failure becomes code 2 so that
                    // the loading state can be shown. Otherwise it becomes code 3 and a toast is
                    // shown over the existing list.
                    if (activity.pageCount == 0) {
                        activity.handler.sendEmptyMessage(2);
                        return;
                    }
                    activity.handler.sendEmptyMessage(3);
                    break;
                case 6:
                    // The footer has already been reset above, so this second call makes no
                    // difference to which toast is shown.
                    activity.refreshView.resetFooter();
                    toast = Toast.makeText(activity.getApplicationContext(), R.string.last_page, Toast.LENGTH_SHORT);
                    toast.show();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
