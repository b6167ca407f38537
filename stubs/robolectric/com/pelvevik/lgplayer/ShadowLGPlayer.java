// Stand-in for the native player library behind LGPlayer, which is not in the tree: a Robolectric shadow of its
// native methods. robolectric.properties applies it and instruments com.pelvevik.lgplayer and
// com.pelvevik.media.player.vr, so every other native method there (LGPlayer's, LGVRPlayer's, LGVR's) does nothing
// and answers 0 or null. It renders nothing and connects to nothing; _init hands out a non-zero handle so that
// prepare succeeds and the players go on to their start call.
package com.pelvevik.lgplayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.concurrent.atomic.AtomicLong;

@Implements(LGPlayer.class)
public class ShadowLGPlayer extends ShadowSurfaceView {

    private static final AtomicLong handles = new AtomicLong();

    @Implementation
    protected long _init(Object ctx) {
        return handles.incrementAndGet();
    }
}
