/*
 * Shows one video category as a lazily loaded, paged grid, topped by an auto-scrolling banner, up
 * to three entry tiles, a recommended-video block, a collection block, and a sort, sub-type and
 * filter menu with a popup panel. onAttach creates the message handler and image options.
 * onCreateView parses the filter JSON arguments into FilterGroup objects, wires the views, and
 * loads page 0 only once the view exists and the fragment is visible to the user. loadPage builds
 * a cache key from the category id, an MD5 of the current filter key and the page index, answers
 * from the cache while offline, and otherwise starts a VideoPageLoadThread; results travel to the
 * UI as handler messages. Pages are stored in pageLists, and mergePages flattens them into the
 * list that the grid adapter shares.
 */
package com.branetec.vrclient.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.adapter.GridAdapter3D;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.profile.Md5Utils;
import com.branetec.vrclient.model.CategoryItem;
import com.branetec.vrclient.model.FilterGroup;
import com.branetec.vrclient.model.HomeTab;
import com.branetec.vrclient.model.NetVideoInfo;
import com.branetec.vrclient.model.ProgramDetail;
import com.branetec.vrclient.model.SectionGroup;
import com.branetec.vrclient.model.SliderInfo;
import com.branetec.vrclient.view.CommonLoadAnimView;
import com.branetec.vrclient.view.MyGridView;
import com.branetec.vrclient.view.MyScrollView;
import com.branetec.vrclient.view.SelfScrollViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SanDCommonFragment extends Fragment
{
    static final String TAG = SanDCommonFragment.class.getName();

    /**
     * Argument keys read by readArguments; the filter, sort and sub_type values are JSON strings
     * that parseFilterParams turns into FilterGroup objects.
     */
    public static final String ARG_TID = "tid";
    public static final String ARG_INDEX = "index";
    public static final String ARG_FILTER = "filter";
    public static final String ARG_SORT = "sort";
    public static final String ARG_SUB_TYPE = "sub_type";

    private static final int SORT_TIME = 0;
    private static final int SORT_PINGFEN = 1;

    /**
     * End index for the second row of each recommendation block: rows cover items 0–1 and 2–3, so
     * at most four items are shown.
     */
    private static final int MAX_ROW_ITEMS = 4;
    /**
     * Category id read from the arguments; it is part of every page cache key.
     */
    String tid;
    private int index;
    public Activity activity;

    public View rootView;
    private DisplayImageOptions imageOptions;
    public boolean enabled = true;

    private LinearLayout functionLay;
    private LinearLayout recommendLay;
    private TextView videoTypeName;
    private View lookMoreView;
    private View moreTextLay;
    private LinearLayout line1;
    private LinearLayout line2;

    private LinearLayout hejiLay;
    private TextView hejiTypeName;
    private View hejiLookMore;
    private View hejiMoreLay;
    private LinearLayout hejiLine1;
    private LinearLayout hejiLine2;

    View midMenuLay;
    private View sortLay;
    TextView[] sortTabs;
    private HorizontalScrollView subTypeScroll;
    private LinearLayout subTypeLay;

    View filterLay;
    View filterEmptyView;
    public CommonLoadAnimView loadAnimView;

    private FrameLayout sliderLay;
    private SelfScrollViewPager sliderPager;
    private LinearLayout sliderDotLay;

    MyGridView gridView;
    private View bottomLoading;

    MyScrollView scrollView;
    Handler handler;

    GridAdapter3D gridAdapter;
    ProgramDetail videoTypeGroup;
    private SectionGroup hejiGroup;

    /**
     * The grid adapter holds this exact list, so mergePages clears and refills it in place rather
     * than replacing it.
     */
    private List<NetVideoInfo> videoItems = new ArrayList<>();
    /**
     * One list per loaded page, in page order; loadPage inserts each page at its page index.
     */
    List<List<NetVideoInfo>> pageLists = new ArrayList<>();
    private String cacheKeyPrefix = "sanDType_";
    /**
     * Number of pages loaded so far; reloadData resets it to 0 and passes it as the next page
     * index.
     */
    int loadedPages = 0;
    /**
     * Page count from the last response's data.page; 0 means still unknown, and in that case
     * loadPage never treats a page index as past the end.
     */
    private int totalPages = 0;

    private RelativeLayout popupView;
    private LinearLayout popupContentLay;
    /**
     * The one selected option view of a sort-enabled group in the popup; selectedViews below
     * collects the selected views of the other groups.
     */
    View selectedFilterView;
    List<View> selectedViews;
    /**
     * Holds the sort group first, if there is one, then one group per filter key; it is set to
     * null when parsing any argument fails.
     */
    List<FilterGroup> filterGroups;
    FilterGroup sortFilterGroup;
    private FilterGroup subTypeFilterGroup;

    private List<HomeTab> navItems = new ArrayList<>();
    /**
     * lazyLoad starts loading only when both this flag and visibleToUser are true, whichever of
     * the two is set last.
     */
    private boolean viewCreated = false;
    private boolean visibleToUser = false;
    /**
     * Built on first show and set to null on dismiss, so the next show rebuilds the panel from the
     * current selection state.
     */
    private PopupWindow filterPopup = null;

    /**
     * Measured once in initFilterPopup; a value of zero or less makes the next popup build measure
     * again.
     */
    private int statusBarHeight = 0;
    private int screenHeight = 0;
    private int screenWidth = 0;

    List<SliderInfo> bannerItems = new ArrayList<>();
    /**
     * Set while the pager auto-scrolls, so startBannerScroll does not restart a scroll that is
     * already running.
     */
    private boolean bannerScrolling = false;
    ImageView[] dotViews;

    /**
     * parseVideoPage reads the page-0 extras (slider, snavi, stype, stype2) only while this is
     * false.
     */
    boolean extrasLoaded = false;
    /**
     * Sets up the banner only on the first call that finds items while the slider is still hidden:
     * it builds the dots, hands the items to the pager, selects the first dot and starts
     * auto-scroll. Later calls with items do nothing, which also keeps setupBannerDots from adding
     * a second page listener. An empty list hides the slider.
     */
    final void updateBanner()
    {
        try
        {
            Logger.debug(TAG, "updateViewPager");
            if (bannerItems != null && bannerItems.size() > 0)
            {
                if (sliderLay.getVisibility() != View.VISIBLE)
                {
                    Logger.debug(TAG, "updateViewPager 11111");
                    sliderLay.setVisibility(View.VISIBLE);
                    int len = bannerItems.size();
                    setupBannerDots(len);
                    sliderPager.setRecommendItems(bannerItems, len);
                    // Index 0 exists here because setupBannerDots has just built one dot per
                    // banner item and the list is non-empty.
                    dotViews[0].setSelected(true);
                    sliderPager.setCurrentItem(0);
                    startBannerScroll();
                }
            }
            else
            {
                sliderLay.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Auto-scroll starts only when it is not already running, the pager exists and is visible, and
     * there are banner items; before the view is created sliderPager is null, so lifecycle calls
     * are no-ops.
     */
    private void startBannerScroll()
    {
        if (!bannerScrolling)
        {
            if (sliderPager != null && sliderPager.getVisibility() == View.VISIBLE)
            {
                if (bannerItems != null && bannerItems.size() > 0)
                {
                    bannerScrolling = true;
                    sliderPager.startAutoScroll(true);
                }
            }
        }
    }

    /**
     * Clears the flag before stopping, so that a later startBannerScroll can restart scrolling.
     */
    private void stopBannerScroll()
    {
        if (sliderPager != null)
        {
            bannerScrolling = false;
            sliderPager.stopAutoScroll(true);
        }
    }

    /**
     * The handler is created here, before any view exists, because loads started later post their
     * results to it. The image options show the default video icon as the stub, for empty URIs and
     * on failure, cache on disk but not in memory, and decode as RGB_565.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        this.activity = activity;
        initHandler();
        imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.video_ico_default)
                .showImageForEmptyUri(R.drawable.video_ico_default)
                .showImageOnFail(R.drawable.video_ico_default).cacheInMemory(false).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }


    /**
     * Order matters: arguments are parsed before initViews because initFilterViews chooses which
     * filter controls to show from the parsed groups; finishLoading needs the scrollView found by
     * initViews; viewCreated is set before lazyLoad so that a load can start if the fragment is
     * already visible.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        readArguments();
        rootView = inflater.inflate(R.layout.gridview_3d_common_layout, container, false);
        initViews();
        viewCreated = true;
        finishLoading(false);
        lazyLoad();
        return rootView;
    }


    private void initHandler()
    {
        handler = new SanDMessageHandler(this);
    }


    /**
     * If there are no arguments, getArguments returns null, the exception is caught, and tid and
     * the filter groups keep their defaults.
     */
    private void readArguments()
    {
        try
        {
            Bundle b = getArguments();
            tid = b.getString(ARG_TID);
            index = b.getInt(ARG_INDEX);
            parseFilterParams(b.getString(ARG_FILTER), b.getString(ARG_SORT), b.getString(ARG_SUB_TYPE));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Finds the slider, top, filter and grid views, hands the scroll view its bottom loading view
     * with a ScrollBottomListener, attaches a retry listener to the load view, and binds the grid
     * to videoItems. Each of these findViewById results is then used without a null check.
     */
    private void initViews()
    {
        try
        {
            Logger.debug(TAG, "initView");
            scrollView = (MyScrollView) rootView.findViewById(R.id.scrollView);
            sliderLay = (FrameLayout) rootView.findViewById(R.id.videoSlider);
            sliderPager = (SelfScrollViewPager) rootView.findViewById(R.id.video_selfScrollView);
            sliderDotLay = (LinearLayout) rootView.findViewById(R.id.video_viewPager_dot);

            initTopViews();
            initFilterViews();

            gridView = (MyGridView) rootView.findViewById(R.id.common_gridview);
            bottomLoading = rootView.findViewById(R.id.bottomLoading);
            loadAnimView = (CommonLoadAnimView) rootView.findViewById(R.id.common_loadview);
            // Making the root focusable and requesting focus makes it take the initial focus when
            // the view is created.
            rootView.setFocusable(true);
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();

            scrollView.setBottomLoadingView(bottomLoading, new ScrollBottomListener(this));

            loadAnimView.setRetryListener(new RetryClickListener(this));

            gridAdapter = new GridAdapter3D(activity, videoItems);
            gridView.setAdapter(gridAdapter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void initTopViews()
    {
        try
        {
            functionLay = (LinearLayout)rootView.findViewById(R.id.functionLay);
            recommendLay = (LinearLayout) rootView.findViewById(R.id.recommendLay);
            lookMoreView = rootView.findViewById(R.id.video_look_more);
            videoTypeName = (TextView) rootView.findViewById(R.id.video_type_name);
            moreTextLay = rootView.findViewById(R.id.moreTextLay);
            line1 = (LinearLayout) rootView.findViewById(R.id.lineLay1);
            line2 = (LinearLayout) rootView.findViewById(R.id.lineLay2);

            hejiLay = (LinearLayout) rootView.findViewById(R.id.recommendHejiLay);
            hejiLookMore = rootView.findViewById(R.id.heji_look_more);
            hejiTypeName = (TextView) rootView.findViewById(R.id.heji_type_name);
            hejiMoreLay = rootView.findViewById(R.id.moreHejiLay);
            hejiLine1= (LinearLayout) rootView.findViewById(R.id.hejiLineLay1);
            hejiLine2 = (LinearLayout) rootView.findViewById(R.id.hejiLineLay2);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows at most the first three nav entries, each weighted 1 so they split the row equally; an
     * empty or null list hides the row. Calling it again rebuilds the row from scratch.
     */
    final void fillNavItems()
    {
        try
        {
            if (navItems != null && navItems.size() > 0)
            {
                functionLay.setVisibility(View.VISIBLE);
                functionLay.removeAllViews();
                LayoutInflater inf = LayoutInflater.from(activity);
                for (int i = 0; i < navItems.size() && i < 3; i++)
                {
                    // This local rootView shadows the fragment's field; only the inflated tile is
                    // used inside the loop.
                    View rootView = inf.inflate(R.layout.video_recommend_type_item, functionLay, false);
                    ImageView typeImg = (ImageView) rootView.findViewById(R.id.imageView);
                    TextView typeName = (TextView) rootView.findViewById(R.id.typeView);

                    HomeTab tab = navItems.get(i);
                    ImageLoader.getInstance().displayImage(tab.imageUrl, typeImg, imageOptions);
                    typeName.setText(tab.name);

                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)rootView.getLayoutParams();
                    lp.weight = 1f;
                    rootView.setLayoutParams(lp);
                    rootView.setOnClickListener(new HomeEntryClickListener(this, tab));
                    functionLay.addView(rootView);
                }
            }
            else
            {
                functionLay.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fills the two rows of the type recommendation: items 0–1 go into line1 and items 2–3 into
     * line2. With three items, line1 gets two cards and line2 one. The more link becomes INVISIBLE
     * when the group id is empty, which keeps its space in the header.
     */
    final void fillTypeRecommend()
    {
        try
        {
            if (videoTypeGroup != null && videoTypeGroup.items != null && videoTypeGroup.items.size() > 0)
            {
                recommendLay.setVisibility(View.VISIBLE);
                // The icon field holds the value that parseVideoPage read from the stype "name",
                // so it is used as the heading text.
                videoTypeName.setText(videoTypeGroup.icon);
                fillRecommendItems(line1, videoTypeGroup, 0, 2);
                fillRecommendItems(line2, videoTypeGroup, 2, MAX_ROW_ITEMS);
                if (TextUtils.isEmpty(videoTypeGroup.id))
                {
                    moreTextLay.setVisibility(View.INVISIBLE);
                }
                else
                {
                    moreTextLay.setVisibility(View.VISIBLE);
                    lookMoreView.setOnClickListener(new VideoSubTypeClickListener(this));
                }
            }
            else
            {
                recommendLay.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Works like fillTypeRecommend for the collection group from stype2, except that the more link
     * is always shown when there are items.
     */
    final void fillHejiRecommend()
    {
        try
        {
            Logger.debug(TAG, "recommendHejiInfo =" + (hejiGroup == null));
            Logger.debug(TAG, "recommendHejiInfo =" + (hejiGroup != null ? hejiGroup.items.size(): 0));
            if (hejiGroup != null && hejiGroup.items != null && hejiGroup.items.size() > 0)
            {
                hejiLay.setVisibility(View.VISIBLE);
                hejiTypeName.setText(hejiGroup.icon);
                fillHejiItems(hejiLine1, hejiGroup, 0, 2);
                fillHejiItems(hejiLine2, hejiGroup, 2, MAX_ROW_ITEMS);
                hejiMoreLay.setVisibility(View.VISIBLE);
                hejiLookMore.setOnClickListener(new AllVideoHejiClickListener(this));
            }
            else
            {
                hejiLay.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * With any filter data, sub-type tabs take precedence over the two sort tabs, and the filter
     * button opens the popup. With none, the whole middle menu is hidden.
     */
    private void initFilterViews()
    {
        try
        {
            midMenuLay = rootView.findViewById(R.id.midMenuLay);
            sortLay = rootView.findViewById(R.id.sortLay);
            subTypeScroll = (HorizontalScrollView) rootView.findViewById(R.id.subTypeScrollView);
            subTypeLay = (LinearLayout) rootView.findViewById(R.id.subTypeLay);

            sortTabs = new TextView[2];
            sortTabs[0] = (TextView) rootView.findViewById(R.id.sortTime);
            sortTabs[1] = (TextView) rootView.findViewById(R.id.sortPingFen);

            filterLay = rootView.findViewById(R.id.filterLay);
            filterEmptyView = rootView.findViewById(R.id.video_filter_empty_lay);
            if (hasAnyFilter())
            {
                if (hasSubTypes())
                {
                    sortLay.setVisibility(View.GONE);
                    subTypeScroll.setVisibility(View.VISIBLE);
                    fillSubTypeTabs();

                }
                else if (hasSortTabs())
                {
                    subTypeScroll.setVisibility(View.GONE);
                    sortLay.setVisibility(View.VISIBLE);
                    // the first option is the group title, the tabs show the next two
                    for (int i = 0; i < sortFilterGroup.options.size() && i < 2; i++)
                    {
                        // Option 0 of the sort group is its title, so tab i shows option i + 1;
                        // hasSortTabs requires more than two options, so indexes 1 and 2 exist.
                        // For example, [title, time, score] gives the tabs "time" and "score".
                        FilterGroup.FilterOption opt = sortFilterGroup.options.get(i + 1);
                        sortTabs[i].setText(opt.value);
                        sortTabs[i].setOnClickListener(new TabClickListener(this, i, opt));
                    }
                }

                filterLay.setOnClickListener(new FilterToggleClickListener(this));
            }
            else
            {
                midMenuLay.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Hides the grid and the filter-empty layout and puts the load view into its empty state; it
     * does nothing if the views were never created.
     */
    final void showEmptyState()
    {
        if (loadAnimView != null)
        {
            gridView.setVisibility(View.GONE);
            filterEmptyView.setVisibility(View.GONE);
            loadAnimView.showEmpty();
        }
    }

    /**
     * Rebuilds the flat grid list by concatenating every page in page order; pages of 12 and 8
     * items give 20 rows. An empty pageLists leaves videoItems unchanged.
     */
    final void mergePages()
    {
        try{
            if(pageLists != null && pageLists.size() > 0)
            {
                videoItems.clear();
                Logger.debug(TAG, "pageList.size=" + pageLists.size());
                int len = pageLists.size();
                for (int i = 0; i < len; i++)
                {
                    List<NetVideoInfo> list = pageLists.get(i);
                    videoItems.addAll(list);
                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Parses one page response and returns the videos from data.recom, or null when json is null
     * or when data, page or recom cannot be read. As side effects, it updates totalPages and, for
     * page 0 while extrasLoaded is false, replaces the banner, nav, type and collection data. Each
     * extra is parsed in its own try block, so one malformed section does not stop the others.
     */
    List<NetVideoInfo> parseVideoPage(JSONObject json, int pageIndex)
    {
        if(json != null)
        {
            try
            {
                List<NetVideoInfo> tempList = new ArrayList<>();
                JSONObject data = json.getJSONObject("data");
                // data.page is kept as the total page count; zero or negative values keep the
                // previous count.
                int page = data.getInt("page");
                if (page > 0)
                    totalPages = page;
                if (pageIndex == 0 && !extrasLoaded)
                {
                    try
                    {
                        JSONArray sliderArr = data.getJSONArray("slider");
                        List<SliderInfo> tempSliderList = new ArrayList<>();
                        for(int i = 0; i < sliderArr.length(); i++)
                        {
                            JSONObject obj = (JSONObject) sliderArr.opt(i);
                            SliderInfo info = SliderInfo.fromJson(obj, true);
                            if (info != null)
                                tempSliderList.add(info);
                        }
                        // Existing banners are replaced only when at least one slider entry
                        // parsed, so an empty or broken slider array keeps the old banners.
                        if (tempSliderList.size() > 0)
                        {
                            if (bannerItems != null)
                                bannerItems.clear();
                            else
                                bannerItems = new ArrayList<>();
                            bannerItems.addAll(tempSliderList);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    try
                    {
                        // snavi is optional: a null array skips the loop, and the nav list stays
                        // as it was.
                        JSONArray navArr = JsonUtils.optJSONArray("snavi", data);
                        List<HomeTab> tempTabList = new ArrayList<>();
                        for (int i = 0; navArr != null && i < navArr.length(); i++)
                        {
                            JSONObject obj = (JSONObject) navArr.opt(i);
                            HomeTab homeTab = HomeTab.parse(obj);
                            if (homeTab != null)
                                tempTabList.add(homeTab);
                        }
                        if (tempTabList.size() > 0)
                        {
                            if (navItems != null)
                                navItems.clear();
                            else
                                navItems = new ArrayList<>();
                            navItems.addAll(tempTabList);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    try
                    {
                        // stype becomes the type recommendation group, with id from "val", heading
                        // from "name" and videos from "data". A missing data array throws before
                        // videoTypeGroup is assigned, so the old group stays.
                        JSONObject typeInfo = JsonUtils.optJSONObject("stype", data);
                        if (typeInfo != null)
                        {
                            ProgramDetail typeGroup = new ProgramDetail();
                            typeGroup.id = JsonUtils.getString("val", typeInfo);
                            typeGroup.icon = JsonUtils.getString("name", typeInfo);
                            JSONArray tjArr = typeInfo.getJSONArray("data");
                            List<NetVideoInfo> tempVideoList = new ArrayList<>();
                            for (int i = 0; i < tjArr.length(); i++)
                            {
                                JSONObject obj = (JSONObject) tjArr.opt(i);
                                NetVideoInfo info = NetVideoInfo.parse(obj);
                                if (info != null)
                                    tempVideoList.add(info);
                            }
                            typeGroup.items = tempVideoList;
                            videoTypeGroup = typeGroup;
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    try
                    {

                        // stype2 is parsed the same way into the collection group, using
                        // CategoryItem entries.
                        JSONObject stype2Info = JsonUtils.optJSONObject("stype2", data);
                        if (stype2Info != null)
                        {
                            SectionGroup sectionGroup = new SectionGroup();
                            sectionGroup.id = JsonUtils.getString("val", stype2Info);
                            sectionGroup.icon = JsonUtils.getString("name", stype2Info);
                            JSONArray arr = stype2Info.getJSONArray("data");
                            List<CategoryItem> tempList1 = new ArrayList<>();
                            for (int i = 0; i < arr.length(); i++)
                            {
                                JSONObject obj = (JSONObject) arr.opt(i);
                                CategoryItem info = CategoryItem.parse(obj);
                                if (info != null)
                                    tempList1.add(info);
                            }
                            sectionGroup.items = tempList1;
                            hejiGroup = sectionGroup;
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                // recom is required: if it is missing, the exception makes the method return null
                // even though the page-0 extras above may already have changed.
                JSONArray recomArr = data.getJSONArray("recom");
                for (int i = 0; i < recomArr.length(); i++)
                {
                    JSONObject obj = (JSONObject) recomArr.opt(i);
                    NetVideoInfo info = NetVideoInfo.parse(obj);
                    if (info != null)
                        tempList.add(info);
                }
                return tempList;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * Creates one 5dp square dot per banner item, with 5-pixel side margins, and registers an
     * IndicatorPageListener for count pages. Each call adds another listener, which is why
     * updateBanner calls this only once.
     */
    private void setupBannerDots(int count)
    {
        if (sliderDotLay != null && count > 0)
        {
            sliderDotLay.removeAllViews();
            final int dotlen= NetUtils.dip2px(activity, 5);
            dotViews = new ImageView[count];
            for(int i = 0; i < count; i++)
            {
                ImageView dotView = new ImageView(activity);
                // The MATCH_PARENT sizes passed here are replaced right away by the fixed dot
                // size.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
                lp.width = dotlen;
                lp.height = dotlen;
                lp.setMargins(5,0,5,0);
                dotView.setLayoutParams(lp);
                dotView.setScaleType(ImageView.ScaleType.FIT_XY);
                dotView.setImageResource(R.drawable.dot_bg);
                sliderDotLay.addView(dotView);
                dotViews[i] = dotView;
            }

            sliderPager.addOnPageChangeListener(new IndicatorPageListener(this, count));
        }
    }

    /**
     * The sort array becomes the first group in filterGroups and is also kept as sortFilterGroup.
     * Each key of the filter object whose value is a JSON array string becomes a non-sort group
     * tagged with that key; empty keys or values are skipped. The sub-type array becomes its own
     * group, outside filterGroups. Any parse error clears all three, so a half-parsed state never
     * remains.
     */
    private void parseFilterParams(String filter, String sort, String subType)
    {
        try
        {
            Logger.info(TAG, "filter: " + filter + " ,sort: " + sort +" ,subType="+subType);
            if (!TextUtils.isEmpty(sort))
            {
                filterGroups = new ArrayList<>();
                FilterGroup sortGroup = FilterGroup.fromJsonArray(new JSONArray(sort), true, null);
                if (sortGroup != null)
                    filterGroups.add(sortGroup);
                 sortFilterGroup = sortGroup;
            }
            if (!TextUtils.isEmpty(filter))
            {
                if (filterGroups == null)
                    filterGroups = new ArrayList<>();
                JSONObject filterObj = new JSONObject(filter);
                Iterator<String> keys = filterObj.keys();
                while (keys.hasNext())
                {
                    String key = keys.next();
                    String value = JsonUtils.getString(key, filterObj);
                    if (TextUtils.isEmpty(value) || TextUtils.isEmpty(key))
                        continue;
                    FilterGroup filterGroup = FilterGroup.fromJsonArray(new JSONArray(value), false, key);
                    if (filterGroup != null)
                        filterGroups.add(filterGroup);
                }
            }

            if (!TextUtils.isEmpty(subType))
            {
                subTypeFilterGroup = FilterGroup.fromJsonArray(new JSONArray(subType), true, null);
            }
        }
        catch (Exception e)
        {
            sortFilterGroup = null;
            subTypeFilterGroup = null;
            filterGroups = null;
            e.printStackTrace();
        }
    }

    /**
     * Builds the popup's option grid. Non-sort groups are always listed; the sort group is listed
     * only when sub types exist, which is when initFilterViews hides the sort tabs. Option 0 of
     * each group is the title. Selected options are marked, recorded for clearSelectedFilters, and
     * added to the group's current selection.
     */
    private void fillFilterLayout(LinearLayout popContentLay)
    {
        if (popContentLay != null)
        {
            popContentLay.removeAllViews();
        }
        LayoutInflater inf = LayoutInflater.from(activity);
        List<FilterGroup> groups = getFilterGroups();
        if (selectedViews == null)
            selectedViews = new ArrayList<>();

        // Each cell is a quarter of the screen width minus 110dp. On a 1080 px wide screen at
        // density 3, (1080 − 330) / 4 = 187 px; a non-positive result leaves the layout's own
        // width.
        int totalW = screenWidth - NetUtils.dip2px(activity, 110);
        int typeMaxL = 4;

        int tw = totalW / 4;

        for (int i = 0; i < groups.size(); i++)
        {
            FilterGroup filterGroup = groups.get(i);
            if (!filterGroup.getSortEnabled() || hasSubTypes()) {
                LinearLayout categoryLayout = (LinearLayout) inf.inflate(R.layout.video_filter_type_layout, popContentLay, false);
                TextView typeTitle = (TextView) categoryLayout.findViewById(R.id.typeTitle);
                LinearLayout categoryTypeLayout = (LinearLayout)categoryLayout.findViewById(R.id.typeLayout);
                typeTitle.setText(filterGroup.getValue(0));

                List<FilterGroup.FilterOption> options = filterGroup.options;
                LinearLayout rowLay = null;
                for (int j = 1; options != null && j < options.size(); j++) {
                    // Options start at j = 1, so j % 4 == 1 starts a new row at j = 1, 5, 9 and so
                    // on, giving four cells per row. Seven options (title plus six) give rows of
                    // four and two cells.
                    int rowIndex = j % typeMaxL;
                    if (rowIndex == 1) {
                        rowLay = new LinearLayout(activity);
                        rowLay.setOrientation(LinearLayout.HORIZONTAL);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
                        // Every row after the first gets a 10dp top gap.
                        if (j > 1)
                            lp.topMargin = NetUtils.dip2px(activity, 10);
                        categoryTypeLayout.addView(rowLay, lp);
                    }
                    TextView item = (TextView) inf.inflate(R.layout.video_filter_item, rowLay, false);
                    LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) item.getLayoutParams();
                    if (tw > 0)
                        lp1.width = tw;
                    // Only the first cell of a row (remainder 1) has no left margin; the others
                    // get 10dp.
                    if (rowIndex > 1 || rowIndex == 0)
                        lp1.setMargins(NetUtils.dip2px(activity, 10), 0, 0, 0);

                    final FilterGroup.FilterOption option = options.get(j);
                    item.setText(option.value);
                    item.setOnClickListener(new SelectableTagClickListener(this, filterGroup, item, option));
                    if(filterGroup.isSelected(option))
                    {
                        // A sort group has a single selection, kept in selectedFilterView; other
                        // groups may have several, appended to selectedViews.
                        if (filterGroup.getSortEnabled())
                        {
                            item.setSelected(true);
                            selectedFilterView = item;
                        }
                        else
                        {
                            item.setSelected(true);
                            selectedViews.add(item);
                        }
                        filterGroup.addCurrent(option);
                    }
                    rowLay.addView(item, lp1);
                }
                popContentLay.addView(categoryLayout);
            }
        }
    }

    /**
     * Clears the row and adds one card for each item in [start, end), bounded by the item count.
     * Description lines use INVISIBLE rather than GONE, so the card height stays the same. The
     * score shows only when both descriptions are empty and a score exists.
     */
    private void fillRecommendItems(LinearLayout lineLay, final ProgramDetail typeRecommendGroup, int start, int end)
    {
        try
        {
            if(lineLay != null)
            {
                lineLay.removeAllViews();
            }
            LayoutInflater inf = LayoutInflater.from(activity);
            // This local counter shadows the field index; it only marks the first card of the row.
            int index = 0;
            for (int i = start; i < typeRecommendGroup.items.size() && i < end; i++) {
                final NetVideoInfo info = typeRecommendGroup.items.get(i);
                LinearLayout view = (LinearLayout) inf.inflate(R.layout.listview_video_recommend_bottom_item, lineLay, false);
                ImageView img = (ImageView) view.findViewById(R.id.intro_videolist_image);
                TextView vip = (TextView) view.findViewById(R.id.intro_videolist_vip);
                TextView pingFen = (TextView) view.findViewById(R.id.intro_videolist_pingfen);

                TextView _1080p = (TextView) view.findViewById(R.id.intro_videolist_1080p);
                TextView des1View = (TextView) view.findViewById(R.id.video_des1);
                TextView des2View = (TextView) view.findViewById(R.id.video_des2);
                TextView titleView = (TextView) view.findViewById(R.id.intro_videolist_title);
                ImageLoader.getInstance().displayImage(info.coverHorizontal, img, imageOptions);
                if(TextUtils.isEmpty(info.desc))
                {
                    des1View.setVisibility(View.INVISIBLE);
                }
                else
                {
                    des1View.setVisibility(View.VISIBLE);
                    des1View.setText(info.desc);
                }
                if(TextUtils.isEmpty(info.desc2))
                {
                    des2View.setVisibility(View.INVISIBLE);
                }
                else
                {
                    des2View.setVisibility(View.VISIBLE);
                    des2View.setText(info.desc2);
                }
                if (TextUtils.isEmpty(info.desc) && TextUtils.isEmpty(info.desc2) && !TextUtils.isEmpty(info.score))
                {
                    pingFen.setText(info.score);
                    pingFen.setVisibility(View.VISIBLE);
                }
                else
                {
                    pingFen.setVisibility(View.INVISIBLE);
                }
                // A non-empty scoreText takes precedence and gets the score tag background;
                // otherwise a non-empty levelText gets the vip tag; with neither, the badge is
                // removed from the layout.
                if (!TextUtils.isEmpty(info.scoreText))
                {
                    vip.setBackgroundResource(R.drawable.score_tag);
                    vip.setVisibility(View.VISIBLE);
                }
                else
                {
                    if(TextUtils.isEmpty(info.levelText))
                        vip.setVisibility(View.GONE);
                    else
                    {
                        vip.setBackgroundResource(R.drawable.vip_tag);
                        vip.setVisibility(View.VISIBLE);
                    }
                }
                titleView.setText(info.name);
                view.setOnClickListener(new VideoDetailClickListener(this, info));
                // Cards after the first get a 2dp left gap. The layout params are changed in
                // place, so addView picks up the new margin.
                if(index != 0)
                {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                    lp.setMargins(NetUtils.dip2px(activity, 2), 0, 0, 0);
                }
                index++;
                lineLay.addView(view);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Same row filling as fillRecommendItems, for collection items; each card's count label is the
     * item count followed by the R.string.ge text, so a count of 12 shows "12" followed by that
     * string.
     */
    private void fillHejiItems(LinearLayout lineLay, SectionGroup sectionGroup, int start, int end)
    {
        try
        {
            if(lineLay != null)
            {
                lineLay.removeAllViews();
            }
            LayoutInflater inf = LayoutInflater.from(activity);
            int index = 0;
            for (int i = start; i < sectionGroup.items.size() && i < end; i++) {
                LinearLayout rootView = (LinearLayout) inf.inflate(R.layout.video_common_heji_item, lineLay, false);
                ImageView imageView = (ImageView)rootView.findViewById(R.id.imageView);
                TextView titleView = (TextView)rootView.findViewById(R.id.titleView);
                TextView desView = (TextView)rootView.findViewById(R.id.desView);
                TextView countView = (TextView)rootView.findViewById(R.id.heji_num);

                final CategoryItem item = sectionGroup.items.get(i);
                ImageLoader.getInstance().displayImage(item.image, imageView, imageOptions);

                bindHejiTitle(titleView, desView, item);
                String allNumStr = item.count + getResources().getString(R.string.ge);
                countView.setText(allNumStr);
                rootView.setOnClickListener(new VideoTypeClickListener(this, item));
                if(index != 0)
                {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rootView.getLayoutParams();
                    lp.setMargins(NetUtils.dip2px(activity, 2), 0, 0, 0);
                }
                index++;
                lineLay.addView(rootView);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty name and note become empty text, so a reused view never keeps an old title.
     */
    public static void bindHejiTitle(TextView hejiName, TextView cateName, CategoryItem item)
    {
        try
        {
            hejiName.setText(TextUtils.isEmpty(item.name) ? "" : item.name);
            cateName.setText(TextUtils.isEmpty(item.note) ? "" : item.note);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Restarts paging from page 0. The clearCache flag only reaches finishLoading; the page load
     * itself always runs with clearCache false, so offline it may still be served from the cache.
     */
    final void reloadData(boolean clearCache)
    {
        try
        {
            loadedPages = 0;
            finishLoading(clearCache);
            if (pageLists != null)
                pageLists.clear();
            loadPage(loadedPages, false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the fragment, like currentFilterKey and isCurrentFilter. When the page count
     * is known and the index is past it (for example totalPages 3 and pageIndex 3), it only sends
     * message 6 after 500 ms. Otherwise it may serve the page from the cache and then always
     * starts a network request.
     */
    synchronized void loadPage(int pageIndex, boolean clearCache)
    {
        try
        {
            if (totalPages != 0 && pageIndex >= totalPages)
            {
                handler.sendEmptyMessageDelayed(6, 500L);
            }
            else
            {
                String filterMatch = currentFilterKey();
                String videoFilter = buildFilterJson();
                String videoSort = getSortParam();
                Logger.debug(TAG, "videoFilter=" + URLDecoder.decode(videoFilter, "utf-8") + " ,videoSort="
                        + URLDecoder.decode(videoSort, "utf-8") + " ,filterMatch=" + URLDecoder.decode(filterMatch, "utf-8"));
                // For tid "12" and page 2, the key is "sanDType_12_" + MD5 of the filter key +
                // "_2", so every filter combination caches its pages separately.
                String key = cacheKeyPrefix + tid + "_" + Md5Utils.md5(filterMatch) + "_" + pageIndex;
                if (!clearCache)
                {
                    List<NetVideoInfo> list = null;
                    // cached pages are only read while offline
                    if (!NetUtils.isNetworkAvailable(activity))
                    {
                        String cached = (String) NetUtils.readCache(activity, key);
                        if (!TextUtils.isEmpty(cached))
                        {
                            list = parseVideoPage(new JSONObject(cached), pageIndex);
                        }
                    }
                    if (list != null && list.size() > 0)
                    {
                        // Adding at pageIndex requires pageLists to already hold exactly pageIndex
                        // pages; otherwise add throws, and the catch below handles it. Page 0
                        // clears the list first and sends message 5; later pages send message 4
                        // with arg1 set to 1.
                        if (pageIndex == 0)
                        {
                            pageLists.clear();
                            pageLists.add(pageIndex, list);
                            loadedPages++;
                            handler.sendEmptyMessage(5);
                        }
                        else
                        {
                            pageLists.add(pageIndex, list);
                            loadedPages++;
                            Message message = new Message();
                            message.what = 4;
                            message.arg1 = 1;
                            handler.sendMessage(message);
                        }
                        // Even after a cache hit, a request is still started, with clearCache
                        // true.
                        requestPage(key, filterMatch, videoFilter, videoSort, pageIndex, true);
                        return;
                    }
                }
                else
                {
                    // The log text means "refresh the first page".
                    Logger.debug(TAG + "getVideoListData", "刷新首页");
                    pageLists.clear();
                }
                requestPage(key, filterMatch, videoFilter, videoSort, pageIndex, false);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Only a failure on page 0 reports message 2; failures on later pages are only logged.
            if (pageIndex == 0)
                handler.sendEmptyMessage(2);
        }
    }

    /**
     * The arguments are passed on under other names: the filter key as tab, the encoded filter
     * JSON as tag, and the sort keys as tabTag.
     */
    private void requestPage(String key, String tab, String tag, String tabTag, int pageIndex, boolean clearCache)
    {
        new VideoPageLoadThread(this, pageIndex, tag, tabTag, tab, key, clearCache).start();
    }

    /**
     * Compares an earlier key with the key built from the current selections; key must be
     * non-null.
     */
    synchronized boolean isCurrentFilter(String key)
    {
        return key.equals(currentFilterKey());
    }

    /**
     * Called from both onCreateView and setUserVisibleHint, so whichever happens second starts the
     * first load; it loads nothing if the grid already has items.
     */
    private void lazyLoad()
    {
        try
        {
            Logger.debug(TAG, "lazyLoad");
            if (!viewCreated || !visibleToUser)
                return;
            if(videoItems == null || videoItems.size() <= 0)
                reloadData(false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void hideLoading()
    {
        if (loadAnimView != null)
            loadAnimView.hideLoading();
    }

    /**
     * Requires initViews to have run, because scrollView is used without a null check.
     */
    public void finishLoading(boolean success)
    {
        scrollView.setLoading(false);
        if (loadAnimView != null)
            loadAnimView.showLoading(success);
    }

    /**
     * Banner auto-scroll follows visibility: it stops when the fragment is hidden or paused and
     * resumes when it is shown or resumed.
     */
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if (hidden)
        {
            stopBannerScroll();
        }
        else
        {
            startBannerScroll();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        stopBannerScroll();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        startBannerScroll();
    }

    /**
     * May run before onCreateView. In that case lazyLoad returns early, the banner calls find no
     * pager, and visibleToUser is remembered for the lazyLoad in onCreateView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        try
        {
            if (getUserVisibleHint())
            {
                visibleToUser = true;
                lazyLoad();
            }
            else
            {
                visibleToUser = false;
            }
            if (isVisibleToUser)
            {
                startBannerScroll();
            }
            else
            {
                stopBannerScroll();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets the grid height explicitly, using the first item's unconstrained measured height for
     * every row. Rows = ceil(count / columns): 10 items in 4 columns give 3 rows. With 200 px
     * items and 10dp = 30 px, the height is 3 × 200 + 2 × 30 = 660 px.
     */
    public void adjustGridHeight()
    {
        try
        {
            int totalHeight;
            ListAdapter listAdapter = gridView.getAdapter();
            if(listAdapter == null)
            {
                Logger.debug(TAG, "listAdapter is null, return");
                return;
            }
            int columns = gridView.getNumColumns();
            Logger.debug(TAG, "gridView columns="+columns);
            View listItem;
            int count = listAdapter.getCount();
            // A non-positive column count or an empty adapter leaves the height unchanged.
            if (columns > 0 && count > 0)
            {
                int height = count / columns + (count % columns > 0 ? 1 : 0);
                Logger.debug(TAG, "行数:" + height);
                listItem = listAdapter.getView(0, null, gridView);
                listItem.measure(0, 0);
                totalHeight = listItem.getMeasuredHeight() * height;
                ViewGroup.LayoutParams gvParams = gridView.getLayoutParams();
                int verticalSpaces = NetUtils.dip2px(activity, 10);
                gvParams.height = totalHeight + (height - 1) * verticalSpaces;
                Logger.debug("gridview height", ""+gvParams.height);
                gridView.setLayoutParams(gvParams);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Maps each non-sort group's typeKey to its selected keys, then URL-encodes the JSON. Returns
     * an empty string when there are no groups or when building fails.
     */
    private String buildFilterJson()
    {
        try
        {
            if (filterGroups != null && filterGroups.size() > 0)
            {
                JSONObject obj = new JSONObject();
                for (int i = 0; i < filterGroups.size(); i++)
                {
                    FilterGroup group = filterGroups.get(i);
                    if (!group.getSortEnabled())
                    {
                        obj.put(group.typeKey, group.getSelectedKeys());
                    }
                }
                return URLEncoder.encode(obj.toString(), "utf-8");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the selected keys of the first sort-enabled group, or an empty string when there is
     * none.
     */
    private String getSortParam()
    {
        try
        {
            for (int i = 0; filterGroups != null && i < filterGroups.size(); i++)
            {
                FilterGroup group = filterGroups.get(i);
                if (group.getSortEnabled())
                {
                    return group.getSelectedKeys();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The concatenated filter and sort string identifies the current selection; its MD5 goes into
     * the cache key, and isCurrentFilter compares against it.
     */
    synchronized private String currentFilterKey()
    {
        return buildFilterJson() + getSortParam();
    }

    final boolean hasFilters()
    {
        return filterGroups != null && filterGroups.size() > 0;
    }

    /**
     * More than two options are needed because option 0 is the title and the two sort tabs show
     * options 1 and 2.
     */
    private boolean hasSortTabs()
    {
        return sortFilterGroup != null && sortFilterGroup.options != null && sortFilterGroup.options.size() > 2;
    }

    private boolean hasSubTypes()
    {
        return subTypeFilterGroup != null && subTypeFilterGroup.options != null && subTypeFilterGroup.options.size() > 0;
    }

    final boolean hasAnyFilter()
    {
        return hasFilters() || hasSortTabs() || hasSubTypes();
    }


    /**
     * Clears the highlighted views, then the current selection of the same groups fillFilterLayout
     * lists in the popup: non-sort groups always, and the sort group only when sub types exist.
     */
    final void resetFilters()
    {
        try
        {
            clearSelectedFilters();
            List<FilterGroup> filterGroupList = getFilterGroups();
            boolean hasSubTypes = hasSubTypes();
            for(int i = 0; filterGroupList != null && i < filterGroupList.size(); i++)
            {
                FilterGroup filterGroup = filterGroupList.get(i);
                if (!filterGroup.getSortEnabled() || hasSubTypes)
                {
                    filterGroup.clearCurrent();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * The single sort selection view is cleared only when sub types exist, matching when the sort
     * group appears in the popup.
     */
    private void clearSelectedFilters()
    {
        if (selectedFilterView != null && hasSubTypes())
        {
            selectedFilterView.setSelected(false);
            selectedFilterView = null;
        }
        if (selectedViews != null)
        {
            for (int j = 0; j < selectedViews.size(); j++)
            {
                selectedViews.get(j).setSelected(false);
            }
            selectedViews.clear();
        }
    }

    /**
     * Measures the status bar height from the top of the visible window frame, and the screen size
     * from the display metrics, only when a stored value is missing. It then inflates the panel,
     * fills it before the width-dependent cells are needed, and wires the reset and OK buttons.
     */
    private void initFilterPopup()
    {
        try
        {
            if(statusBarHeight <= 0 || screenHeight <= 0 || screenWidth <= 0)
            {
                Rect frame = new Rect();
                activity.getWindow().getDecorView().buildDrawingCache();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                statusBarHeight = frame.top;

                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                screenHeight = dm.heightPixels;
                screenWidth = dm.widthPixels;
                Logger.debug(TAG, "screenHeight=" + screenHeight + " ,screenWidth=" + screenWidth);
            }

            popupView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.video_filter_popupwindow, null);
            popupContentLay = (LinearLayout) popupView.findViewById(R.id.contentLay);
            View reset = popupView.findViewById(R.id.reset);
            View ok = popupView.findViewById(R.id.ok);
            fillFilterLayout(popupContentLay);

            popupView.setOnClickListener(new PopupRootClickListener(this));
            popupContentLay.setOnClickListener(new PopupContentClickListener(this));

            reset.setOnClickListener(new ResetClickListener(this));

            ok.setOnClickListener(new ReloadClickListener(this));
            // The popup fills the screen below the status bar; if the computed height is not
            // positive, it falls back to MATCH_PARENT.
            int height = screenHeight - statusBarHeight;
            if (height > 0)
            {
                filterPopup = new PopupWindow(popupView, -1, height);
            }
            else {
                filterPopup = new PopupWindow(popupView, -1, -1);
            }
            filterPopup.setFocusable(true);
            // PopupWindow relies on a background drawable for outside-touch dismissal on older
            // platform versions, so a fully transparent one is set together with
            // setOutsideTouchable.
            ColorDrawable dw = new ColorDrawable(0x00000000);
            filterPopup.setBackgroundDrawable(dw);
            filterPopup.setOutsideTouchable(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public List<FilterGroup> getFilterGroups()
    {
        return filterGroups;
    }


    /**
     * Dismissing also drops the window, so the next show rebuilds it, and then resets the popup
     * selections.
     */
    final void dismissFilterPopup()
    {
        if(filterPopup != null)
        {
            filterPopup.dismiss();
            filterPopup = null;
            resetFilters();
        }
    }

    /**
     * Builds the popup on first use and shows it at the left edge, offset down by the status bar
     * height.
     */
    public void showFilterPopup()
    {
        try
        {
            if(filterPopup == null)
            {
                initFilterPopup();
            }
            filterPopup.setAnimationStyle(R.style.Video_Filter_PopupAnimation);
            filterPopup.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, statusBarHeight);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Reloads only when some group reports a changed selection. It saves every group's selection
     * when hasFilterChange is true, otherwise only the sort group's. Without a network it shows a
     * toast and does not reload.
     */
    public void applyFilter(boolean hasFilterChange)
    {
        Logger.debug(TAG, "startVideoFilter needSaveAllFilter="+hasFilterChange);
        if (hasModifiedFilter())
        {
            if(hasFilterChange)
            {
                FilterGroup.saveAllSelections(filterGroups);
            }
            else
            {
                FilterGroup.saveSelection(sortFilterGroup);
            }
            if (NetUtils.isNetworkAvailable(activity))
            {
                reloadData(true);
            }
            else
            {
                Toast.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            // The log text says the filter conditions did not change, so no new request is made.
            Logger.debug(TAG, "过滤条件没有修改，不重新请求数据");
        }
    }

    /**
     * Requires filterGroups to be non-null; the sub-type group is not checked because it is kept
     * outside filterGroups.
     */
    private boolean hasModifiedFilter()
    {
        for(int i = 0; i < filterGroups.size(); i++)
        {
            FilterGroup locationFilter = filterGroups.get(i);
            if(locationFilter.hasSelectionChanged())
            {
                return true;
            }
        }
        return false;
    }


    /**
     * Shows at most four sub-type tabs, each with a 5dp left margin. Unlike the sort tabs, these
     * start at option 0.
     */
    private void fillSubTypeTabs()
    {
        try
        {
            if (subTypeLay != null)
                subTypeLay.removeAllViews();
            LayoutInflater inf = LayoutInflater.from(activity);
            final List<FilterGroup.FilterOption> options = subTypeFilterGroup.options;
            for (int i = 0; options != null && i < options.size() && i < 4; i++)
            {
                View view = inf.inflate(R.layout.video_sub_type_item, subTypeLay, false);
                TextView typeTv = (TextView) view;
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) typeTv.getLayoutParams();
                lp.setMargins(NetUtils.dip2px(activity, 5), 0, 0, 0);
                FilterGroup.FilterOption option = options.get(i);
                typeTv.setText(option.value);
                typeTv.setOnClickListener(new SubTypeClickListener(this, option));
                subTypeLay.addView(typeTv, lp);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
