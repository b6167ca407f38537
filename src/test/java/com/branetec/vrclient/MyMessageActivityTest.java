/*
 * Tests MyMessageActivity, started through its static start method from a plain host activity,
 * against notices served by a StubServer. Notice 2 is first recorded as unseen in
 * PublicMessageCache, so its row shows the unread mark. Tapping it launches MessageDialogActivity
 * and clears the unread state. After the dialog is confirmed and the list resumes, the mark is
 * gone. The list screen is paused while the dialog runs and resumed afterwards, following the
 * order in which the two screens would change places.
 */
package com.branetec.vrclient;

import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.branetec.vrclient.noticemanager.LgMessageService;
import com.branetec.vrclient.noticemanager.PublicMessageCache;
import com.pelvevik.lgplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** The system notices screen the "Me" tab's message row opens. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        // The dialog opened here changes LgMessageService's static flag, so it is reset to keep it
        // out of other tests.
        LgMessageService.setCanShow(false);
        server.stop();
    }

    @Test
    public void listsTheNoticesOnAirNewestFirstAndATapOpensOneAndMarksItSeen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Marks notice 2 as unseen beforehand; without this its row would show no unread mark.
        PublicMessageCache.saveNoSawPublicMessageId(app, "2");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyMessageActivity.start(host, true);
        ActivityController<MyMessageActivity> controller = Robolectric.buildActivity(MyMessageActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        MyMessageActivity screen = controller.get();
        assertEquals(screen.getString(R.string.system_notice),
                ((TextView) screen.findViewById(R.id.head_title)).getText().toString());
        ListView list = screen.findViewById(R.id.listView);
        // The adapter is attached only once the notices arrive.
        waitFor("the notices", () -> list.getAdapter() != null);

        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Maintenance tonight", ((TextView) first.findViewById(R.id.messageTitle)).getText().toString());
        assertEquals("New live channel", ((TextView) second.findViewById(R.id.messageTitle)).getText().toString());
        // The unseen notice's row shows the unread mark.
        assertEquals(View.VISIBLE, second.findViewById(R.id.message_no_see).getVisibility());
        // The last row hides its divider line, while the first row keeps it.
        assertEquals(View.INVISIBLE, second.findViewById(R.id.lineView).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.lineView).getVisibility());

        // Runs the list's item listener for position 1 with id 1, as a tap on that row would.
        list.performItemClick(second, 1, 1);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(MessageDialogActivity.class.getName(), opened.getComponent().getClassName());
        // The unread state is already clear when the dialog is launched, before it is shown.
        assertFalse(PublicMessageCache.hasNoSawPublicMessage(app)); // the unread dot goes
        controller.pause();
        MessageDialogActivity dialog = Robolectric.buildActivity(MessageDialogActivity.class, opened).setup().get();
        assertEquals("Football every weekend on the live tab.",
                ((TextView) dialog.findViewById(R.id.messageContent)).getText().toString());
        dialog.findViewById(R.id.dlg_confirm).performClick();
        // After resume, row 1 is rendered again to read its refreshed mark.
        controller.resume();
        View again = list.getAdapter().getView(1, null, list);
        assertEquals(View.INVISIBLE, again.findViewById(R.id.message_no_see).getVisibility());
        assertTrue(PublicMessageCache.hasSawPublicMessageId(app, "2"));
    }
}
