/*
 * Shows download rankings as swipeable pages with a scrolling tab strip above them. A background
 * ChildTypesLoadTask is started while the loading view is shown. Given the categories in
 * rankInfos, refreshPages builds one tab and one ranking fragment for each movie or TV-series
 * category and skips the rest, then binds those fragments to the ViewPager. Tab highlight and page
 * position are kept in step through selectTab, both from taps on the tabs and from page swipes. On
 * failure the content area is hidden and the loading view offers a retry.
 */
package com.branetec.vrclient.radar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.BaseSwipeBackActivity;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.radar.fragment.FiledownRankingListFragment;
import com.branetec.vrclient.radar.fragment.FiledownTVRankingListFragment;
import com.branetec.vrclient.radar.model.Category;
import com.branetec.vrclient.view.CommonLoadAnimView;

import java.util.ArrayList;
import java.util.List;

public class FileDownRankActivity extends BaseSwipeBackActivity implements ViewPager.OnPageChangeListener {
	static final String TAG = FileDownRankActivity.class.getCanonicalName();

	ViewPager viewPager;
	private MyFragmentPagerAdapter pagerAdapter;
	private ArrayList<Fragment> fragments;

	List<Category> rankInfos = new ArrayList<Category>();
	private HorizontalScrollView scrollView;

	private LinearLayout headBack;
	private TextView titleView;

	LinearLayout fragmentLayout;
	CommonLoadAnimView loadAnimView;

	Handler handler;

	/**
	 * Pager adapter over a list of fragments that it keeps and can refill in place.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragmentList;
		private FragmentManager fragmentManager;

		public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
			this.fragmentManager = fm;
		}

		/**
		 * Removes each old fragment from the manager in its own commit, then refills the adapter's
		 * list. The argument must be a different list object from the adapter's own, because that
		 * list is cleared before addAll copies from the argument.
		 */
		public void updateFragments(List<Fragment> fragments) {
			if (fragments == null)
				return;
			try {
				for (int i = 0; i < this.fragmentList.size(); i++) {
					fragmentManager.beginTransaction().remove(this.fragmentList.get(i)).commit();
				}
				this.fragmentList.clear();
				this.fragmentList.addAll(fragments);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Does not call super, so pages leaving the offscreen window are not detached.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragmentList.get(arg0);
		}

		@Override
		public int getCount() {
			return fragmentList == null ? 0 : fragmentList.size();
		}
	}

	/**
	 * -1 means no tab is highlighted yet, so selectTab has nothing to clear the first time.
	 */
	int currentIndex = -1;
	private TextView[] tabViews;
	private View[] tabIndicators;
	private LinearLayout tabLayout;
	private int tabCount = 0;

