/*
 * Follows a new post with one photo from the feed to the StubServer and back to the feed. The
 * feed's share button starts PostMessageActivity, and the empty add tile starts
 * PhotoSelectorActivity for result with request 0. The test answers that request with a real JPEG
 * written to the cache directory. It then fills in the title and content and sends, waiting until
 * the screen finishes. A direct call to the feed's refresh listener must then bring the post to
 * the top, with its text and only its first picture slot shown, and the picture's URL must serve
 * JPEG bytes.
 */
package com.branetec.vrclient.radar;

import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.model.PhotoItem;
import com.photoselector.ui.PhotoSelectorActivity;
import com.pelvevik.lgplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import stubserver.StubServer;

/** A new post from the feed's share button: a photo picked from the add tile goes with it to shareUrl. */
@RunWith(RobolectricTestRunner.class)
public class PostMessageActivityTest {

    private StubServer server;

    /**
     * The session is cleared before the server starts, so every test begins signed out.
     */
    @Before
    public void setUp() throws Exception {
        RadarTesting.resetSession();
        server = StubServer.start();
        RadarPersonFragmentTest.openAppEnvironment();
    }

    /**
     * The server stops and the ImageLoader singleton is destroyed, so the next test's environment
     * can set it up again.
     */
    @After
    public void tearDown() {
        server.stop();
        ImageLoader.getInstance().destroy();
        RadarTesting.resetSession();
    }

    @Test
    public void aPostWithAPickedPhotoHeadsTheFeed() throws Exception {
        RadarTesting.logIn("13800000001", "alice123");
        RadarPersonFragmentTest.Feed feed = RadarPersonFragmentTest.Feed.open();
        waitFor("the first page", () -> feed.titles().size() == 4);
        feed.host.findViewById(R.id.nearby_share).performClick();
        Intent started = shadowOf(feed.host).getNextStartedActivity();
        assertEquals(PostMessageActivity.class.getName(), started.getComponent().getClassName());
        PostMessageActivity post = Robolectric.buildActivity(PostMessageActivity.class, started).setup().get();

        // the empty add tile opens the photo selector with request 0
        ((ViewGroup) post.imageLayout.getChildAt(0)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(PhotoSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(0, pick.requestCode);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pier.jpg");
        // The 64 by 48 blue bitmap is compressed into a real file, so the upload sends genuine
        // JPEG data.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<PhotoItem> picked = new ArrayList<>();
        picked.add(new PhotoItem(photo.getPath()));
        // The result carries the picked list under "photos" and 0 under "camera", which fills
        // selectedPhotos.
        shadowOf(post).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("photos", picked).putExtra("camera", 0));
        assertEquals(picked.get(0).getOriginalPath(), post.selectedPhotos.get(0).getOriginalPath());

        ((EditText) post.findViewById(R.id.post_txt_title)).setText("Pier at dawn");
        ((EditText) post.findViewById(R.id.post_txt_content)).setText("Shot from the end of the pier.");
        post.findViewById(R.id.postmg_over).performClick();
        waitFor("the post to be sent", post::isFinishing);

        // pulled down, the feed starts with the new post, its text and its one picture, as posted
        feed.fragment.nearbyList.onRefreshListener.onRefresh();
        waitFor("the new post", () -> feed.titles().size() == 4 && feed.titles().get(0).equals("Pier at dawn"));
        View row = feed.row(0);
        assertEquals("Shot from the end of the pier.", ((TextView) row.findViewById(R.id.nearby_des)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.nearby_pic1).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.nearby_pic2).getVisibility());
        // The first picture view's tag holds its URL; a fetched body beginning with 0xFF 0xD8, the
        // JPEG start marker, shows the server serves the uploaded image.
        try (InputStream in = new URL((String) row.findViewById(R.id.nearby_pic1).getTag()).openStream()) {
            byte[] jpeg = in.readAllBytes();
            assertEquals(0xff, jpeg[0] & 0xff);
            assertEquals(0xd8, jpeg[1] & 0xff);
        }
    }
}
