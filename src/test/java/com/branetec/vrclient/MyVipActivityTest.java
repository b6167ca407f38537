/*
 * Tests MyVipActivity against a StubServer. It covers the package and privilege grids, the default
 * and tapped package choice, vouchers taken off the order, and the launch of the payment SDK's
 * activity with the order's extras. It also covers three outcomes: a failed payment, a payment
 * reported as made that the server does not confirm, and paying while signed out. Users sign in
 * through LoginManager or RadarTesting.signIn before the screen opens, and the accounts differ in
 * what the server returns for them, such as an active VIP or vouchers. The UserPrefs session,
 * AppConfig.extraParam and MyVipActivity.needRefresh are static, so they are reset before and
 * after each test.
 */
package com.branetec.vrclient;

import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branetec.vrclient.model.Voucher;
import com.branetec.vrclient.radar.RadarTesting;
import com.branetec.vrclient.radar.model.UserPrefs;
import com.branetec.vrclient.radar.profile.AppConfig;
import com.branetec.vrclient.radar.profile.LoginManager;
import com.pelvevik.lgplayer.R;
import com.zenvitra.sdk.common.ResourceUtil;
import com.zenvitra.sdk.main.ZenviTraSDKCommon;
import com.zenvitra.sdk.main.ZenviTraSDKPaymentActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The VIP screen: packages from the stand-in, an order for the chosen one and a payment that does not go through. */
@RunWith(RobolectricTestRunner.class)
public class MyVipActivityTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearSession();
        // needRefresh is static; it is cleared here so the false read after the failed payment
        // reflects only that payment.
        MyVipActivity.needRefresh = false;
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        UserPrefs.clearSession();
        com.branetec.vrclient.config.AppConfig.extraParam = "";
        MyVipActivity.needRefresh = false;
    }

    @Test
    public void packagesLoadAndPayingForOneEndsUnpaid() throws Exception {
        UserPrefs.setPhone(app, "13800000001");
        UserPrefs.setPassword(app, "alice123");
        LoginManager.startLogin(app);
        // The screen opens only after the login has finished; without a user, the login row from
        // the last test is shown instead.
        waitFor("the login", () -> AppConfig.currentUser != null);

        // as MyInfoFragment's VIP row opens it
        MyVipActivity activity = Robolectric.buildActivity(MyVipActivity.class, new Intent(app, MyVipActivity.class))
                .setup().get();
        GridView grid = activity.findViewById(R.id.vip_package_grid);
        TextView price = activity.findViewById(R.id.vip_chooseprice);
        // Waits for the voucher row as well as the packages, because it becomes visible after they
        // load.
        waitFor("the packages", () -> grid.getAdapter().getCount() == 3
                && activity.findViewById(R.id.vip_voucher).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_vip_pack).getVisibility());
        assertEquals("VIP members download faster and watch every episode",
                ((TextView) activity.findViewById(R.id.vip_tips)).getText().toString());
        assertEquals(activity.getString(R.string.fragment_myinfo_vipnoopen),
                ((TextView) activity.findViewById(R.id.vip_time)).getText().toString());
        // the monthly package is chosen at first
        assertEquals(1, activity.selectedIndex);
        assertEquals(activity.getString(R.string.vip_txt5) + "15", price.getText().toString());

        // setup laid out the grid, so getChildAt reaches real child views; child 0 is the day
        // package.
        View day = grid.getChildAt(0);
        assertEquals(activity.getString(R.string.vip_txt7) + "1 day",
                ((TextView) day.findViewById(R.id.vip_item_pricename)).getText().toString());
        // The package price shows two decimals, while the order amount below is in hundredths:
        // "1.00" becomes "100".
        assertEquals("1.00", ((TextView) day.findViewById(R.id.vip_item_price)).getText().toString());
        day.performClick();
        // The chosen price line drops the decimals: 1.00 is shown as "1".
        waitFor("the day package's price", () -> price.getText().toString().equals(activity.getString(R.string.vip_txt5) + "1"));
        assertEquals(0, activity.selectedIndex);
        // a day package has no download privilege row
        assertEquals(5, ((GridView) activity.findViewById(R.id.vip_privileges_grid)).getAdapter().getCount());

        activity.findViewById(R.id.vip_pay).performClick();
        // The order request is asynchronous; peek waits without consuming the intent, and get then
        // takes it.
        waitFor("the order", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals(ZenviTraSDKPaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("p1", pay.getStringExtra("product_id"));
        assertEquals("1 day", pay.getStringExtra("product_name"));
        assertEquals("100", pay.getStringExtra("amount"));
        assertEquals("10001", pay.getStringExtra("cp_uid"));
        // cp_oid is the order id the activity holds, and it starts with "vo".
        assertEquals(activity.orderId, pay.getStringExtra("cp_oid"));
        assertTrue(activity.orderId.startsWith("vo"));

        // the payment SDK gives a trade number, and the Alipay stand-in answers that nothing was paid
        ZenviTraSDKPaymentActivity payment = Robolectric.buildActivity(ZenviTraSDKPaymentActivity.class, pay).setup().get();
        // The SDK's views are looked up by resource name through its ResourceUtil.
        payment.findViewById(ResourceUtil.getId(payment, "payment_type_alipay")).performClick();
        waitFor("the failed payment", payment::isFinishing);
        // Idles the main looper so the toast posted when the payment fails is shown before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付失败!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, UserPrefs.vipFlag);
        assertEquals(0L, UserPrefs.vipTime);
        // A failed payment leaves the VIP flag and time at zero and does not ask the screen to
        // refresh.
        assertFalse(MyVipActivity.needRefresh);
        assertEquals(activity.getString(R.string.fragment_myinfo_vipnoopen),
                ((TextView) activity.findViewById(R.id.vip_time)).getText().toString());
        // Nothing further is started after the failure.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anActiveVipShowsItsDaysLeft() throws Exception {
        RadarTesting.signIn("13800000002", "bob123"); // bob's VIP runs 30 days
        MyVipActivity activity = Robolectric.buildActivity(MyVipActivity.class, new Intent(app, MyVipActivity.class))
                .setup().get();
        // The days-left line is vip_txt1, then the day count, then vip_txt2.
        assertEquals(activity.getString(R.string.vip_txt1) + "30" + activity.getString(R.string.vip_txt2),
                ((TextView) activity.findViewById(R.id.vip_time)).getText().toString());
        // The shadow records which drawable resource the head background came from, so the VIP
        // head image can be checked.
        assertEquals(R.drawable.my_info_head_vip,
                shadowOf(activity.findViewById(R.id.vip_head).getBackground()).getCreatedFromResId());
    }

    @Test
    public void theChosenVoucherIsTakenOffTheOrder() throws Exception {
        RadarTesting.signIn("13800000003", "carol123"); // carol holds vouchers
        MyVipActivity activity = Robolectric.buildActivity(MyVipActivity.class, new Intent(app, MyVipActivity.class))
                .setup().get();
        // The default voucher is chosen asynchronously once the vouchers load.
        waitFor("the voucher", () -> activity.selectedVoucher != null);
        assertEquals("r1", activity.selectedVoucher.rid); // 5 off the monthly 15

        activity.findViewById(R.id.vip_pay).performClick();
        waitFor("the order", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent pay = shadowOf(app).getNextStartedActivity();
        // 15 − 5 = 10, sent as "1000" in hundredths; ext is Base64 of a JSON object whose gmoney
        // "500" is the 5 taken off.
        assertEquals("1000", pay.getStringExtra("amount"));
        JSONObject ext = new JSONObject(new String(Base64.decode(pay.getStringExtra("ext"), Base64.DEFAULT)));
        assertEquals("g5", ext.getString("gid"));
        assertEquals("500", ext.getString("gmoney"));
    }

    @Test
    public void aVoucherPickedInTheListStaysPickedWhenTheDefaultRowShowsAgain() throws Exception {
        RadarTesting.signIn("13800000003", "carol123"); // carol holds vouchers
        MyVipActivity activity = Robolectric.buildActivity(MyVipActivity.class, new Intent(app, MyVipActivity.class))
                .setup().get();
        GridView grid = activity.findViewById(R.id.vip_package_grid);
        waitFor("the voucher", () -> activity.selectedVoucher != null);
        grid.getChildAt(2).performClick(); // the forever package, which both r1 and r2 fit
        // Switching package chooses a voucher again, so the test waits for both the index and a
        // voucher.
        waitFor("the package's voucher", () -> activity.selectedIndex == 2 && activity.selectedVoucher != null);
        String first = activity.selectedVoucher.rid;
        activity.findViewById(R.id.lay_vip_voucher).performClick();
        VoucherActivity vouchers = Robolectric.buildActivity(VoucherActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView list = vouchers.findViewById(R.id.voucher_listview);
        waitFor("the vouchers", () -> list.getAdapter().getCount() == 2);
        // Which row holds the first voucher depends on the list order, so its position is worked
        // out rather than assumed.
        int chosen = vouchers.voucherList.get(0).rid.equals(first) ? 0 : 1;

        // Picks the other voucher in the list.
        list.getAdapter().getView(1 - chosen, null, list).performClick();
        // Rendering the earlier choice's row again must not take the selection back to it.
        list.getAdapter().getView(chosen, null, list); // scrolled back to the first chosen row
        // The back button returns the pick as the activity's result.
        vouchers.findViewById(R.id.head_back).performClick();
        Voucher picked = (Voucher) shadowOf(vouchers).getResultIntent()
                .getSerializableExtra(VoucherActivity.EXTRA_SELECT_VOUCHER);
        // The result is the voucher picked last, not the one chosen by default.
        assertEquals(vouchers.voucherList.get(1 - chosen).rid, picked.rid);
    }

    @Test
    public void aQrCodePaymentShowsItsCodeAndAReportedPaymentIsCheckedWithTheServer() throws Exception {
        RadarTesting.signIn("13800000001", "alice123");
        MyVipActivity activity = Robolectric.buildActivity(MyVipActivity.class, new Intent(app, MyVipActivity.class))
                .setup().get();
        waitFor("the packages", () -> activity.selectedIndex == 1);
        activity.findViewById(R.id.vip_pay).performClick();
        waitFor("the order", () -> shadowOf(app).peekNextStartedActivity() != null);
        ZenviTraSDKPaymentActivity payment = Robolectric.buildActivity(ZenviTraSDKPaymentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        payment.findViewById(ResourceUtil.getId(payment, "ali_two_dimension_code")).performClick();
        // The popup with the code appears asynchronously.
        waitFor("the code", () -> shadowOf(app).getLatestPopupWindow() != null);
        ViewGroup code = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        // The popup's first child is the prompt text, and the second is an image that must hold a
        // drawable.
        assertEquals("请打开支付宝二维码扫描支付", ((TextView) code.getChildAt(0)).getText().toString());
        assertNotNull(((ImageView) code.getChildAt(1)).getDrawable());

        ZenviTraSDKCommon.handler.sendEmptyMessage(4); // the test's own call: the payment SDK reports it paid
        // the app asks its server five times, 5 s apart; the order is not paid there
        waitFor("the server's answer", 30000, 200, () -> activity.destroyed);
        // The toast carries the order id in the server's answer.
        assertEquals("order " + activity.orderId + " not paid", ShadowToast.getTextOfLatestToast());
        // The latest dialog is the one holding the vip_tips2 view.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.vip_tips2));
        assertEquals(0, UserPrefs.vipFlag);
    }

    @Test
    public void loggedOutThePackagesShowAndPayingAsksForALogin() throws Exception {
        MyVipActivity activity = Robolectric.buildActivity(MyVipActivity.class, new Intent(app, MyVipActivity.class))
                .setup().get();
        GridView grid = activity.findViewById(R.id.vip_package_grid);
        waitFor("the packages", () -> grid.getAdapter().getCount() == 3);
        // When signed out, the login row shows and the time and voucher lines show their
        // signed-out texts.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_vip_login).getVisibility());
        assertEquals(activity.getString(R.string.vip_txt22),
                ((TextView) activity.findViewById(R.id.vip_time)).getText().toString());
        assertEquals(activity.getString(R.string.voucher_txt24),
                ((TextView) activity.findViewById(R.id.vip_voucher)).getText().toString());

        activity.findViewById(R.id.vip_pay).performClick();
        // Idles the main looper so the work the pay click posted runs.
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(com.branetec.vrclient.radar.LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login is started for a result under requestLogin, so its outcome comes back to
        // MyVipActivity under that code.
        assertEquals(MyVipActivity.requestLogin, login.requestCode);
    }
}
