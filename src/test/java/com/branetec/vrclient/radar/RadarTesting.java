package com.branetec.vrclient.radar;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.branetec.vrclient.radar.model.UserPrefs;
import com.branetec.vrclient.radar.profile.AppConfig;
import com.pelvevik.lgplayer.R;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** What the radar tests share: waiting for worker threads and signing in through the login screen. */
public final class RadarTesting {

    private RadarTesting() {
    }

    /** Runs the main looper until done holds, for up to 10 s. */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /** The login screen as the app's screens open it (LoginActivity.start15). */
    public static LoginActivity openLogin() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LoginActivity.start15(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Types phone and password into the login screen and taps login. */
    public static void submitLogin(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.input_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.login_bt).performClick();
    }

    /** Signs a user of users.json in through the login screen and returns the session. */
    public static UserPrefs logIn(String phone, String password) throws InterruptedException {
        LoginActivity login = openLogin();
        submitLogin(login, phone, password);
        waitFor("the login", login::isFinishing);
        assertNotNull(AppConfig.currentUser);
        return AppConfig.currentUser;
    }

    /** Drops what an earlier test left in the radar's static state. */
    public static void resetSession() {
        UserPrefs.clearSession();
        AppConfig.lastActiveTime = 0L;
        AppConfig.channel = "";
    }
}
