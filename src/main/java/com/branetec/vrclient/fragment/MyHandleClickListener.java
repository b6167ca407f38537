/*
 * Reloads MyHandleFragment's devices through loadDevices on each click of the view it listens to.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

class MyHandleClickListener implements View.OnClickListener {
    final MyHandleFragment fragment;

    MyHandleClickListener(MyHandleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadDevices();
    }

}
