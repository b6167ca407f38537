/*
 * Starts signing in through ZenviTraSDKCommon from a bare Robolectric Activity. Each next screen
 * is then built from the intent the previous screen started, because Robolectric only records
 * started activities and does not open them. StubServer is started before each test and stopped
 * after it. The tests check that a failed sign-in leaves its message on the still-open login
 * screen, and that a phone-code request can be made again after one failed.
 */
package com.zenvitra.sdk.main;

import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zenvitra.sdk.common.ConstValue;
import com.zenvitra.sdk.common.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A game signs in through the SDK as the README's example does; the SDK's sign-in server is not served. */
@RunWith(RobolectricTestRunner.class)
public class ZenviTraSDKCommonTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aFailedSignInShowsItsMessageOnTheLoginScreen() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals but still needs to record a success.
        boolean[] signedIn = new boolean[1];
        // A static flag that both tests set themselves before initSDK, so neither depends on what
        // the other left in it.
        ConstValue.UPDATE_FLAG = false;
        ZenviTraSDKCommon.getInstance().initSDK(game, "demo-app-key", 1, 1, 1);
        ZenviTraSDKCommon.getInstance().doLogin(game, new ZenviTraSDKCommon.UserActionResultListener() {
            public void onActionSuccess(String uid, String unick, String token) {
                signedIn[0] = true;
            }

            public void onActionFailed() {
            }
        });
        // doLogin must start ZenviTraSDKLoginActivity. Building the login screen from that same
        // intent passes along whatever extras the SDK put in it.
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(ZenviTraSDKLoginActivity.class.getName(), next.getComponent().getClassName());
        ZenviTraSDKLoginActivity login = Robolectric.buildActivity(ZenviTraSDKLoginActivity.class, next).setup().get();

        ((EditText) login.findViewById(ResourceUtil.getId(login, "edit_login_account"))).setText("player1");
        ((EditText) login.findViewById(ResourceUtil.getId(login, "edit_login_password"))).setText("secret1");
        login.findViewById(ResourceUtil.getId(login, "commit_login")).performClick();
        // waitFor polls because the sign-in answer arrives after the click returns; it passes once
        // the latest toast is exactly that message.
        waitFor("the failure message", () -> "服务器没有响应，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
        // The success callback never ran, and the login screen stays open for another try.
        assertFalse(signedIn[0]);
        assertFalse(login.isFinishing());
    }

    @Test
    public void aPhoneCodeCanBeAskedForAgainAfterARequestFailed() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ConstValue.UPDATE_FLAG = false;
        ZenviTraSDKCommon.getInstance().initSDK(game, "demo-app-key", 1, 1, 1);
        // The listener is null because this test never looks at the sign-in result.
        ZenviTraSDKCommon.getInstance().doLogin(game, null);
        ZenviTraSDKLoginActivity login = Robolectric.buildActivity(ZenviTraSDKLoginActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        login.findViewById(ResourceUtil.getId(login, "register_login")).performClick();
        ZenviTraSDKRegisterActivity register = Robolectric.buildActivity(ZenviTraSDKRegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) register.findViewById(ResourceUtil.getId(register, "edit_register_account_phone")))
                .setText("13800138000");
        register.findViewById(ResourceUtil.getId(register, "request_vcode_phone")).performClick();
        // The request's dialog being hidden is the sign the failed request has finished; the
        // second click must come after that.
        waitFor("the failed request", () -> !ShadowDialog.getLatestDialog().isShowing());

        // asked again: a new request goes out instead of the "too fast" message
        register.findViewById(ResourceUtil.getId(register, "request_vcode_phone")).performClick();
        // The second click must not be answered with the "too fast" toast, and a dialog showing
        // again means a new request went out.
        assertNotEquals("操作太快了，先休息一会吧！", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
