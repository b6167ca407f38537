/*
 * Static helpers the radar tests share for Robolectric runs. The waits run the main looper and
 * sleep in real time so worker threads can answer, failing the test after a timeout; waitWithClock
 * also moves the looper clock on so delayed tasks and ShadowMediaPlayer playback advance. Login
 * helpers go through LoginActivity or LoginManager and leave the session in the radar's AppConfig,
 * which resetSession and dropMainState clear. Two AppConfig classes are in use: the imported
 * radar.profile one for session and screen data, and the config one, always written out in full,
 * holding the download manager that setUpPlayer, Downloads and their undo methods write and clear.
 */
package com.branetec.vrclient.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.branetec.vrclient.MainActivity;
import com.branetec.vrclient.VideoDetailActivity;
import com.branetec.vrclient.config.PreferenceUtil;
import com.branetec.vrclient.config.RemoteConfig;
import com.branetec.vrclient.radar.model.UserPrefs;
import com.branetec.vrclient.radar.profile.AppConfig;
import com.branetec.vrclient.radar.profile.LoginManager;
import com.download.manager.CompleteReceiver;
import com.download.manager.DownloadManagerPro;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvevik.app.VideoPlayerActivity;
import com.pelvevik.lgplayer.R;
import com.zenvitra.sdk.providers.downloads.MyDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: waiting for worker threads, signing in through the login screen and the download manager
 * set-up.
 */
public final class RadarTesting {

    private RadarTesting() {
    }

