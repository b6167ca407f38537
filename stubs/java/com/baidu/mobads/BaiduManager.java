// Stand-in for the Baidu mobile ads SDK, which no registry serves: only the call the app makes.
// No ads are ever loaded, so init() does nothing.
package com.baidu.mobads;

import android.content.Context;

public class BaiduManager {

    public static void init(Context context) {
    }
}
