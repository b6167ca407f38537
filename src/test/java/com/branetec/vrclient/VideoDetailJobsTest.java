/*
 * Tests the detail screen's further actions with Robolectric and a StubServer. setUp puts the
 * process into a known state: signed out, no recent comment, no VIP time, Wi-Fi connected,
 * switchThree forced to "0" and the key tips marked as seen. tearDown restores switchThree and
 * clears the statics the tests change, including SharePlayDialog.shareSuccess. Tests open screens
 * through detailScreen or openDetail and act on the latest popup or AlertDialog Robolectric
 * records. nextScreen and waitFor wait for the results that arrive asynchronously.
 */
package com.branetec.vrclient;

import static com.branetec.vrclient.radar.RadarTesting.openDetail;
import static com.branetec.vrclient.radar.RadarTesting.signIn;
import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.PreferenceUtil;
import com.branetec.vrclient.config.RemoteConfig;
import com.branetec.vrclient.config.SharePlayDialog;
import com.branetec.vrclient.radar.RadarTesting;
import com.branetec.vrclient.radar.model.UserPrefs;
import com.download.manager.DownLoadTask;
import com.download.manager.DownLoadTask.DownLoad_Type;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvevik.app.VideoPlayerActivity;
import com.pelvevik.lgplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The detail screen's further jobs: several episodes downloaded at once, a comment posted, sharing, the share voucher,
 * films paid with score or a share.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailJobsTest {

    /**
     * The download manager is queried by this numeric type, taken from DownLoad_Type so it matches
     * what the app records for video tasks.
     */
    private static final int VIDEO = DownLoad_Type.VIDEO_TYPE.getValue();

    private Application app;
    private StubServer server;
    private RadarTesting.Downloads downloads;
    /**
     * Keeps switchThree as it was before setUp overrides it, so tearDown can restore it for later
     * tests.
     */
    private String switchThree;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        com.branetec.vrclient.radar.profile.AppConfig.currentUser = null;
        com.branetec.vrclient.radar.profile.AppConfig.lastActiveTime = 0L; // no comment sent within the last minute
        UserPrefs.vipTime = 0;
        MainActivity.initImageLoader(app);
        // the download set-up as MainActivity makes it (see DownloadManagerProTest)
        downloads = new RadarTesting.Downloads(app);
        // Code that asks ConnectivityManager for the active network finds a connected Wi-Fi
        // network.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        switchThree = RemoteConfig.getInstance().switchThree;
        RemoteConfig.getInstance().switchThree = "0"; // no ad before a download
        PreferenceUtil.putBoolean2(app, "handle_key_tips_shown", true); // the key tips were seen before
    }

    @After
    public void tearDown() {
        com.branetec.vrclient.radar.profile.AppConfig.currentUser = null;
        UserPrefs.vipTime = 0;
        RemoteConfig.getInstance().switchThree = switchThree;
        SharePlayDialog.shareSuccess = false;
        downloads.stop();
        ImageLoader.getInstance().destroy();
        server.stop();
    }

    @Test
    public void twoEpisodesChosenInTheDownloadPanelAreFetched() throws Exception {
        signIn("13800000001", "alice123");
        VideoDetailActivity detail = openDetail("106", "城市夜景");
        detail.findViewById(R.id.download).performClick();
        // Idling runs anything the click posted before the latest popup is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow panel = shadowOf(app).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        GridView episodes = panel.getContentView().findViewById(R.id.gridview);
        assertEquals(3, episodes.getAdapter().getCount());
        // Positions 0 and 2 are the first and third episodes, so their packs are named with
        // position plus one: video_106.1 and video_106.3.
        episodes.getAdapter().getView(0, null, episodes).performClick();
        episodes.getAdapter().getView(2, null, episodes).performClick();
        panel.getContentView().findViewById(R.id.okLay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!panel.isShowing());

        // The tasks are first counted as queued, and the toast reads the count "2" followed by the
        // mulit_download_task string.
        waitFor("the tasks", () -> AppConfig.downloadManager.getAllDownLoadNum() == 2);
        assertEquals("2" + app.getString(R.string.mulit_download_task), ShadowToast.getTextOfLatestToast());
        // Completion is awaited separately from queuing, and each finished task must have left a
        // non-empty file on disk.
        waitFor("both episodes", () -> AppConfig.downloadManager.getDownLoadCompleteInfo(VIDEO).size() == 2);
        List<String> names = new ArrayList<>();
        for (DownLoadTask task : AppConfig.downloadManager.getDownLoadCompleteInfo(VIDEO)) {
            names.add(task.pack);
            assertTrue(new File(task.fileName).length() > 0);
        }
        assertTrue(names.toString(), names.contains("video_106.1"));
        assertTrue(names.toString(), names.contains("video_106.3"));
        // With both tasks complete, nothing is left in progress.
        assertEquals(0, AppConfig.downloadManager.getDownLoadingNum(VIDEO));
    }

    @Test
    public void theDownloadPanelRefusesWithNoEpisodeChosenAndAllChoosesEvery() throws Exception {
        signIn("13800000001", "alice123");
        VideoDetailActivity detail = openDetail("106", "城市夜景");
        detail.findViewById(R.id.download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow panel = shadowOf(app).getLatestPopupWindow();
        panel.getContentView().findViewById(R.id.okLay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming with nothing chosen only shows a toast and leaves the panel open.
        assertEquals(app.getString(R.string.select_num_zero), ShadowToast.getTextOfLatestToast());
        assertTrue(panel.isShowing());

        panel.getContentView().findViewById(R.id.all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, detail.videoLevelAdapter.getSelectedCount());
        // A second click on all clears the selection, and no download task is created at any
        // point.
        panel.getContentView().findViewById(R.id.all).performClick();
        assertEquals(0, detail.videoLevelAdapter.getSelectedCount());
        assertEquals(0, AppConfig.downloadManager.getAllDownLoadNum());
    }

    @Test
    public void aPostedCommentShowsOnceAndCountsUp() throws Exception {
        signIn("13800000001", "alice123");
        VideoDetailActivity detail = openDetail("101", "Deep Sea Dive 360");
        TextView count = detail.findViewById(R.id.comment_num);
        // The stub server has three comments for film 101, and the count text is polled because
        // the comments load after the detail.
        waitFor("the comments", () -> ("3" + app.getString(R.string.tiao)).equals(count.getText().toString()));
        ListView list = detail.findViewById(R.id.comment_listview);
        List<String> before = comments(list);
        assertEquals(before.toString(), 3, before.size());

        detail.findViewById(R.id.detail_comment_metxt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        assertTrue(window.isShowing());
        ((EditText) window.getContentView().findViewById(R.id.detail_comment_edit)).setText("Saw a turtle");
        window.getContentView().findViewById(R.id.detail_comment_send).performClick();
        // The wait needs both conditions: the popup has closed and the count has risen from 3 to
        // 4.
        waitFor("the new comment", () -> !window.isShowing()
                && ("4" + app.getString(R.string.tiao)).equals(count.getText().toString()));

        List<String> after = comments(list);
        assertEquals(after.toString(), 4, after.size());
        assertEquals("Saw a turtle", after.get(0));
        // The new comment comes first and the three earlier ones follow unchanged, which shows it
        // was added once and the list was not duplicated.
        assertEquals(before, after.subList(1, 4));
    }

    @Test
    public void sharingToWeChatOrQqSaysTheAppIsNotInstalled() throws Exception {
        // No signIn here: sharing is tried while signed out.
        VideoDetailActivity detail = openDetail("101", "Deep Sea Dive 360");
        detail.findViewById(R.id.share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow share = shadowOf(app).getLatestPopupWindow();
        assertTrue(share.isShowing());

        share.getContentView().findViewById(R.id.weixin_friend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.weixin_not_installed), ShadowToast.getTextOfLatestToast());

        share.getContentView().findViewById(R.id.qq_friend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("QQ is not installed", ShadowToast.getTextOfLatestToast());
        // Exactly two toasts were shown, one per click.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void aShareAndThenTheReturnToTheDetailGrantsTheShareVoucher() throws Exception {
        signIn("13800000001", "alice123");
        // The controller is kept, rather than just the activity, so the screen can be paused and
        // resumed as if returning from WeChat.
        ActivityController<VideoDetailActivity> screen = detailScreen("101", "Deep Sea Dive 360");
        screen.get().findViewById(R.id.share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.weixin_friend).performClick();
        screen.pause().resume(); // back from WeChat
        waitFor("the voucher", () -> app.getString(R.string.voucher_txt17).equals(ShadowToast.getTextOfLatestToast()));

        // A freshly built MyVoucherActivity loads the user's vouchers, and the single entry must
        // be the share voucher.
        ListView vouchers = Robolectric.buildActivity(MyVoucherActivity.class).setup().get()
                .findViewById(R.id.myvoucher_listview);
        waitFor("the voucher list", () -> vouchers.getAdapter().getCount() > 0);
        assertEquals(1, vouchers.getAdapter().getCount());
        TextView name = vouchers.getAdapter().getView(0, null, vouchers).findViewById(R.id.voucher_item_name);
        assertEquals("Share voucher", name.getText().toString());
    }

    @Test
    public void aFilmPaidForWithScorePlaysLaterWithoutTheCostDialog() throws Exception {
        signIn("13800000001", "alice123");
        VideoDetailActivity first = detailScreen("102", "Mountain Flight").get();
        first.findViewById(R.id.video_detail_play).performClick();
        waitFor("the cost dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog cost = ShadowAlertDialog.getLatestAlertDialog();
        cost.getWindow().findViewById(R.id.dlg_confirm).performClick(); // pay 5 of the 10
        assertEquals(VideoPlayerActivity.class.getName(), nextScreen(first).getComponent().getClassName());

        // A second detail screen for the same film: this time the play click goes straight to the
        // player.
        VideoDetailActivity again = detailScreen("102", "Mountain Flight").get();
        again.findViewById(R.id.video_detail_play).performClick();
        assertEquals(VideoPlayerActivity.class.getName(), nextScreen(again).getComponent().getClassName());
        // The latest dialog is still the one confirmed earlier, so the second play showed no new
        // cost dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == cost);
    }

    @Test
    public void withTooLittleScoreASharePaysForTheFilm() throws Exception {
        signIn("13800000003", "carol123"); // 1 of the 5 the film costs
        ActivityController<VideoDetailActivity> screen = detailScreen("102", "Mountain Flight");
        screen.get().findViewById(R.id.video_detail_play).performClick();
        waitFor("the share offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // shareplay_bt takes the share route instead of paying with score.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.shareplay_bt).performClick();
        SharePlayDialog.shareSuccess = true; // WeChat's answer: shared
        // The resume runs the handling that starts the player; afterwards shareSuccess must be
        // false again.
        screen.pause().resume();
        assertEquals(VideoPlayerActivity.class.getName(), nextScreen(screen.get()).getComponent().getClassName());
        assertTrue(!SharePlayDialog.shareSuccess);
    }

    @Test
    public void aSecondShareInTheSameRunAlsoPays() throws Exception {
        signIn("13800000003", "carol123"); // 1 score: too little for either
        ActivityController<VideoDetailActivity> film = detailScreen("102", "Mountain Flight");
        film.get().findViewById(R.id.video_detail_play).performClick();
        shareWhenOffered(film);

        // A series episode is paid the same way in the same run, and shareWhenOffered sets
        // shareSuccess anew for it.
        ActivityController<VideoDetailActivity> series = detailScreen("104", "Space Station Life");
        ViewPager pager = series.get().findViewById(R.id.videodetail_viewPager);
        ((GridView) pager.getChildAt(0)).getAdapter().getView(2, null, pager).performClick(); // episode 3 costs 2
        shareWhenOffered(series);
    }

    /** Takes the share offer, answers as WeChat does after a share and waits for the player. */
    private static void shareWhenOffered(ActivityController<VideoDetailActivity> screen) throws Exception {
        // isShowing is required too, because after an earlier offer the latest dialog may be that
        // one, already dismissed.
        waitFor("the share offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.shareplay_bt).performClick();
        SharePlayDialog.shareSuccess = true;
        screen.pause().resume();
        assertEquals(VideoPlayerActivity.class.getName(), nextScreen(screen.get()).getComponent().getClassName());
    }

    /** Opens the video's detail as a tap on it does and waits for its title. */
    private static ActivityController<VideoDetailActivity> detailScreen(String id, String name) throws Exception {
        // startDetailWithName needs a started Activity to launch from, so a plain host is built
        // and its recorded intent opens the real screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoDetailActivity.startDetailWithName(host, id, name);
        ActivityController<VideoDetailActivity> screen = Robolectric.buildActivity(VideoDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        TextView title = screen.get().findViewById(R.id.video_detail_title);
        waitFor("the detail", () -> name.equals(title.getText().toString()));
        return screen;
    }

    /** Waits for the next screen the activity starts. */
    private static Intent nextScreen(Activity activity) throws Exception {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda stores it in the
        // one-element array rather than calling it again.
        waitFor("the next screen", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The comment texts the list shows, newest first (ad rows left out). */
    private static List<String> comments(ListView list) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView content = adapter.getView(i, null, list).findViewById(R.id.comment_item_content);
            // Rows without a visible comment_item_content, such as the ad row, are skipped.
            if (content != null && content.getVisibility() == View.VISIBLE) {
                texts.add(content.getText().toString());
            }
        }
        return texts;
    }
}
