/*
 * Draws its drawable stretched over the whole view into an offscreen layer, then composites a
 * subclass mask bitmap with DST_IN so only drawable pixels under opaque mask pixels remain.
 * super.onDraw is never called, so the drawable always fills the bounds. The mask is built lazily
 * by createMask and reused until it is recycled.
 */
package com.branetec.vrclient.radar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public abstract class MaskedImage extends ImageView {
    private static final Xfermode MASK_XFERMODE;
    private Bitmap mask;
    private Paint paint;

    static {
        MASK_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    public MaskedImage(Context context) {
        super(context);
    }

    public MaskedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must return a view-sized bitmap whose alpha marks the visible area; it is called from
     * onDraw.
     */
    public abstract Bitmap createMask();

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        try {
            if (paint == null) {
                paint = new Paint();
                paint.setFilterBitmap(false);
                paint.setXfermode(MASK_XFERMODE);
            }
            // The layer isolates this drawing so DST_IN clears only this view's pixels, not what
            // already lies beneath on the canvas. restoreToCount blends the masked result back.
            int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, 31);
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
            if (mask == null || mask.isRecycled()) {
                mask = createMask();
            }
            canvas.drawBitmap(mask, 0, 0, paint);
            canvas.restoreToCount(sc);
        } catch (Exception e) {
            new StringBuffer().append(
                    "Attempting to draw with recycled bitmap. View ID = ");
            e.printStackTrace();
        }
    }
}
