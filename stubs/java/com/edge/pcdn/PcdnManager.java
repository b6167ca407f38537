// Stand-in for the PCDN (P2P content delivery) SDK, which no registry serves: only the call the app makes.
// The service is never started here: start() does nothing and nothing runs.
package com.edge.pcdn;

import android.content.Context;

public class PcdnManager {

    public static void start(Context context, String type, String token, String arg1, String arg2, String arg3) {
    }
}
