/*
 * Supplies MaskedImage's mask: a black anti-aliased oval filling the view's whole bounds, so the
 * parent's DST_IN pass keeps only pixels inside the oval. A square view comes out as a circle, a
 * non-square one as an ellipse.
 */
package com.branetec.vrclient.radar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircularImage extends MaskedImage {
    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Bitmap createMask() {
        // The ARGB_8888 bitmap starts fully transparent and is sized to the view at the first
        // draw, so everything outside the oval is cut away.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);

        float width = getWidth();
        float height = getHeight();

        // 参数1: left 2: top 3: right 4: bottom
        RectF oval = new RectF(0, 0, width, height);
        canvas.drawOval(oval, paint);

        return bitmap;
    }
}
