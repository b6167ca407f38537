/*
 * Timeout watchdog for the update check. It counts the owner's releaseTime down once per second
 * and, when the count runs out or the check reports finished, sets checkDone so a late checkUpdate
 * result is dropped.
 */
package com.pelvevik.update;

import com.branetec.vrclient.config.Logger;

class ReleaseTimerThread extends Thread {

    final UpdateManager owner;

    ReleaseTimerThread(UpdateManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        while (owner.releaseTime > 0 && !owner.checkDone) {
            owner.releaseTime--;
            Logger.log("releaseTime = " + owner.releaseTime);
            // Checked after the decrement but before sleeping, so a finished check ends the loop
            // without another one-second wait.
            if (owner.checkFinished) {
                break;
            }
            try {
                sleep(1000);
            } catch (InterruptedException interruptException) {
                interruptException.printStackTrace();
            }
        }
        owner.checkDone = true;
        Logger.log("releaseTime111 = " + owner.releaseTime);
        if (owner.releaseTime <= 0) {
            Logger.log("releaseTime222 = " + owner.releaseTime);
        }
    }
}
