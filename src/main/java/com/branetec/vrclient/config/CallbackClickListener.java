/*
 * Click handler for the SharePlayDialog share button; it forwards the click to the dialog's
 * current ShareCallback and does nothing when none is bound.
 */
package com.branetec.vrclient.config;

import android.view.View;

class CallbackClickListener  implements android.view.View.OnClickListener {
    final SharePlayDialog owner;

    CallbackClickListener(SharePlayDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if(this.owner.callback != null) {
            this.owner.callback.onButtonClick();
        }

    }
}
