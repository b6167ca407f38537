/*
 * Upgrade-button handler: it shows the downloading label, disables the button so further taps do
 * not reach this listener, shows a start toast and calls the owner's startDownload. Any exception
 * is printed and swallowed.
 */
package com.pelvevik.update;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;

class StartDownloadClickListener implements View.OnClickListener {

    final UpdateManager owner;
    final TextView textView;


    StartDownloadClickListener(UpdateManager owner, TextView textView) {
        this.owner = owner;
        this.textView = textView;
    }

    @Override
    public void onClick(View view) {
        try {
            textView.setText(R.string.downloading);
            textView.setEnabled(false);
            Toast.makeText(owner.context, R.string.update_start, Toast.LENGTH_SHORT).show();
            owner.startDownload();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

}
