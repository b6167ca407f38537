/*
 * Checks what MyApplication has done by the time Robolectric has created it for the test. It
 * registers itself as the singleton returned by getInstance. It writes first-run, partner-id and
 * login-URL entries to the default shared preferences. It creates the directory named by
 * AppConfig.rootDir. The test only reads these results, so it relies on application start having
 * already run.
 */
package com.branetec.vrclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.branetec.vrclient.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startRecordsSpidAndLoginUrlAndMakesRootDir() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.getInstance());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The default passed is true, so a missing key would fail the check; reading false proves
        // start wrote the entry.
        assertFalse(prefs.getBoolean("lg_app_first_run", true));
        assertEquals(AppConfig.partnerId, prefs.getString("lg_app_old_spid", null));
        assertEquals("http://act.example/inlogin.php", prefs.getString("login", null));
        // rootDir must end with a slash as well as exist as a directory.
        assertTrue(AppConfig.rootDir.endsWith("/"));
        assertTrue(new File(AppConfig.rootDir).isDirectory());
    }
}
