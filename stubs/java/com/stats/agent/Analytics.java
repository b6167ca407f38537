// Stand-in for the statistics agent SDK, which no registry serves: only the calls the app makes. Nothing is recorded.
package com.stats.agent;

import android.content.Context;

import java.util.Map;

public class Analytics {

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
}
