/*
 * Draws expanding, fading circles centered horizontally at a scaled fixed height, and redraws them
 * about every 30 ms. onMeasure sets the radius range from the view size and sets the vertical
 * scale. Each Wave copies that range when it is created, grows by 5 pixels per draw, and fades
 * from translucent white toward full transparency. onDraw drops waves that reach maxRadius and
 * schedules the next frame. start marks the view running and runs drawTask once, and stop clears
 * running and all waves.
 */
package com.branetec.vrclient.radar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.radar.profile.AppConfig;

import java.util.LinkedList;

public class XiuXiuView extends View {

    private static final String TAG = XiuXiuView.class.getName();

    private int width, height;

    static final long WAVE_PERIOD = 2000;

    private static final int FRAME_DELAY = 30;

    private static final int STEP_SIZE = 5;

    private Paint paint;

    private boolean initialized = false;

    private int yCenter;

    private int minRadius;

    private int screenHeight;

    boolean running;

    Runnable drawTask;

    LinkedList<Wave> waves;

    long startTime;
    
    long lastTime;
    
    private float scale;
    
    private Interpolator interpolator;
    
    /**
     * Collects waves to drop after the drawing loop, because removing from waves while iterating
     * it would throw ConcurrentModificationException.
     */
    private LinkedList<Wave> expired;
    
    public XiuXiuView(Context context) {
        this(context, null);
    }

    public XiuXiuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XiuXiuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        waves = new LinkedList<Wave>();
        expired = new LinkedList<XiuXiuView.Wave>();
        // Vertical center before scaling; Wave.draw multiplies it by scale.
        yCenter = 604;
       
        drawTask = new WaveRunnable(this);
        
        interpolator = new LinearInterpolator();
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffffff00);
    }
    
    /**
     * Linearly blends two ARGB Integers channel by channel, truncating toward zero. Blending alpha
     * from 0x33 to 0 at per 0.5 gives 51 + (int)(-25.5) = 26.
     */
    public int blendColor(float per, Object startValue, Object endValue) {
        int startInt = (Integer)startValue;
        int startA = (startInt >> 24) & 0xFF;
        int startR = (startInt >> 16) & 0xFF;
        int startG = (startInt >> 8) & 0xFF;
        int startB = startInt & 0xFF;

        int endInt = (Integer)endValue;
        int endA = (endInt >> 24) & 0xFF;
        int endR = (endInt >> 16) & 0xFF;
        int endG = (endInt >> 8) & 0xFF;
        int endB = endInt & 0xFF;
        
        int fa = startA + (int)((endA - startA) * per);
        int fr = startR + (int)((endR - startR) * per);
        int fg = startG + (int)((endG - startG) * per);
        int fb = startB + (int)(per * (endB - startB));
        
        return fa << 24 | fr << 16 | fg << 8 | fb;
    } 

    /**
     * Does nothing if the view is already running. drawTask runs once, synchronously, before the
     * screen height and scale are read from AppConfig.
     */
    public void start() {
        try {
            if (!running) {
                running = true;
                drawTask.run();
                screenHeight = AppConfig.screenHeight;
                scale = AppConfig.scaleY;
                Logger.debug(TAG, "start  screenh: " + screenHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties both lists, so later frames draw nothing until new waves are added.
     */
    public void stop() {
        running = false;
        waves.clear();
        expired.clear();
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * One ring. Its radius range is fixed from the view's values at construction, so waves built
     * before onMeasure or before a resize keep the old range.
     */
    class Wave {

        private int startRadius;

        private int endRadius;

        private int radius;

        private Paint paint;

        public Wave() {
            this.startRadius = XiuXiuView.this.minRadius;
            this.endRadius = XiuXiuView.this.maxRadius;
            this.radius = startRadius;

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getResources().getColor(R.color.wave));
        }

        public int getRadius() {
            return radius;
        }

        public void setRadius(int radius) {
            this.radius = radius;
        }

        public void draw(Canvas canvas) {
            try {
                // per is the share of growth done: 0 at startRadius and 1 at endRadius. A start of
                // 100, an end of 500 and a radius of 300 give 0.5.
                float per = (radius - startRadius) * 1.0f/ (endRadius-startRadius)*1.0f;
                // Fades from white at alpha 0x33 to zero alpha as the ring grows.
                int curColor =  blendColor(per, 0x33FFFFFF, 0xFFFFFF);
                paint.setColor(curColor);
                canvas.drawCircle(width / 2, yCenter*scale, radius, paint);
                // Growth happens after drawing and is capped at endRadius, so the ring is drawn at
                // the capped radius on the following frame.
                radius += STEP_SIZE;
                radius = (radius > endRadius) ? endRadius : radius;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public int getStartRadius() {
            return startRadius;
        }

        public void setStartRadius(int startRadius) {
            this.startRadius = startRadius;
        }

        public int getEndRadius() {
            return endRadius;
        }

        public void setEndRadius(int endRadius) {
            this.endRadius = endRadius;
        }
    }

    private int maxRadius;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {
            for (Wave w : waves) {
                w.draw(canvas);
                // Removal compares with the view's current maxRadius, not with the wave's own
                // endRadius.
                if (w.getRadius() == maxRadius) {
                	expired.add(w);
                }
            }

            for (Wave w : expired) {
            	waves.remove(w);
            }
            
            expired.clear();
            
            // Schedules the next frame about FRAME_DELAY ms later, so onDraw keeps running every
            // 30 ms or so.
            postInvalidateDelayed(FRAME_DELAY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try {
            width = MeasureSpec.getSize(widthMeasureSpec);
            height = MeasureSpec.getSize(heightMeasureSpec);
            
            // A view taller than the recorded screen height sets its own scale from
            // AppConfig.screenHeightDesign and becomes the new reference height. A shorter one
            // restores the AppConfig values, and an equal one changes nothing.
            if(height > screenHeight){
                scale = height/AppConfig.screenHeightDesign;
                screenHeight = height;
            }else if(height < screenHeight){
                scale = AppConfig.scaleY;
                screenHeight = AppConfig.screenHeight;
            }
            
            // A 1080 by 1920 view gives radii from 135 to 960.
            this.minRadius = width / 8;
            this.maxRadius = height / 2;

            Logger.debug(TAG, "onMeasure mWidth: " + width + " mHeight: "+ height + " yCenter: "+yCenter);
            Logger.debug(TAG, "onMeasure mSmallRadius: " + minRadius + " mLargeRadius: "+ maxRadius);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
