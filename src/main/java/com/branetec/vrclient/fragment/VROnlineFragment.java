/*
 * Builds the online-video home page: a banner pager with dot indicators above a grid of
 * recommended entries, all inside a pull-to-refresh scroll view. loadData shows the loading view
 * and runs VROnlineDataLoadTask on a new thread. parseVideoInfo fills sliderItems and
 * recommendItems from the JSON reply, and updateView then rebuilds the banner, resizes the grid
 * and refreshes its adapter. Banner auto-scroll is started and stopped from the hidden, pause and
 * resume callbacks, and the bannerRunning flag prevents a second start. Every listener in the
 * class receives this fragment, so they all work on the same lists and views.
 */
package com.branetec.vrclient.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.adapter.OnlineVideoAdapter;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.LiveInfo;
import com.branetec.vrclient.model.OnlineBannerItem;
import com.branetec.vrclient.view.CommonLoadAnimView;
import com.branetec.vrclient.view.MyGridView;
import com.branetec.vrclient.view.MyScrollView;
import com.branetec.vrclient.view.PullToRefreshView;
import com.branetec.vrclient.view.SelfScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VROnlineFragment extends Fragment {
    final static String TAG = "com.branetec.vrclient.fragment.VROnlineFragment";

    Activity activity;
    Handler handler;

    private View rootView;

    private TextView titleView;
    private LinearLayout menuButton;
    PullToRefreshView refreshView;
    private MyScrollView scrollView;
    private SelfScrollViewPager bannerPager;
    private LinearLayout dotContainer;
    private MyGridView gridView;
    /**
     * One ImageView per banner item, rebuilt by addDots. updateViewPager selects index 0 after
     * each rebuild.
     */
    ImageView[] dots;
    
    private OnlineVideoAdapter gridAdapter;
    /**
     * Replaced only when a parse produces at least one slider entry, and cleared when parsing the
     * slider array fails.
     */
    List<OnlineBannerItem> sliderItems = new ArrayList<OnlineBannerItem>();
    /**
     * Set by startBanner and cleared by stopBanner. Both are synchronized, so auto-scroll is never
     * started twice without a stop in between.
     */
    private boolean bannerRunning = false;
    /**
     * initView hands this list to the grid adapter. parseVideoInfo and clearLists clear and refill
     * it in place, so the adapter keeps seeing the current contents.
     */
    List<LiveInfo> recommendItems = new ArrayList<LiveInfo>();

    CommonLoadAnimView loadView;

    private static final int MSG_CODE_1 = 1;
    private static final int MSG_CODE_2 = 2;
    private static final int MSG_CODE_3 = 3;
    private static final int MSG_CODE_4 = 4;
    /**
     * parseVideoInfo sends MSG_CODE_2 to the handler when the reply string is null.
     */
    private static final int MSG_CODE_5 = 5;

    String cacheKeyPrefix = "vronline_";

    /**
     * Created on the first call to showPopupWindow and then reused.
     */
    PopupWindow popupWindow = null;
    private LinearLayout popupContent;

    /**
     * A count of 0, or a missing dotContainer, does nothing and leaves the earlier dots in place.
     * Dot size is 5dp converted to pixels, while setMargins takes the raw values 5 as pixels.
     */
    private void addDots(int count) {
        if (dotContainer != null && count > 0) {
            // Removing the old dots first stops repeated refreshes from adding more and more
            // indicators.
            dotContainer.removeAllViews();
            int size = NetUtils.dip2px(activity, 5);
            dots = new ImageView[count];
            for (int i = 0; i < count; i++) {
                ImageView dot = new ImageView(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params.width = size;
                params.height = size;
                params.setMargins(5, 0, 5, 0);
                dot.setLayoutParams(params);
                dot.setScaleType(ImageView.ScaleType.FIT_XY);
                dot.setImageResource(R.drawable.dot_bg);
                dotContainer.addView(dot);
                dots[i] = dot;
            }
            // A new page-change listener that knows the current count replaces the earlier one on
            // every rebuild.
            bannerPager.setOnPageChangeListener(new VROnlinePageChangeListener(this, count));
        }
    }

    /**
     * Expects an object with "code" and a "data" object that holds the "slider" and "recom"
     * arrays. A code other than "200" leaves both lists unchanged. Each array is parsed in its own
     * try block, so a failure in one clears only that list.
     */
    final void parseVideoInfo(String liveJsonString, boolean needCache) {
        try {
            Logger.debug(TAG, "praseVideoInfo:" + liveJsonString);
            if (liveJsonString == null) {
                handler.sendEmptyMessage(MSG_CODE_2);
            } else {
                JSONObject jObj = new JSONObject(liveJsonString);
                String code = jObj.getString("code");
                if (code.equals("200")) {
                    jObj = jObj.getJSONObject("data");
                    try {
                        JSONArray jArray = jObj.getJSONArray("slider");
                        List<OnlineBannerItem> list = new ArrayList<OnlineBannerItem>();
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject aObj = (JSONObject) jArray.opt(i);
                            OnlineBannerItem v = new OnlineBannerItem();
                            v.id = aObj.getString("id");
                            v.type = aObj.getString("type");
                            v.imageUrl = aObj.getString("img");
                            v.name = aObj.getString("name");
                            v.subName = aObj.getString("sname");
                            v.qjFlag = aObj.getString("be_qj");
                            list.add(v);
                        }
                        // An empty slider array keeps the previous banner items rather than
                        // clearing them.
                        if(list.size() > 0) {
                            if(sliderItems != null) {
                                sliderItems.clear();
                            } else {
                                sliderItems = new ArrayList<OnlineBannerItem>();
                            }
                            sliderItems.addAll(list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        sliderItems.clear();
                    }
                    try {
                        JSONArray jArray = jObj.getJSONArray("recom");
                        Logger.debug(TAG, "praseStringToList:" + jArray.toString());
                        List<LiveInfo> list = new ArrayList<LiveInfo>();
                        // "recom" is an array of groups, and each group has its own "recom" array.
                        // Entries are flattened in order, so groups holding 3 and 2 entries give 5
                        // items.
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject aObj = (JSONObject) jArray.opt(i);
                            JSONArray cArray = aObj.getJSONArray("recom");
                            for (int j = 0; j < cArray.length(); j++) {
                                aObj = (JSONObject) cArray.opt(j);
                                LiveInfo v = new LiveInfo();
                                // Each LiveInfo field is copied from the JSON key on its line.
                                // getString throws on a missing key, which ends the whole recom
                                // parse and clears recommendItems.
                                v.liveTitle = aObj.getString("id");
                                v.shortTitle = aObj.getString("name");
                                v.tag = aObj.getString("des");
                                v.coverUrl = aObj.getString("srctype");
                                v.streamUrl = aObj.getString("v_url");
                                v.fallbackTitle = aObj.getString("d_url");
                                v.ownerName = aObj.getString("rest_image_url");
                                v.ownerId = aObj.getString("z_image_url");
                                v.startTime = aObj.getString("p_image_url");
                                v.channelId = aObj.getString("p_image_url_and");
                                v.status = aObj.getString("stat");
                                v.viewerCount = aObj.getString("nick");
                                v.category = aObj.getString("person");
                                v.timeFlag = aObj.getString("time");
                                v.flagText = aObj.getString("be_qj");
                                v.roomId = aObj.getString("be_fp");
                                list.add(v);
                            }
                        }
                        if(list.size() > 0) {
                            if(recommendItems != null) {
                                recommendItems.clear();
                            } else {
                                recommendItems = new ArrayList<LiveInfo>();
                            }
                            recommendItems.addAll(list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        recommendItems.clear();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * needHttpFetch is passed to the load task, which uses it to decide how the data is fetched.
     */
    final void loadData(final boolean needHttpFetch) {
        startLoading();
        new Thread(new VROnlineDataLoadTask(this, needHttpFetch)).start();
    }

    private void initHandler() {
        handler = new VROnlineHandler(this);
    }

    /**
     * Called from onAttach, so a fragment that is attached again starts with empty lists, and
     * onCreateView then goes on to load.
     */
    private void clearLists() {
        try {
            if (sliderItems != null) {
                sliderItems.clear();
            } else {
                sliderItems = new ArrayList<OnlineBannerItem>();
            }
            if (recommendItems != null) {
                recommendItems.clear();
            } else {
                recommendItems = new ArrayList<LiveInfo>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs in a fixed order: show the scroll view, rebuild the banner, resize the grid for the new
     * item count, then notify the adapter. It shares its monitor with startBanner and stopBanner.
     */
    final synchronized void updateView() {
        try {
            scrollView.setVisibility(View.VISIBLE);
            updateViewPager();
            adjustGridHeight();
            if (gridAdapter != null) {
                gridAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateViewPager() {
        try {
            Logger.debug(TAG, "updateViewPager");
            if (sliderItems != null && sliderItems.size() > 0) {
                Logger.debug(TAG, "updateViewPager 11111");
                dotContainer.setVisibility(View.VISIBLE);
                int size = sliderItems.size();
                Logger.debug(TAG, "viewpager size=" + sliderItems.size());
                addDots(size);
                bannerPager.setBannerItems(sliderItems, size);
                // dots has at least one entry here because addDots has just run with a size above
                // zero.
                dots[0].setSelected(true);
                bannerPager.setCurrentItem(0);
                startBanner();
            } else {
                // With no banner items, the pager is given an empty set and the dots are hidden.
                // Auto-scroll is not stopped here.
                bannerPager.setBannerItems(null, 0);
                dotContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        try {
            Logger.debug(TAG, "initView");

            titleView = (TextView) rootView.findViewById(R.id.fragment_head_title);
            titleView.setText(R.string.main_menu_online);
            menuButton = (LinearLayout) rootView.findViewById(R.id.fragment_head2_button);
            menuButton.setVisibility(View.VISIBLE);
            menuButton.setOnClickListener(new VROnlineReloadClickListener(this));

            refreshView = (PullToRefreshView) rootView.findViewById(R.id.pull_refresh_view);
            scrollView = (MyScrollView) rootView.findViewById(R.id.scrollView);
            dotContainer = (LinearLayout) rootView.findViewById(R.id.viewPager_dot);
            bannerPager = (SelfScrollViewPager) rootView.findViewById(R.id.selfScrollView);
            gridView = (MyGridView) rootView.findViewById(R.id.gridview);
            loadView = (CommonLoadAnimView) rootView.findViewById(R.id.common_loadview);

            // Only pull-down refresh from the header is enabled.
            refreshView.setPullUpEnabled(false);
            refreshView.setOnHeaderRefreshListener(new VROnlinePullRefreshListener(this));
            loadView.setRetryListener(new VROnlineRefreshClickListener(this));
            
            gridAdapter = new OnlineVideoAdapter(activity, recommendItems);
            gridView.setAdapter(gridAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike startLoading, this also hides the scroll view, so only the loading animation shows.
     */
    final void showLoading() {
        if (loadView != null) {
            scrollView.setVisibility(View.INVISIBLE);
            loadView.showLoading();
        }
    }

    /**
     * loadData uses this variant, so the current content stays visible while a refresh runs.
     */
    private void startLoading() {
        if (loadView != null) {
            loadView.showLoading();
        }
    }

    final void hideLoading() {
        if (loadView != null) {
            loadView.hideLoading();
        }
    }

    private synchronized void startBanner() {
        if (!bannerRunning && bannerPager != null) {
            bannerRunning = true;
            bannerPager.startAutoScroll(true);
        }
    }

    /**
     * Clears the flag on every call, so the next startBanner will always restart auto-scroll.
     */
    private synchronized void stopBanner() {
        if (bannerPager != null) {
            bannerRunning = false;
            bannerPager.stopAutoScroll(true);
        }
    }

    /**
     * Setting a background drawable together with outside-touchable lets a touch outside the popup
     * dismiss it. Each menu child is tagged with its index from 0 to count-1 and gets its own
     * VROnlineMenuClickListener.
     */
    private void initPopupWindow() {
        try {
            LayoutInflater mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popupContent = (LinearLayout) mLayoutInflater.inflate(R.layout.menu_zhibo_popup_window, null);

            popupWindow = new PopupWindow(popupContent, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            ColorDrawable cd = new ColorDrawable(00000000);
            popupWindow.setBackgroundDrawable(cd);
            popupWindow.setOutsideTouchable(true);

            LinearLayout linearLayout = (LinearLayout) popupContent.findViewById(R.id.content);
            int count = linearLayout.getChildCount();
            Logger.debug(TAG, "initPopupWindow: child count=" + count);
            for (int i = 0; i < count; i++) {
                LinearLayout button = (LinearLayout) linearLayout.getChildAt(i);
                button.setTag(i);
                button.setOnClickListener(new VROnlineMenuClickListener(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Sizes the grid to hold all rows, since it sits inside a scroll view.
    public void adjustGridHeight() {
        try {
            ListAdapter listAdapter = gridView.getAdapter();
            if (listAdapter == null) {
                Logger.debug(TAG, "listAdapter is null, return");
                return;
            }
            int number = gridView.getNumColumns();
            Logger.debug(TAG, "gridView columns=" + number);
            int count = listAdapter.getCount();
            if (number > 0 && count > 0) {
                // This is ceiling division: 7 items in 3 columns give 2 + 1 = 3 rows. The height
                // is then 3 times the first item's height, plus two 10dp gaps, plus 7dp.
                int line = count / number + (count % number > 0?1:0) ;
                View listItem = listAdapter.getView(0, null, gridView);
                // measure(0, 0) uses UNSPECIFIED for both dimensions, so the height is the item's
                // natural height. Every row is assumed to match the first item.
                listItem.measure(0, 0);
                int totalHeight = listItem.getMeasuredHeight() * line;
                ViewGroup.LayoutParams params = gridView.getLayoutParams();
                params.height = totalHeight + (NetUtils.dip2px(activity, 10))*(line-1) + NetUtils.dip2px(activity, 7);
                Logger.debug("gridview height", "" + params.height);
                gridView.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the popup in screen coordinates, aligned to the menu button's left edge and just below
     * its bottom.
     */
    public void showPopupWindow() {
        try {
            if (popupWindow == null) {
                initPopupWindow();
            }
            int[] loc = new int[2];
            menuButton.getLocationOnScreen(loc);
            popupWindow.showAtLocation(menuButton, Gravity.NO_GRAVITY, loc[0], loc[1] + menuButton.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the handler and empties both lists before any view exists.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        initHandler();
        clearLists();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_vronline_layout, container, false);

        try {
            initView();
            // Existing items mean the view was recreated without a new attach, so the current data
            // is shown without fetching again.
            if (recommendItems != null && recommendItems.size() > 0) {
                Logger.debug(TAG, "videolist is not null");
                loadView.hideLoading();
                updateView();
            } else {
                loadData(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Pauses banner auto-scroll while the fragment is hidden and resumes it when the fragment is
     * shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.debug(TAG, "onHiddenChanged hidden=" + hidden);
        if (hidden) {
            stopBanner();
        } else {
            startBanner();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause");
        com.f.a.g.b("VROnline");
        stopBanner();
    }

    @Override
    public void onResume() {
        super.onResume();
        com.f.a.g.a("VROnline");
        gridView.setFocusable(false);
        try {
            // The banner is stopped and the content hidden until new data arrives; updateView
            // later makes the scroll view visible and updateViewPager restarts the banner. This
            // reload runs on every resume.
            stopBanner();
            scrollView.setVisibility(View.INVISIBLE);
            loadData(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
