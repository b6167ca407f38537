/*
 * Draws two drawable resources centred horizontally in the view, a larger one and a smaller one
 * painted over it. Their positions are laid out on a reference screen and scaled by AppConfig
 * factors. Both refresh and onMeasure set the vertical zoom and call computePositions. That fills
 * the offset, top and size fields onDraw reads; until one of them runs, those fields stay zero and
 * onDraw gets empty rectangles.
 */
package com.branetec.vrclient.radar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.radar.profile.AppConfig;

public class DrawBitmapView extends View {
    private static final String TAG = "com.branetec.vrclient.radar.view.DrawBitmapView";

    // 参考屏幕尺寸
    private int yCenter = 604;// 单位为像素

    // 大圆和小圆的直径
    private int bigSize = 264, smallSize = 150;

    // 大圆和小圆左上角相对于视图水平中心的x偏移
    private float smallOffsetX, bigOffsetX;
    // 大圆和小圆左上角绘制时的y坐标
    private float smallY, bigY;

    /**
     * Side lengths of the drawn squares are scaled by AppConfig.scaleX only, so they stay square
     * while their tops follow yZoom.
     */
    private float smallBitmapSize, bigBitmapSize;

    /**
     * Height the current yZoom came from; onMeasure compares each new measured height with it.
     */
    private int lastHeight;
    private float yZoom;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DrawBitmapView(Context context) {
        super(context);
    }

    public DrawBitmapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void loadZoom() {
        lastHeight = AppConfig.screenHeight;
        yZoom = AppConfig.scaleY; // 当前尺寸相对于参考尺寸缩放比例
        computePositions();
    }

    private void computePositions() {
        try {
            // At scaleX = yZoom = 1 the big square is 264 wide with offset 132 and top 604 - 132 =
            // 472, and the small one is 150 with offset 75 and top 529. Both are then centred on y
            // = 604.
            bigOffsetX = (bigSize / 2) * AppConfig.scaleX;
            bigY = (yCenter - bigSize / 2) * yZoom;

            smallOffsetX = (smallSize / 2) * AppConfig.scaleX;
            smallY = (yCenter - smallSize / 2) * yZoom;

            bigBitmapSize = bigSize * AppConfig.scaleX;
            smallBitmapSize = smallSize * AppConfig.scaleX;
            Logger.debug("", "" + bigOffsetX + ", " + bigY);
            Logger.debug("", "" + AppConfig.scaleX + ", " + yZoom);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Re-reads height and scale from AppConfig, recomputes positions and requests a redraw; call
     * it after AppConfig's values change.
     */
    public void refresh() {
        loadZoom();
        invalidate();
    }

    public void setPaintStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        try {
            // Each left edge is the view's centre minus half the scaled side. The big bitmap is
            // drawn first so the small one paints on top of it.
            float bigX = getWidth() / 2 - bigOffsetX; // 各圆距离视图边框的位置（left）
            RectF rectFBig = new RectF(bigX, bigY, bigX + bigBitmapSize, bigY
                    + bigBitmapSize);
            BitmapDrawable bmpDraw = (BitmapDrawable) getResources()
                    .getDrawable(R.drawable.img_transpt_bg);
            canvas.drawBitmap(bmpDraw.getBitmap(), null, rectFBig, paint);

            float smallX = getWidth() / 2 - smallOffsetX; // 各圆距离视图边框的位置（left）
            RectF rectFMy = new RectF(smallX, smallY, smallX + smallBitmapSize,
                    smallY + smallBitmapSize);

            BitmapDrawable bmpDrawMy = (BitmapDrawable) getResources()
                    .getDrawable(R.drawable.my_info_head_default);
            canvas.drawBitmap(bmpDrawMy.getBitmap(), null, rectFMy, paint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try {
            int mHeight = MeasureSpec.getSize(heightMeasureSpec);
            Logger.info(TAG, "DrawBitmapView mHeight: " + mHeight + " yZoom: "
                    + yZoom);
            // A taller height than before sets yZoom to that height over the design height. A
            // shorter one falls back to AppConfig's scale and screen height. An equal height
            // returns early, keeping the positions. Since lastHeight starts at 0, the first
            // positive measure before refresh takes the first branch.
            if (mHeight > lastHeight) {
                lastHeight = mHeight;
                yZoom = mHeight / AppConfig.screenHeightDesign;
                Logger.info(TAG, "DrawBitmapView yCenter: " + yCenter);
            } else if (mHeight < lastHeight) {
                yZoom = AppConfig.scaleY; // 当前尺寸相对于参考尺寸缩放比例
                lastHeight = AppConfig.screenHeight;
            } else {
                return;
            }

            computePositions();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