	/**
	 * From the fourth tab on, the strip is scrolled so the tab two places earlier sits at the left
	 * edge. For example, index 4 scrolls to the widths of tabs 0 and 1 added together; indexes 0
	 * to 2 scroll back to the start.
	 */
	private void scrollToTab(int index) {
		try {
			if (index >= 3) {
				int offset = getTabOffset(index - 2);
				scrollView.smoothScrollTo(offset, 0);
			} else {
				scrollView.smoothScrollTo(0, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the previous tab's highlight, then marks the new one. needClear true skips scrolling,
	 * which setupPager uses for its initial selection.
	 */
	private void selectTab(int index, boolean needClear) {
		try {
			if (currentIndex >= 0) {
				tabViews[currentIndex].setSelected(false);
				tabIndicators[currentIndex].setVisibility(View.INVISIBLE);
			}

			tabViews[index].setSelected(true);
			tabIndicators[index].setVisibility(View.VISIBLE);
			currentIndex = index;
			if (!needClear)
				scrollToTab(index);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void start(Context context) {
		try {
			Intent intent = new Intent(context, FileDownRankActivity.class);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sums the widths of tabs 0 to index-1; widths read as 0 before layout.
	 */
	private int getTabOffset(int index) {
		int count = 0;
		try {
			for (int i = 0; i < index; i++) {
				count += tabViews[i].getWidth();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	private void initViews() {
		try {
			headBack = (LinearLayout) findViewById(R.id.head_back);
			titleView = (TextView) findViewById(R.id.head_title);
			fragmentLayout = (LinearLayout) findViewById(R.id.fragment_lay);
			scrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
			tabLayout = (LinearLayout) findViewById(R.id.tab_layout);
			viewPager = (ViewPager) findViewById(R.id.viewPager);
			loadAnimView = (CommonLoadAnimView) findViewById(R.id.common_loadview);

			titleView.setText(R.string.radar_txt36);
			headBack.setOnClickListener(new CloseClickListener(this));
			loadAnimView.setRetryListener(new RefreshClickListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initHandler() {
		handler = new DownRankHandler(this);
	}

	/**
	 * buildTabs must run first, because setupPager uses the fragments list and tab arrays that
	 * buildTabs creates.
	 */
	final synchronized void refreshPages() {
		try {
			buildTabs();
			setupPager();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void buildTabs() {
		try {
			if (tabLayout != null) {
				tabLayout.removeAllViews();
			}
			// The arrays are sized to every category, but only movie and TV-series categories fill
			// slots. index counts the filled slots, so with other categories present the trailing
			// slots stay null.
			tabCount = rankInfos.size();
			if (tabCount > 0) {
				tabViews = new TextView[tabCount];
				tabIndicators = new View[tabCount];
				fragments = new ArrayList<Fragment>();
				LayoutInflater flater = LayoutInflater.from(getApplicationContext());
				int index = 0;

				for (int i = 0; i < tabCount; i++) {
					Category info = rankInfos.get(i);
					Logger.info(TAG, "info.name=" + info.categoryName + " index=" + index);
					// Other category names get no tab or fragment and are only logged.
					if (info.categoryName.equals(Category.TYPE_MOVIE) || info.categoryName.equals(Category.TYPE_TV_SERIES)) {
						LinearLayout tabItem = (LinearLayout) flater.inflate(R.layout.menu_3d_menu_item, tabLayout, false);
						TextView menuName = (TextView) tabItem.getChildAt(0);
						View menuIndicator = tabItem.getChildAt(1);
						menuName.setText(info.categoryName);
						menuName.setTag(info.categoryId);

						Fragment fragment = null;
						if (info.categoryName.equals(Category.TYPE_MOVIE)) {
							fragment = new FiledownRankingListFragment();
							Bundle bundle = new Bundle();
							bundle.putString("id", info.categoryId);
							fragment.setArguments(bundle);
							fragments.add(fragment);
						} else if (info.categoryName.equals(Category.TYPE_TV_SERIES)) {
							fragment = new FiledownTVRankingListFragment();
							Bundle bundle = new Bundle();
							bundle.putString("id", info.categoryId);
							fragment.setArguments(bundle);
							fragments.add(fragment);
						}
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabItem.getLayoutParams();
						int margin = NetUtils.dip2px(getApplicationContext(), 70);
						// The tab whose index equals tabCount-3 also gets a right margin. For
						// example, with 5 categories the tab at index 2 has 70dp on both sides.
						if (index == tabCount - 3) {
							lp.setMargins(margin, 0, margin, 0);
						} else
							lp.setMargins(margin, 0, 0, 0);
						tabItem.setLayoutParams(lp);
						tabViews[index] = menuName;
						tabIndicators[index] = menuIndicator;
						tabItem.setTag(index);
						tabItem.setOnClickListener(new TabClickListener(this));
						tabLayout.addView(tabItem);
						index++;
					} else {
						Logger.info(TAG, "i=" + i);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupPager() {
		try {
			if (pagerAdapter == null) {
				pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
			} else {
				pagerAdapter.updateFragments(fragments);
			}
			// Keeps every ranking page in memory so swiping never rebuilds a fragment.
			viewPager.setOffscreenPageLimit(fragments.size());
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(0);
			// Passes needClear as true so the strip is not scrolled while the pages are being set
			// up.
			selectTab(0, true);
			viewPager.addOnPageChangeListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the loading animation before starting the loader thread.
	 */
	final void loadData() {
		setupStatusBar();
		Thread loader = new Thread(new ChildTypesLoadTask(this));
		loader.start();
	}

	/**
	 * Hides the fragment area and switches the loading view to its failed state, whose retry
	 * listener was set in initViews.
	 */
	final void hideContent() {
		if (loadAnimView != null) {
			fragmentLayout.setVisibility(View.INVISIBLE);
			loadAnimView.showLoadFailed();
		}
	}

	public void setupStatusBar() {
		if (loadAnimView != null) {
			loadAnimView.showLoading();
		}
	}

	public void hideLoading() {
		Logger.debug(TAG, "stopLoadingAnim");
		if (loadAnimView != null) {
			loadAnimView.hideLoading();
		}
	}

	/**
	 * The handler is created before views are looked up and before loadData starts the loader
	 * thread.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filedownrank);
		initHandler();
		initViews();
		loadData();
	}

	@Override
	public void onPageSelected(int arg0) {
		selectTab(arg0, false);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
}
