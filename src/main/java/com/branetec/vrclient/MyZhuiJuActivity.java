/*
 * Shows the user's followed series as a grid of cover cards that loads page by page. onCreate sets
 * up the handler, reads the screen title and binds the views, then calls refreshData, which resets
 * the paging state and calls loadPage for page 0. loadPage starts a background PageLoadThread
 * while more pages remain, and otherwise posts a delayed handler message. parseVideoList turns one
 * page of JSON into items and makes a blocking, signed detail request for each item.
 * rebuildVideoList flattens pageList into videoList, the same list the grid adapter reads from.
 */
package com.branetec.vrclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.config.SeriesFollowApi;
import com.branetec.vrclient.model.NetVideoInfo;
import com.branetec.vrclient.model.VideoItem;
import com.branetec.vrclient.view.CommonLoadAnimView;
import com.branetec.vrclient.view.MyGridView;
import com.branetec.vrclient.view.MyScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <h1>追剧界面。</h1>
 */
public class MyZhuiJuActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    // 标题名称的Intent参数名
    private static final String EXTRA_SHOW_TITLE = "show_title";
    final String TAG = MyZhuiJuActivity.class.getSimpleName();
    // gridView数据列表
    private List<VideoItem> videoList = new ArrayList<>();
    /**
     * One inner list per loaded page, in page order; rebuildVideoList concatenates them into
     * videoList, and refreshData clears them.
     */
    List<List<VideoItem>> pageList = new ArrayList<>();
    //缓存前缀
    private String cachePrefix = "zhuiju_";
    private static final int REQUEST_CODE = 101;
    private static final int FIRST_PAGE_CODE = 0;
    private static final int SECOND_PAGE_CODE = 1;
    /**
     * Index of the page being requested; refreshData resets it to 0.
     */
    int page = 0;
    // 头部控件
    /**
     * 返回按钮
     */
    private LinearLayout backButton;

    private TextView titleView;
    private Button headButton;
    /**
     * 滚动视图与网格列表视图
     */
    MyScrollView scrollView;
    MyGridView gridView;
    private View bottomLoadingView;
    //动画加载视图
    public CommonLoadAnimView loadView;

    /**
     * Created in initHandler before any load starts, because loadPage posts messages to it.
     */
    Handler handler;
    /**
     * Total page count reported by the server; 0 means not known yet, so loadPage lets any page
     * through until a response sets it.
     */
    private int pageCount = 0;

    // 标题名称
    private String showTitle;

    /**
     * 点击返回时关闭界面
     */
    @Override
    public void onClick(View v) {
        try {
            // Only the back control is handled here; clicks from any other view are ignored.
            int id = v.getId();
            if (id == R.id.head_back) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The order matters: the handler must exist before refreshData can post to it, the title must
     * be read before initViews copies it into the header, and initViews must run before
     * refreshData because showLoading dereferences scrollView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_zhuiju);
        initHandler();
        readIntentTitle();
        initViews();
        refreshData(false);
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        try {
            backButton = (LinearLayout) findViewById(R.id.head_back);
            titleView = (TextView)findViewById(R.id.head_title);
            scrollView = (MyScrollView)findViewById(R.id.scrollView);
            gridView = (MyGridView)findViewById(R.id.common_gridview);
            bottomLoadingView = findViewById(R.id.bottomLoading);
            loadView = (CommonLoadAnimView)findViewById(R.id.common_loadview);
            // When the scroll view reaches its bottom it shows bottomLoadingView and notifies a
            // ScrollLoadListener; the load view's retry action goes to a LoadAnimListener.
            scrollView.setBottomLoadingView(bottomLoadingView, new ScrollLoadListener(this));
            loadView.setRetryListener(new LoadAnimListener(this));
            titleView.setText(showTitle);
            backButton.setOnClickListener(this);
            // The adapter keeps a reference to this activity's videoList itself, so whatever
            // rebuildVideoList puts into that list is what the grid shows.
            adapter = new VideoGridAdapter(this,this.videoList);
            gridView.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取标题
     */
    private void readIntentTitle() {
        // When the extra is absent, showTitle stays null and the header gets no title text.
        try {
            Intent intent = getIntent();
            if (intent != null && intent.hasExtra(EXTRA_SHOW_TITLE)) {
                showTitle = intent.getStringExtra(EXTRA_SHOW_TITLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for other screens; the given string becomes this screen's header title through
     * the show_title extra.
     */
    public static void start(Activity activity, String str) {
        try {
            Intent intent = new Intent(activity, MyZhuiJuActivity.class);
            intent.putExtra(EXTRA_SHOW_TITLE, str);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initHandler() {
        this.handler = new InitHandler(this);
    }

    /**
     * isRefresh only picks the style of loading animation; the page load itself always starts from
     * page 0 with an empty pageList and is passed false.
     */
    final void refreshData(boolean isRefresh) {
        try {
            page = 0;
            showLoading(isRefresh);
            if (pageList != null) {
                pageList.clear();
            }
            loadPage(page, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The guard lets the first request through while pageCount is still 0. Once the server has
     * reported, for example, 3 pages, pages 0 to 2 load and a request for page 3 only posts
     * message 6 to the handler after 500 ms.
     */
    void loadPage(int page, boolean isRerefresh) {
        try {
            if (pageCount == 0 || page < pageCount) {
                // For page 2 the key is "zhuiju__2", because the prefix already ends in an
                // underscore and a second one is added.
                String cacheKey = cachePrefix + "_" + page;

                if (isRerefresh) {
                    Logger.debug(TAG + "getVideoListData", "刷新首页");
                    pageList.clear();
                }

                startPageLoad(cacheKey, page, false);
            } else {
                handler.sendEmptyMessageDelayed(6, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Message 2 is posted only when the failed request was for the first page, not for
            // later pages.
            if (page == 0) {
                handler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Each call starts a separate thread, so requests made close together can run at the same
     * time.
     */
    private void startPageLoad(String str, int page, boolean isRefresh) {
        new PageLoadThread(this,page,isRefresh).start();
    }

    /**
     *  追剧列表的网格适配器
     */

    VideoGridAdapter adapter;
    /**
     * Binds VideoItem entries to gridview_zhuiju_item cells, reusing recycled cells through a
     * VideoViewHolder stored in each cell's tag.
     */
    class VideoGridAdapter extends BaseAdapter{
        final MyZhuiJuActivity activity = MyZhuiJuActivity.this;
        Context context;
        private List<VideoItem> videos;

        private LayoutInflater inflater = null;
        class VideoViewHolder {
            ImageView coverImage;
            // 1080P标识
            TextView resolutionTag;
            // VIP标识
            TextView vipTag;
            ImageView updateIcon;
            TextView scoreView;
            // 第一行描述
            TextView descView1;
            // 第二行描述
            TextView descView2;
            TextView titleView;
        }
        private DisplayImageOptions imageOptions ;
        public VideoGridAdapter(Context context, List<VideoItem> videos) {
            this.context = context;
            this.videos = videos;
            this.inflater = LayoutInflater.from(context);
            // Loading, empty-URL and failed loads all show the default video icon. Covers are
            // cached on disk but not in memory, and decoded as RGB_565, which uses two bytes per
            // pixel.
            this.imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.video_ico_default)
                    .showImageForEmptyUri(R.drawable.video_ico_default)
                    .showImageOnFail(R.drawable.video_ico_default).cacheInMemory(false)
                    .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        //刷新追剧信息
        final void refreshVideoInfo(final VideoItem videoItem) {
            // Skips the request when there is no network. Otherwise it calls
            // SeriesFollowApi.followSeries with the item's NetVideoInfo and a VideoInfoCallback
            // bound to this adapter and the item.
            if (!NetUtils.isNetworkAvailable(getApplicationContext())) {//当前没网络不更新追剧信息
                Logger.debug(TAG, "当前没网，不更新追剧信息");
                return;
            }
            SeriesFollowApi.followSeries(getApplicationContext(), true, true, videoItem.source, new VideoInfoCallback(this,videoItem));
        }

        @Override
        public int getCount() {
            // A null or empty list both report 0 cells.
            return (videos!=null&&videos.size()>0)?videos.size():0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for any position at or past the end of the list instead of throwing.
            if (videos!=null&&videos.size()>position)
            {
                return videos.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                VideoViewHolder holder = null;
                // A new holder is inflated when there is no view to recycle or the recycled view
                // carries no tag; otherwise the cached holder is reused and findViewById is not
                // called again.
                if (convertView==null||convertView.getTag()==null)
                {
                    if (this.inflater == null) {
                        this.inflater = LayoutInflater.from(this.context);
                    }
                    holder = new VideoViewHolder();
                    convertView = inflater.inflate(R.layout.gridview_zhuiju_item, parent, false);
                    holder.coverImage = (ImageView) convertView.findViewById(R.id.intro_videolist_image);
                    // 1080P标识
                    holder.resolutionTag = (TextView) convertView.findViewById(R.id.intro_videolist_1080p);
                    // VIP标识
                    holder.vipTag = (TextView) convertView.findViewById(R.id.intro_videolist_vip);
                    holder.updateIcon = (ImageView) convertView.findViewById(R.id.updateView);
                    holder.scoreView = (TextView)convertView.findViewById(R.id.intro_videolist_pingfen);
                    holder.descView1 = (TextView) convertView.findViewById(R.id.video_des1);
                    holder.descView2 = (TextView) convertView.findViewById(R.id.video_des2);
                    holder.titleView = (TextView) convertView.findViewById(R.id.intro_videolist_title);
                    convertView.setTag(holder);
                } else {
                    holder = (VideoViewHolder) convertView.getTag();
                }
                if (holder==null) return convertView;
                // Reads this.videos directly, so the cell reflects whatever videoList holds at the
                // moment of binding.
                final VideoItem videoItem = this.videos.get(position);
                final NetVideoInfo netVideoInfo = videoItem.source;
                // needsUpdate is set only after a successful detail fetch in parseVideoList. Items
                // without details get the default icon and hidden labels, as in the else branch.
                if (videoItem.needsUpdate)
                {
                    // The cover load is skipped when the image view's tag already equals this
                    // item's cover URL. Otherwise the tag is first set to an empty string and a
                    // new load is started with a CoverLoadListener.
                    if (netVideoInfo.coverHorizontal != null && netVideoInfo.coverHorizontal.equals(holder.coverImage.getTag())) {
                    } else {
                        final ImageView imageView = holder.coverImage;
                        imageView.setTag("");
                        ImageLoader.getInstance().displayImage(netVideoInfo.coverHorizontal, imageView
                                ,this.imageOptions,new CoverLoadListener(this,imageView,netVideoInfo));
                    }
                    if (TextUtils.isEmpty(netVideoInfo.desc)) {
                        holder.descView1.setVisibility(View.INVISIBLE);
                    } else {
                        holder.descView1.setVisibility(View.VISIBLE);
                        holder.descView1.setText(netVideoInfo.desc);
                    }

                    if (TextUtils.isEmpty(netVideoInfo.desc2)) {
                        holder.descView2.setVisibility(View.INVISIBLE);
                    } else {
                        holder.descView2.setVisibility(View.VISIBLE);
                        holder.descView2.setText(netVideoInfo.desc2);
                    }
                    // The score badge appears only when both description lines are empty and a
                    // score exists. For example, if desc is "Drama" the score stays hidden even
                    // when score is "8.5".
                    if (TextUtils.isEmpty(netVideoInfo.desc)&&TextUtils.isEmpty(netVideoInfo.desc2)){
                        if (!TextUtils.isEmpty(netVideoInfo.score)) {
                            holder.scoreView.setText(netVideoInfo.score);
                            holder.scoreView.setVisibility(View.VISIBLE);
                        }else{
                            holder.scoreView.setVisibility(View.INVISIBLE);
                        }
                    }else{
                        holder.scoreView.setVisibility(View.INVISIBLE);
                    }

                    // scoreText takes priority: when it is present the tag gets the score
                    // background even if levelText is also set. The VIP background is used only
                    // when levelText is present, and the tag is removed from layout when both are
                    // empty.
                    if (!TextUtils.isEmpty(netVideoInfo.scoreText)) {
                        holder.vipTag.setBackgroundResource(R.drawable.score_tag);
                        holder.vipTag.setVisibility(View.VISIBLE);
                    } else if (TextUtils.isEmpty(netVideoInfo.levelText)) {
                        holder.vipTag.setVisibility(View.GONE);
                    } else {
                        holder.vipTag.setBackgroundResource(R.drawable.vip_tag);
                        holder.vipTag.setVisibility(View.VISIBLE);
                    }
                }else
                {
                    // Resets every field of a recycled cell so that values from the item it showed
                    // before do not remain visible.
                    holder.coverImage.setImageResource(R.drawable.video_ico_default);
                    holder.descView1.setVisibility(View.INVISIBLE);
                    holder.descView2.setVisibility(View.INVISIBLE);
                    holder.scoreView.setVisibility(View.INVISIBLE);
                    holder.vipTag.setVisibility(View.GONE);
                }
                // The update icon depends only on hasMore(), and so is set the same way whether or
                // not details were fetched.
                if (videoItem.hasMore()) {
                    holder.updateIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.updateIcon.setVisibility(View.INVISIBLE);
                }
                holder.titleView.setText(videoItem.getDisplayName());
                // Each bind attaches a new VideoItemClickListener, replacing the one left by the
                // cell's previous item.
                convertView.setOnClickListener(new VideoItemClickListener(this,videoItem));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    // 按行数与列表项高度计算网格视图的高度
    public void setupStatusBar() {
        try {
            ListAdapter listAdapter = this.gridView.getAdapter();
            if (listAdapter == null) {
                Logger.debug(TAG, "listAdapter is null, return");
                return;
            }
            int columns = this.gridView.getNumColumns();
            Logger.debug(TAG, "gridView columns=" + columns);
            int count = listAdapter.getCount();
            if (columns > 0 && count > 0) {
                // The row count is rounded up. For example, 7 items in 3 columns gives 7/3 = 2,
                // plus 1 for the remainder 1, so 3 rows.
                int rows = count / columns + (count % columns > 0 ? 1 : 0);
                Logger.debug(TAG, "行数:" + rows);
                // Only the first cell is inflated and measured, with unspecified width and height,
                // so the code assumes every cell is as tall as that one.
                View itemView = listAdapter.getView(0, null, this.gridView);
                itemView.measure(0, 0);
                int height = itemView.getMeasuredHeight() * rows;
                ViewGroup.LayoutParams layoutParams = this.gridView.getLayoutParams();
                // Adds a 2 dp gap between rows. With 3 rows and a 150 px cell the height is 450 px
                // plus two gaps.
                layoutParams.height = height + NetUtils.dip2px(getApplicationContext(), 2) * (rows - 1);
                Logger.debug("gridview height", "" + layoutParams.height);
                this.gridView.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Clears the scroll view's loading flag before showing the load animation.
     */
    public void showLoading(boolean isRefresh) {
        scrollView.setLoading(false);
        if (loadView != null) {
            loadView.showLoading(isRefresh);
        }
    }
    public void hideLoading() {
        if (loadView != null) {
            loadView.hideLoading();
        }
    }
    /**
     * Does nothing when loadView is null; otherwise it hides the grid and shows the load view's
     * failure state.
     */
    final void hideGridView() {
        if (loadView != null) {
            gridView.setVisibility(View.GONE);
            loadView.showLoadFailed();
        }
    }

    /**
     * Rebuilds videoList from scratch in page order, so pages of 10 and 4 items give 14 entries.
     * If pageList is null or empty, the existing videoList is left unchanged rather than cleared.
     */
    final void rebuildVideoList() {
        try {
            if (pageList != null && pageList.size() > 0) {
                videoList.clear();
                Logger.debug(TAG, "pageList.size=" + pageList.size());
                int iSize = pageList.size();
                for (int i = 0; i < iSize; i++) {
                    List<VideoItem> list = pageList.get(i);
                    videoList.addAll(list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Does blocking HTTP calls, one per item, so it must run off the main thread. Returns null
     * when the JSON is null or the top-level "ret" structure cannot be read.
     */
    List<VideoItem> parseVideoList(JSONObject jsonObject, int i) {
        try {
            if (jsonObject != null) {
                List<VideoItem> videoItems = new ArrayList<>();
                JSONObject ret = jsonObject.getJSONObject("ret");
                // pageCount changes only when "pages" is positive, so a response that reports 0
                // keeps the earlier total.
                int pages = ret.getInt("pages");
                if (pages > 0) {
                    pageCount = pages;
                }
                JSONArray dataArray = ret.getJSONArray("data");
                for (int i2 = 0; dataArray != null && i2 < dataArray.length(); i2++) {
                    // opt returns null for an index with no value; entries that VideoItem.parse
                    // returns as null are dropped from the page.
                    VideoItem videoItem = VideoItem.parse((JSONObject) dataArray.opt(i2));
                    if (videoItem != null) {
                        try {
                            long currentTime = NetUtils.getTimestamp();
                            // Builds the detail-request parameters for this item, using the
                            // platform id, a fresh timestamp, the partner id and the video id.
                            Map hashMap = new HashMap();
                            hashMap.put("plat", AppConfig.platform);
                            hashMap.put("act", "video");
                            hashMap.put("t", currentTime + "");
                            hashMap.put("spid", AppConfig.partnerId);
                            hashMap.put("id", videoItem.getId());
                            // The query string is built from the same map that is signed, and the
                            // signature is appended as the "c" parameter.
                            String url = AppConfig.MINFO_URL + NetUtils.buildQuery(hashMap, null) + "&c=" + NetUtils.buildSign(hashMap, "SIGN_KEY_PLACEHOLDER", "#");
                            Logger.debug(TAG, "video detail url=" + url);
                            String detailText = NetUtils.readResponse(NetUtils.httpGet(url));
                            Logger.debug(TAG, "video detail data=" + detailText);
                            if (!TextUtils.isEmpty(detailText)) {
                                JSONObject detailJson = new JSONObject(detailText);
                                // The response code is compared as a string, so only the exact
                                // value "200" is accepted.
                                if ("200".equals(detailJson.getString("code"))) {
                                    JSONObject dataJson = JsonUtils.optJSONObject("data", detailJson);
                                    NetVideoInfo videoInfo = NetVideoInfo.parse(dataJson);
                                    if (videoInfo != null) {
                                        // total_level from the detail data becomes both the info's
                                        // maxLevel and the item's total.
                                        videoInfo.maxLevel = JsonUtils.getInt("total_level", dataJson);
                                        videoItem.total = videoInfo.maxLevel;
                                        videoItem.source = videoInfo;
                                        videoItem.needsUpdate = true;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The item is added even when the detail request failed, in which case
                        // needsUpdate keeps its previous value.
                        videoItems.add(videoItem);
                    }
                }
                return videoItems;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return null;
    }
}
