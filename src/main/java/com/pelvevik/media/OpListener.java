package com.pelvevik.media;

import android.view.View;

/**
 * Receives the key and touch input of a player view.
 */
public interface OpListener extends View.OnKeyListener, View.OnTouchListener {
}
