/*
 * Checks the registration screen against a StubServer, reaching it from the login screen's
 * register button and typing into its fields as a user would. The code the server recorded for the
 * phone is read back from the server, so the real one can be typed. The first test registers a new
 * phone, checks the static current user and the stored nick, then signs in again from a cleared
 * session to show the account persists. The second test walks the refusals in the order the screen
 * checks them, each with the message it leaves. The session is cleared before and after every test
 * because AppConfig.currentUser is static.
 */
package com.branetec.vrclient.radar;

import static com.branetec.vrclient.radar.RadarTesting.openLogin;
import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branetec.vrclient.radar.model.UserPrefs;
import com.branetec.vrclient.radar.profile.AppConfig;
import com.pelvevik.lgplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Registration: a code for a new phone, the account made with it, signed in afterwards. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * A phone the server has no account for, so a code can be requested for it; the refusal case
     * uses a phone that is already registered.
     */
    private static final String PHONE = "13900000009";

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
    public void newPhoneRegistersWithTheSentCodeAndIsSignedIn() throws Exception {
        RegisterActivity register = openRegister();
        TextView send = register.findViewById(R.id.send_vertifycode);
        type(register, R.id.register_input_phone, PHONE);
        // The button disables itself at once and shows a countdown starting at 60 s, before any
        // answer returns.
        send.performClick();
        assertFalse(send.isEnabled());
        assertEquals(register.getString(R.string.send_vertifycode_txt2) + "60s", send.getText().toString());
        // verifyKey is filled when the server answers, and only then has the server recorded the
        // code.
        waitFor("the code", () -> !register.verifyKey.isEmpty());
        String code = server.sentCode(PHONE);
        assertNotNull(code);

        type(register, R.id.register_input_code, code);
        type(register, R.id.register_input_nick, "dave");
        type(register, R.id.register_input_password, "dave123");
        type(register, R.id.register_confirm_input_password, "dave123");
        register.findViewById(R.id.register_bt).performClick();
        // The screen finishes itself once registration succeeds, which is the condition the wait
        // polls.
        waitFor("the registration", register::isFinishing);

        assertEquals(register.getString(R.string.register_suc), ShadowToast.getTextOfLatestToast());
        UserPrefs user = AppConfig.currentUser;
        assertNotNull(user);
        assertEquals("dave", user.nick);
        assertEquals(PHONE, user.phone);
        assertFalse(user.token.isEmpty());
        // The nick is also written to preferences through UserPrefs, not only into the static
        // user.
        assertEquals("dave", UserPrefs.getNick(register));

        // the account stays on the server: the same phone and password log in again
        RadarTesting.resetSession();
        UserPrefs again = RadarTesting.logIn(PHONE, "dave123");
        // The same userId shows the login found the account just created.
        assertEquals(user.userId, again.userId);
        assertEquals("dave", again.nick);
    }

    @Test
    public void refusalsStopBeforeOrAtTheServer() throws Exception {
        RegisterActivity register = openRegister();
        TextView send = register.findViewById(R.id.send_vertifycode);
        TextView tip = register.findViewById(R.id.register_tip);

        // a phone that is already registered gets no code, and the send button is usable again
        type(register, R.id.register_input_phone, "13800000001");
        send.performClick();
        // After a refusal the button is enabled again, which ends the wait; the toast carries the
        // server's own message.
        waitFor("the refusal", send::isEnabled);
        assertEquals("phone already registered", ShadowToast.getTextOfLatestToast());
        assertEquals(register.getString(R.string.send_vertifycode_txt), send.getText().toString());

        // without a requested code the form is not sent
        type(register, R.id.register_input_phone, PHONE);
        type(register, R.id.register_input_code, "123456");
        type(register, R.id.register_input_nick, "dave");
        type(register, R.id.register_input_password, "dave123");
        // The confirmation differs, so login_txt12 is shown even though no code has been
        // requested: the password check comes first.
        type(register, R.id.register_confirm_input_password, "dave124");
        register.findViewById(R.id.register_bt).performClick();
        assertEquals(register.getString(R.string.login_txt12), ShadowToast.getTextOfLatestToast());
        type(register, R.id.register_confirm_input_password, "dave123");
        // With the passwords equal, the next check finds no code requested, because verifyKey is
        // still empty after the refused send.
        register.findViewById(R.id.register_bt).performClick();
        assertEquals(register.getString(R.string.please_get_code), ShadowToast.getTextOfLatestToast());

        // a wrong code is refused by the server and its reason shown under the form
        send.performClick();
        waitFor("the code", () -> !register.verifyKey.isEmpty());
        // Picks a code certain to differ from the one sent, whichever of the two values the server
        // chose.
        String wrong = "000000".equals(server.sentCode(PHONE)) ? "111111" : "000000";
        type(register, R.id.register_input_code, wrong);
        register.findViewById(R.id.register_bt).performClick();
        waitFor("the refusal", () -> tip.getVisibility() == View.VISIBLE);
        assertEquals("wrong verification code", tip.getText().toString());
        // A refused registration leaves no current user and keeps the screen open.
        assertNull(AppConfig.currentUser);
        assertFalse(register.isFinishing());
    }

    /** As the app reaches it: the register button of the login screen. */
    private static RegisterActivity openRegister() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.register_bt).performClick();
        // The login screen finishes as it starts registration, so the register screen is built
        // from the intent it sent.
        assertTrue(login.isFinishing());
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    private static void type(RegisterActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
