/*
 * Shows a recommendation page of banners, category shortcuts, collections ("heji") and grouped
 * video rows, filled from a JSON response. onAttach creates the handler, clears the data lists and
 * builds image options; onCreateView builds the list with its header and either renders lists
 * already filled or calls loadData, which shows the loading view and starts RecommendLoadTask on a
 * new thread. parseRecommendJson fills the four shared lists and refreshViews rebuilds the header
 * from them and notifies the adapter. Lifecycle and visibility callbacks start and stop the banner
 * auto-scroll through one flag, and showHelpTip shows a one-time guide once all data is present.
 */
package com.branetec.vrclient.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.adapter.RecommendAdapter;
import com.branetec.vrclient.config.HelpTipManager;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.config.PreferenceUtil;
import com.branetec.vrclient.config.RemoteConfig;
import com.branetec.vrclient.model.CategoryItem;
import com.branetec.vrclient.model.NetVideoInfo;
import com.branetec.vrclient.model.ProgramDetail;
import com.branetec.vrclient.model.SliderInfo;
import com.branetec.vrclient.view.CommonLoadAnimView;
import com.branetec.vrclient.view.SelfScrollViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoRecommendFragment extends Fragment {
    static final String TAG = VideoRecommendFragment.class.getName();
    
    /**
     * Message codes for the handler; within this class only MSG_EMPTY_DATA is sent, by
     * parseRecommendJson on empty input.
     */
    private static final int MSG_LOAD_START = 1;
    private static final int MSG_EMPTY_DATA = 2;
    private static final int MSG_LOAD_DONE = 3;
    private static final int MSG_LOAD_FAILED = 4;
    private static final int MSG_REFRESH = 5;
    
    private static final String videoRecommendPrefix = "video_recommend_";

    private HelpTipManager helpTipGuide;
    /**
     * Preference key for the help guide; an unset value reads as true, so the guide is offered
     * until the key is stored as false.
     */
    private final String helpTipKey = "need_show_recommend_help_tip";
    private LinearLayout headerView;
    private View hejiLayout;
    private FrameLayout topFrame;
    private SelfScrollViewPager viewPager;
    private LinearLayout dotsLayout;
    private LinearLayout typeContainer;
    private LinearLayout hejiContainer;
    private ListView listView;
    private RecommendAdapter adapter;
    CommonLoadAnimView loadAnimView;
    ImageView[] dots;
    private View rootView;

    /**
     * Set by startPagerScroll and cleared by stopPagerScroll so repeated resume and visibility
     * callbacks start auto-scroll only once.
     */
    private boolean pagerStarted = false;
    /**
     * These lists are refilled in place by parseRecommendJson and read by the update methods; a
     * new list is created only when a field is null.
     */
    private List<SliderInfo> topBanners = new ArrayList<>();
    private List<CategoryItem> typeList = new ArrayList<>();
    private List<CategoryItem> hejiList = new ArrayList<>();
    private List<ProgramDetail> videoList = new ArrayList<>();
    private DisplayImageOptions imageOptions;

    SanDFragment.AdapterListener adapterListener = null;
    Activity activity;
    /**
     * Last value passed to onHiddenChanged; showHelpTip skips showing while it is true.
     */
    private boolean hidden = false;
    Handler handler;
    /**
     * Set in onAttach to "en" or "zh-cn" depending on NetUtils.isEnglish.
     */
    String language;
    
    /**
     * Rebuilds one indicator dot per banner and registers a page change listener told the page
     * count; a count of zero or a missing dots layout leaves everything unchanged.
     */
    private void addPageDots(int number) {
        if (dotsLayout != null && number > 0) {
            dotsLayout.removeAllViews();
            // Dot size is 5dp converted to pixels, while the margins below are 5 raw pixels.
            final int size = NetUtils.dip2px(activity, 5);
            dots = new ImageView[number];
            for (int i = 0; i < number; i++) {// add dots
                ImageView img = new ImageView(activity);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT);
                // The fill-parent values passed above are replaced here, so each dot is a fixed
                // square.
                linearParams.width = size;
                linearParams.height = size;
                linearParams.setMargins(5, 0, 5, 0);
                img.setLayoutParams(linearParams);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                img.setImageResource(R.drawable.dot_bg);
                dotsLayout.addView(img);
                dots[i] = img;
            }
            // A listener is added on each call, so each rebuild of the dots registers another one
            // on the same pager.
            viewPager.addOnPageChangeListener(new RecommendPageChangeListener(this, number));
        }
    }

    /**
     * Parses the response into the four lists; each section sits in its own try block, so a
     * failure in one section leaves the other lists as they were, and a section that yields no
     * items keeps its previous contents.
     */
    final void parseRecommendJson(String json, boolean isInit) {
        try {
            // Null or empty input sends MSG_EMPTY_DATA and leaves every list untouched.
            if (TextUtils.isEmpty(json)) {
                handler.sendEmptyMessage(MSG_EMPTY_DATA);
            } else {
                JSONObject res = new JSONObject(json);
                String code = res.getString("code");
                // The code is read as a string and compared with "200"; any other value changes
                // nothing, and a missing "code" or "data" key throws and is caught by the outer
                // block.
                if (code.equals("200")) {
                    JSONObject data = res.getJSONObject("data");
                    try {// top pager
                        // A missing "slider" array leaves sliderArr null and the loop condition
                        // stops at once, so topList stays empty and topBanners keeps its old
                        // items.
                        JSONArray sliderArr = JsonUtils.optJSONArray("slider", data);
                        List<SliderInfo> topList = new ArrayList<>();
                        for (int i = 0; sliderArr != null && i < sliderArr.length(); i++) {
                            JSONObject topItem = (JSONObject) sliderArr.opt(i);
                            SliderInfo item = SliderInfo.fromJson(topItem, true);
                            if (item != null) {
                                topList.add(item);
                            }
                        }
                        // Only a non-empty result replaces the banners, e.g. three parsed sliders
                        // replace any earlier list with exactly those three.
                        if (topList.size() > 0) {
                            if (topBanners != null)
                                topBanners.clear();
                            else
                                topBanners = new ArrayList<>();
                            topBanners.addAll(topList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {// type
                        // Navigation entries become the category shortcuts; entries that
                        // CategoryItem.parse turns into null are skipped.
                        JSONArray navArray = JsonUtils.optJSONArray("navi", data);
                        List<CategoryItem> navList = new ArrayList<>();
                        for (int i = 0; navArray != null && i < navArray.length(); i++) {
                            JSONObject navItem = (JSONObject) navArray.opt(i);
                            CategoryItem item = CategoryItem.parse(navItem);
                            if (item != null) {
                                navList.add(item);
                            }
                        }
                        if (navList.size() > 0) {
                            if (typeList != null)
                                typeList.clear();
                            else
                                typeList = new ArrayList<>();
                            typeList.addAll(navList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {// heji
                        // Unlike the other sections this uses getJSONArray, so a missing "heji"
                        // key throws, the catch below runs, and hejiList keeps its previous
                        // contents.
                        JSONArray hejiArr = data.getJSONArray("heji");
                        // This local list shadows the field, which is why the field is reached
                        // through this. below.
                        List<CategoryItem> hejiList = new ArrayList<>();
                        for (int i = 0; i < hejiArr.length(); i++) {
                            JSONObject hejiItem = (JSONObject) hejiArr.opt(i);
                            CategoryItem heji = CategoryItem.parse(hejiItem);
                            if (heji != null)
                                hejiList.add(heji);
                        }
                        if (hejiList.size() > 0) {
                            if (this.hejiList != null) {
                                this.hejiList.clear();
                            } else {
                                this.hejiList = new ArrayList<>();
                            }
                            this.hejiList.addAll(hejiList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {// video list
                        // Each "buttom" entry becomes one ProgramDetail row: "val" gives the id,
                        // "name" the icon, and its "data" array the videos.
                        JSONArray videoArr = JsonUtils.optJSONArray("buttom", data);
                        List<ProgramDetail> videoList = new ArrayList<>();
                        for (int i = 0; videoArr != null && i < videoArr.length(); i++) {
                            JSONObject videoItem = (JSONObject) videoArr.opt(i);
                            ProgramDetail detail = new ProgramDetail();
                            detail.id = JsonUtils.getString("val", videoItem);
                            detail.icon = JsonUtils.getString("name", videoItem);
                            // An entry without a "data" array throws here and abandons the whole
                            // video section, so videoList stays as it was even if earlier entries
                            // parsed.
                            JSONArray arr = videoItem.getJSONArray("data");
                            List<NetVideoInfo> items = new ArrayList<>();
                            for (int j = 0; j < arr.length(); j++) {
                                JSONObject videoObj = (JSONObject) arr.opt(j);
                                NetVideoInfo item = NetVideoInfo.parseRecommend(videoObj);
                                if (item != null)
                                    items.add(item);
                            }
                            detail.items = items;
                            videoList.add(detail);
                        }
                        // A row is added even when none of its videos parse, so a response with
                        // two entries gives two rows, either possibly with empty items.
                        if (videoList.size() > 0) {
                            if (this.videoList != null) {
                                this.videoList.clear();
                            } else {
                                this.videoList = new ArrayList<>();
                            }
                            this.videoList.addAll(videoList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Resets banners, collections and videos to empty lists; typeList is left as it is.
     */
    private void clearLists() {
        try {
            if (topBanners != null)
                topBanners.clear();
            else
                topBanners = new ArrayList<>();
            if (hejiList != null)
                hejiList.clear();
            else
                hejiList = new ArrayList<>();
            if (videoList != null)
                videoList.clear();
            else
                videoList = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void createHandler() {
        handler = new VideoRecommendHandler(this);
    }

    /**
     * True only when banners, collections and videos are all non-empty; the type list is not
     * required. showHelpTip uses this to wait until the page is filled.
     */
    final boolean hasData() {
        return topBanners != null && !topBanners.isEmpty() && hejiList != null
                && !hejiList.isEmpty() && hejiList.size() > 0
                && videoList != null && !videoList.isEmpty();
    }
    
    final void cancelLoading() {
        if (loadAnimView != null) {
            loadAnimView.hideLoading();
        }
    }

    /**
     * Must run after rootView is inflated; the header is built first so it can be added to the
     * list before the adapter is set.
     */
    private void initContentView() {
        try {
            initHeaderView();
            loadAnimView = (CommonLoadAnimView)rootView.findViewById(R.id.common_loadview);
            listView = (ListView)rootView.findViewById(R.id.video_recommend_listview);
            listView.addHeaderView(headerView);
            loadAnimView.setRetryListener(new RecommendRetryClickListener(this));
            // The adapter receives the videoList field, which parseRecommendJson updates in place
            // rather than reassigning.
            adapter = new RecommendAdapter(activity, videoList);
            adapter.setListener(adapterListener);
            listView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initHeaderView() {
        try {
            // Runs before listView is assigned in initContentView, so the parent passed here is
            // null at that point.
            headerView = (LinearLayout) LayoutInflater.from(activity).inflate(
                    R.layout.video_recommend_top_layout, listView, false);
            topFrame = (FrameLayout) headerView
                    .findViewById(R.id.video_recommend_top1);
            viewPager = (SelfScrollViewPager) headerView
                    .findViewById(R.id.video_recommend_selfScrollView);
            dotsLayout = (LinearLayout) headerView
                    .findViewById(R.id.video_recommend_viewPager_dot);
            typeContainer = (LinearLayout) headerView
                    .findViewById(R.id.typeLay);
            hejiLayout = headerView.findViewById(R.id.hejiLay);
            hejiContainer = (LinearLayout) headerView
                    .findViewById(R.id.hejiContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Rebuilds the banner pager, type shortcuts and collection row from the current lists, then
     * tells the adapter to redraw the video rows; it is synchronized on the fragment.
     */
    final synchronized void refreshViews() {
        try {
            updateViewPager();
            updateTypeViews();
            updateHejiViews();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateTypeViews() {
        try {
            if (typeList != null && typeList.size() > 0) {
                typeContainer.setVisibility(View.VISIBLE);
                typeContainer.removeAllViews();
                LayoutInflater inflater = LayoutInflater.from(activity);
                // At most four shortcuts are shown, e.g. six categories show the first four and
                // two categories show both.
                int size = typeList.size() < 4 ? typeList.size() : 4;
                for (int i = 0; i < size; i++) {
                    View view = inflater.inflate(R.layout.video_recommend_type_item, typeContainer, false);
                    ImageView img = (ImageView) view.findViewById(R.id.imageView);
                    TextView tv = (TextView) view.findViewById(R.id.typeView);
                    final CategoryItem type = typeList.get(i);
                    ImageLoader.getInstance().displayImage(type.image, img, imageOptions);
                    tv.setText(type.name);
                    // The view was inflated with the LinearLayout container as parent, so its
                    // parameters are LinearLayout parameters; weight 1 makes the shown items share
                    // the width equally.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.weight = 1.0f;
                    view.setLayoutParams(layoutParams);
                    view.setOnClickListener(new RecommendItemClickListener(this,
                            type));
                    typeContainer.addView(view);
                }
            } else {
                typeContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateHejiViews() {
        try {
            // An empty collection list hides the whole collection section instead of showing only
            // the trailing "all" item.
            if (hejiList != null && hejiList.size() > 0) {
                hejiLayout.setVisibility(View.VISIBLE);
                hejiContainer.removeAllViews();
                LayoutInflater inflater = LayoutInflater.from(activity);
                // Collection icons use a rounded displayer sized from a dimension resource, unlike
                // the square options built in onAttach; these options are rebuilt on each refresh.
                DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.video_ico_default_round)
                    .showImageForEmptyUri(R.drawable.video_ico_default_round)
                    .showImageOnFail(R.drawable.video_ico_default_round)
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .displayer(new RoundedBitmapDisplayer((int)getResources().getDimension(R.dimen.video_icon_round_size)))
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
                // The number of collection items shown is the smaller of this value and the list
                // size, e.g. a value of 3 with five collections shows three items plus the
                // trailing item.
                int hejiVisibleCount = RemoteConfig.getRetryCount();
                int size = hejiVisibleCount;
                for (int i = 0; i < size && i < hejiList.size(); i++) {
                    View view = inflater.inflate(
                            R.layout.video_recommend_heji_item, hejiContainer, false);
                    ImageView img = (ImageView) view.findViewById(R.id.imageView);
                    TextView titleView = (TextView) view.findViewById(R.id.titleView);
                    TextView desView = (TextView) view.findViewById(R.id.desView);
                    TextView tv = (TextView) view.findViewById(R.id.heji_num);
                    CategoryItem type = hejiList.get(i);
                    ImageLoader.getInstance().displayImage(type.image, img, imageOptions);
                    SanDCommonFragment.bindHejiTitle(titleView, desView, type);
                    tv.setText(type.count + getResources().getString(R.string.ge));
                    // Only items after the first get a 3dp left margin, so the row starts flush
                    // with its container.
                    if (i > 0) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.setMargins(NetUtils.dip2px(activity, 3), 0,
                                0, 0);
                        view.setLayoutParams(layoutParams);
                    }
                    view.setOnClickListener(new RecommendTypeClickListener(
                            this, type));
                    hejiContainer.addView(view);
                }

                // A fixed trailing item with its own image and click listener is always appended
                // after the collection items.
                View moreView = inflater.inflate(
                        R.layout.video_recommend_heji_all_item, hejiContainer, false);
                ImageView img = (ImageView) moreView.findViewById(R.id.imageView);
                img.setImageResource(R.drawable.video_heji_all);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) moreView.getLayoutParams();
                int leftMargin = NetUtils.dip2px(activity, 3);
                // With leftMargin at 3dp the trailing item gets 3dp on the left and 12dp on the
                // right.
                layoutParams.setMargins(leftMargin, 0, leftMargin * 4, 0);
                moreView.setLayoutParams(layoutParams);
                moreView.setOnClickListener(new RecommendMoreClickListener(this));
                hejiContainer.addView(moreView);
            } else {
                hejiLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the banner frame only when banners exist, rebuilds the dots, hands the banners to the
     * pager, selects the first dot and page, then tries to start auto-scroll.
     */
    private void updateViewPager() {
        try {
            Logger.debug(TAG, "updateViewPager");
            if (topBanners != null && topBanners.size() > 0) {
                Logger.debug(TAG, "updateViewPager 11111");
                topFrame.setVisibility(View.VISIBLE);
                int size = topBanners.size();
                addPageDots(size);
                viewPager.setRecommendItems(topBanners, size);
                // addPageDots has just created one dot per banner, and size is at least one here,
                // so index 0 exists.
                dots[0].setSelected(true);
                viewPager.setCurrentItem(0);
                startPagerScroll();
            } else {
                topFrame.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loading view and runs RecommendLoadTask on a new background thread; the task
     * receives this fragment.
     */
    final void loadData() {
        showLoading();
        new Thread(new RecommendLoadTask(this)).start();
    }
    
    /**
     * Starts auto-scroll only when it is not already running, the pager exists and is visible, and
     * banners are loaded, so calls made before the view exists do nothing.
     */
    private void startPagerScroll() {
        if (!pagerStarted && viewPager != null && viewPager.getVisibility() == View.VISIBLE && topBanners != null && topBanners.size() > 0) {
            pagerStarted = true;
            viewPager.startAutoScroll(true);
        }
    }

    /**
     * Clears the flag and stops scrolling whenever the pager exists, even if scrolling was never
     * started.
     */
    private void stopPagerScroll() {
        if (viewPager != null) {
            pagerStarted = false;
            viewPager.stopAutoScroll(true);
        }
    }

    /**
     * Shows the three-part help guide once per install, while the fragment is shown, no guide is
     * already showing, and hasData is true.
     */
    final void showHelpTip() {
        try {
            Logger.debug(TAG, "getUserVisibleHint()=" + getUserVisibleHint()
                    + ",isHidden=" + hidden);
            Logger.debug(TAG, "getUserVisibleHint()=" + getUserVisibleHint()
                    + ",isHidden()=" + isHidden() + ",isVisible=" + isVisible());
            if (helpTipGuide == null) {
                helpTipGuide = new HelpTipManager(activity);
            }
            // getBoolean2 is read with a default of true, so the guide counts as pending until the
            // key is stored false.
            boolean needShow = PreferenceUtil.getBoolean2(activity, helpTipKey, true);
            if (!needShow || hidden || helpTipGuide.isShowing() || !hasData()) {
                Logger.debug(TAG, "已显示过或者正在显示,needShow=" + needShow);
                return;
            }
            helpTipGuide.setFinishListener(new RecommendHelpTipListener(this));
            // Clearing before adding keeps repeated calls from stacking duplicate tips.
            helpTipGuide.clearTips();
            // The first tip has no anchor view and sits 60dp below the top of the screen with a
            // right margin of 1.
            HelpTipManager.TipItem tip1 = new HelpTipManager.TipItem(null,
                    R.drawable.sand_top_menu_help_tip_image, false);
            tip1.setScreenTop(NetUtils.dip2px(activity, 60))
                    .setMarginRight(1);
            helpTipGuide.addTip(tip1);
            // The second tip is anchored to the collection container and placed at its middle, so
            // it needs the header views built.
            HelpTipManager.TipItem tip2 = new HelpTipManager.TipItem(hejiContainer,
                    R.drawable.sand_recommend_help_tip_image1, false);
            tip2.setPlacement(HelpTipManager.TipPlacement.Mid);
            helpTipGuide.addTip(tip2);
            // The last tip has no anchor view and sits 39dp above the bottom of the screen.
            HelpTipManager.TipItem bottomItem = new HelpTipManager.TipItem(null,
                    R.drawable.sand_bottom_menu_help_tip_image, false);
            bottomItem.setScreenBottom(NetUtils.dip2px(activity, 39));
            helpTipGuide.addTip(bottomItem);
            helpTipGuide.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void showLoading() {
        Logger.debug(TAG, isVisible() + "," + isHidden());
        if (loadAnimView != null) {
            loadAnimView.showLoading();
        }
    }
    
    public void setAdapterListener(SanDFragment.AdapterListener listener) {
        this.adapterListener = listener;
    }
    
    public void hideLoading() {
        if (loadAnimView != null) {
            loadAnimView.hideLoading();
        }
    }

    /**
     * Runs before onCreateView, so the handler, empty lists, image options and language are ready
     * when the view is built.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        try {
            createHandler();
            // Clearing here means that any data found later in onCreateView must have been loaded
            // during this attachment.
            clearLists();
            imageOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.video_ico_default)
            .showImageForEmptyUri(R.drawable.video_ico_default)
            .showImageOnFail(R.drawable.video_ico_default)
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
            language = NetUtils.isEnglish(activity.getApplicationContext()) ? "en" : "zh-cn";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the content view, then either renders lists already filled or starts a fresh load;
     * exceptions are printed and rootView is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_video_recommend_layout, container, false);
            initContentView();
            // Only videoList is checked: any video rows mean the loading view is hidden and the
            // page is redrawn without a new request.
            if (videoList != null && videoList.size() > 0) {
                Logger.debug(TAG, "videolist is not null");
                loadAnimView.hideLoading();
                refreshViews();
            } else {
                loadData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Hiding stops auto-scroll and dismisses the guide; showing again restarts auto-scroll and
     * re-checks whether the guide should appear.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.debug(TAG, "onHiddenChanged:" + hidden);
        this.hidden = hidden;
        if (hidden) {
            stopPagerScroll();
            if (helpTipGuide != null) {
                helpTipGuide.dismiss();
            }
        } else {
            startPagerScroll();
            showHelpTip();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPagerScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        startPagerScroll();
    }

    /**
     * Can be called before any view exists; startPagerScroll and stopPagerScroll check the pager
     * for null, so calls made then do nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug(TAG, "setUserVisibleHint:" + isVisibleToUser);
        if (isVisibleToUser) {
            startPagerScroll();
        } else {
            stopPagerScroll();
        }
    }
    
}
