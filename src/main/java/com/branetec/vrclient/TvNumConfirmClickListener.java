/*
 * Confirm button of the TV number dialog. It reads the typed number; if the number is blank, it
 * shows a short toast and leaves the dialog open. Otherwise it closes the dialog and passes the
 * number to postTvDevice.
 */
package com.branetec.vrclient;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.view.PasswordInputView;

class TvNumConfirmClickListener implements View.OnClickListener {
    final VideoDetailActivity activity;
    final PasswordInputView input;
    final Dialog dialog;

    TvNumConfirmClickListener(VideoDetailActivity activity, PasswordInputView input, Dialog dialog) {
        this.activity = activity;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try {
            // Trimming makes whitespace-only input count as empty, e.g. "  1234 " becomes "1234"
            // while "   " triggers the toast.
            String nums = this.input.getText().toString().trim();
            Logger.info(VideoDetailActivity.TAG, "TVNumConnectDlg nums = " + nums);
            if (TextUtils.isEmpty(nums)) {
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.radar_txt18), Toast.LENGTH_SHORT).show();
            } else {
                if (this.dialog != null) {
                    this.dialog.dismiss();
                }

                activity.postTvDevice(nums);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
