/*
 * Exercises WebshowActivity through Robolectric's WebView shadow. Each test starts the screen with
 * a fixed address through WebshowActivity.start, then calls the WebViewClient and WebChromeClient
 * callbacks the screen installed, since no page really loads. The tests cover the first load and
 * the loading views, the offline path and its retry, and back handling in a fixed order:
 * full-screen video first, then page history, then closing the screen.
 */
package com.branetec.vrclient.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pelvevik.lgplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicInteger;

/** The page screen: loads the address it is started with, retries when offline, full-screen video and back. */
@RunWith(RobolectricTestRunner.class)
public class WebshowActivityTest {

    /**
     * The address given to start; the WebView is expected to load exactly this string.
     */
    private static final String URL = "http://appsite.example/m/101.html";

    @Test
    public void loadsTheGivenPageAndHidesTheLoaderWhenItEnds() {
        WebshowActivity activity = open();
        WebView web = activity.findViewById(R.id.video_webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(URL, shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        View loadView = activity.findViewById(R.id.common_loadview);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.common_loading).getVisibility());

        // The shadow never finishes a page on its own, so onPageFinished is called directly with
        // the same address.
        shadow.getWebViewClient().onPageFinished(web, URL);
        assertEquals(View.GONE, loadView.getVisibility());
        // Returning false lets the WebView load the link itself instead of the screen taking it
        // over.
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://appsite.example/m/102.html"));
    }

    @Test
    public void offlineShowsTheFailedViewAndItsTapLoadsOnceTheNetworkIsBack() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes the screen treat itself as offline before it loads anything.
        shadowOf(cm).setActiveNetworkInfo(null);
        WebshowActivity activity = open();
        WebView web = activity.findViewById(R.id.video_webview);
        // No load was attempted while offline.
        assertNull(shadowOf(web).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        View failed = activity.findViewById(R.id.common_loadfail);
        assertEquals(View.VISIBLE, failed.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The tap checks the network again; with wifi back it loads the address, shows the loading
        // view and hides the failed one.
        failed.performClick();
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.common_loading).getVisibility());
        assertEquals(View.GONE, failed.getVisibility());
    }

    @Test
    public void backLeavesFullScreenVideoThenGoesBackInThePageThenCloses() {
        WebshowActivity activity = open();
        WebView web = activity.findViewById(R.id.video_webview);
        View container = activity.findViewById(R.id.video_view);
        // A plain View takes the place of the video surface a page would hand over.
        View video = new View(activity);
        // Counts calls to the callback, to show the screen tells the page when full screen ends.
        AtomicInteger hidden = new AtomicInteger();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();

        // Entering full screen turns to landscape, hides the WebView and shows the container that
        // holds the video.
        chrome.onShowCustomView(video, hidden::incrementAndGet);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(activity.isCustomViewShown());

        // True means the key was consumed, so the screen stays open.
        assertTrue(pressBack(web));
        assertFalse(activity.isCustomViewShown());
        assertEquals(1, hidden.get());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, container.getVisibility());
        assertFalse(activity.isFinishing());

        // With history available, back steps back in the page once and is consumed.
        shadowOf(web).setCanGoBack(true);
        assertTrue(pressBack(web));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(web).setCanGoBack(false);
        // The result is not checked here; with no history left, back finishes the screen.
        pressBack(web);
        assertTrue(activity.isFinishing());
    }

    /** Started as the app's screens start it, through WebshowActivity.start. */
    private static WebshowActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebshowActivity.start(from, URL);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(WebshowActivity.class, intent).setup().get();
    }

    /**
     * The back key as View.dispatchKeyEvent hands it to the key listener the screen binds (WebView's own
     * dispatch under Robolectric does not reach it).
     */
    private static boolean pressBack(WebView web) {
        // Reads View's private mListenerInfo, then its mOnKeyListener, and calls the listener as
        // dispatchKeyEvent would with an ACTION_DOWN back key.
        View.OnKeyListener listener = ReflectionHelpers.getField(
                ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        return listener.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
