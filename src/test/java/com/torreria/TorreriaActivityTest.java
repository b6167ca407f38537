/*
 * Drives TorreriaActivity under Robolectric. setUp reads the app's own versionName and makes
 * rootDir. open() builds each activity and records it so tearDown can press its back button.
 * isLink accepts the link at either the hotspot address or the address the activity reports. The
 * tests cover three things: the APK copy with its link and QR code, keeping or replacing an
 * existing copy by ShareUtils' saved version, and PersonalService and the hotspot stopping both on
 * back and on a plain destroy.
 */
package com.torreria;

import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.branetec.vrclient.config.AppConfig;
import com.pelvevik.lgplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The invite screen: it copies the app's own package to AppConfig.rootDir as "1_<version>.apk" and shows its
 * link and QR code. The share service it asks for is only recorded (Robolectric does not create started
 * services), so no client watcher runs.
 */
@RunWith(RobolectricTestRunner.class)
public class TorreriaActivityTest {

    private Application app;
    private String version;
    /**
     * Every activity open() made that the test has not closed itself. tearDown clicks back on
     * each, which the tests show stops the share service and the hotspot, so a failing test does
     * not leave them on for the next one.
     */
    private final List<TorreriaActivity> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // The version names the copy "1_<version>.apk" and appears in the link, so every check
        // below is built from it.
        version = info.versionName;
        new File(AppConfig.rootDir).mkdirs();
    }

    @After
    public void tearDown() {
        for (TorreriaActivity a : opened) {
            a.findViewById(R.id.head_back).performClick();
        }
    }

    /** As MyInfoFragment's invite row opens it. */
    private TorreriaActivity open() {
        // setup() takes the activity through create, start, postCreate, resume and visible, as the
        // invite row's launch would.
        TorreriaActivity a = Robolectric.buildActivity(TorreriaActivity.class, new Intent(app, TorreriaActivity.class))
                .setup().get();
        opened.add(a);
        return a;
    }

    /**
     * Whether text is the link on the hotspot: at the hotspot's own address, or at the one an interface shows where
     * there is one (the copy and the address refresh each set it, in either order).
     */
    private boolean isLink(CharSequence text, String version) {
        String tail = ":8080/1/1_" + version + ".apk";
        String ip = opened.get(opened.size() - 1).getIpAddress();
        return text.toString().equals("http://" + ShareConstants.HOTSPOT_ADDRESS + tail)
                || ip != null && text.toString().equals("http://" + ip + tail);
    }

    @Test
    public void invitingCopiesTheOwnApkAndShowsItsLinkAndQrCode() throws Exception {
        File copy = new File(AppConfig.rootDir + "1_" + version + ".apk");
        // The copy must not exist yet, so the bytes compared below can only have been written by
        // the activity.
        assertFalse(copy.exists());
        TorreriaActivity activity = open();
        assertEquals(activity.getString(R.string.invite_friend_title),
                ((TextView) activity.findViewById(R.id.head_title)).getText().toString());
        TextView linkText = activity.findViewById(R.id.two_step);
        // waitFor polls, since the link text is set after setup() has returned.
        waitFor("the link", () -> isLink(linkText.getText(), version));

        // getPackageResourcePath is the app's own installed package file. An exact byte match
        // shows the copy is the whole APK, and length > 0 rules out two empty files matching.
        byte[] own = Files.readAllBytes(new File(activity.getPackageResourcePath()).toPath());
        assertTrue(own.length > 0);
        assertArrayEquals(own, Files.readAllBytes(copy.toPath()));
        ImageView qr = activity.findViewById(R.id.image_view);
        assertTrue(qr.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
        // After copying, the saved version is the current one, which is what the second test
        // relies on to keep a copy.
        assertEquals(version, ShareUtils.getSavedVersion(app));
        assertTrue(((TextView) activity.findViewById(R.id.first_step)).getText().toString()
                .startsWith(activity.getString(R.string.invite_first_step_help1)));

        // Robolectric records started services in order without running them; the first one
        // recorded must be PersonalService.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(PersonalService.class.getName(), service.getComponent().getClassName());
        activity.findViewById(R.id.head_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(service.getComponent(), shadowOf(activity).getNextStoppedService().getComponent());
        // Removed so tearDown does not click back again on an already finishing activity.
        opened.remove(activity);
    }

    @Test
    public void aCopyOfTheSameVersionIsKeptAndOneOfAnOlderVersionIsReplaced() throws Exception {
        // same version already copied: kept as it is, the link shown at once
        File copy = new File(AppConfig.rootDir + "1_" + version + ".apk");
        // A copy with different content under the current version's name, with the current version
        // saved, must be reused. The unchanged "kept" bytes below show nothing was copied over it.
        Files.write(copy.toPath(), "kept".getBytes());
        ShareUtils.saveVersion(app, version);
        TorreriaActivity first = open();
        TextView firstLink = first.findViewById(R.id.two_step);
        waitFor("the link", () -> isLink(firstLink.getText(), version));
        assertArrayEquals("kept".getBytes(), Files.readAllBytes(copy.toPath()));
        first.findViewById(R.id.head_back).performClick(); // the hotspot goes off with the screen
        opened.remove(first);

        // the app was updated since the last invite: the old copy goes, a new one is made
        assertTrue(copy.delete());
        File old = new File(AppConfig.rootDir + "1_0.9.apk");
        Files.write(old.toPath(), "old".getBytes());
        // The saved version "0.9" differs from the current one, so the activity deletes
        // "1_0.9.apk" and writes the full APK under the current name.
        ShareUtils.saveVersion(app, "0.9");
        TorreriaActivity second = open();
        TextView secondLink = second.findViewById(R.id.two_step);
        waitFor("the new link", () -> isLink(secondLink.getText(), version));
        assertFalse(old.exists());
        assertArrayEquals(Files.readAllBytes(new File(second.getPackageResourcePath()).toPath()),
                Files.readAllBytes(copy.toPath()));
        assertEquals(version, ShareUtils.getSavedVersion(app));
    }

    @Test
    public void theShareServiceAndHotspotStopWhenTheScreenEndsOtherThanByBack() throws Exception {
        ActivityController<TorreriaActivity> controller = Robolectric.buildActivity(TorreriaActivity.class,
                new Intent(app, TorreriaActivity.class)).setup();
        TorreriaActivity activity = controller.get();
        Intent service = shadowOf(activity).getNextStartedService();
        // The hotspot is already on once setup() returns.
        assertTrue(ShareUtils.isWifiApEnabled(activity));

        // The activity ends without the back button. It was never added to opened, so tearDown
        // leaves it alone, and the stop and hotspot-off checks below come only from the lifecycle
        // itself.
        controller.pause().stop().destroy();
        assertEquals(service.getComponent(), shadowOf(activity).getNextStoppedService().getComponent());
        assertFalse(ShareUtils.isWifiApEnabled(activity));
    }
}
