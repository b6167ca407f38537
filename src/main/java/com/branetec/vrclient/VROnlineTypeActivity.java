/*
 * Shows a paged grid of online videos for the type given by the tid extra, loading more pages when
 * pulled up. parseVideoList turns each page's JSON into LiveInfo records, which are stored at
 * their page index in pages. flattenPages joins the pages into items, the list OnlineVideoAdapter
 * shows. loadPage chooses the source: with isAutoRefresh set and forceRefresh clear it shows a
 * cached page first and still starts LiveListLoader; otherwise it goes straight to LiveListLoader.
 * Results and failures reach the screen as integer messages posted to OnlineTypeHandler, and
 * totalPages from the response stops requests past the last page.
 */
package com.branetec.vrclient;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.f.a.g;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.adapter.OnlineVideoAdapter;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.LiveInfo;
import com.branetec.vrclient.view.CommonLoadAnimView;
import com.branetec.vrclient.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VROnlineTypeActivity extends BaseSwipeBackActivity implements
        View.OnClickListener {

    static final String TAG = VROnlineTypeActivity.class.getName();

    /**
     * Pages are counted from zero; on a cache hit, page 0 clears pages before storing.
     */
    private static final int FIRST_PAGE = 0;

    private LinearLayout headBackLayout;

    private TextView headTitle;

    private Button headButton;

    PullToRefreshView refreshView;

    GridView gridView;

    CommonLoadAnimView loadAnimView;

    Handler handler;

    OnlineVideoAdapter adapter;

    private String title;

    String tid;

    private boolean isCollection;

    private List<LiveInfo> items = new ArrayList<LiveInfo>();

    /**
     * Index i holds the parsed records of page i; List.add at an index requires page to be at most
     * pages.size(), so pages must be added in order.
     */
    List<List<LiveInfo>> pages = new ArrayList<List<LiveInfo>>();

    /**
     * Cache keys join this prefix, tid and the page; for tid "12" and page 3 the key is
     * "vrOnline_type_12_3".
     */
    private String cachePrefix = "vrOnline_type_";

    /**
     * Counts the pages added from cache; loadFirstPage also uses it as the page number it
     * requests.
     */
    int pageCount = 0;

    /**
     * 0 means the count is unknown, so loadPage applies no upper bound until a response reports
     * one.
     */
    private int totalPages = 0;

    final List<LiveInfo> parseVideoList(String json) {
        // Returns null for null JSON and on any parse error, including a missing field, since
        // getString throws. A code other than "200" gives an empty, non-null list, and totalPages
        // changes only when the response's page is above 0.
        List<LiveInfo> videos = null;
        if (json != null) {
            try {
                List<LiveInfo> parsed = new ArrayList<LiveInfo>();
                JSONObject jsonRoot = new JSONObject(json);
                String status = jsonRoot.getString("code");
                if ("200".equals(status)) {
                    JSONObject dataRoot = jsonRoot.getJSONObject("data");
                    int p = dataRoot.getInt("page");
                    if (p > 0) {
                        totalPages = p;
                    }
                    JSONArray jsonArray = dataRoot.getJSONArray("recom");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        LiveInfo liveInfo = new LiveInfo();
                        JSONObject jsonVideo = (JSONObject) jsonArray.opt(i);

                        // Each JSON key is copied into the LiveInfo field assigned to it here, for
                        // example "id" into liveTitle and "name" into shortTitle.
                        liveInfo.liveTitle = jsonVideo.getString("id");
                        liveInfo.shortTitle = jsonVideo.getString("name");
                        liveInfo.tag = jsonVideo.getString("des");
                        liveInfo.coverUrl = jsonVideo.getString("srctype");
                        liveInfo.streamUrl = jsonVideo.getString("v_url");
                        liveInfo.fallbackTitle = jsonVideo.getString("d_url");
                        liveInfo.ownerName = jsonVideo.getString("rest_image_url");
                        liveInfo.ownerId = jsonVideo.getString("z_image_url");
                        liveInfo.startTime = jsonVideo.getString("p_image_url");
                        liveInfo.channelId = jsonVideo.getString("p_image_url_and");
                        liveInfo.status = jsonVideo.getString("stat");
                        liveInfo.viewerCount = jsonVideo.getString("nick");
                        liveInfo.category = jsonVideo.getString("person");
                        liveInfo.timeFlag = jsonVideo.getString("time");
                        liveInfo.flagText = jsonVideo.getString("be_qj");
                        liveInfo.roomId = jsonVideo.getString("be_fp");
                        parsed.add(liveInfo);
                    }
                }
                videos = parsed;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return videos;
    }

    /**
     * 加载某一页信息
     * 
     * @param page 页码
     * @param forceRefresh 为 true 时清空已加载的分页
     * @param isAutoRefresh 为 true 且不强制刷新时先读取缓存
     */
    void loadPage(int page, boolean forceRefresh, boolean isAutoRefresh) {
        try {
            // With totalPages 5, any page from 5 up skips the request and posts message 6 after
            // 1500 ms; while totalPages is 0, every page passes.
            if (totalPages != 0 && page >= totalPages) {// 请求数据内容是否越界
                handler.sendEmptyMessageDelayed(6, 1500);
                return;
            }

            String cacheKey = cachePrefix + tid
                    + "_" + page;

            // 判断是否从缓存中读取
            if (isAutoRefresh && !forceRefresh) {
                // A cached response that parses to an empty list is still non-null, so it counts
                // as a hit here.
                List<LiveInfo> tmpPages = parseVideoList((String) NetUtils.readCache(this, cacheKey));
                if (tmpPages != null) {
                    // The first page replaces all stored pages; any later page is inserted at its
                    // own index.
                    if (page == FIRST_PAGE) {
                        pages.clear();
                        pages.add(page, tmpPages);
                        pageCount += 1;

                        handler.sendEmptyMessage(5);
                    } else {
                        pages.add(page, tmpPages);
                        pageCount += 1;

                        handler.sendEmptyMessage(4);
                    }

                    // The network load still runs after a cache hit, with isFromCache set to true.
                    loadPageAsync(cacheKey, page, true);

                    return;
                }
            } else {
                // forceRefresh empties pages before fetching. A call with both flags false, such
                // as loadFirstPage's, leaves pages as they are.
                if (forceRefresh) {
                    Logger.debug(TAG + "getVideoListData", "getOnlineListData 刷新首页");
                    pages.clear();
                }
            }

            loadPageAsync(cacheKey, page, false);
        } catch (Exception e) {
            e.printStackTrace();
            // Only a failure on page 0 posts message 2; failures on later pages are only logged.
            if (page == FIRST_PAGE) {
                handler.sendEmptyMessage(2);
            }
        }
    }

    private void loadPageAsync(String cacheKey, int page, boolean isFromCache) {
        // Each call starts a new LiveListLoader thread for that page and cache key.
        new LiveListLoader(this, page, cacheKey, isFromCache).start();
    }

    private void initHandler() {
        handler = new OnlineTypeHandler(this);
    }

    /**
     * With no Intent, the null dereference is caught and title and tid stay null.
     */
    private void readIntent() {
        try {
            Intent intent = getIntent();
            title = intent.getStringExtra("title");
            tid = intent.getStringExtra("tid");
            isCollection = intent.getBooleanExtra("heji", false);

            Logger.debug(TAG, "title=" + title + ", tid=" + tid);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void loadFirstPage() {
        try {
            // Resets pageCount to 0 and requests that page with both flags false, so it goes
            // straight to the network without clearing pages.
            pageCount = 0;
            startLoadAnim();
            loadPage(pageCount, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        try {
            Logger.debug(TAG, "initView");

            headBackLayout = (LinearLayout) findViewById(R.id.head_back);
            headTitle = (TextView) findViewById(R.id.head_title);
            refreshView = (PullToRefreshView) findViewById(R.id.common_pull_refresh_view);
            gridView = (GridView) findViewById(R.id.common_gridview);
            loadAnimView = (CommonLoadAnimView) findViewById(R.id.common_loadview);
            // Pull-down is disabled, so only the footer pull, handled by
            // OnlineTypeRefreshListener, loads more.
            refreshView.setPullDownEnabled(false);
            refreshView
                    .setOnFooterRefreshListener(new OnlineTypeRefreshListener(this));

            headTitle.setText(title);
            headBackLayout.setOnClickListener(this);

            loadAnimView.setRetryListener(new OnlineTypeRetryClickListener(this));

            // The adapter shares items, which flattenPages refills in place.
            adapter = new OnlineVideoAdapter(this, items);
            gridView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the grid and puts the load view into its failed state, where
     * OnlineTypeRetryClickListener can retry.
     */
    final void showLoadingState() {
        if (loadAnimView != null) {
            gridView.setVisibility(View.INVISIBLE);
            loadAnimView.showLoadFailed();
        }
    }

    /**
     * 合并全部分页数据
     */
    final void flattenPages() {
        // Pages are concatenated in index order: pages of 10, 10 and 4 records give 24 items. When
        // pages is empty, items keeps its last contents.
        if (pages != null && pages.size() > 0) {
            try {
                items.clear();

                Logger.debug(TAG, "pageList.size=" + pages.size());
                int pagePosition = 0;
                for (int i = 0, length = pages.size(); i < length; i++) {
                    pagePosition = i;
                    List<LiveInfo> tmp = pages.get(pagePosition);
                    items.addAll(tmp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startLoadAnim() {
        if (loadAnimView != null) {
            loadAnimView.showLoading();
        }
    }

    final void stopLoadAnim() {
        if (loadAnimView != null) {
            loadAnimView.hideLoading();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        // The handler is created before loadFirstPage, which may post to it. readIntent runs
        // before initViews, which needs the title, and before loading, which needs tid.
        super.onCreate(paramBundle);
        try {
            setContentView(R.layout.activity_vronline_type);
            initHandler();
            readIntent();
            initViews();
            loadFirstPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause");

        g.a(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        g.b(this);
    }
}
