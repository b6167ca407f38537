// Stand-in for the analytics SDK (bundled under an obfuscated package), which no registry serves: only the calls the app makes.
// Nothing is recorded: a/b(Context) mark a screen resumed/paused, b/a(String) a page start/end, a(Context,String,Map[,int]) an event.
package com.f.a;

import android.content.Context;

import java.util.Map;

public class g {

    public static void a(Context context) {
    }

    public static void b(Context context) {
    }

    public static void a(String pageName) {
    }

    public static void b(String pageName) {
    }

    public static void a(Context context, String eventId, Map<String, String> params) {
    }

    public static void a(Context context, String eventId, Map<String, String> params, int value) {
    }

    public static void d(boolean enabled) {
    }
}
