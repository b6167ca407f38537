// Stand-in for the status-bar tint library (bundled under an obfuscated package), which no registry serves:
// only the members the app calls. a(boolean)/b(boolean) turn the status-bar/navigation-bar tint on or off,
// a(int) sets the status-bar tint colour, applied to the activity window while the status-bar tint is on.
package com.e.a;

import android.app.Activity;
import android.os.Build;

public class a_2 {

    private final Activity activity;
    private boolean statusBarTintEnabled;
    private boolean navigationBarTintEnabled;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    public void a(boolean enabled) {
        statusBarTintEnabled = enabled;
    }

    public void b(boolean enabled) {
        navigationBarTintEnabled = enabled;
    }

    public void a(int color) {
        if (statusBarTintEnabled && Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
