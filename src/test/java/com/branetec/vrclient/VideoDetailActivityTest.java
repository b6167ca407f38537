/*
 * Tests the video detail screen with Robolectric against a StubServer. One test opens the screen
 * the way a tap in a series list does, then checks the loaded detail, the episode pager and the
 * first page of comments. Two tests check the favourite button for a signed-in user and for a
 * signed-out one. Activities are built with setup(), and waitFor polls for data that arrives
 * asynchronously. setUp and tearDown reset the shared statics the activities read (the signed-in
 * user, the image loader and the download manager) because these outlive a single test.
 */
package com.branetec.vrclient;

import static com.branetec.vrclient.radar.RadarTesting.openDetail;
import static com.branetec.vrclient.radar.RadarTesting.signIn;
import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branetec.vrclient.config.CollectionSync;
import com.branetec.vrclient.config.VideoCollectionStore;
import com.branetec.vrclient.radar.LoginActivity;
import com.branetec.vrclient.radar.profile.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvevik.lgplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The video detail screen as a tap on a video opens it: the detail, its episodes, comments and the favourite toggle. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        // Every test starts signed out, so a user signed in by an earlier test cannot change what
        // the favourite button does.
        AppConfig.currentUser = null;
        // as the main screen sets them up before any detail opens
        MainActivity.initImageLoader(app);
        // Cleared before initialising, just as tearDown leaves it, so no manager from an earlier
        // test remains in place.
        com.branetec.vrclient.config.AppConfig.downloadManager = null;
        MainActivity.initDownloadManager(app);
    }

    @After
    public void tearDown() {
        AppConfig.currentUser = null;
        // The manager is exited before its reference is dropped. Destroying the ImageLoader lets
        // the next test's initImageLoader configure it again.
        com.branetec.vrclient.config.AppConfig.downloadManager.exit();
        com.branetec.vrclient.config.AppConfig.downloadManager = null;
        ImageLoader.getInstance().destroy();
        server.stop();
    }

    @Test
    public void aSeriesTappedInItsListShowsItsDetailEpisodesAndComments() throws Exception {
        VideoTypeActivity list = Robolectric.buildActivity(VideoTypeActivity.class,
                new Intent().putExtra("tid", "2").putExtra("title", "Series")).setup().get();
        // For tid "2" the stub server returns three series, and waiting for all three ensures the
        // first cell is loaded before it is clicked.
        waitFor("the series list", () -> list.gridAdapter.getCount() == 3);
        list.gridAdapter.getView(0, null, list.gridView).performClick();
        // Robolectric only records started activities, so the detail is built from this recorded
        // intent to carry the same extras.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), intent.getComponent().getClassName());

        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        TextView title = detail.findViewById(R.id.video_detail_title);
        // The detail loads asynchronously, so the title is polled first; the other fields are set
        // by the same load and can be checked directly afterwards.
        waitFor("the detail", () -> "Space Station Life".equals(title.getText().toString()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.scrollView).getVisibility());
        assertEquals("Daily life on board a space station.", text(detail, R.id.video_detail_intro));
        assertEquals(app.getString(R.string.zhui_ju), text(detail, R.id.topCollectTextView));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lay_video_detail_mutiseason).getVisibility());

        // the episodes: one page "1 - 6" of six numbered cells
        assertEquals(View.VISIBLE, detail.findViewById(R.id.videodetail_xuanji_lay).getVisibility());
        // Both format arguments are "6", matching the six episodes counted below.
        assertEquals(app.getString(R.string.xuanji_des, "6", "6"), text(detail, R.id.levelDes));
        ViewGroup tabs = detail.findViewById(R.id.tab_layout);
        // Six episodes fit on a single page, so there is one tab labelled "1 - 6" and the pager
        // has one page.
        assertEquals(1, tabs.getChildCount());
        assertEquals("1 - 6", ((TextView) tabs.getChildAt(0).findViewById(R.id.xuanji_textview)).getText().toString());
        ViewPager pager = detail.findViewById(R.id.videodetail_viewPager);
        assertEquals(1, pager.getAdapter().getCount());
        // The ViewPager has built its only page, so its first child is that page's GridView.
        ListAdapter episodes = ((GridView) pager.getChildAt(0)).getAdapter();
        assertEquals(6, episodes.getCount());
        for (int i = 0; i < 6; i++) {
            View cell = episodes.getView(i, null, pager);
            // Cells are numbered from 1, so the cell at index i shows i + 1.
            assertEquals(String.valueOf(i + 1), ((TextView) cell.findViewById(R.id.textView)).getText().toString());
        }

        // the newest page of its 12 comments, with the list ad in the third row
        TextView count = detail.findViewById(R.id.comment_num);
        // The count reads as the number followed by the tiao string. Comments load separately from
        // the detail, so they need their own wait.
        waitFor("the comments", () -> ("12" + app.getString(R.string.tiao)).equals(count.getText().toString()));
        ListView comments = detail.findViewById(R.id.comment_listview);
        assertEquals(View.VISIBLE, comments.getVisibility());
        assertEquals(6, comments.getAdapter().getCount());
        // Row 2 holds the ad, so the comments sit in rows 0, 1, 3, 4 and 5, and row 4 shows the
        // fourth comment on the page.
        assertEquals("More please", commentText(comments, 0));
        assertEquals("Subscribed", commentText(comments, 1));
        assertEquals("Who is the captain?", commentText(comments, 4));
        assertEquals(View.GONE, detail.findViewById(R.id.comment_empty).getVisibility());
    }

    @Test
    public void theFavouriteButtonAddsAndRemovesTheFilmForTheSignedInUser() throws Exception {
        signIn("13800000001", "alice123");
        VideoDetailActivity detail = openDetail("101", "Deep Sea Dive 360");
        ImageView collect = detail.findViewById(R.id.collect);
        // Signed in and not yet a favourite: the label and the starting drawable are checked
        // before any click.
        assertEquals(app.getString(R.string.collection), text(detail, R.id.topCollectTextView));
        assertEquals(R.drawable.video_detail_collection_bg, shadowOf(collect.getDrawable()).getCreatedFromResId());

        collect.performClick();
        waitFor("the added toast", () -> app.getString(R.string.collect_succ).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(detail.collected);
        // A successful add must set both the activity's collected flag and the local brief store.
        assertTrue(VideoCollectionStore.containsBrief(app, "101"));
        assertEquals(R.drawable.video_detail_collection_press, shadowOf(collect.getDrawable()).getCreatedFromResId());
        assertTrue(collect.isEnabled());
        // the server keeps it: the list the app loads at sign-in brings it back
        VideoCollectionStore.clearBrief(app);
        CollectionSync.getInstance().loadCollection(app, CollectionSync.briefAction);
        waitFor("the server's favourites", () -> VideoCollectionStore.containsBrief(app, "101"));

        // topCollect toggles the same state, so clicking it while collected removes the favourite.
        detail.findViewById(R.id.topCollect).performClick();
        waitFor("the removed toast", () -> app.getString(R.string.cancel_collect).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.collected);
        assertFalse(VideoCollectionStore.containsBrief(app, "101"));
        // After removal the drawable is the _nor resource, not the _bg one shown when the screen
        // opened.
        assertEquals(R.drawable.video_detail_collection_nor, shadowOf(collect.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theFavouriteButtonAsksASignedOutUserToSignIn() throws Exception {
        VideoDetailActivity detail = openDetail("101", "Deep Sea Dive 360");
        detail.findViewById(R.id.collect).performClick();
        // Idling the main looper runs any work the click posted before the started activity is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertFalse(detail.collected);
        assertFalse(VideoCollectionStore.containsBrief(app, "101"));
        // No toast appeared at all, so the signed-out click only redirected to sign-in.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds a fresh view for an adapter position and reads its comment text. Positions follow the
     * adapter's own rows, ad row included.
     */
    private static String commentText(ListView list, int row) {
        View item = list.getAdapter().getView(row, null, list);
        return ((TextView) item.findViewById(R.id.comment_item_content)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
