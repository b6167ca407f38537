/*
 * Drives the about screen under Robolectric, with a StubServer running for each test. Each row's
 * click is captured as an Intent, and WebViewActivity is built from that same Intent, so the URL,
 * the settings and the title come from the real launch path. The pages the rows point to are also
 * fetched over HTTP to check their headings. Because the WebView loads nothing under Robolectric,
 * the test delivers onPageFinished itself to see the loading view hide.
 */
package com.branetec.vrclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/** The about screen: its rows open the pages on appsite.example in WebViewActivity, and the business screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Started before each test and stopped after it, so fetch and the screens' URLs reach a
        // running server.
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rowsOpenTheirPagesInTheWebScreen() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.visionName)).getText().toString());
        assertEquals(about.getString(R.string.about_us_title),
                ((TextView) about.findViewById(R.id.head_title)).getText().toString());

        // The three arrays are parallel: index i pairs a row with its page name and that page's
        // heading.
        int[] rows = {R.id.function1, R.id.function2, R.id.function3};
        String[] pages = {"aboutus", "copyright", "contact"};
        String[] titles = {"About the VR client", "Copyright notice", "Contact us"};
        for (int i = 0; i < rows.length; i++) {
            about.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent from its own click.
            Intent started = shadowOf(about).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());

            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
            WebView web = page.findViewById(R.id.webview);
            ShadowWebView shadow = shadowOf(web);
            String url = "http://appsite.example/m/" + pages[i] + ".html";
            assertEquals(url, shadow.getLastLoadedUrl());
            assertTrue(web.getSettings().getJavaScriptEnabled());
            assertTrue(web.getSettings().getBuiltInZoomControls());
            assertEquals(page.getString(R.string.xiangqing),
                    ((TextView) page.findViewById(R.id.head_title)).getText().toString());
            // Fetches the page twice; the first body is the failure message, so a missing heading
            // prints the whole page.
            assertTrue(fetch(url), fetch(url).contains("<h1>" + titles[i] + "</h1>"));

            View loadView = page.findViewById(R.id.common_loadview);
            assertEquals(View.VISIBLE, loadView.getVisibility());
            // The loading view stays visible until onPageFinished reaches the WebViewClient, which
            // the test has to call itself.
            shadow.getWebViewClient().onPageFinished(web, url);
            assertEquals(View.GONE, loadView.getVisibility());
        }
    }

    @Test
    public void businessRowOpensTheCooperationScreenAndBackClosesIt() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.businessLay).performClick();
        Intent started = shadowOf(about).getNextStartedActivity();
        assertEquals(BusinessCooperationActivity.class.getName(), started.getComponent().getClassName());

        BusinessCooperationActivity business =
                Robolectric.buildActivity(BusinessCooperationActivity.class, started).setup().get();
        assertEquals(business.getString(R.string.about_us_business),
                ((TextView) business.findViewById(R.id.head_title)).getText().toString());
        business.findViewById(R.id.head_back).performClick();
        // The back button finishes the screen rather than starting another one.
        assertTrue(business.isFinishing());
    }

    @Test
    public void aPageOpenedWithATitleShowsItWithoutZoomControls() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        WebViewActivity.launchWithTitle(about, "http://appsite.example/m/event.html", "Summer event");
        Intent intent = shadowOf(about).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertEquals("http://appsite.example/m/event.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("Summer event", ((TextView) page.findViewById(R.id.head_title)).getText().toString());
        // A page opened through launchWithTitle has zoom controls off, unlike the pages opened
        // from the rows.
        assertFalse(web.getSettings().getBuiltInZoomControls());
    }

    /**
     * Real HTTP GET that returns the body as UTF-8. getInputStream throws on an error status, so a
     * bad response fails the test before the 200 check.
     */
    private static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            assertEquals(200, c.getResponseCode());
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            // Runs even when the status assertion fails, so no connection is left open.
            c.disconnect();
        }
    }
}
