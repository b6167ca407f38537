/*
 * Passes the result of a WifiConnector attempt to WaitConnectActivity's handler. A connection
 * sends message 1 and a failure sends message 2, which match cases 1 and 2 of WaitConnectHandler.
 */
package com.branetec.vrclient.transferfilm;

import com.branetec.vrclient.network.WifiConnector;

class ConnectStateCallback implements WifiConnector.ConnectListener {
    final WaitConnectActivity activity;

    ConnectStateCallback(WaitConnectActivity waitconnectactivity) {
        this.activity = waitconnectactivity;
    }

    @Override
    public void onConnected() {
        activity.handler.sendEmptyMessage(1);
    }

    @Override
    public void onFailed() {
        activity.handler.sendEmptyMessage(2);
    }
}
