/*
 * Shows a horizontally scrollable tab strip above a ViewPager, with one tab and one
 * TvHotSearchRankingListFragment for each KeyValue2 entry in items, under a header titled from the
 * launching Intent. onCreate reads the title and binds the views, then loadData shows the loading
 * animation and runs TvRankingLoadTask on a new thread. refreshTabs rebuilds the tabs, fragments
 * and pager together from whatever items holds when it is called. Tabs, fragments and the
 * tabTitles and tabIndicators arrays share one index, and currentIndex records the selected tab so
 * selectTab can clear it. Page swipes reach selectTab through onPageSelected, which also scrolls
 * the strip.
 */
package com.branetec.vrclient;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.fragment.TvHotSearchRankingListFragment;
import com.branetec.vrclient.model.KeyValue2;
import com.branetec.vrclient.view.CommonLoadAnimView;

import java.util.ArrayList;
import java.util.List;

public class TvHotSearchRankingListActivity extends BaseSwipeBackActivity implements
        ViewPager.OnPageChangeListener {

    /**
     * Key for the title extra; start writes it and readIntentTitle reads it, so both must keep
     * using this constant.
     */
    private static final String SHOW_TITLE_EXTRA = "show_title";

    ViewPager viewPager;

    private LinearLayout headBackLayout;

    private TextView headTitle;

    private Button headButton;

    private MyFragmentPagerAdapter pagerAdapter;

    CommonLoadAnimView loadAnimView;

    LinearLayout fragmentLayout;

    Handler handler;

    final String TAG = TvHotSearchRankingListActivity.class.getSimpleName();

    private HorizontalScrollView tabScrollView;

    private LinearLayout tabLayout;

    /**
     * Parallel to items and tabIndicators: slot i holds the title of tab i, and buildTabs
     * reallocates the array on each non-empty rebuild.
     */
    private TextView[] tabTitles;

    private View[] tabIndicators;

    /**
     * Built fresh by buildTabs; setupPager hands it to the pager adapter, either as the adapter's
     * list or as the new contents for updateFragments.
     */
    private ArrayList<Fragment> fragments;

    /**
     * Each entry's value becomes a tab label, and its key becomes both the label's tag and the
     * fragment's "id" argument.
     */
    List<KeyValue2> items = new ArrayList<KeyValue2>();

    private String showTitle;

    /**
     * -1 means no tab is selected yet, so the first selectTab call has no previous tab to clear.
     */
    int currentIndex = -1;

    private int itemCount = 0;

    private void initHandler() {
        handler = new TvRankingHandler(this);
    }

    private void initViews() {
        try {
            headBackLayout = (LinearLayout) findViewById(R.id.head_back);
            headTitle = (TextView) findViewById(R.id.head_title);
            fragmentLayout = (LinearLayout) findViewById(R.id.fragment_lay);
            tabScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
            tabLayout = (LinearLayout) findViewById(R.id.tab_layout);
            viewPager = (ViewPager) findViewById(R.id.viewPager);
            loadAnimView = (CommonLoadAnimView) findViewById(R.id.common_loadview);

            // showTitle is still null when the Intent had no title extra, so readIntentTitle must
            // run before this, as onCreate does.
            headTitle.setText(showTitle);
            headBackLayout.setOnClickListener(new TvRankingCloseClickListener(this));
            loadAnimView.setRetryListener(new TvRankingRefreshClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the fragment area and puts the load view into its failed state, where the retry
     * listener set in initViews can restart loading.
     */
    final void showLoadingState() {
        if (loadAnimView != null) {
            fragmentLayout.setVisibility(View.INVISIBLE);
            loadAnimView.showLoadFailed();
        }
    }

    private void readIntentTitle() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                if (intent.hasExtra(SHOW_TITLE_EXTRA)) {
                    showTitle = intent.getStringExtra(SHOW_TITLE_EXTRA);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the list object given at construction; updateFragments swaps that list's contents
     * rather than replacing it.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private FragmentManager fragmentManager;

        private ArrayList<Fragment> fragments;

        public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
            this.fragmentManager = fm;
        }

        /**
         * A null list leaves both the FragmentManager and the current list untouched. Each old
         * fragment is removed in its own commit before the list is refilled.
         */
        public void updateFragments(List<Fragment> list) {
            if (list != null) {
                try {
                    for (int i = 0; i < fragments.size(); i++) {
                        fragmentManager.beginTransaction().remove(fragments.get(i)).commit();
                    }

                    fragments.clear();
                    fragments.addAll(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Left empty, so the pager never detaches a page's fragment when it scrolls away;
         * fragments leave only through updateFragments.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }

    /**
     * Adds up the widths of the first max tab titles. Before layout the widths are 0, and if an
     * exception is thrown the sum gathered so far is returned.
     */
    private int sumTabWidths(int max) {
        int total = 0;
        try {
            for (int i = 0; i < max; i++) {
                total += tabTitles[i].getWidth();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return total;
    }

    /**
     * Scrolls by the title widths of the first index - 2 tabs; the 39dp margins are not added.
     * With titles 100px wide, index 5 scrolls to 300px, and indexes 0 to 2 scroll back to the
     * start.
     */
    private void scrollToTab(int index) {
        try {
            if (index >= 3) {
                int scrollOffSize = sumTabWidths(index - 2);
                tabScrollView.smoothScrollTo(scrollOffSize, 0);
            } else {
                tabScrollView.smoothScrollTo(0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When forceScroll is true the strip is not scrolled: setupPager passes true for tab 0, and
     * onPageSelected passes false so swiping scrolls the strip.
     */
    private void selectTab(int index, boolean forceScroll) {
        try {
            if (currentIndex >= 0) {
                tabTitles[currentIndex].setSelected(false);
                tabIndicators[currentIndex].setVisibility(View.INVISIBLE);
            }

            tabTitles[index].setSelected(true);
            tabIndicators[index].setVisibility(View.VISIBLE);
            currentIndex = index;

            if (!forceScroll) {
                scrollToTab(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * buildTabs must run before setupPager, because setupPager reads the fragments list that
     * buildTabs has just rebuilt.
     */
    final synchronized void refreshTabs() {
        try {
            buildTabs();

            setupPager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With empty items the strip is emptied, but tabTitles, tabIndicators and fragments keep the
     * values from the previous build.
     */
    private void buildTabs() {
        try {
            if (tabLayout != null) {
                tabLayout.removeAllViews();
            }

            itemCount = items.size();
            if (itemCount > 0) {
                tabTitles = new TextView[itemCount];
                tabIndicators = new View[itemCount];
                fragments = new ArrayList<Fragment>();
                LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
                for (int i = 0; i < itemCount; i++) {
                    // Inflating with the parent but without attaching gives the row
                    // LinearLayout.LayoutParams, which the cast below depends on.
                    LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(
                            R.layout.menu_3d_menu_item, tabLayout, false);
                    // The row layout is read by position: child 0 must be the title TextView and
                    // child 1 the selection indicator.
                    TextView menuTitle = (TextView) linearLayout.getChildAt(0);
                    View menuIndicator = linearLayout.getChildAt(1);
                    KeyValue2 kv2 = items.get(i);
                    menuTitle.setText(kv2.value);
                    menuTitle.setTag(kv2.key);

                    TvHotSearchRankingListFragment tabFragment = new TvHotSearchRankingListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", kv2.key);
                    tabFragment.setArguments(bundle);
                    fragments.add(tabFragment);

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout
                            .getLayoutParams();
                    // Every tab gets a 39dp left margin, and the last also gets a 39dp right
                    // margin, so the strip ends with the same gap it starts with.
                    int p = NetUtils.dip2px(getApplicationContext(), 39);
                    if (i == (itemCount - 1)) {
                        layoutParams.setMargins(p, 0, p, 0);
                    } else {
                        layoutParams.setMargins(p, 0, 0, 0);
                    }

                    linearLayout.setLayoutParams(layoutParams);

                    tabTitles[i] = menuTitle;
                    tabIndicators[i] = menuIndicator;

                    // Stores the tab's index on the row, matching its fragment and its array slot.
                    linearLayout.setTag(i);
                    linearLayout.setOnClickListener(new TvRankingTabClickListener(this));

                    tabLayout.addView(linearLayout);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int index) {
        selectTab(index, false);
    }

    /**
     * The first call creates the adapter. Later calls refill the adapter's existing list. In both
     * cases the pager is re-attached at page 0 with tab 0 selected.
     */
    private void setupPager() {
        try {
            if (pagerAdapter == null) {
                pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
            } else {
                pagerAdapter.updateFragments(fragments);
            }
            // Keeps every page's fragment alive; with 6 tabs the limit is 6.
            viewPager.setOffscreenPageLimit(fragments.size());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(0);
            selectTab(0, true);
            viewPager.addOnPageChangeListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loading animation before starting the load task, so the animation is visible while
     * the background thread runs.
     */
    final void loadData() {
        setupStatusBar();
        new Thread(new TvRankingLoadTask(this)).start();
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
     * The handler is created before anything that might post to it, and the title is read before
     * initViews puts it in the header.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHandler();
        setContentView(R.layout.activity_hot_search_rankinglist);
        readIntentTitle();
        initViews();
        loadData();
    }

    /**
     * Passes the header title through the Intent extra that readIntentTitle reads.
     */
    public static void start(Activity activity, String showTitle) {
        try {
            Intent intent = new Intent(activity, TvHotSearchRankingListActivity.class);
            intent.putExtra(SHOW_TITLE_EXTRA, showTitle);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
