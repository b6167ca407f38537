/*
 * Runs the app's start path as a single test and prints what it reaches instead of asserting. It
 * starts a StubServer, finds the launcher activity of the app's own package and builds it. After
 * each screen it lets real time and the main looper run, then follows the next started activity
 * for up to five hops. Finally it prints the view tree of the last screen, with ids, texts and
 * visibility.
 */
package com.branetec.vrclient;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * The app's start under Robolectric (see README): starts the server stand-in, creates the Application named in the
 * manifest, starts the launcher activity, lets its main looper run and prints the view tree of the screen it reaches.
 * Run it with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Stopped in finally, so a failing start still frees the server for later tests.
        StubServer server = StubServer.start();
        try {
            run();
        } finally {
            server.stop();
        }
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application created: " + app.getClass().getName());
        // Limited to the app's package, so only its own launcher activity can match.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        // The run ends early without failing when the manifest has no launcher activity.
        if (found.isEmpty()) {
            System.out.println("No launcher activity is in the build yet: the start ends with the Application.");
            return;
        }
        // With several launcher activities, only the first one resolved is started.
        Class<? extends Activity> first = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity shown = Robolectric.buildActivity(first, launch).setup().get();
        Intent next = settle(shown);
        // Follows the chain of screens for at most five hops and stops when none is started or the
        // intent has no explicit component, which could not be built.
        for (int hops = 0; hops < 5 && next != null && next.getComponent() != null; hops++) {
            System.out.println(shown.getClass().getSimpleName() + " starts " + next.getComponent().getClassName());
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            next = settle(shown);
        }
        System.out.println("Screen reached: " + shown.getClass().getName());
        print(shown.getWindow().getDecorView(), "");
    }

    /** Lets the screen's timers and worker threads run for a few seconds; returns the screen it starts, if any. */
    private static Intent settle(Activity activity) throws InterruptedException {
        // 50 passes of 100 ms sleep and 100 ms of looper time: about 5 s of real time for worker
        // threads and 5 s of queued main-thread work.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    private static void print(View v, String indent) {
        String id = v.getId() == View.NO_ID ? "" : " #" + idName(v);
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // Prints nothing for a visible view, so only hidden views stand out in the tree.
        String vis = v.getVisibility() == View.VISIBLE ? "" : v.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
        System.out.println(indent + v.getClass().getSimpleName() + id + text + vis);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return Integer.toHexString(v.getId());
        }
    }
}
