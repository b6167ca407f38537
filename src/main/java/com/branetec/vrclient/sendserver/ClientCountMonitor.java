/*
 * Polls the owning SendServer's ArpScanner every three seconds while server.monitoring is set.
 * When no clients remain and SendServerState.isSharing is false, it clears the flag and broadcasts
 * the MY_DELETE_SERVICE action so the server can be shut down. While sharing, an empty scan only
 * logs and polling goes on.
 */
package com.branetec.vrclient.sendserver;

import android.content.Intent;

import java.util.ArrayList;

class ClientCountMonitor extends Thread {

    final SendServer server;

    ClientCountMonitor(SendServer server) {
        this.server = server;
    }

    @Override
    public void run() {
        try {

            server.monitoring = true;
            while (server.monitoring) {
                ArrayList objects = server.clientManager.scan(true);
                System.out.println("size: " + objects.size());
                if (objects.size() <= 0) {
                    if (!SendServerState.isSharing) {
                        server.monitoring = false;
                        System.out.println("发送关闭服务器的广播");
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.MY_DELETE_SERVICE");
                        server.context.sendBroadcast(intent);
                        // The loop condition is now false, so the thread ends without sleeping.
                        continue;
                    } else {
                        System.out.println("此刻在分享界面重新检测连接数");
                    }
                }

                sleep(3000);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
