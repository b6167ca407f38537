/*
 * Checks that MainActivity starts UploadService during setup and that the "MY_DELETE_SERVICE"
 * broadcast makes the service stop itself. Robolectric only records started services, so the
 * recorded intent is found in the activity's queue and a real service is built from it.
 * AppConfig.downloadManager is cleared before and after the test so MainActivity's setup and later
 * tests never share a manager.
 */
package com.branetec.vrclient.radar.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.branetec.vrclient.MainActivity;
import com.branetec.vrclient.config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import stubserver.StubServer;

/** The shared-files server: MainActivity starts UploadService, the delete-service broadcast of its exit stops it. */
@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {

    private StubServer server;
    private ActivityController<MainActivity> main;
    private ServiceController<UploadService> service;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        AppConfig.downloadManager = null;
    }

    @After
    public void tearDown() {
        service.destroy();
        main.pause().stop().destroy();
        AppConfig.downloadManager = null;
        server.stop();
    }

    @Test
    public void theMainScreenStartsItAndTheDeleteServiceBroadcastStopsIt() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = null;
        // Drains the whole started-service queue and keeps the last UploadService intent, skipping
        // any other services MainActivity starts.
        for (Intent i; (i = shadowOf(main.get()).getNextStartedService()) != null;) {
            if (UploadService.class.getName().equals(i.getComponent().getClassName())) {
                started = i;
            }
        }
        assertNotNull(started);
        service = Robolectric.buildService(UploadService.class, started).create().startCommand(0, 1);

        main.get().sendBroadcast(new Intent("android.intent.action.MY_DELETE_SERVICE"));
        // The broadcast is delivered through the main looper, so it must be idled before the
        // service state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // isStoppedBySelf is true only if the service called stopSelf.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
