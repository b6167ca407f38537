// Stand-in for the native player library behind LGPlayer, which is not in the tree: a Robolectric shadow of its
// native methods. robolectric.properties applies it and instruments com.pelvevik.lgplayer and
// com.pelvevik.media.player.vr, so every other native method there (LGPlayer's, LGVRPlayer's, LGVR's) does nothing
// and answers 0 or null. It renders nothing and connects to nothing; _init hands out a non-zero handle so that
// prepare succeeds and the players go on to their start call, and the options set are kept as the library keeps them.
package com.pelvevik.lgplayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

@Implements(LGPlayer.class)
public class ShadowLGPlayer extends ShadowSurfaceView {

    private static final AtomicLong handles = new AtomicLong();

    private final Map<String, String> options = new HashMap<>();

    @Implementation
    protected long _init(Object ctx) {
        return handles.incrementAndGet();
    }

    @Implementation
    protected int _setopt(String name, String value) {
        options.put(name, value);
        return 0;
    }

    @Implementation
    protected int _setoptInt(String name, int value) {
        options.put(name, String.valueOf(value));
        return 0;
    }

    /** The value last set for the option name, or null. */
    public String getOption(String name) {
        return options.get(name);
    }
}