    /** Runs the main looper until done holds, for up to 10 s. */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // A 10 s limit with 50 ms pauses, so a condition that never holds gets at most about 200
        // rounds before the test fails.
        waitFor(what, 10000, 50, done);
    }

    /** Runs the main looper until done holds, for up to timeoutMs, sleeping pauseMs between tries. */
    public static void waitFor(String what, long timeoutMs, long pauseMs, BooleanSupplier done)
            throws InterruptedException {
        // A wall-clock deadline, not looper time, because idle runs only tasks already due and
        // does not move the looper clock.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Idling first lets results that worker threads posted run on the main thread before
            // done is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // Checked after done, so a condition that holds on the last round still passes; fail
            // throws AssertionError, which ends the loop.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // The real sleep gives worker threads time to finish, since idle only runs what they
            // have already posted.
            Thread.sleep(pauseMs);
        }
    }

    /** Moves the main looper's clock on by ms. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets worker threads run and the player's clock go on (50 ms a step) until done, for up to 10 s. */
    public static void waitWithClock(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Unlike waitFor this moves the looper clock 50 ms on each round, so delayed tasks and
            // the media player's position advance too; 10 s of real time allows at most about 200
            // such steps.
            idle(50);
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /** Opens the video's detail as a tap on it does and waits for its title. */
    public static VideoDetailActivity openDetail(String id, String name) throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Started through startDetailWithName from a plain Activity; the detail is then built from
        // the intent that call sent.
        VideoDetailActivity.startDetailWithName(host, id, name);
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView title = detail.findViewById(R.id.video_detail_title);
        // The title matching name marks that the detail has loaded.
        waitFor("the detail", () -> name.equals(title.getText().toString()));
        return detail;
    }

    /**
     * The player's surroundings as the app makes them: image loader and download manager as MainActivity makes them,
     * on wifi, no pre-roll ads, the key tips seen before. Each source the player opens is added to opened and plays
     * for durationMs.
     */
    public static void setUpPlayer(Application app, List<DataSource> opened, int durationMs) {
        MainActivity.initImageLoader(app);
        // Cleared before initDownloadManager runs, so no manager left in the field by an earlier
        // test is there when it does.
        com.branetec.vrclient.config.AppConfig.downloadManager = null;
        MainActivity.initDownloadManager(app);
        // A connected wifi NetworkInfo is made the active network, so network checks report wifi.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        RemoteConfig.getInstance().switchTwo = "0"; // no pre-roll ads
        PreferenceUtil.putBoolean2(app, "handle_key_tips_shown", true); // the key tips were seen before
        // Every source the player prepares is recorded in opened and reports a length of
        // durationMs with a 100 ms preparation delay in looper time, which waitWithClock's clock
        // steps get past.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            opened.add(source);
            return new ShadowMediaPlayer.MediaInfo(durationMs, 100);
        });
    }

    /** Undoes setUpPlayer's ads switch, download manager and image loader. */
    public static void tearDownPlayer() {
        // Expects setUpPlayer to have run, as exit is called on AppConfig.downloadManager
        // directly.
        RemoteConfig.getInstance().switchTwo = null;
        com.branetec.vrclient.config.AppConfig.downloadManager.exit();
        com.branetec.vrclient.config.AppConfig.downloadManager = null;
        ImageLoader.getInstance().destroy();
    }

    /** Opens the video's detail as a tap on it does, taps play and starts the player screen it opens. */
    public static VideoPlayerActivity playFromDetail(String id, String name) throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoDetailActivity.startDetailWithName(host, id, name);
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView title = detail.findViewById(R.id.video_detail_title);
        waitWithClock("the detail", () -> name.equals(title.getText().toString()));
        idle(500); // a series then selects its last played episode, else the first

        detail.findViewById(R.id.video_detail_play).performClick();
        // A one-element array lets the lambda below keep the intent it read, since a lambda can
        // only capture effectively final locals.
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the shadow's queue, so the one seen when the
        // condition holds has to be kept in started[0].
        waitWithClock("the player to start", () -> (started[0] = shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals(VideoPlayerActivity.class.getName(), started[0].getComponent().getClassName());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, started[0]).setup().get();
        idle(3000); // the connecting tip stays for 3 s before the play rights and address are asked
        return player;
    }

    /** The login screen as the app's screens open it (LoginActivity.start). */
    public static LoginActivity openLogin() {
        // A plain Activity is enough to call LoginActivity.start; only the intent it sends is used
        // to build the screen.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LoginActivity.start(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Types phone and password into the login screen and taps login. */
    public static void submitLogin(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.input_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.login_bt).performClick();
    }

    /** Signs a user of users.json in through the login screen and returns the session. */
    public static UserPrefs logIn(String phone, String password) throws InterruptedException {
        LoginActivity login = openLogin();
        submitLogin(login, phone, password);
        // The login screen finishing itself marks the end of the login.
        waitFor("the login", login::isFinishing);
        // The session is read from the radar's AppConfig.currentUser; a null there fails the test.
        assertNotNull(AppConfig.currentUser);
        return AppConfig.currentUser;
    }

    /** Signs in as the app does at start when a phone and password are stored. */
    public static void signIn(String phone, String password) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The credentials are stored first, since this follows the app's start-up path of signing
        // in from what is stored.
        UserPrefs.setPhone(app, phone);
        UserPrefs.setPassword(app, password);
        LoginManager.startLogin(app);
        // Waits on isLoggedIn, as no screen takes part in this sign-in.
        waitFor("the sign-in", AppConfig::isLoggedIn);
    }

    /** Drops what MainActivity's tabs leave behind: the download manager, the image loader and the session. */
    public static void dropMainState() {
        // Each part is checked first, so this can run whether or not the test set up the manager
        // or the loader.
        if (com.branetec.vrclient.config.AppConfig.downloadManager != null) {
            com.branetec.vrclient.config.AppConfig.downloadManager.exit();
            com.branetec.vrclient.config.AppConfig.downloadManager = null;
        }
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        UserPrefs.clearSession();
    }

    /** Drops what an earlier test left in the radar's static state. */
    public static void resetSession() {
        UserPrefs.clearSession();
        // Zeroed together with channel, so values an earlier test left in these static fields do
        // not carry over.
        AppConfig.lastActiveTime = 0L;
        AppConfig.channel = "";
    }

    /**
     * The download manager as MainActivity.registerReceivers and initDownloadManager set it up: CompleteReceiver
     * registered for the completion broadcast, AppConfig.downloadManager on the save folder, MyDownloadService started.
     */
    public static final class Downloads {

        /**
         * The same object as AppConfig.downloadManager until stop clears that field.
         */
        public final DownloadManagerPro manager;
        private final Application app;
        /**
         * Kept so stop unregisters the same receiver object that was registered.
         */
        private final CompleteReceiver receiver = new CompleteReceiver();
        private final ServiceController<MyDownloadService> service;

        public Downloads(Application app) {
            this.app = app;
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.MY_DOWNLOAD_COMPLETE");
            app.registerReceiver(receiver, filter);
            // Written to the static field the app code reads, then kept as manager, so both refer
            // to one object.
            com.branetec.vrclient.config.AppConfig.downloadManager =
                    new DownloadManagerPro(app, com.branetec.vrclient.config.AppConfig.downloadDir);
            manager = com.branetec.vrclient.config.AppConfig.downloadManager;
            // create followed by startCommand with flags 0 and start id 1 runs the service's
            // creation and one start request.
            service = Robolectric.buildService(MyDownloadService.class).create().startCommand(0, 1);
        }

        /** Exits the manager, clears AppConfig.downloadManager, drops the receiver and destroys the service. */
        public void stop() {
            // Exits the manager before the field is set to null, so dropMainState and the next
            // set-up find no manager left behind.
            manager.exit();
            com.branetec.vrclient.config.AppConfig.downloadManager = null;
            app.unregisterReceiver(receiver);
            service.destroy();
        }
    }
}
