/*
 * Wraps a scrolling list or ScrollView with a pull-down header and a pull-up footer, and moves
 * both through one value: the top margin of the header, which is the first child. The children are
 * stacked, so a negative margin lifts everything below it: -headerHeight hides the header, 0 shows
 * it in full, and -(headerHeight + footerHeight) brings the footer up at the bottom.
 * onInterceptTouchEvent records the start Y and asks shouldInterceptScroll, which sets
 * pullDirection. onTouchEvent then shifts the margin on each move and, on release, either starts a
 * refresh and calls the matching listener or snaps back. The caller ends a refresh with
 * onRefreshComplete or resetHeader, or with resetFooter or showFooterAndReset.
 */
package com.branetec.vrclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;

import java.util.Date;

public class PullToRefreshView extends LinearLayout {

	private static final String TAG = PullToRefreshView.class.getSimpleName();

	/**
	 * Header and footer each keep one of these states. REFRESHING makes shouldInterceptScroll
	 * refuse new pulls until a reset sets PULL again.
	 */
	private static final int STATE_PULL = 2;
	private static final int STATE_RELEASE = 3;
	private static final int STATE_REFRESHING = 4;

	private static final int DIRECTION_FOOTER = 0;
	private static final int DIRECTION_HEADER = 1;
	/**
	 * Set by shouldInterceptScroll when it claims a gesture and read by onTouchEvent for the rest
	 * of it, including the release. Its default of 0 equals DIRECTION_FOOTER.
	 */
	private int pullDirection;

	/**
	 * Static, so all instances share it; each constructor overwrites it from the ViewConfiguration
	 * of its context.
	 */
	private static int touchSlop;

	private RotateAnimation rotateUpAnimation;
	private RotateAnimation rotateDownAnimation;

	private boolean pullDownEnabled = true;
	private boolean pullUpEnabled = true;
	private boolean footerShown = true;

	/**
	 * When true, onTouchEvent consumes every event without moving the header or footer.
	 */
	private boolean touchLocked;

	private OnHeaderRefreshListener headerRefreshListener;
	private OnFooterRefreshListener footerRefreshListener;

	private LayoutInflater inflater;
	private View headerView;
	private ImageView headerArrow;
	private ProgressBar headerProgress;
	private TextView headerHintText;
	private TextView lastUpdatedText;

	private View footerView;
	private ImageView footerArrow;
	private ProgressBar footerProgress;
	private TextView footerHintText;
	private int headerState;
	private int footerState;

