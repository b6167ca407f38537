/*
 * Split-screen view that plays eight step images, drawing the same bitmap centred in the left and
 * right halves over a dark background divided by a white line. start resets stepIndex to -1,
 * stores the listener and posts a TimeStepTask. That task shares running, stepIndex,
 * stepDurations, drawRunnable and listener through package-visible fields. onDraw always paints
 * the background, and paints an image only while running with stepIndex in 0..7. onLayout caches
 * the size and centre that drawing depends on; detaching clears running and removes the posted
 * task.
 */
package com.branetec.vrclient.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;

public class TimeStepView extends View {
	private static final String TAG=TimeStepView.class.getName();
	private static final int BG_COLOR = 0xff191919;
	private static final int[] stepDrawables = {R.drawable.time_step1,R.drawable.time_step2,R.drawable.time_step3,R.drawable.time_step4,R.drawable.time_step5,R.drawable.time_step6,R.drawable.time_step7,R.drawable.time_step8};
	/**
	 * One entry per step drawable, index-aligned with stepDrawables.
	 */
	static final int[] stepDurations = {1000,300,300,400,1000,1000,1000,1000};
	
	private int width;
	private int height;
	private int centerX;
	private int centerY;
	private Paint paint;
	private Context context;
	private Resources resources;
	boolean running;
	/**
	 * -1 means no step yet, so onDraw draws only the background until the index reaches 0.
	 */
	int stepIndex=-1;
	Runnable drawRunnable;
	
	public interface OnStepFinishedListener{
		public void onStepFinished();
	}

	OnStepFinishedListener listener=null;
	
	public TimeStepView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init();
	}

	public TimeStepView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public TimeStepView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	private void drawBackground(Canvas canvas){
		try {
			Logger.debug(TAG, "drawBackground: screen size="+width+"*"+height);
			paint.setStrokeWidth(4);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(BG_COLOR);
			canvas.drawRect(0, 0, width, height, paint);
			
			// opaque white divider between the two halves
			paint.setColor(0xffffffff);
			canvas.drawLine(centerX,0,centerX,height,paint);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	private void init(){
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(BG_COLOR);
		resources=context.getResources();
		
		drawRunnable = new TimeStepTask(this);
	}

	
	private void drawTime(final Canvas canvas){
		Bitmap btimap=null;
		try {
			Logger.debug(TAG, "drawTime: index="+stepIndex);
			// Decoded on every draw and, on a software canvas, recycled in finally.
			btimap = BitmapFactory.decodeResource(resources, stepDrawables[stepIndex]);
			int w=0,h=0;
			if(btimap!=null){
				w=btimap.getWidth();
				h=btimap.getHeight();
				Logger.debug(TAG, "drawTime: btimap="+w+"*"+h);
			}
			// With a width of 1080 and a 200 px bitmap, centerX is 540, the left copy sits at x =
			// (540-200)/2 = 170 and the right copy at 540+170 = 710.
			canvas.drawBitmap(btimap, (centerX-w)/2, (height-h)/2, paint);
			canvas.drawBitmap(btimap, centerX+(centerX-w)/2, (height-h)/2, paint);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(btimap!=null && !btimap.isRecycled() && !canvas.isHardwareAccelerated()){
				btimap.recycle();
			}
		}
		
	}
	
	public void start(OnStepFinishedListener listener){
		running=true;
		stepIndex=-1;
		this.listener = listener;
		Logger.debug(TAG, "start");
		post(drawRunnable);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		try {
			// Clearing running also stops onDraw from drawing any step image.
			running=false;
			if(drawRunnable!=null){
				removeCallbacks(drawRunnable);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Logger.debug(TAG, "onDraw");
		drawBackground(canvas);
		if(running && stepIndex>=0 && stepIndex<stepDrawables.length){
			drawTime(canvas);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Sizes are refreshed only when the bounds change; before the first layout they are 0, so
		// the background covers nothing.
		if (changed) {
			width = getWidth();
			height = getHeight();
			centerX = width / 2;
			centerY = height / 2;
			Logger.debug(TAG, "width * height=" + width + " *" + height);
		}
	}
	
}
