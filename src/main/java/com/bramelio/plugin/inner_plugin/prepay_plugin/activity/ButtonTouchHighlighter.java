/*
 * Gives an option button its highlighted look while a finger is down on it or moving over it:
 * white text over the activity's shared highlight background. Other actions, such as release or
 * cancel, pass through without any change to the look here.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.bramelio.plugin.conf.ThemeColors;
import com.bramelio.plugin.utils.BackgroundUtils;

final class ButtonTouchHighlighter implements View.OnTouchListener {
    final PrePayActivity activity;

    private ButtonTouchHighlighter(PrePayActivity prePayActivity) {
        activity = prePayActivity;
    }

    ButtonTouchHighlighter(PrePayActivity prePayActivity, byte unused) {
        this(prePayActivity);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        Button touchedButton = null;
        if (view instanceof Button) {
            touchedButton = (Button) view;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                touchedButton.setTextColor(ThemeColors.white);
                BackgroundUtils.setBackground(
                        touchedButton, activity.highlightBackground);
                break;
            }
        }
        // Returning false leaves the event unconsumed, so the button still gets its normal press
        // and click handling.
        return false;
    }
}
