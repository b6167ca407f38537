/*
 * Drives the voucher screen against a stub server with a logged-in session. It checks that the
 * list holds only the vouchers still valid, and that tapping use on one hands that voucher to the
 * VIP screen and closes the voucher screen. Each test starts the stub server and clears the
 * session first, then clears the session again before stopping the server, so no login carries
 * into the next test. A second test opens the screen with no login and expects a toast and an
 * empty list.
 */
package com.branetec.vrclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.branetec.vrclient.model.Voucher;
import com.branetec.vrclient.radar.RadarTesting;
import com.pelvevik.lgplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The user's vouchers: listed while valid, and one taken to the VIP screen to pay with. */
@RunWith(RobolectricTestRunner.class)
public class MyVoucherActivityTest {

    /**
     * One server per test, started in setUp and stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        RadarTesting.resetSession();
    }

    @After
    public void tearDown() {
        RadarTesting.resetSession();
        server.stop();
    }

    @Test
    public void theValidVouchersAreListedAndOneIsTakenToTheVipScreen() throws Exception {
        RadarTesting.logIn("13800000003", "carol123");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen is started through its static start method from a plain host activity, then
        // built from the intent the host recorded, so it receives the same extras a real launch
        // would carry.
        MyVoucherActivity.start(host);
        MyVoucherActivity screen = Robolectric.buildActivity(MyVoucherActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView list = screen.findViewById(R.id.myvoucher_listview);
        // The list fills asynchronously, so the test polls until the adapter has at least one row
        // before counting.
        RadarTesting.waitFor("the vouchers", () -> list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount()); // the third has expired
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Welcome voucher", ((TextView) first.findViewById(R.id.voucher_item_name)).getText().toString());
        assertEquals("5", ((TextView) first.findViewById(R.id.voucher_item_price)).getText().toString());
        assertEquals("For packages from 15", ((TextView) first.findViewById(R.id.voucher_item_pricedes)).getText().toString());

        // Tapping use on the second row must start the VIP screen, pass that voucher along in an
        // extra and finish the voucher screen.
        list.getAdapter().getView(1, null, list).findViewById(R.id.voucher_bt_use).performClick();
        Intent vip = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyVipActivity.class.getName(), vip.getComponent().getClassName());
        Voucher chosen = null;
        // The extra's key is not fixed here: every extra is checked and the one holding a Voucher
        // is kept, so only its type and contents are tied to the test.
        for (String key : vip.getExtras().keySet()) {
            if (vip.getSerializableExtra(key) instanceof Voucher) {
                chosen = (Voucher) vip.getSerializableExtra(key);
            }
        }
        assertEquals("r2", chosen.rid);
        assertEquals("50", chosen.content);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutALoginNothingIsAskedFor() {
        MyVoucherActivity screen = Robolectric.buildActivity(MyVoucherActivity.class).setup().get();
        assertEquals(screen.getString(R.string.radar_txt22), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) screen.findViewById(R.id.myvoucher_listview)).getAdapter().getCount());
    }
}
