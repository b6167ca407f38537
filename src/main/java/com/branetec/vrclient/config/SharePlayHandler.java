/*
 * Applies share results on the handler's Looper thread: what 1 means success, 2 a login failure
 * and 3 any other failure. Each case first sets the owner's shareDone, which stops
 * SharePlayThread's retries, and clears the static shareSuccess flag.
 */
package com.branetec.vrclient.config;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.radar.LoginActivity;

class SharePlayHandler extends Handler {
    final SharePlayDialog owner;

    SharePlayHandler(SharePlayDialog owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        switch(message.what) {
            case 1:
                this.owner.shareDone = true;
                SharePlayDialog.shareSuccess = false;
                if(this.owner.callback != null) {
                    // The msg text in obj is not used here; onSuccess is called only when a
                    // callback is bound.
                    this.owner.callback.onSuccess();
                }
                break;
            case 2:
                this.owner.shareDone = true;
                SharePlayDialog.shareSuccess = false;
                // Uses the context bound by the most recent call.
                Toast loginToast = Toast.makeText(this.owner.context, R.string.login_err, Toast.LENGTH_SHORT);
                loginToast.show();
                LoginActivity.start(this.owner.context);
                break;
            case 3:
                this.owner.shareDone = true;
                SharePlayDialog.shareSuccess = false;
                Toast toast;
                // The server's msg text is shown when it is non-empty. A null or empty obj falls
                // back to shareplay_txt6; this includes the empty message sent after the retries
                // run out.
                if(message.obj != null) {
                    String text = (String)message.obj;
                    if(!TextUtils.isEmpty(text)) {
                        toast = Toast.makeText(this.owner.context, text, Toast.LENGTH_SHORT);
                    }else {
                        toast = Toast.makeText(this.owner.context, R.string.shareplay_txt6, Toast.LENGTH_SHORT);
                    }
                }else {
                    toast = Toast.makeText(this.owner.context, R.string.shareplay_txt6, Toast.LENGTH_SHORT);
                }
                toast.show();
        }
    }

}
