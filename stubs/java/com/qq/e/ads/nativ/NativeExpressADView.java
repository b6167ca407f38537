// Stand-in for the Tencent ad SDK, which no registry serves: the native express ad view type the app keeps.
// No ad is ever loaded, so no such view is ever handed out.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

    NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }

    public void destroy() {
    }
}
