/*
 * Closes the tip dialog and then picks an action by type. Types 1, 2 and 6 open MyVipActivity, 3
 * starts play, 4 starts download, and 5 and 7 start TVdownload; any other type only closes the
 * dialog.
 */
package com.branetec.vrclient;

import android.view.View;

class VipTipClickListener implements View.OnClickListener {
    final VideoDetailActivity activity;
    final int type;

    VipTipClickListener(VideoDetailActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        try {
            activity.dismissTipDialog();
            // Example: type 7 passes this test, matches none of 2 to 5, passes the type != 7 check
            // and starts TVdownload.
            if (type != 1 && type != 6) {
                if (type == 2) {
                    MyVipActivity.start(activity);
                } else if (type == 3) {
                    activity.startAction("play");
                } else if (type == 4) {
                    activity.startAction("download");
                } else if (type == 5) {
                    activity.startAction("TVdownload");
                } else {
                    if (type != 7) {
                        return;
                    }

                    activity.startAction("TVdownload");
                }

                return;
            }

            MyVipActivity.start(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
