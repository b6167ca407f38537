/*
 * Exercises LoginActivity against the users the StubServer knows, opening and submitting the form
 * through RadarTesting's openLogin and submitLogin. Success is awaited through isFinishing. The
 * tests then read the signed-in user from AppConfig.currentUser, the saved nick and phone from
 * UserPrefs, and the activity's result code and LOGIN_OK_KEY extra from its shadow. They also
 * cover the server's refusal text, input rejected locally before any request, and the
 * remember-password toggle carrying credentials into the next login screen.
 */
package com.branetec.vrclient.radar;

import static com.branetec.vrclient.radar.RadarTesting.openLogin;
import static com.branetec.vrclient.radar.RadarTesting.submitLogin;
import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The radar login screen, opened as the app opens it, against the server stand-in's users. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private StubServer server;

    /**
     * Login needs only a cleared session and the server, not the app environment the other screen
     * tests open.
     */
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
    public void registeredUserLogsInAndTheScreenReturnsTheResult() throws Exception {
        LoginActivity login = openLogin();
        submitLogin(login, "13800000002", "bob123");
        waitFor("the login", login::isFinishing);

        UserPrefs user = AppConfig.currentUser;
        assertNotNull(user);
        assertEquals("10002", user.userId);
        assertEquals("bob", user.nick);
        assertEquals("13800000002", user.phone);
        // The token must be present after login, and vipFlag is static on UserPrefs, so it is read
        // from the class.
        assertFalse(user.token.isEmpty());
        assertTrue(UserPrefs.vipFlag > 0);
        ShadowActivity shadow = shadowOf(login);
        // The screen returns result code 100, with LOGIN_OK_KEY true, to whoever opened it.
        assertEquals(100, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra(LoginActivity.LOGIN_OK_KEY, false));
        assertEquals("bob", UserPrefs.getNick(RuntimeEnvironment.getApplication()));
        assertEquals("13800000002", UserPrefs.getPhone(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndSignsNobodyIn() throws Exception {
        LoginActivity login = openLogin();
        TextView tip = login.findViewById(R.id.login_tip);
        submitLogin(login, "13800000001", "not-alice");
        // The tip view becomes visible only once the server's refusal arrives, and it shows the
        // server's own message text.
        waitFor("the refusal", () -> tip.getVisibility() == View.VISIBLE);

        assertEquals("wrong phone or password", tip.getText().toString());
        assertNull(AppConfig.currentUser);
        assertFalse(login.isFinishing());

        // back closes the screen with a result that says nobody is signed in
        login.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertTrue(login.isFinishing());
        assertEquals(100, shadowOf(login).getResultCode());
        // The default passed is true, so this passes only when the extra is explicitly false.
        assertFalse(shadowOf(login).getResultIntent().getBooleanExtra(LoginActivity.LOGIN_OK_KEY, true));
    }

    @Test
    public void malformedInputIsRefusedBeforeAnyRequest() throws Exception {
        LoginActivity login = openLogin();
        // A ten-digit phone is refused with the phone_error toast, and an empty password with
        // login_txt2; neither signs anyone in, closes the screen or shows the tip.
        submitLogin(login, "1380000000", "alice123");
        assertEquals(login.getString(R.string.phone_error), ShadowToast.getTextOfLatestToast());
        submitLogin(login, "13800000001", "");
        assertEquals(login.getString(R.string.login_txt2), ShadowToast.getTextOfLatestToast());
        assertNull(AppConfig.currentUser);
        assertFalse(login.isFinishing());
        assertEquals(View.INVISIBLE, login.findViewById(R.id.login_tip).getVisibility());
    }

    @Test
    public void rememberedPasswordIsFilledInNextTime() throws Exception {
        LoginActivity login = openLogin();
        // Tapping lay_rember before logging in saves the password, so the next login screen opens
        // with both fields filled.
        login.findViewById(R.id.lay_rember).performClick();
        submitLogin(login, "13800000003", "carol123");
        waitFor("the login", login::isFinishing);

        LoginActivity again = openLogin();
        assertEquals("13800000003", ((EditText) again.findViewById(R.id.input_phone)).getText().toString());
        assertEquals("carol123", ((EditText) again.findViewById(R.id.input_password)).getText().toString());

        // A second tap turns remembering off: the next screen keeps the phone but leaves the
        // password empty.
        again.findViewById(R.id.lay_rember).performClick();
        LoginActivity third = openLogin();
        assertEquals("13800000003", ((EditText) third.findViewById(R.id.input_phone)).getText().toString());
        assertEquals("", ((EditText) third.findViewById(R.id.input_password)).getText().toString());
    }
}
