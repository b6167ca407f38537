/*
 * Overlay layout that sits over the player output and turns touches into mouse and multi-touch
 * calls on ILGPlayer. setMode picks what rebuildViews, reached through setViewDimension, builds;
 * in mouse mode a transparent full-size ImeView takes touches and routes them to onTouch, with a
 * cursor image, toolbar and settings button above it. onSizeChanged and setPanelSize keep
 * panelRect, the centered panel area, and each send converts view coordinates to panel-relative
 * ones, dropping points outside it. A one-second Timer running IdleTimerTask posts HideCursorTask
 * through handler after five idle seconds; release stops that timer and any MotionController.
 */
package com.pelvevik.control;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.RectF;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvevik.decoder.PlayerUtils;
import com.pelvevik.lgplayer.ILGPlayer;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class ControlView extends RelativeLayout implements View.OnTouchListener {

	private static final String TAG = "com.pelvevik.a.a";

	/**
	 * Called from onSizeChanged with the new view width and height, after panelRect has been reset
	 * to the whole view, so the listener may call setPanelSize to shrink it.
	 */
	public interface SizeChangeListener {

		public void onViewSizeChanged(int w, int h);
	}

	/**
	 * Read only in rebuildViews: VRMode starts a MotionController, KeyBoardMode builds no
	 * children, and MouseMode builds the touch surface, cursor, toolbar and settings button.
	 */
	public enum ControlMode {

		MouseMode, KeyBoardMode, VRMode
	}

	private AudioManager audioManager = null;

	private Context context = null;
	private int viewWidth = 0;
	private int viewHeight = 0;

	private int panelWidth = 0;

	private int panelHeight = 0;

	/**
	 * A 20x32 image whose top-left corner updateCursor moves to the touch point; HideCursorTask
	 * hides it after idle time.
	 */
	ImageView cursorView = null;

	ImeView imeView = null;

	/**
	 * Wanted cursor visibility; rebuildViews applies it to a new cursor and updateCursor does
	 * nothing while it is false.
	 */
	private boolean cursorVisible = true;

	ILGPlayer player = null;

	private long lastEventTime = 0;

	private boolean inputEnabled = false;

	private MotionController motionController = null;

	private Timer idleTimer = null;

	/**
	 * Written by markActivity on the view's thread and reset by IdleTimerTask on the timer thread,
	 * which compares the clock against it every second.
	 */
	long lastActivityTime = 0;
	ImageButton settingsButton = null;

	private LinearLayout toolBar = null;

	/**
	 * Chooses which branch of onTouch runs: raw pointer forwarding when true, single-pointer mouse
	 * emulation when false.
	 */
	private boolean multiTouch = false;

	/**
	 * Bound to the looper of the thread that builds the view, so the timer thread can post cursor
	 * changes back to the thread that owns the views.
	 */
	Handler handler = new Handler();

	private ControlMode mode = ControlMode.MouseMode;

	/**
	 * One task for the view's whole life; java.util.Timer accepts a given TimerTask only once, and
	 * rebuildViews schedules it only while idleTimer is null.
	 */
	private TimerTask idleTask = new IdleTimerTask(this);

	Runnable hideCursorTask = new HideCursorTask(this);

	private OnClickListener clickListener = new ToolBarClickListener(this);
	/**
	 * -1 marks a position not yet known; onTouch updates lastX and lastY on every single-finger
	 * move, and isNearAnchor measures against anchorX and anchorY.
	 */
	float anchorX = -1;
	float anchorY = -1;
	float lastX = -1;
	float lastY = -1;
	private float startX = 0;
	private float startY = 0;

	public SizeChangeListener sizeListener = null;

	/**
	 * Panel area in view coordinates; every send tests containment and a positive width and height
	 * before it reaches the player.
	 */
	private RectF panelRect = new RectF();

	/**
	 * Builds no children; a call to setViewDimension or rebuildViews is needed before any touch
	 * can reach the player.
	 */
	public ControlView(Context context, ILGPlayer player) {
		super(context);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		this.context = context;
		this.player = player;
	}

	/**
	 * The positive button stops the player through ConfirmExitClickListener, the negative one only
	 * closes the dialog, and msg becomes the dialog body.
	 */
	private void showExitDialog(String msg) {
		new AlertDialog.Builder(getContext()).setPositiveButton("退出", new ConfirmExitClickListener(this))
				.setNegativeButton("取消", new CancelExitClickListener(this)).setTitle("是否退出").setMessage(msg).create()
				.show();
	}

	/**
	 * Needs a toolbar from a mouse-mode rebuild; any state other than VISIBLE, including the
	 * INVISIBLE one it starts in, counts as hidden, so the first toggle shows it.
	 */
	final void toggleToolBar() {
		toolBar.setVisibility(toolBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	private void markActivity() {
		lastActivityTime = System.currentTimeMillis();
	}

	/**
	 * The timer exists only after a mouse-mode rebuild; otherwise idleTimer is null and the catch
	 * absorbs the NullPointerException from cancel.
	 */
	public void release() {
		if (motionController != null) {
			motionController.stop();
			motionController = null;
		}
		try {
			idleTimer.cancel();
			idleTimer = null;
		} catch (Exception e) {

		}
	}

	/**
	 * Example: view 1920x1080 with panel 1280x720 gives panelRect (320,180,1600,900); a touch at
	 * (960,540) reaches the player as (640,360) within 1280x720, while a touch at (100,100) is
	 * dropped and does not count as activity.
	 */
	public void sendMouseMotion(float x, float y) {
		Logger.debug("ControlView", "sendMouseMotion");
		Logger.debug("ControlView","sendMouseMotion: rx=" + x+" , ry=" + y+" , "+panelRect.width()+", "+panelRect.height());
		if (panelRect.contains(x, y) && panelRect.width() > 0 && panelRect.height() > 0) {
			float rx = x - panelRect.left;
			float ry = y - panelRect.top;
			markActivity();
			Logger.debug("ControlView","sendMouseMotion: rx=" + rx+" , ry=" + ry+" , "+panelRect.width()+", "+panelRect.height());
			player.mouseMotion(rx,ry,panelRect.width(),panelRect.height());

		}
	}

	/**
	 * Stores the size and rebuilds the children but leaves panelRect alone; setPanelSize centers
	 * with viewWidth and viewHeight, so call it after this to center a panel in the new size.
	 */
	public void setViewDimension(int w, int h) {
		this.viewWidth = w;
		viewHeight = h;
		Logger.debug(TAG, String.format("setViewDimension: view dimension = %dx%d", viewWidth, viewHeight));
		rebuildViews(w, h);
	}

	/**
	 * Registered only on imeView. In multi-touch mode getAction keeps the pointer index bits in
	 * the action code; the event is forwarded only when every pointer lies in the panel, and
	 * otherwise is consumed without effect.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Logger.debug("ControlView", "onTouch ：" + event.getX() + " ," + event.getY());
		if (multiTouch) {
			if (v != imeView)
				return false;
			int pCount = event.getPointerCount();
			int eventType = event.getAction();
			int[] x = new int[pCount];
			int[] y = new int[pCount];
			int rightPointCount = 0;
			for (int i = 0; i < pCount; i++) {
				int id = event.getPointerId(i);
				float ux = event.getX(i);
				float uy = event.getY(i);
				// Pointers outside the panel leave 0 in x and y, but then rightPointCount falls
				// short of pCount and nothing is sent.
				if (panelRect.contains(ux, uy) && panelRect.width() > 0 && panelRect.height() > 0) {
					x[i] = (int)(ux - panelRect.left);
					y[i] = (int)(uy - panelRect.top);
					rightPointCount++;
				}
			}
			
			if(rightPointCount == pCount){
				Logger.debug(TAG, "send miltiTouch");
				player.pointsEvent(eventType, pCount, x, y, panelRect.width(),panelRect.height());
			}
			// Returning true even when nothing was sent keeps Android delivering the rest of the
			// gesture to this view, since a false on ACTION_DOWN ends delivery.
			return true;
		} else {
			int pCount = event.getPointerCount();
			// The masked action strips pointer-index bits, so a second finger's down or up never
			// matches ACTION_DOWN or ACTION_UP below.
			int eventType = event.getActionMasked();

			float rx = event.getX();
			float ry = event.getY();
			// A touch outside a sized panel is left to other views; with a zero-size panel the
			// check passes, and the send methods then drop the point.
			if (!panelRect.contains(rx, ry) && panelRect.width() > 0 && panelRect.height() > 0) {
				return false;
			}
			Logger.debug("ControlView", "onTouch 1111");
			if (v == imeView) {
				Logger.debug("ControlView", "onTouch 22222");
				switch (eventType) {
				case MotionEvent.ACTION_DOWN:
					// Button 1 is pressed on finger down and released on finger up, both at the
					// touch point in view coordinates.
					sendMouseKey(true, 1, rx, ry);
					break;
				case MotionEvent.ACTION_UP:
					sendMouseKey(false, 1, rx, ry);
					break;
				case MotionEvent.ACTION_MOVE:
					// Only single-finger moves drive the cursor and send motion; moves with more
					// fingers are consumed but produce no call.
					if (pCount == 1) {
						if ((int) (PlayerUtils.getDensity() * 35) < Math.abs(rx - startX)) {

						} else {

						}
						updateCursor((int) rx, (int) ry);
						lastX = rx;
						lastY = ry;
						sendMouseMotion(rx, ry);
					}
					break;
				}

				return true;
			}

		}

		return false;
	}

	/**
	 * Same conversion and panel checks as sendMouseMotion; mbtn is passed through unchanged, and
	 * onTouch always sends 1.
	 */
	public void sendMouseKey(boolean down, int mbtn, float x, float y) {
		if (panelRect.contains(x, y) && panelRect.width() > 0 && panelRect.height() > 0) {
			float rx = x - panelRect.left;
			float ry = y - panelRect.top;
			markActivity();
			player.mouseKey(down, mbtn,rx,ry,panelRect.width(),panelRect.height());
		}
	}

	public void sendKeyStub(boolean down, int kcode, int kuni, int kmod, int k) {
		if (player == null)
			return;
	
	}

	

	/**
	 * Square box test, not a circle: r is scaled by screen density and truncated, so r=10 at
	 * density 2 allows 20 px on each axis, and a point (115,100) is near an anchor at (100,100).
	 */
	public boolean isNearAnchor(float x, float y, float r) {
		int font = (int) (r * PlayerUtils.getDensity());
		if (Math.abs(x - anchorX) > font)
			return false;
		if (Math.abs(y - anchorY) > font)
			return false;
		return true;
	}

	/**
	 * Logs non-empty text and reports success in every case, including empty text.
	 */
	boolean onTextCommitted(CharSequence string, int caret) {
		if (string.length() > 0) {
			PlayerUtils.log("text:" + string.toString());
		}
		return true;
	}

	public int getViewWidth() {
		return viewWidth;
	}

	/**
	 * Removes every child and stops the old MotionController first, so calling it again never
	 * stacks views or controllers. In mouse mode imeView is added first and fills the view, so the
	 * cursor, toolbar and settings button added later draw above it and get touches before it.
	 * imeView and cursorView are rebuilt on each call, while toolBar and settingsButton are
	 * created once and only re-added with sizes for the new w and h.
	 */
	@SuppressLint("NewApi")
	public void rebuildViews(int w, int h) {
		this.removeAllViews();
		if (motionController != null) {
			motionController.stop();
			motionController = null;
		}
		if (mode == ControlMode.VRMode) {
			motionController = new MotionController(player, getContext());
			motionController.start();
		} else if (mode == ControlMode.KeyBoardMode) {
		} else if (mode == ControlMode.MouseMode) {
			cursorView = null;
			cursorView = new ImageView(getContext());
			cursorView.setImageResource(R.drawable.mouse32);

			imeView = null;
			imeView = new ImeView(player, getContext());
			try {
				// View.setAlpha is not available on the oldest API levels; alpha 0 hides the
				// surface yet leaves it taking touches.
				if (Build.VERSION.SDK_INT > 11) {
					imeView.setAlpha(0);
				}
			} catch (Exception e) {

			}
			imeView.setOnTouchListener(this);

			this.addPositionedView(imeView, 0, 0, w, h);

			cursorView = null;
			cursorView = new ImageView(getContext());
			cursorView.setImageResource(R.drawable.mouse32);
			// The cursor starts at the view's center, which matches the panel center that
			// setPanelSize computes.
			this.addPositionedView(cursorView, w / 2, h / 2, 20, 32);
			if (cursorVisible)
				cursorView.setVisibility(View.VISIBLE);
			else
				cursorView.setVisibility(View.INVISIBLE);

			try {
				if (null == idleTimer) {
					idleTimer = new Timer();
					// First check one second after creation, then once a second.
					idleTimer.schedule(idleTask, 1000, 1000);
				}
			} catch (Exception e) {

			}

			if (null == toolBar) {
				toolBar = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_tool_bar, null);
				// Toolbar spans the full width at the top and is 45 dp high, e.g. 90 px at density
				// 2.
				this.addPositionedView(toolBar, 0, 0, w, (int) (PlayerUtils.getDensity() * 45));
				toolBar.setVisibility(View.GONE);
				toolBar.findViewById(R.id.btn_back).setOnClickListener(clickListener);
				toolBar.findViewById(R.id.btn_home).setOnClickListener(clickListener);
				toolBar.findViewById(R.id.btn_menu).setOnClickListener(clickListener);
				toolBar.findViewById(R.id.btn_keyboard).setOnClickListener(clickListener);
				toolBar.setVisibility(View.INVISIBLE);
			} else {
				this.addPositionedView(toolBar, 0, 0, w, (int) (PlayerUtils.getDensity() * 45));
			}
			if (null == settingsButton) {
				settingsButton = new ImageButton(getContext());
				settingsButton.setBackgroundResource(R.drawable.drawable_btn_set);
				// A 40 dp square placed 45 dp from the right and bottom edges; at density 2 on
				// 1920x1080 it is 80x80 at (1830,990). It starts GONE.
				this.addPositionedView(settingsButton, w - (int) (PlayerUtils.getDensity() * 45), h - (int) (PlayerUtils.getDensity() * 45),
						(int) (PlayerUtils.getDensity() * 40), (int) (PlayerUtils.getDensity() * 40));
				settingsButton.setOnClickListener(clickListener);
				settingsButton.setVisibility(View.GONE);
			} else {
				this.addPositionedView(settingsButton, w - (int) (PlayerUtils.getDensity() * 45), h - (int) (PlayerUtils.getDensity() * 45),
						(int) (PlayerUtils.getDensity() * 40), (int) (PlayerUtils.getDensity() * 40));
			}
		}
	}

	/**
	 * A RelativeLayout child with no alignment rules sits at the top-left, so the margins act as
	 * absolute x and y.
	 */
	protected void addPositionedView(View view, int x, int y, int w, int h) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
		params.leftMargin = x;
		params.topMargin = y;
		this.addView(view, params);
	}

	/**
	 * Replaces the params of a child that is already added, moving it without removing and
	 * re-adding it.
	 */
	protected void layoutAt(View view, int x, int y, int w, int h) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
		params.leftMargin = x;
		params.topMargin = y;
		view.setLayoutParams(params);
	}

	public void setInputEnabled(boolean enabled) {
		this.inputEnabled = enabled;
	}

	public int getViewHeight() {
		return viewHeight;
	}

	/**
	 * The cursor is made visible on every call, but is moved only when the point lies in
	 * panelRect; outside it stays where it was.
	 */
	protected void updateCursor(int offX, int offY) {
		if (null == cursorView || !cursorVisible){
			return;
		}
		
		cursorView.setVisibility(View.VISIBLE);
		if(panelRect.contains(offX, offY)){
			this.layoutAt(cursorView, offX, offY, 20, 32);	
		}
	}

	/**
	 * Kept even when no cursor exists yet, so the next rebuildViews applies it.
	 */
	public void setCursorVisible(boolean isCursorVisible) {
		this.cursorVisible = isCursorVisible;
		if (null == cursorView){
			return ;
		}
		cursorView.setVisibility(isCursorVisible?View.VISIBLE:View.INVISIBLE);
	}

	/**
	 * Takes effect only at the next rebuildViews.
	 */
	public void setMode(ControlMode mode) {
		this.mode = mode;
	}

	public void setSizeListener(SizeChangeListener listener) {
		this.sizeListener = listener;
	}

	/**
	 * Centers the panel with integer halves: view 1920x1080 and panel 1280x720 give
	 * (320,180,1600,900); a view 1921 wide still gives left 320, and a panel larger than the view
	 * gives a negative left.
	 */
	public void setPanelSize(int w, int h) {
		Logger.debug("ControlView", "setPanelSize: w=" + w + " , h=" + h);
		this.panelWidth = w;
		this.panelHeight = h;
		int left = (viewWidth - w) / 2;
		int top = (viewHeight - h) / 2;
		panelRect.set(left, top, left + w, top + h);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.player = null;
	}

	/**
	 * The panel is reset to the whole view, (0,0,w,h), replacing any smaller panel set earlier.
	 * viewWidth and viewHeight are set before setPanelSize because it centers with them.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		panelRect = new RectF();
		viewWidth = this.getWidth();
		viewHeight = this.getHeight();
		setPanelSize(getWidth(), getHeight());
		if(sizeListener != null){
			sizeListener.onViewSizeChanged(viewWidth, viewHeight);
		}
		
		Logger.debug(TAG, "onSizeChanged width * height=" + getWidth() + " *" + getHeight());
	}

	/**
	 * Takes effect from the next touch onTouch receives.
	 */
	public void setMultiTouch(boolean supportMultiTouch) {
		this.multiTouch = supportMultiTouch;
		Logger.debug(TAG, "setSupportMultiTouch isSupportMultiTouch=" + supportMultiTouch);
	}

}
