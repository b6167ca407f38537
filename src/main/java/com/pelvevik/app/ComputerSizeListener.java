/*
 * Copies each new control-view size into the activity's screenWidth and screenHeight fields, so
 * the activity always holds the latest reported dimensions.
 */
package com.pelvevik.app;

class ComputerSizeListener implements com.pelvevik.control.ControlView.SizeChangeListener {
    final ComputerPlayerActivity owner;

    ComputerSizeListener( ComputerPlayerActivity activity) {
        owner = activity;
    }

    @Override
    public void onViewSizeChanged(int w, int h) {
        owner.screenWidth = w;
        owner.screenHeight = h;
    }
}
