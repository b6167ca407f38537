/*
 * Drives MessageDialogActivity through its static show method. The test builds a NoticeInfo, calls
 * show on the application context, takes the launch intent Robolectric recorded on the
 * application, and runs the activity through its lifecycle. It checks the shown text and the seen
 * mark kept by PublicMessageCache. It also checks LgMessageService's static can-show flag, which
 * is cleared while the dialog lives and set again once it is destroyed. The second test shows how
 * a notice without a start time and with the last show argument false is drawn, and that marking
 * is per notice id.
 */
package com.branetec.vrclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.noticemanager.LgMessageService;
import com.branetec.vrclient.noticemanager.NoticeInfo;
import com.branetec.vrclient.noticemanager.PublicMessageCache;
import com.pelvevik.lgplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A new public notice, started as AskNoticeManager.showMessageDialog starts it from the notice service. */
@RunWith(RobolectricTestRunner.class)
public class MessageDialogActivityTest {

    @Test
    public void showsTheNoticeMarksItSeenAndHoldsOtherNoticesBackWhileOpen() {
        Application app = RuntimeEnvironment.getApplication();
        NoticeInfo info = new NoticeInfo();
        info.msgId = 7;
        info.title = "Maintenance tonight";
        info.content = "The catalogue is offline from 23:00 to 23:30.";
        info.startTime = 1780000000L; // seconds, as the notice list gives it
        // The flag is set true first, so the false read after setup proves the dialog itself
        // cleared it.
        LgMessageService.setCanShow(true);
        // Confirms id 7 is unseen before show, so the later true can only come from opening the
        // dialog.
        assertFalse(PublicMessageCache.hasSawPublicMessageId(app, "7"));

        MessageDialogActivity.show(app, info, true, true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // show is handed an application context, which has no task of its own, so the intent must
        // carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ActivityController<MessageDialogActivity> controller =
                Robolectric.buildActivity(MessageDialogActivity.class, intent).setup();
        MessageDialogActivity activity = controller.get();
        assertEquals("Maintenance tonight", text(activity, R.id.messageTitle));
        assertEquals(info.content, text(activity, R.id.messageContent));
        // The dialog turns the start time from seconds into milliseconds before formatting:
        // 1780000000 s × 1000 = 1780000000000 ms.
        assertEquals(NetUtils.formatDateTime(1780000000000L), text(activity, R.id.messageDate));
        // With the last show argument true, the dlg_msg line is shown; the second test passes
        // false and finds it GONE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dlg_msg).getVisibility());
        assertTrue(PublicMessageCache.hasSawPublicMessageId(app, "7"));
        // While the dialog is open, getCanShow reads false, which is how other notices are held
        // back.
        assertFalse(LgMessageService.getCanShow());

        activity.findViewById(R.id.dlg_confirm).performClick();
        assertTrue(activity.isFinishing());
        // Only after the full pause, stop and destroy sequence is the flag expected to be true
        // again; the finishing check alone does not assert it.
        controller.pause().stop().destroy();
        assertTrue(LgMessageService.getCanShow());
    }

    @Test
    public void aSingleNoticeWithoutTimeShowsNoDateNorTheMoreLine() {
        Application app = RuntimeEnvironment.getApplication();
        NoticeInfo info = new NoticeInfo();
        info.msgId = 8;
        info.title = "Welcome";
        info.content = "New films every Friday.";
        MessageDialogActivity.show(app, info, true, false);
        MessageDialogActivity activity = Robolectric.buildActivity(MessageDialogActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // With startTime left at its default, the date view stays blank instead of showing a
        // formatted time.
        assertEquals("", text(activity, R.id.messageDate));
        assertEquals(View.GONE, activity.findViewById(R.id.dlg_msg).getVisibility());
        assertTrue(PublicMessageCache.hasSawPublicMessageId(app, "8"));
        // Only the shown notice's id is marked; id 7 stays unseen here.
        assertFalse(PublicMessageCache.hasSawPublicMessageId(app, "7"));
    }

    /**
     * Casts the found view to TextView, so passing the id of any other view type throws
     * ClassCastException.
     */
    private static String text(MessageDialogActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
