/*
 * Tests the nick change on the "Me" tab against a StubServer. Each test signs in through
 * RadarTesting.logIn, hosts MyInfoFragment alone in a FragmentActivity, opens the nick dialog from
 * the edit layout and types into it. The first test follows a valid nick to the label, the toast,
 * AppConfig.currentUser, UserPrefs and a fresh login. The second checks that three refused inputs
 * keep the dialog open with their own toasts, then restarts the server so the stored session is
 * unknown and expects a sign-out. resetSession runs before and after each test so no login carries
 * over.
 */
package com.branetec.vrclient.radar.profile;

import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branetec.vrclient.fragment.MyInfoFragment;
import com.branetec.vrclient.radar.RadarTesting;
import com.branetec.vrclient.radar.model.UserPrefs;
import com.pelvevik.lgplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The nick change of the "Me" tab (MyInfoFragment's edit button opens NickDialog). */
@RunWith(RobolectricTestRunner.class)
public class NickDialogTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        RadarTesting.resetSession();
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        RadarTesting.resetSession();
    }

    @Test
    public void newNickIsStoredOnTheServerForTheSignedInUser() throws Exception {
        RadarTesting.logIn("13800000001", "alice123");
        FragmentActivity host = openMyInfo();
        TextView nick = host.findViewById(R.id.fragment_my_info_nick);
        // The label starts with the nick returned by the login above.
        assertEquals("alice", nick.getText().toString());

        Dialog dialog = openNickDialog(host);
        ((EditText) dialog.findViewById(R.id.dialog_nick_input)).setText("alice_vr");
        dialog.findViewById(R.id.dialog_nick_ok).performClick();
        // The dialog closes as soon as a valid nick is confirmed, before the server answers, so
        // the label change is waited for separately.
        assertFalse(dialog.isShowing());
        waitFor("the change", () -> "alice_vr".equals(nick.getText().toString()));
        assertEquals(host.getString(R.string.nick_modify_succ1), ShadowToast.getTextOfLatestToast());
        assertEquals("alice_vr", AppConfig.currentUser.nick);
        assertEquals("alice_vr", UserPrefs.getNick(host));

        // the server keeps it: a new login brings the new nick back
        RadarTesting.resetSession();
        assertEquals("alice_vr", RadarTesting.logIn("13800000001", "alice123").nick);
    }

    @Test
    public void badNicksStayInTheDialogAndAnExpiredLoginSignsOut() throws Exception {
        RadarTesting.logIn("13800000002", "bob123");
        FragmentActivity host = openMyInfo();
        Dialog dialog = openNickDialog(host);
        EditText input = dialog.findViewById(R.id.dialog_nick_input);
        // Each pair holds an input and its expected toast: a blank name, a 15-character name and a
        // name containing "!".
        String[][] refused = {
                {"  ", host.getString(R.string.nick_register_zero)},
                {"bob_is_too_long", host.getString(R.string.nick_register_more7)},
                {"bob!", host.getString(R.string.nick_register_noright)},
        };
        for (String[] r : refused) {
            input.setText(r[0]);
            dialog.findViewById(R.id.dialog_nick_ok).performClick();
            // Idling the main looper lets the toast posted by the click appear before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(r[1], ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
        }

        // the server forgot the session (restarted): the change is refused and the tab shows the login
        server = StubServer.start();
        input.setText("bobby");
        dialog.findViewById(R.id.dialog_nick_ok).performClick();
        waitFor("the sign-out", () -> host.findViewById(R.id.lay_login).getVisibility() == View.VISIBLE);
        assertEquals(host.getString(R.string.login_err), ShadowToast.getTextOfLatestToast());
        assertNull(AppConfig.currentUser);
        // The stored nick stays "bob" because the change was refused.
        assertEquals("bob", UserPrefs.getNick(host));
    }

    /** The "Me" tab hosted alone, as MainActivity's fragment container holds it. */
    private static FragmentActivity openMyInfo() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, and idling runs its posted work, so its
        // views exist and are filled when the caller reads them.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyInfoFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    private static Dialog openNickDialog(FragmentActivity host) {
        // The click on the edit layout must show a dialog; getLatestDialog returns the most
        // recently created one, and the assertion fails if nothing opened.
        host.findViewById(R.id.fragment_my_info_edit_lay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