	private AdapterView<?> adapterView;
	private ScrollView scrollView;
	private int headerHeight;
	private int footerHeight;
	/**
	 * Raw screen Y of the previous touch point. It is set on ACTION_DOWN in onInterceptTouchEvent
	 * and after each handled move in onTouchEvent; every offset is measured against it.
	 */
	private int lastY;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Called from both constructors, before the inflater adds any XML children, so the header
	 * added by initHeader becomes child 0.
	 */
	private void init(Context context) {
		try {
			touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Both arrow animations turn about the image centre over 250 ms and keep their end angle,
		// so the arrow stays turned until the next clearAnimation.
		rotateUpAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(250);
		rotateUpAnimation.setFillAfter(true);

		rotateDownAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(250);
		rotateDownAnimation.setFillAfter(true);

		inflater = LayoutInflater.from(getContext());

		initHeader();
	}

	/**
	 * Measures a view that has had no layout pass, so getMeasuredHeight is usable right after
	 * inflation. A positive layout height is taken exactly; any other height lets the child
	 * choose. The width spec is built against a parent size of zero.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Decides whether a vertical move is taken from the content and turned into a pull, and
	 * records which end in pullDirection. offsetY is positive when the finger moved down. Nothing
	 * is intercepted while either end is refreshing. The AdapterView test needs the move to exceed
	 * touchSlop, while the ScrollView test checks only the sign. The ScrollView test runs only
	 * when the AdapterView test neither claimed nor refused the move.
	 */
	private boolean shouldInterceptScroll(int offsetY) {

		if (footerState == STATE_REFRESHING || headerState == STATE_REFRESHING)
			return false;

		if (adapterView != null) {

			// check if the first item is fully visible
			if (offsetY > touchSlop) {

				if (!pullDownEnabled) {
					return false;
				}

				View child = adapterView.getChildAt(0);
				if (child == null) {
					// if there is no child, don't do anything
					return false;
				}
				// A header pull needs the list at its very top. Adapter position 0 must be first
				// visible, and its row must sit either at y 0 or within 11 px of the top padding.
				if (adapterView.getFirstVisiblePosition() == 0 && child.getTop() == 0) {
					pullDirection = DIRECTION_HEADER;
					return true;
				}
				int top = child.getTop();
				int padding = adapterView.getPaddingTop();
				if ((adapterView.getFirstVisiblePosition() == 0 && Math.abs(top - padding) <= 11)) {
					pullDirection = DIRECTION_HEADER;
					return true;
				}

			} else if (offsetY < -touchSlop) {

				if (!pullUpEnabled) {
					return false;
				}

				// check if the last item is fully visible
				View child = adapterView.getChildAt(adapterView.getChildCount() - 1);
				if (child == null) {
					// if there is no child, don't do anything
					return false;
				}

				// A footer pull needs the last adapter item visible, with the last child's bottom
				// no lower than this view's height.
				if (child.getBottom() <= getHeight() && adapterView.getLastVisiblePosition() == adapterView.getCount() - 1) {
					pullDirection = DIRECTION_FOOTER;
					return true;
				}
			}
		}

		if (scrollView != null) {
			// check if the first item is fully visible
			View child = scrollView.getChildAt(0);
			// For the ScrollView, a header pull is allowed when it is scrolled to the top. A
			// footer pull is allowed when its content height fits within the visible height plus
			// the current scroll, that is, when it is scrolled to the bottom.
			if (offsetY > 0 && scrollView.getScrollY() == 0) {
				if (!pullDownEnabled) {
					return false;
				}
				pullDirection = DIRECTION_HEADER;
				return true;
			} else if (offsetY < 0 && (child.getMeasuredHeight() <= getHeight() + scrollView.getScrollY())) {
				if (!pullUpEnabled) {
					return false;
				}
				pullDirection = DIRECTION_FOOTER;
				return true;
			}
		}

		return false;
	}

	/**
	 * 根据当前滑动的距离更新header状态
	 */
	private void updateHeaderState(int by) {
		// 该函数如果退出,margin或者状态将要更新,先更新margin,
		int headerMargin = moveHeaderBy(by);

		// The margin reaches 0 once the header is fully shown, and the switch to RELEASE happens
		// once per crossing. Every move inside the hidden range sets PULL again and restarts the
		// arrow animation. Margins at or below -headerHeight change neither text nor state.
		if (headerMargin >= 0 && headerState != STATE_RELEASE) {
			headerHintText.setText(R.string.pull_to_refresh_release_label);
			headerArrow.clearAnimation();
			headerArrow.startAnimation(rotateUpAnimation);
			headerState = STATE_RELEASE;
		} else if (headerMargin < 0 && headerMargin > -headerHeight) {
			headerArrow.clearAnimation();
			headerArrow.startAnimation(rotateUpAnimation);
			headerHintText.setText(R.string.pull_to_refresh_pull_label);
			headerState = STATE_PULL;
		}
	}

	/**
	 * 根据当前滑动的距离更新footer状态
	 */
	private void updateFooterState(int by) {
		// 注意,手指向上滑动的过程是,by为负数

		// 该函数如果退出,margin或者状态将要更新,先更新margin,
		int headerMargin = moveHeaderBy(by);

		// Footer pulls drive the margin below -headerHeight. With headerHeight 100 and
		// footerHeight 80, a margin of -180 or lower switches to RELEASE; anything above it sets
		// PULL.
		if (Math.abs(headerMargin) >= headerHeight + footerHeight && footerState != STATE_RELEASE) {
			footerHintText.setText(R.string.pull_to_refresh_footer_release_label);
			footerArrow.clearAnimation();
			footerArrow.startAnimation(rotateUpAnimation);
			footerState = STATE_RELEASE;
		} else if (Math.abs(headerMargin) < headerHeight + footerHeight) {
			footerArrow.clearAnimation();
			footerArrow.startAnimation(rotateUpAnimation);
			footerHintText.setText(R.string.pull_to_refresh_footer_pull_label);
			footerState = STATE_PULL;
		}
	}

	/**
	 * 
	 * @return 返回移动后的topMargin值
	 */
	private int moveHeaderBy(int by) {

		// Finger travel becomes margin at 30%: from -100, a move of by = 50 gives -100 + 15 = -85.
		// The cast truncates toward zero, so while the margin is negative a small upward move
		// leaves it unchanged; for example, by = -3 gives -100.9, which becomes -100.
		LayoutParams lp = (LayoutParams) headerView.getLayoutParams();

		// 拉动距离按0.3的比例换算成margin
		float f = lp.topMargin + by * 0.3f;

		// Neither pull can run back past its start. A footer pull moving down stops once the
		// margin is back at or above -headerHeight, and a header pull moving up stops once it is
		// at or below -headerHeight. Both checks use the margin from before this step, so one step
		// can pass the limit by up to 0.3 * by.
		if (by > 0 && pullDirection == DIRECTION_FOOTER && Math.abs(lp.topMargin) <= headerHeight) {
			return lp.topMargin;
		}

		// 检查顶部边界
		if (by < 0 && pullDirection == DIRECTION_HEADER && Math.abs(lp.topMargin) >= headerHeight)
		{
			return lp.topMargin;
		}

		lp.topMargin = (int) f;
		headerView.setLayoutParams(lp);
		invalidate();

		return lp.topMargin;
	}

	private void initHeader() {

		// Inflated without attaching, then measured by hand because no layout pass has run yet.
		// The fixed height and a top margin of -headerHeight add it fully hidden above the
		// content.
		headerView = inflater.inflate(R.layout.refresh_header, this, false);
		headerArrow = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
		headerHintText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
		lastUpdatedText = (TextView) headerView.findViewById(R.id.pull_to_refresh_updated_at);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);

		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();

		LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, headerHeight);
		lp.topMargin = -(headerHeight);
		addView(headerView, lp);
	}

	/**
	 * Every position change of header, content and footer goes through this margin;
	 * setLayoutParams requests a new layout.
	 */
	private void setHeaderMargin(int topMargin) {

		LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
		lp.topMargin = topMargin;
		headerView.setLayoutParams(lp);
		invalidate();
	}

	private void initFooter() {

		// Called from onFinishInflate, so it is appended after the XML children and is the last
		// child. Its height is measured up front for the footer thresholds.
		footerView = inflater.inflate(R.layout.refresh_footer, this, false);
		footerArrow = (ImageView) footerView.findViewById(R.id.pull_to_load_image);
		footerHintText = (TextView) footerView.findViewById(R.id.pull_to_load_text);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_load_progress);

		measureView(footerView);
		footerHeight = footerView.getMeasuredHeight();

		LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, footerHeight);
		addView(footerView, lp);
	}

	private void findContentView() {
		// Header, content and footer make at least 3 children. The loop skips the last child, the
		// footer, and keeps the last AdapterView and the last ScrollView it meets; at least one of
		// them must exist.
		int childCount = getChildCount();
		if (childCount < 3) {
			throw new IllegalArgumentException("this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
		}

		for (int i = 0; i < childCount - 1; i++) {
			View view = getChildAt(i);
			if (view instanceof AdapterView<?>) {
				adapterView = (AdapterView<?>) view;
			}
			if (view instanceof ScrollView) {
				scrollView = (ScrollView) view;
			}
		}

		if (adapterView == null && scrollView == null) {
			throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
		}
	}

	private void startFooterRefresh() {
		footerState = STATE_REFRESHING;
		// The margin is held at -(headerHeight + footerHeight) so the footer stays in view while
		// loading. The arrow is hidden and the spinner shown before the listener runs.
		setHeaderMargin(-(headerHeight + footerHeight));

		footerArrow.setVisibility(View.GONE);
		footerArrow.clearAnimation();
		footerArrow.setImageDrawable(null);
		footerProgress.setVisibility(View.VISIBLE);
		footerHintText.setText(R.string.pull_to_refresh_footer_refreshing_label);

		if (footerRefreshListener != null) {
			footerRefreshListener.onRefresh(this);
		}
	}

	private int getHeaderMargin() {
		return ((LayoutParams) headerView.getLayoutParams()).topMargin;
	}

	/**
	 * Public, so a refresh can start without a gesture. Margin 0 shows the whole header, and
	 * REFRESHING blocks new pulls until resetHeader.
	 */
	public void startHeaderRefresh() {
		headerState = STATE_REFRESHING;
		setHeaderMargin(0);

		headerArrow.setVisibility(View.GONE);
		headerArrow.clearAnimation();
		headerArrow.setImageDrawable(null);
		headerProgress.setVisibility(View.VISIBLE);
		headerHintText.setText(R.string.pull_to_refresh_refreshing_label);

		if (headerRefreshListener != null) {
			headerRefreshListener.onRefresh(this);
		}
	}

	/**
	 * Ends a footer load like resetFooter. It also hides the footer when resultCount is zero or
	 * less and shows it otherwise.
	 */
	public void showFooterAndReset(int resultCount) {
		if (resultCount > 0) {
			footerView.setVisibility(View.VISIBLE);
		} else {
			footerView.setVisibility(View.GONE);
		}
		setHeaderMargin(-(headerHeight));

		footerArrow.setVisibility(View.VISIBLE);
		footerArrow.setImageResource(R.drawable.ic_pulltorefresh_arrow_up);
		footerHintText.setText(R.string.pull_to_refresh_footer_pull_label);
		footerProgress.setVisibility(View.GONE);
		footerState = STATE_PULL;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		this.footerRefreshListener = footerRefreshListener;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		this.headerRefreshListener = headerRefreshListener;
	}

	public void onRefreshComplete(CharSequence lastUpdated) {
		// resetHeader runs after this and writes its own label plus the current time, so that is
		// the text left on screen.
		setLastUpdatedText(lastUpdated);
		resetHeader();
	}

	public void setPullDownEnabled(boolean pullDownEnabled) {
		this.pullDownEnabled = pullDownEnabled;
	}

	/**
	 * Resets the header to a normal state after a refresh.
	 */
	public void resetHeader() {
		setHeaderMargin(-(headerHeight));

		headerArrow.setVisibility(View.VISIBLE);
		headerArrow.setImageResource(R.drawable.ic_pulltorefresh_arrow);
		headerHintText.setText(R.string.pull_to_refresh_pull_label);
		headerProgress.setVisibility(View.GONE);
		headerState = STATE_PULL;
		// Date.toLocaleString formats with the device's default locale and time zone.
		setLastUpdatedText(getResources().getString(R.string.pull_to_refresh_last_label) + new Date().toLocaleString());
	}

	/**
	 * Set the last update text.
	 * 
	 * @param lastUpdated
	 *            Last updated at.
	 */
	public void setLastUpdatedText(CharSequence lastUpdated) {
		// null hides the line instead of showing an empty text.
		if (lastUpdated != null) {
			lastUpdatedText.setVisibility(View.VISIBLE);
			lastUpdatedText.setText(lastUpdated);
		} else {
			lastUpdatedText.setVisibility(View.GONE);
		}
	}

	public void setPullUpEnabled(boolean pullUpEnabled) {
		this.pullUpEnabled = pullUpEnabled;
	}

	/**
	 * Resets the footer to a normal state after a refresh.
	 */
	public void resetFooter() {
		setHeaderMargin(-(headerHeight));

		footerArrow.setVisibility(View.VISIBLE);
		footerArrow.setImageResource(R.drawable.ic_pulltorefresh_arrow_up);
		footerHintText.setText(R.string.pull_to_refresh_footer_pull_label);
		footerProgress.setVisibility(View.GONE);
		footerState = STATE_PULL;
	}

	public boolean isPullDownEnabled() {
		return pullDownEnabled;
	}

	public boolean isPullUpEnabled() {
		return pullUpEnabled;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The footer is appended before findContentView runs, because that method treats the last
		// child as the footer.
		initFooter();
		findContentView();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Only watches the gesture: DOWN stores the start Y, and MOVE asks shouldInterceptScroll
		// against it. Returning true hands the rest of the gesture to onTouchEvent. lastY is not
		// advanced here, so each move is measured from the DOWN point until one is intercepted.
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int offsetY = y - lastY;
			if (shouldInterceptScroll(offsetY)) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (touchLocked)
			return true;

		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE: {

			// After the first handled move, offsets are per event because lastY advances below.
			// The first move is still measured from the DOWN point.
			int offsetY = y - lastY;

			if (pullDirection == DIRECTION_HEADER) {
				updateHeaderState(offsetY);
			} else if (pullDirection == DIRECTION_FOOTER) {
				updateFooterState(offsetY);
			}

			lastY = y;
		}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			// The release decides from the final margin. A header refresh starts once the margin
			// reached 0, and a footer refresh once it reached -(headerHeight + footerHeight);
			// otherwise the margin snaps back to -headerHeight. CANCEL is treated like UP.
			int headerMargin = getHeaderMargin();
			if (pullDirection == DIRECTION_HEADER) {
				if (headerMargin >= 0) {
					// 松手时如果释放状态,则弹回并启动刷新
					startHeaderRefresh();
				} else {
					setHeaderMargin(-headerHeight);
				}
			} else if (pullDirection == DIRECTION_FOOTER) {
				if (Math.abs(headerMargin) >= headerHeight + footerHeight) {
					startFooterRefresh();
				} else {
					setHeaderMargin(-headerHeight);
				}
			}
		}
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Interface definition for a callback to be invoked when list/grid footer should be refreshed.
	 */
	public interface OnFooterRefreshListener {
		public void onRefresh(PullToRefreshView view);
	}

	/**
	 * Interface definition for a callback to be invoked when list/grid header should be refreshed.
	 */
	public interface OnHeaderRefreshListener {
		public void onRefresh(PullToRefreshView view);
	}
}
