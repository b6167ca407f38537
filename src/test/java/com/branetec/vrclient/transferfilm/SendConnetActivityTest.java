/*
 * Follows the QR handoff from sender to receiver. setUp writes a 4096-byte film and makes it the
 * only item in the static send list. The test opens SendConnetActivity through its start method,
 * waits for the QR bitmap, decodes it with ZXing and checks the SSID and URL. It then fakes a wifi
 * connection to that SSID and hands the decoded text to WaitConnectActivity, which must open
 * ReceiveVideoActivity listing the film. The connect screen's controller is kept in a field so
 * tearDown can pause, stop and destroy it.
 */
package com.branetec.vrclient.transferfilm;

import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branetec.vrclient.sendserver.SendConnetActivity;
import com.branetec.vrclient.sendserver.SendItem;
import com.branetec.vrclient.sendserver.SendServerState;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelvevik.lgplayer.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.file.Files;

/**
 * The connect screen of the sending side: it turns the hotspot on, serves the send list on port 8080 and shows the
 * hotspot's name and a QR code; the receive side, given the code's text, lists what is sent from the address in it.
 */
@RunWith(RobolectricTestRunner.class)
public class SendConnetActivityTest {

    private ActivityController<SendConnetActivity> connect;

    @Before
    public void setUp() throws Exception {
        File film = new File(RuntimeEnvironment.getApplication().getFilesDir(), "send/ocean_dive.mp4");
        film.getParentFile().mkdirs();
        // The content is all zeros because only the size, 4096, matters here.
        Files.write(film.toPath(), new byte[4096]);
        SendServerState.sendList.clear();
        SendServerState.sendList.add(new SendItem("Ocean Dive", film.getAbsolutePath(), 4096, "77"));
    }

    @After
    public void tearDown() {
        connect.pause().stop().destroy();
        SendServerState.sendList.clear();
    }

    @Test
    public void theQrCodeTakesTheReceiverToTheSendList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get(); // NativeSendVideoFragment's activity
        SendConnetActivity.start(from);
        connect = Robolectric.buildActivity(SendConnetActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        SendConnetActivity screen = connect.get();
        ImageView code = screen.findViewById(R.id.two_dimension_code);
        // The code image is set after setup, so the test waits until the view holds a
        // BitmapDrawable.
        waitFor("the QR code", () -> code.getDrawable() instanceof BitmapDrawable);
        // The SSID is read only once the code is shown, so it is the one the screen used.
        String ssid = SendServerState.apConfig.ssid;
        // The tip is the transferfilm_text7 format string filled with that SSID.
        assertEquals(screen.getString(R.string.transferfilm_text7, ssid),
                ((TextView) screen.findViewById(R.id.generatcode_tips)).getText().toString());

        JSONObject info = new JSONObject(scan(((BitmapDrawable) code.getDrawable()).getBitmap()));
        assertEquals(ssid, info.getString("ssid"));
        // the hotspot's own address: this machine's, from the hotspot.address setting
        assertEquals("http://127.0.0.1:8080/1/", info.getString("url"));

        // the receiver is on the sender's hotspot and is handed the scanned text
        WifiInfo joined = ShadowWifiInfo.newInstance();
        // The wifi manager now reports a connection to the sender's SSID, the condition under
        // which WaitConnectActivity is expected to move on.
        shadowOf(joined).setSSID(ssid);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(joined);
        // The "result" extra carries the decoded text, as the scanner would pass it.
        Intent wait = new Intent(app, WaitConnectActivity.class).putExtra("result", info.toString());
        WaitConnectActivity waiting = Robolectric.buildActivity(WaitConnectActivity.class, wait).setup().get();
        // WaitConnectActivity opens the receive screen during its own setup, with no user action.
        Intent receive = shadowOf(waiting).getNextStartedActivity();
        assertEquals(ReceiveVideoActivity.class.getName(), receive.getComponent().getClassName());
        ReceiveVideoActivity receiver = Robolectric.buildActivity(ReceiveVideoActivity.class, receive).setup().get();
        ListView list = receiver.findViewById(R.id.video_listview);
        // The receiver loads the list from the URL in the code, so the single row is waited for.
        waitFor("the send list", () -> list.getAdapter().getCount() == 1);
        assertEquals("Ocean Dive", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.video_title))
                .getText().toString());
    }

    /** The text of the QR code in the bitmap, as the receiver's scanner reads it. */
    private static String scan(Bitmap bitmap) throws Exception {
        // Copies the ARGB pixels row by row (stride equals width), then wraps them in a luminance
        // source and binarizer for QRCodeReader; decode throws if no code is found, which fails
        // the test.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
