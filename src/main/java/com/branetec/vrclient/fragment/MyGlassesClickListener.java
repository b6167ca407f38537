/*
 * Reloads MyGlassesFragment's devices through loadDevices on each click of the view it is attached
 * to.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

class MyGlassesClickListener implements View.OnClickListener {
    final MyGlassesFragment fragment;

    MyGlassesClickListener (MyGlassesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick (View v) {
        fragment.loadDevices();
    }

}
