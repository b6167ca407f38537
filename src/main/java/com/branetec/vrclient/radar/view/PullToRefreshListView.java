/*
 * Extends ListView with a pull-down header that starts a refresh and a footer that asks for more
 * items when it scrolls into view. onTouchEvent drives a four-state header machine (pull, release,
 * refreshing, done): it records a start Y while the header row is first visible, grows the hidden
 * header's top padding with the drag, and on release calls startRefresh, which fires
 * OnRefreshListener. The caller ends a refresh with onRefreshComplete, which stores the current
 * time in default SharedPreferences for the last-updated label and hides the header. Footer
 * requests are guarded by isFooterLoading, which only setLoadEnd clears, so each load-more request
 * must be answered with setLoadEnd.
 */
package com.branetec.vrclient.radar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;

import java.text.SimpleDateFormat;

/**
 * 可实现下拉刷新和下部自动加载更多内容
 */
@SuppressLint("NewApi")
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * 下拉刷新
     */
    private static final int STATE_PULL = 0;
    /**
     * 松开后刷新
     */
    private static final int STATE_RELEASE = 1;
    /**
     * 正在刷新
     */
    private static final int STATE_REFRESHING = 2;
    /**
     * 刷新完成
     */
    private static final int STATE_DONE = 3;

    private LayoutInflater inflater;

    private LinearLayout headView;
    private TextView tipsTextView;
    private TextView lastUpdatedTextView;
    private ImageView arrowImageView;
    private ProgressBar headProgressBar;

    private RotateAnimation rotateUpAnimation;
    private RotateAnimation rotateDownAnimation;

    /**
     * True once a gesture's start Y has been captured; reset on up or cancel, so each gesture
     * records a fresh startY.
     */
    private boolean isRecorded;

    private int headContentWidth;
    /**
     * Measured once in init; the header is hidden by a top padding of minus this height, and a
     * drag of this height plus 20 px moves a pull into the release state.
     */
    private int headContentHeight;

    /**
     * The header's top padding from its layout, restored while refreshing so the header shows at
     * its natural size.
     */
    private int initialPaddingTop;

    private int startY;
    /**
     * Updated by onScroll; a pull start is only recorded while this is 0, that is while the header
     * row is the first visible item.
     */
    private int firstVisibleItem;
    /**
     * Updated by onScrollStateChanged; the release state is only entered while it equals
     * SCROLL_STATE_TOUCH_SCROLL.
     */
    private int scrollState;

    /**
     * One of the STATE_ constants; its default of 0 is STATE_PULL until the first gesture ends.
     */
    private int state;

    /**
     * Set on entering the release state so that a later return to STATE_PULL plays
     * rotateDownAnimation to turn the arrow back; cleared once that plays and at the end of each
     * gesture.
     */
    private boolean isBack;

    public OnRefreshListener onRefreshListener;
    public OnLoadMoreListener onLoadMoreListener;

    /**
     * True from startLoadMore until setLoadEnd; while true, releasing a pull collapses the header
     * instead of starting a refresh.
     */
    private boolean isLoading = false;
    /**
     * Blocks a second load-more request while one is pending; set before the listener is called
     * and cleared only by setLoadEnd.
     */
    private boolean isFooterLoading = false;
    private boolean isLoadEnd = false;
    /**
     * While true, onTouchEvent consumes every event without passing it to ListView, so the list
     * neither scrolls nor pulls.
     */
    private boolean isTouchLocked = false;
    private boolean isLoadMoreEnabled = true;
    /**
     * While false, pulling down at the top does nothing: no start point is recorded, so the
     * header stays hidden.
     */
    private boolean isRefreshEnabled = true;

    private View footerView;
    private TextView footerTextView;
    private ProgressBar footerProgressBar;
    private SharedPreferences prefs;
    /**
     * Preference key holding the last refresh completion time in milliseconds.
     */
    private String updateTimeKey = "updatetime";

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初始化相关资源
     */
    private void init(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Both rotations pivot on the arrow's centre, last 100 ms and keep their end angle, so the
        // arrow stays flipped until the opposite animation or clearAnimation.
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setInterpolator(new LinearInterpolator());
        rotateUpAnimation.setDuration(100);
        rotateUpAnimation.setFillAfter(true);

        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setInterpolator(new LinearInterpolator());
        rotateDownAnimation.setDuration(100);
        rotateDownAnimation.setFillAfter(true);

        inflater = LayoutInflater.from(context);
        //添加底部加载更多
        initFooter();

        headView = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_head, null);

        arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
        arrowImageView.setMinimumWidth(50);
        arrowImageView.setMinimumHeight(50);
        headProgressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
        tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
        lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

        // Read before the padding is changed below, so the layout's value is kept for the
        // refreshing state.
        initialPaddingTop = headView.getPaddingTop();
        // The header is not attached yet, so it is measured by hand to learn its content height.
        measureView(headView);
        headContentHeight = headView.getMeasuredHeight();
        headContentWidth = headView.getMeasuredWidth();

        System.out.println("headContentHeight: " + headContentHeight);
        System.out.println("headContentWidth: " + headContentWidth);

        // A negative top padding equal to the header's height pushes it fully out of view; a 60 px
        // header gets a padding of -60.
        headView.setPadding(headView.getPaddingLeft(), -1 * headContentHeight, headView.getPaddingRight(), headView.getPaddingBottom());
        headView.invalidate();

        // Added as a non-selectable header, so it occupies list position 0.
        addHeaderView(headView, null, false);
        // The list listens to its own scrolling to track firstVisibleItem and scrollState and to
        // detect the footer.
        setOnScrollListener(this);
    }

    /**
     * 用来计算自定义的headView
     */
    private void measureView(View child) {
        // A freshly inflated view with a null parent has no layout params, so match-parent width
        // and wrap-content height are assumed.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // With a parent spec and padding of 0, a fixed width is measured exactly and any other
        // width gets an unconstrained spec.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A positive fixed height is measured exactly; otherwise the height is unconstrained, so
        // the header reports its full content height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * The label text survives onRefreshComplete because its STATE_DONE branch returns before
     * refreshLastUpdatedText.
     */
    private void showRefreshResult(String value) {
        lastUpdatedTextView.setText(value);
        onRefreshComplete(true);
    }

    /**
     * 底部加载更多
     */
    private void initFooter() {
        // The footer starts GONE and is shown by showFooter, setLoadEnd or reaching it by
        // scrolling.
        footerView = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_footer, null);
        footerTextView = (TextView) footerView.findViewById(R.id.listview_foot_more);
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.listview_foot_progress);
        //可以在外部设置其显示与隐藏
        footerView.setVisibility(View.GONE);
        addFooterView(footerView);
    }

    /**
     * 下拉刷新
     */
    private void changeHeaderByState() {
        // Only STATE_PULL and STATE_RELEASE fall through to refreshLastUpdatedText; the refreshing
        // and done branches return early and leave the label text as it was.
        switch (state) {
            //下拉刷新
            case STATE_PULL:
                headProgressBar.setVisibility(View.GONE);
                tipsTextView.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.VISIBLE);

                // Plays the turn-back rotation only when coming back from the release state, not
                // on every pull update.
                if (isBack) {
                    isBack = false;
                    arrowImageView.clearAnimation();
                    arrowImageView.startAnimation(rotateDownAnimation);
                }
                tipsTextView.setText(R.string.pull_down_to_refresh);
                break;
            //松开后刷新
            case STATE_RELEASE:
                arrowImageView.setVisibility(View.VISIBLE);
                headProgressBar.setVisibility(View.GONE);
                tipsTextView.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                // Flips the arrow upward to show that letting go will refresh.
                arrowImageView.startAnimation(rotateUpAnimation);
                tipsTextView.setText(R.string.pull_to_refresh_release_label);
                break;
            //正在刷新
            case STATE_REFRESHING:
                // Restoring the layout padding shows the whole header for as long as the refresh
                // runs.
                headView.setPadding(headView.getPaddingLeft(), initialPaddingTop, headView.getPaddingRight(), headView.getPaddingBottom());
                headView.invalidate();
                headProgressBar.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.GONE);
                tipsTextView.setText(R.string.pull_to_refresh_refreshing_label);
                lastUpdatedTextView.setVisibility(View.GONE);
                return;

            //刷新完成
            case STATE_DONE:
                // Hides the header again with the same negative padding used in init.
                headView.setPadding(headView.getPaddingLeft(), -1 * headContentHeight, headView.getPaddingRight(), headView.getPaddingBottom());
                headView.invalidate();
                headProgressBar.setVisibility(View.GONE);
                arrowImageView.clearAnimation();
                arrowImageView.setImageResource(R.drawable.pulltorefresh_down_arrow);
                tipsTextView.setText(R.string.pull_down_to_refresh);
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
        refreshLastUpdatedText();
    }

    /**
     * 开始下拉刷新
     */
    private void startRefresh() {
        // Scrolls to the top so the header is visible while refreshing.
        setSelection(0);
        state = STATE_REFRESHING;
        changeHeaderByState();
        onRefresh();
    }

    private void onRefresh() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    /**
     * Setting isLoading here stops a pull from starting a refresh until setLoadEnd clears it.
     */
    private void startLoadMore() {
        footerView.setVisibility(View.VISIBLE);
        isLoading = true;
        onLoadMoreListener.onLoadMore();
    }

    /**
     * 上次刷新时间
     */
    private void refreshLastUpdatedText() {
        // 0 is the stored default and means no refresh has completed yet; otherwise the millis are
        // formatted as local date and time.
        long updatetime = prefs.getLong(updateTimeKey, 0);
        if (updatetime == 0L) {
            lastUpdatedTextView.setText(R.string.pull_refresh_never);
        } else {
            lastUpdatedTextView.setText(getResources().getString(R.string.pull_refresh_last_time) + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(updatetime));
        }
    }

    /**
     * 设置加载更多监听
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * 设置刷新监听
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * 刷新完成
     */
    public void onRefreshComplete(boolean resetLoadEnd) {
        // Stores the completion time first, so the next pull shows it in the last-updated label.
        prefs.edit().putLong(updateTimeKey, System.currentTimeMillis()).commit();
        state = STATE_DONE;
        changeHeaderByState();
        // With resetLoadEnd true, a later scroll to the bottom requests more again instead of
        // showing the end text.
        if (resetLoadEnd) {
            isLoadEnd = false;
        }
    }

    public boolean isLoadEnd() {
        return isLoadEnd;
    }

    public void showFooter() {
        Logger.log("OnScroll setShowFoot： " + isLoadEnd + " isFooterLoading: " + isFooterLoading);
        // Unlike the scroll path, this returns before anything when load-more is disabled, even if
        // the end has been reached.
        if (!isLoadMoreEnabled) {
            return;
        }
        if (isLoadEnd) {
            footerView.setVisibility(View.VISIBLE);
            footerProgressBar.setVisibility(View.INVISIBLE);
            footerTextView.setText("已全部加载");
        } else {
            // Makes one request at a time; repeated calls do nothing until setLoadEnd clears the
            // flag.
            if (!isFooterLoading) {
                System.out.println("底部");
                /** 防止重复发送请求 **/
                isFooterLoading = true;
                footerView.setVisibility(View.VISIBLE);
                footerProgressBar.setVisibility(View.VISIBLE);
                footerTextView.setText("加载中 ...");
                startLoadMore();
            }
        }
    }

    /**
     * 设置是否已经做到到底部
     */
    public void setLoadEnd(boolean isEnd) {
        // Answers a load-more request: with isEnd true the footer stays visible with the end text
        // and no spinner, otherwise it is hidden; both cases clear the loading flags.
        if (isEnd) {
            footerView.setVisibility(View.VISIBLE);
            footerProgressBar.setVisibility(View.INVISIBLE);
            footerTextView.setText(R.string.pull_to_refresh_is_end);
        } else {
            footerView.setVisibility(View.GONE);
        }
        isLoading = false;
        isFooterLoading = false;
        isLoadEnd = isEnd;
    }

    /**
     * 设置ListView触摸锁定
     */
    public void setTouchLocked(boolean isLockTouch) {
        this.isTouchLocked = isLockTouch;
    }

    /**
     * 设置加载更多是否开放
     */
    public void setLoadMoreEnabled(boolean isEnabled) {
        this.isLoadMoreEnabled = isEnabled;
    }

    /**
     * Sets whether pulling down at the top starts a refresh.
     */
    public void setRefreshEnabled(boolean isEnabled) {
        this.isRefreshEnabled = isEnabled;
    }

    public interface OnRefreshListener {
        public void onRefresh();
    }

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        try {
            System.out.println("child count=" + view.getChildCount());
            // The footer counts as reached when its position equals the last visible position and
            // more than two children are showing; with two or fewer visible children no request is
            // made.
            if (view.getPositionForView(footerView) == view.getLastVisiblePosition() &&
                    view.getChildCount() > 2) {
                // Once the end is reached, the end text is shown even when load-more is disabled.
                if (isLoadEnd) {
                    footerView.setVisibility(View.VISIBLE);
                    footerProgressBar.setVisibility(View.INVISIBLE);
                    footerTextView.setText(R.string.pull_to_refresh_is_end);
                } else {
                    if (!isLoadMoreEnabled) {
                        return;
                    }
                    if (!isFooterLoading) {
                        System.out.println("底部");
                        /** 防止重复发送请求 **/
                        isFooterLoading = true;
                        footerView.setVisibility(View.VISIBLE);
                        footerProgressBar.setVisibility(View.VISIBLE);
                        footerTextView.setText(R.string.pull_to_refresh_loading);
                        startLoadMore();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true consumes the event, so ListView never sees it.
        if (isTouchLocked) {
            return true;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.e("bar pos", getVerticalScrollbarPosition() + "");
                // Records the pull start only when refresh is enabled, the header row is first
                // visible and no start is held yet.
                if (isRefreshEnabled && firstVisibleItem == 0 && !isRecorded) {
                    startY = (int) ev.getY();
                    isRecorded = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A pull short of the threshold collapses the header; a pull past it starts a
                // refresh, unless a load-more is pending, in which case the header just collapses.
                if (state != STATE_REFRESHING && state != STATE_DONE) {
                    if (state == STATE_PULL) {
                        state = STATE_DONE;
                        changeHeaderByState();
                    } else if (state == STATE_RELEASE) {
                        if (!isLoading) {
                            startRefresh();
                        } else {
                            state = STATE_DONE;
                            changeHeaderByState();
                        }
                    }
                }
                // Clearing these lets the next gesture record its own start and arrow state.
                isRecorded = false;
                isBack = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // In the release or refreshing state the move is consumed here, never reaches
                // ListView and leaves the header padding unchanged.
                if (state == STATE_RELEASE) {
                    return true;
                }
                if (state == STATE_REFRESHING) {
                    return true;
                }
                int moveY = (int) ev.getY();
                // If the down event came while the list was scrolled, the start is recorded on the
                // first move after the header row becomes first visible.
                if (isRefreshEnabled && !isRecorded && firstVisibleItem == 0) {
                    isRecorded = true;
                    startY = moveY;
                }
                if (state != STATE_REFRESHING && isRecorded) {
                    if (state == STATE_RELEASE) {
                        if (moveY - startY < headContentHeight + 20 && (moveY - startY) > 0) {
                            state = STATE_PULL;
                            changeHeaderByState();
                        } else if (moveY - startY <= 0) {
                            state = STATE_DONE;
                            changeHeaderByState();
                        }
                    } else if (state == STATE_PULL) {
                        // With a 60 px header, a drag of 80 px or more (60 + 20) during a touch
                        // scroll enters release; a drag back to the start or above collapses the
                        // header.
                        if (moveY - startY >= headContentHeight + 20 && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                            state = STATE_RELEASE;
                            isBack = true;
                            changeHeaderByState();
                        } else if (moveY - startY <= 0) {
                            state = STATE_DONE;
                            changeHeaderByState();
                        }
                    } else if (state == STATE_DONE) {
                        // From the done state, any downward drag from the recorded start begins a
                        // new pull.
                        if (moveY - startY > 0) {
                            state = STATE_PULL;
                            changeHeaderByState();
                        }
                    }
                    // The padding follows the drag: a 30 px drag on a 60 px header gives a top
                    // padding of -30, showing half the header.
                    if (state == STATE_PULL) {
                        headView.setPadding(headView.getPaddingLeft(), -1 * headContentHeight + (moveY - startY),
                                headView.getPaddingRight(), headView.getPaddingBottom());
                        headView.invalidate();
                    }
                    // Runs on the move that first enters release; an 80 px drag on a 60 px header
                    // gives a padding of 20, showing the whole header plus a gap.
                    if (state == STATE_RELEASE) {
                        headView.setPadding(headView.getPaddingLeft(), (moveY - startY) - headContentHeight, headView.getPaddingRight(),
                                headView.getPaddingBottom());
                        headView.invalidate();
                    }
                }
                break;
            default:
        }
        try {
            // An IndexOutOfBoundsException from ListView's own handling is turned into a false
            // return.
            return super.onTouchEvent(ev);
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
    }
}
