/*
 * Shows a carousel of banner or recommendation pages and can advance it on a timer. setBannerItems
 * and setRecommendItems inflate at most maxPages views, bind a title, an image and a click
 * listener, then install a LoopPagerAdapter at item 0. With more than three pages the adapter
 * reports a near-endless count and maps each position back onto the views by modulo, so moving to
 * currentItem + 1 does not run out. startAutoScroll posts autoScrollTask after five seconds and
 * stopAutoScroll removes it; a press stops the timer and, if a resume was requested, the release
 * restarts it. Page changes animate over a fixed two seconds through FixedSpeedScroller.
 */
package com.branetec.vrclient.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.model.OnlineBannerItem;
import com.branetec.vrclient.model.SliderInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SelfScrollViewPager extends ViewPager {

	private final String TAG = SelfScrollViewPager.class.getName();
	Context context;
	private List<View> pageViews;
	private boolean touchEnabled = true;

	public SelfScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		Logger.debug(TAG, "SelfScrollViewPager create");
		init();
	}

	/**
	 * Runs after the ViewPager constructor has set up its own scroller, so injectIntoPager can
	 * replace it.
	 */
	private void init() {
		scroller = new FixedSpeedScroller(context);
		scroller.setDuration(scrollDuration);
		scroller.injectIntoPager(this);

		// The same placeholder is used while loading, for an empty URL and on failure. Images are
		// cached in memory and on disk and decoded as RGB_565.
		displayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.video_ico_default).showImageForEmptyUri(R.drawable.video_ico_default)
				.showImageOnFail(R.drawable.video_ico_default).cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Ignores any requested duration: both startScroll overloads pass this.duration, so swipe
	 * settles and programmatic page changes take the same time.
	 */
	public class FixedSpeedScroller extends Scroller {

		private int duration = 2000;

		public FixedSpeedScroller(Context context) {
			super(context);
		}

		public FixedSpeedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		public void setDuration(int time) {
			duration = time;
		}

		public void injectIntoPager(ViewPager viewPager) {
			try {
				// Uses reflection to replace ViewPager's private mScroller field. If that fails,
				// the exception is printed and the pager keeps its own scroller and speed.
				Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
				scrollerField.setAccessible(true);
				scrollerField.set(viewPager, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, this.duration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int time) {
			super.startScroll(startX, startY, dx, dy, this.duration);
		}
	}

	/** 节点view数量 */
	private int maxPages = 5;
	private FixedSpeedScroller scroller;

	private final int autoScrollInterval = 5000;
	/**
	 * LoopPagerAdapter.getCount clears this when a page list has three views or fewer. After that
	 * startAutoScroll does nothing for this pager, even for a later, longer list.
	 */
	boolean autoScrollEnabled = true;
	/** 暂停移动置位 */
	private boolean resumeScheduled = false;
	private final int scrollDuration = 2000;
	boolean autoScrollStopped = false;

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Logger.debug(TAG, "onDetachedFromWindow");
		// Removes any pending autoScrollTask and clears resumeScheduled.
		stopAutoScroll(true);
	}

	public void setBannerItems(List<OnlineBannerItem> bannerItems, int maxPages) {

		try {
			this.maxPages = maxPages;
			// Each call builds a fresh list. A null or empty input still installs an adapter, one
			// with no pages.
			pageViews = new ArrayList<View>();
			LayoutInflater inflater = LayoutInflater.from(context);
			if (bannerItems != null && bannerItems.size() > 0) {

				int size = bannerItems.size();
				// limit is the smaller of size and maxPages: 8 items with maxPages 5 give 5 pages,
				// and 3 items give 3.
				int limit = maxPages;
				if (size <= limit) {
					limit = size;
				}
				for (int i = 0; i < limit; i++) {
					// 每个view的数据,是来源List << OnlineBannerItem > bannerItems
					View pageView = inflater.inflate(R.layout.viewpager_vronline_item, null);

					// Banner pages are inflated with a null parent, so the layout's root params
					// are not applied; recommend pages are inflated against this pager and keep
					// theirs.
					ImageView pageImage = (ImageView) pageView.findViewById(R.id.viewpager_imageview);
					TextView pageTitle = (TextView) pageView.findViewById(R.id.viewpager_title);

					OnlineBannerItem bannerItem = bannerItems.get(i);
					pageTitle.setText(bannerItem.name);
					ImageLoader.getInstance().displayImage(bannerItem.imageUrl, pageImage, displayOptions);
					pageView.setOnClickListener(new SlideItemClickListener(this, bannerItem));
					pageViews.add(pageView);
				}
			}
			// 初始化适配器
			setAdapter(new LoopPagerAdapter(pageViews));
			// 设置当前为当前页
			setCurrentItem(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

	public boolean isResumeScheduled() {
		return resumeScheduled;
	}

	private DisplayImageOptions displayOptions;

	public void setRecommendItems(List<SliderInfo> recommendItems, int maxPages) {

		try {
			this.maxPages = maxPages;
			pageViews = new ArrayList<View>();
			LayoutInflater inflater = LayoutInflater.from(context);
			if (recommendItems != null && recommendItems.size() > 0) {

				int size = recommendItems.size();
				int limit = maxPages;
				if (size <= limit) {
					limit = size;
				}
				for (int i = 0; i < limit; i++) {

					View pageView = inflater.inflate(R.layout.viewpager_video_recommend_item, this, false);

					ImageView pageImage = (ImageView) pageView.findViewById(R.id.viewpager_imageview);
					TextView pageTitle = (TextView) pageView.findViewById(R.id.viewpager_item_title);
					TextView scoreText = (TextView) pageView.findViewById(R.id.viewpager_item_1080p);
					TextView vipText = (TextView) pageView.findViewById(R.id.intro_videolist_vip);

					SliderInfo recommendItem = recommendItems.get(i);

					pageTitle.setText(recommendItem.getTitle());

					// Only video details change vipText. A score shows it with the score
					// background; otherwise a level shows it with the VIP background; otherwise it
					// is hidden. Links make scoreText INVISIBLE, which keeps its space, and game
					// details leave both as inflated.
					if (SliderInfo.isVideoDetail(recommendItem)) {
						if (!TextUtils.isEmpty(recommendItem.videoScore)) {
							vipText.setBackgroundResource(R.drawable.score_tag);
							vipText.setVisibility(View.VISIBLE);
						} else if (TextUtils.isEmpty(recommendItem.level)) {
							vipText.setVisibility(View.GONE);
						} else {
							vipText.setBackgroundResource(R.drawable.vip_tag);;
							vipText.setVisibility(View.VISIBLE);
						}
					} else if (SliderInfo.isGameDetail(recommendItem)) {

					} else if (SliderInfo.isExtLink(recommendItem)) {
						scoreText.setVisibility(View.INVISIBLE);
					} else if (SliderInfo.isInnerLink(recommendItem)) {
						scoreText.setVisibility(View.INVISIBLE);
					}
					ImageLoader.getInstance().displayImage(recommendItem.getDisplayImage(), pageImage, displayOptions);
					pageView.setOnClickListener(new ItemClickListener2(this, recommendItem));
					pageViews.add(pageView);
				}
			}
			// 初始化适配器
			setAdapter(new LoopPagerAdapter(pageViews));
			// 设置当前为当前页
			setCurrentItem(0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Moves one page ahead; with the near-endless count the position keeps growing and the adapter
	 * maps it back by modulo.
	 */
	final void scrollToNext() {
		int index = this.getCurrentItem();
		this.setCurrentItem(index + 1);
	}

	Runnable autoScrollTask = new AutoScrollTask(this);

	/**
	 * Any pending task is removed first so that only one is queued, then one run is scheduled in
	 * 5000 ms. resume true marks the timer as wanted after a touch. resume false leaves
	 * resumeScheduled as it was, because stopAutoScroll(false) does not clear it.
	 */
	public synchronized void startAutoScroll(boolean resume) {
		if (this.autoScrollEnabled) {
			stopAutoScroll(resume);
			if (resume)
				this.resumeScheduled = true;
			autoScrollStopped = false;
			this.postDelayed(autoScrollTask, autoScrollInterval);
		}
	}

	/**
	 * Returns whether a pending task was removed. removePending true also clears resumeScheduled,
	 * so the next touch release does not restart the timer.
	 */
	public synchronized boolean stopAutoScroll(boolean removePending) {
		if (removePending)
			this.resumeScheduled = false;
		this.autoScrollStopped = true;
		return removeCallbacks(autoScrollTask);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// With touch disabled, this pager neither intercepts nor handles touches, so swipes do not
		// change pages.
		if (touchEnabled) {
			return super.onInterceptTouchEvent(event);
		} else {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (touchEnabled) {
			// A press pauses the timer without clearing resumeScheduled; the release restarts it
			// only if a resume was requested earlier.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// 先停止自动拔动
				stopAutoScroll(false);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (resumeScheduled) {
					startAutoScroll(false);
				}
			}
			return super.onTouchEvent(event);
		} else {
			return false;
		}

	}

	class LoopPagerAdapter extends PagerAdapter {
		private List<View> views;

		public LoopPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Uses the same modulo as instantiateItem, so the view removed is the one added for
			// that position.
			int viewIndex = position % views.size();
			((ViewPager) container).removeView(views.get(viewIndex));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			// More than three views give Integer.MAX_VALUE positions. Otherwise the real size is
			// returned and auto scrolling is switched off for this pager.
			if (autoScrollEnabled) {
				if (views.size() > 3) {
					return Integer.MAX_VALUE;
				} else {
					// 将其关闭
					autoScrollEnabled = false;
					return views.size();
				}
			} else {
				return views.size();
			}
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// With 5 views, position 12 uses views.get(2). The view itself is added to the pager
			// and returned as the page key, which isViewFromObject compares by identity.
			int viewIndex = position % views.size();
			((ViewPager) container).addView(views.get(viewIndex));
			return views.get(viewIndex);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
}
