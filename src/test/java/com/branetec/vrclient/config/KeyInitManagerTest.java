/*
 * Calls KeyInitManager.fetchKeyMapAndStart against a StubServer and checks what the fetch leaves
 * behind. The host is a Robolectric activity whose active network is reported as connected Wi-Fi.
 * The results checked are the key map JSON kept in preferences, the front package recorded in
 * LgInputkb, and the dialog or toast that is shown. Each test starts with a new server and an
 * empty LgInputkb key map. tearDown also clears the context held by the KeyInitManager singleton,
 * so this test's activity is not kept into the next test.
 */
package com.branetec.vrclient.config;

import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.branetec.vrclient.game.key.LgInputkb;
import com.pelvevik.lgplayer.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Starting an installed game that takes the gamepad: its key map is fetched and kept before the game starts. */
@RunWith(RobolectricTestRunner.class)
public class KeyInitManagerTest {

    private StubServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // A new server for each test; tearDown stops it again.
        server = StubServer.start();
        LgInputkb.clearKeyMap();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Connected Wi-Fi is set as the active network, so the fetch finds a working connection.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(host.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
    }

    @After
    public void tearDown() {
        KeyInitManager.getInstance().clearContext();
        LgInputkb.clearKeyMap();
        server.stop();
    }

    /**
     * Registers a package that has only a name and a version name. The version name becomes part
     * of the preference key: package com.example.spacepilot at version 1.3 is saved under
     * com.example.spacepilot_v1.3.
     */
    private void install(String pack, String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = pack;
        info.versionName = version;
        shadowOf(host.getPackageManager()).installPackage(info);
    }

    @Test
    public void theGamesKeyMapIsSavedAndLoadedAndTheInputMethodIsOffered() throws Exception {
        install("com.example.spacepilot", "1.3");
        KeyInitManager.getInstance().fetchKeyMapAndStart(host, "com.example.spacepilot", KeyInitManager.MODE_REMOTE, "");

        // The fetch finishes asynchronously, and the front package is set only after the map has
        // been taken in. Polling for it therefore marks the end of the fetch.
        waitFor("the key map", () -> "com.example.spacepilot".equals(LgInputkb.getFrontAppPack()));
        // The key joins the package name, "_v" and the installed version name, as set up by
        // install above.
        JSONObject saved = new JSONObject((String) PreferenceUtil.getValue(host, KeyInitManager.SAVE_FILE_NAME,
                "com.example.spacepilot_v1.3", ""));
        assertEquals("19", saved.getString("Key_up"));
        assertEquals("62", saved.getString("Key_a"));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing()); // the game input method is not on: asks to set it up
        assertEquals(host.getString(R.string.key_init_tips),
                ((TextView) ask.findViewById(R.id.dlg_msg)).getText().toString());
    }

    @Test
    public void aGameWithoutAKeyMapOrVersionFailsWithoutSavingAny() throws Exception {
        install("com.example.coaster", "2.0");
        KeyInitManager.getInstance().fetchKeyMapAndStart(host, "com.example.coaster", KeyInitManager.MODE_REMOTE, "");
        // The server has no key map for this package, so the fetch ends in the failure toast.
        // Nothing is stored under the package's key, and no front package is set.
        waitFor("the failure", () -> host.getString(R.string.key_init_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(PreferenceUtil.containsInPreferences(host, KeyInitManager.SAVE_FILE_NAME, "com.example.coaster_v2.0"));
        assertNull(LgInputkb.getFrontAppPack());

        // The toast is reset so that the leftover toast from the first case cannot satisfy the
        // next assertion.
        ShadowToast.reset();
        // A package that was never installed has no version to build the key from. Here, idling
        // the main looper is enough for the failure toast to appear.
        KeyInitManager.getInstance().fetchKeyMapAndStart(host, "com.example.notinstalled", KeyInitManager.MODE_REMOTE, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(host.getString(R.string.key_init_fail), ShadowToast.getTextOfLatestToast());
    }
}
