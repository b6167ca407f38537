/*
 * Background thread whose only job is to call the owner's checkUpdate, keeping the network check
 * off the starting thread.
 */
package com.pelvevik.update;

class CheckUpdateThread extends Thread {

    final UpdateManager owner;

    CheckUpdateThread(UpdateManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.checkUpdate();
    }
}
