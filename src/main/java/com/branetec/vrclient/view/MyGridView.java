/*
 * Measures a GridView at the full height of all its rows, so that an enclosing ScrollView does the
 * scrolling.
 */
package com.branetec.vrclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that takes the full height of all its rows, so that it can sit inside a ScrollView
 * and let that scroll instead of scrolling itself.
 */
public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size the spec can carry makes GridView measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The width spec passes through unchanged; >> 2 keeps the size clear of the two top bits
        // that hold the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
