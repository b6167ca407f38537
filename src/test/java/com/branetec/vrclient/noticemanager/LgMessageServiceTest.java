/*
 * Creates LgMessageService with Robolectric, starts it against the StubServer whose newest notice
 * has id 3, and checks two things. The first is when a notice opens MessageDialogActivity. The
 * second is what PublicMessageCache records: the newest id and which ids have been seen.
 * LgMessageService.setCanShow is a static gate: the tests close it at the start and end, and open
 * it just before a start that is expected to show a notice. waitForStart polls the application's
 * started activities, because the service fetches asynchronously.
 */
package com.branetec.vrclient.noticemanager;

import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.branetec.vrclient.MessageDialogActivity;
import com.pelvevik.lgplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubserver.StubServer;

/** The notice service asks for new notices when started and shows the newest unseen one on air. */
@RunWith(RobolectricTestRunner.class)
public class LgMessageServiceTest {

    private Application app;
    private StubServer server;
    private ServiceController<LgMessageService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        LgMessageService.setCanShow(false); // a notice dialog closed in an earlier test lets them show again
        // Only created here. Each test then drives it with startCommand, using increasing start
        // ids.
        service = Robolectric.buildService(LgMessageService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
        LgMessageService.setCanShow(false);
        server.stop();
    }

    @Test
    public void theNewestNoticeOnAirIsShownWithTheMoreLine() throws Exception {
        LgMessageService.setCanShow(true);
        // With the gate open, the first start both fetches the notices and shows the newest one.
        service.startCommand(0, 1);

        Intent shown = waitForStart();
        assertEquals(MessageDialogActivity.class.getName(), shown.getComponent().getClassName());
        MessageDialogActivity dialog = Robolectric.buildActivity(MessageDialogActivity.class, shown).setup().get();
        assertEquals("Maintenance tonight", text(dialog, R.id.messageTitle));
        assertEquals("The catalogue is offline from 23:00 to 23:30.", text(dialog, R.id.messageContent));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dlg_msg).getVisibility()); // notice 2 is on air too
        // After showing, the cache holds 3 as the newest id and marks notice 3 as seen. An unseen
        // notice still remains, since notice 2 was not shown.
        assertEquals(3, PublicMessageCache.getNewestId(app));
        assertTrue(PublicMessageCache.hasSawPublicMessageId(app, "3"));
        assertTrue(PublicMessageCache.hasNoSawPublicMessage(app));
    }

    @Test
    public void aNoticeHeldBackIsShownFromTheCacheAtTheNextStartAndOnlyOnce() throws Exception {
        service.startCommand(0, 1); // dialogs are held back (another screen holds them)
        // The fetch still stores notices in the cache while showing is held back.
        waitFor("the notice to be fetched", () -> PublicMessageCache.getNewestId(app) == 3);
        // The pause and the idle give any late start time to happen before the test checks that
        // none came.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        LgMessageService.setCanShow(true);
        service.startCommand(0, 2); // nothing newer than 3 on the server: the cached newest is shown
        Intent shown = waitForStart();
        MessageDialogActivity dialog = Robolectric.buildActivity(MessageDialogActivity.class, shown).setup().get();
        assertEquals("Maintenance tonight", text(dialog, R.id.messageTitle));
        // Nothing is on air besides the cached notice here, so the more line is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.dlg_msg).getVisibility());
        // Confirming closes the dialog; the third start relies on the notice now counting as seen.
        dialog.findViewById(R.id.dlg_confirm).performClick();
        assertTrue(dialog.isFinishing());

        LgMessageService.setCanShow(true);
        service.startCommand(0, 3); // seen now: not shown again
        // Three seconds let the fetch finish and any show run before the test checks that no start
        // came.
        Thread.sleep(3000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private Intent waitForStart() throws InterruptedException {
        Intent[] started = new Intent[1];
        // The one-element array carries the intent out of the lambda, which can capture only
        // effectively final locals. Taking the intent inside the poll also removes it, so it is
        // read only once.
        waitFor("a notice dialog", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    private static String text(MessageDialogActivity activity, int id) {
        // The view is assumed to be a TextView; if it is missing or of another type, the call
        // fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
