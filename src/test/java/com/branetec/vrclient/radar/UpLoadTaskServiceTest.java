/*
 * Follows one shared file from request to upload, using two sessions on the same StubServer. The
 * owner shares a generated clip. The other user opens the owner's file list and posts a request as
 * the file screen would, receiving the address where the file will be served. The owner's session
 * then comes back and UpLoadTaskService starts on wifi. The test waits for the service to start
 * DealTaskDialogActivity, confirms the dialog, and polls the address until it returns bytes equal
 * to the clip.
 */
package com.branetec.vrclient.radar;

import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.TextView;

import com.branetec.vrclient.radar.profile.AppConfig;
import com.branetec.vrclient.radar.uploadtask.DealTaskDialogActivity;
import com.branetec.vrclient.radar.uploadtask.UpLoadTaskService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvevik.lgplayer.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.StubServer;

/**
 * Upload tasks: a file that another user asked for (addUploadTaskUrl) is found by the owner's UpLoadTaskService
 * (myUploadTaskUrl, after its first 30 s pause), the owner confirms in DealTaskDialogActivity and the file goes up
 * in slices (userUploadFileUrl) to the address the other user was given.
 */
@RunWith(RobolectricTestRunner.class)
public class UpLoadTaskServiceTest {

    private StubServer server;
    /**
     * Null until the test starts the service, which is why tearDown checks it first.
     */
    private ServiceController<UpLoadTaskService> service;

    @Before
    public void setUp() throws Exception {
        RadarTesting.resetSession();
        server = StubServer.start();
        RadarPersonFragmentTest.openAppEnvironment();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        server.stop();
        ImageLoader.getInstance().destroy();
        RadarTesting.resetSession();
    }

    @Test
    public void aFileAskedOfItsOwnerIsUploadedOnceTheOwnerAgrees() throws Exception {
        // Each byte is i * 7 kept to its low 8 bits; for example i = 40 gives 280, stored as 24. A
        // varying pattern makes a shifted or cut-short upload fail the final array comparison.
        byte[] content = new byte[150000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 7);
        }
        // The clip is written under the external storage directory and then shared by its file
        // name.
        File clip = new File(Environment.getExternalStorageDirectory(), "pier.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(content);
        }
        Application app = RuntimeEnvironment.getApplication();
        // Shares as the owner, whose uid 10001 the other user names below.
        RadarTesting.logIn("13800000001", "alice123");
        FileManagerActivityTest.share("pier.mp4");

        // bob opens alice's files on the radar and asks for the clip as its download button does
        RadarTesting.logIn("13800000002", "bob123");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RadarUserFileActivity.start(from, "10001", "alice");
        RadarUserFileActivity files = Robolectric.buildActivity(RadarUserFileActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        waitFor("alice's files", () -> files.fileList.size() == 1);
        // buildFileJson gives the body the file screen sends; the answer's ret.url is where the
        // uploaded file should appear.
        String address = askForFile("10001", files.buildFileJson(files.fileList.get(0)));

        // alice's upload service, as MainActivity starts it, on wifi
        RadarTesting.logIn("13800000001", "alice123");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        UpLoadTaskService.setUploadEnabled(true);
        service = Robolectric.buildService(UpLoadTaskService.class).create().startCommand(0, 1);
        Intent[] asked = new Intent[1];
        // A 45 s timeout polled every 200 ms covers the service's first 30 s pause. The one-slot
        // array holds the intent because a lambda cannot assign a local variable.
        waitFor("the upload task", 45000, 200, () -> (asked[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(DealTaskDialogActivity.class.getName(), asked[0].getComponent().getClassName());
        DealTaskDialogActivity dialog = Robolectric.buildActivity(DealTaskDialogActivity.class, asked[0]).setup().get();
        assertEquals("您当前有1个共享文件需要上传，是否上传？", ((TextView) dialog.findViewById(R.id.titleView)).getText().toString());

        // Confirming the dialog is what lets the slices go up.
        dialog.findViewById(R.id.dlg_confirm).performClick();
        byte[][] fetched = new byte[1][];
        // fetch gives null until the file can be read at the address, so the wait ends once the
        // upload is complete there.
        waitFor("the upload", () -> (fetched[0] = fetch(address)) != null);
        assertArrayEquals(content, fetched[0]);
    }

    /** The POST RadarFileUrlFetchThread makes for a file of uid's; answers the address given. */
    private static String askForFile(String uid, String fileJson) throws Exception {
        // uid names the file's owner and the token is the asking user's; the body is the file JSON
        // in UTF-8, and the answer is parsed for ret.url.
        HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.addUploadTaskUrl + "uid=" + uid + "&token="
                + AppConfig.currentUser.token).openConnection();
        // With output enabled, HttpURLConnection sends the request as a POST carrying the written
        // body.
        c.setDoOutput(true);
        c.getOutputStream().write(fileJson.getBytes("UTF-8"));
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("ret").getString("url");
        }
    }

    /** The file at url, or null while it is not there. */
    private static byte[] fetch(String url) {
        // Any failure, including the exception thrown when reading a not-found answer, counts as
        // not there yet.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        } catch (Exception e) {
            return null;
        }
    }
}
