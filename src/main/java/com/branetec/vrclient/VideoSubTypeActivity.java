/*
 * Shows a paged grid of videos for one category, whose tid and title arrive as intent extras built
 * by start. loadPage reads a cached JSON page only when offline and not refreshing, then always
 * starts RequestPageThread. Parsed pages are kept in pages, and refreshList flattens them into
 * items, the list shown by GridAdapter3D. Progress is reported to the handler as numbered
 * messages: 5 for a cached first page, 4 with arg1 INDEX_SECOND for a later cached page, 2 for a
 * first-page failure, and 6 after a delay when past the last page. Reaching the bottom of
 * MyScrollView is reported through ScrollBottomListener.
 */
package com.branetec.vrclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.f.a.g;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.adapter.GridAdapter3D;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.NetVideoInfo;
import com.branetec.vrclient.view.CommonLoadAnimView;
import com.branetec.vrclient.view.MyScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoSubTypeActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    static final String TAG = VideoSubTypeActivity.class.getSimpleName();

    private static final int INDEX_FIRST = 0;
    /**
     * Sent as arg1 alongside message 4 when a cached page after the first is added.
     */
    private static final int INDEX_SECOND = 1;

    private LinearLayout headBack;
    private TextView headTitle;
    private Button actionButton;
    MyScrollView scrollView;
    private View bottomLoading;

    GridView gridView;
    CommonLoadAnimView loadView;
    Handler handler;
    GridAdapter3D gridAdapter;

    /**
     * 该标题
     */
    private String title;
    /**
     * 分类id
     */
    String tid;
    /**
     * The same list object is handed to GridAdapter3D in initView. refreshList clears and refills
     * it in place rather than replacing it.
     */
    private List<NetVideoInfo> items = new ArrayList<>();
    // 分页的列表
    List<List<NetVideoInfo>> pages = new ArrayList<>();
    /**
     * 缓存前缀
     */
    private String cachePrefix = "video_sub_type_";
    /**
     * 当前已访问好了的页码
     */
    int currentPage = 0;
    /**
     * 一共有多少页
     */
    private int pageCount = 0;

    /**
     * Returns null for null input, a code other than "200", or any JSON error. For a success it
     * returns a list that may be empty. As a side effect, data.page sets pageCount when it is
     * above 0; for example, "page":3 sets pageCount to 3.
     */
    final List<NetVideoInfo> parseRecommendList(String jsonData) {
        if (jsonData != null) {
            try {
                JSONObject jsonObj = new JSONObject(jsonData);
                String status = jsonObj.getString("code");
                if ("200".equals(status)) {//有数据才
                    List<NetVideoInfo> recommendList = new ArrayList<>();
                    JSONObject jsonDatas = jsonObj.getJSONObject("data");

                    // 页码更新
                    int page = jsonDatas.getInt("page");
                    if (page > 0) {
                        pageCount = page;
                    }

                    JSONArray jsonArr = jsonDatas.getJSONArray("recom");
                    for (int i = 0; i < jsonArr.length(); i++) {
                        // A non-object element throws here, and the outer catch then drops the
                        // whole page. Items that NetVideoInfo.parse turns into null are skipped.
                        JSONObject jo = (JSONObject) jsonArr.opt(i);
                        NetVideoInfo rd = NetVideoInfo.parse(jo);
                        if (rd != null) {
                            recommendList.add(rd);
                        }
                    }
                    return recommendList;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    final void loadPage(int page, final boolean isRequest) {
        try {
            // A pageCount of 0 means the total is not known yet, so page 0 is always fetched. With
            // pageCount 3, asking for page 3 sends message 6 after 1.5 s and makes no request.
            if (pageCount != 0 && page >= pageCount) {
                handler.sendEmptyMessageDelayed(6, 1500L);
                return;
            }
            // For example, tid "12" and page 1 give "video_sub_type_12_1". A null tid becomes the
            // text "null" in the key.
            String cacheKey = cachePrefix + tid + "_" + page;
            boolean hasCache = false;
            // 不是主动刷新的话，则优先使用缓存
            if (!isRequest) {
                // The cache is read only when there is no network. An online, non-forced load goes
                // straight to the request.
                if (!NetUtils.isNetworkAvailable(this)) {
                    String s = (String) NetUtils.readCache(this, cacheKey);
                    List<NetVideoInfo> list = parseRecommendList(s);
                    if (list != null && list.size() > 0) {
                        hasCache = true;
                        if (page == 0) {
                            pages.clear();
                            // add at an index requires pages.size() to be at least page. If a page
                            // is skipped, the resulting IndexOutOfBoundsException falls to the
                            // catch below.
                            pages.add(page, list);
                            handler.sendEmptyMessage(5);
                        } else {
                            pages.add(page, list);
                            Message message = new Message();
                            message.what = 4;
                            message.arg1 = INDEX_SECOND;
                            handler.sendMessage(message);
                        }
                        // Advances only when the cache supplied a page.
                        currentPage++;
                    }
                }
            } else {
                Logger.debug(TAG + "getVideoListData", "刷新首页");
                // A forced refresh drops all held pages before the new request.
                pages.clear(); // 主动刷新的话，把历史数据删除
            }
            // The request runs even after a cache hit, and the hasCache flag is passed along to
            // it.
            requestPage(cacheKey, page, hasCache);

        } catch (Exception e) {
            e.printStackTrace();
            // Only a failure on the first page is reported to the handler, as message 2.
            if (page == 0) {
                handler.sendEmptyMessage(2);
            }
        }
    }

    int retryCount = 0;

    /**
     * The extra keys "tid" and "title" must match the ones readIntent reads.
     */
    public static void start(Activity context, String tid, String title) {
        try {
            Intent intent = new Intent(context, VideoSubTypeActivity.class);
            intent.putExtra("tid", tid);
            intent.putExtra("title", title);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求该页数据
     *
     * @param cacheKey
     * @param hasCache
     */
    private void requestPage(String cacheKey, int page,
                             boolean hasCache) {
        RequestPageThread requestThread = new RequestPageThread(this, page,
                cacheKey, hasCache);
        requestThread.start();
    }

    private void initHandler() {
        handler = new SubTypeHandler(this);
    }

    /**
     * 读取传过来的意图
     */
    private void readIntent() {
        // Missing extras leave title and tid null. The title then shows as empty, and the cache
        // key contains "null".
        try {
            Intent intent = getIntent();
            title = intent.getStringExtra("title");
            tid = intent.getStringExtra("tid");
            Logger.debug(TAG, "title=" + title + ", tid=" + tid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新加载
     */
    final void reload() {
        // Restarts from page 0 without forcing, so the cache may still be used when offline. pages
        // is cleared only when page 0 comes from cache, or later by the request.
        try {
            currentPage = 0;
            resetLoading();
            loadPage(currentPage, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        try {
            Logger.debug(TAG, "initView");
            headBack = (LinearLayout) findViewById(R.id.head_back);
            headTitle = (TextView) findViewById(R.id.head_title);
            scrollView = (MyScrollView) findViewById(R.id.scrollView);
            bottomLoading = findViewById(R.id.bottomLoading);
            gridView = (GridView) findViewById(R.id.common_gridview);
            loadView = (CommonLoadAnimView) findViewById(R.id.common_loadview);

            // bottomLoading is shown by MyScrollView, together with the listener that is told when
            // the bottom is reached.
            scrollView.setBottomLoadingView(bottomLoading, new ScrollBottomListener(this));
            headTitle.setText(title);

            headBack.setOnClickListener(this);
            loadView.setRetryListener(new SubTypeRefreshClickListener(this));
            // The adapter receives items before any page has loaded, so the grid starts out empty.
            gridAdapter = new GridAdapter3D(this, items);
            gridView.setAdapter(gridAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示加载中的View
     */
    final void showLoading() {
        // INVISIBLE hides the grid but keeps its space in the layout. gridView is used without a
        // null check, so it must have been found whenever loadView was.
        if (loadView != null) {
            gridView.setVisibility(View.INVISIBLE);
            loadView.showLoading();
        }
    }

    /**
     * 把各页的item合并到列表
     */
    final void refreshList() {
        // Pages are joined in index order; for example, pages of 12 and 8 items give 20 items.
        // When pages is empty, items is left as it was.
        try {
            if (pages != null && pages.size() > 0) {
                items.clear();
                Logger.debug(TAG, "pageList.size=" + pages.size());
                for (int j = 0, size = pages.size(); j < size; j++) {
                    List<NetVideoInfo> list = pages.get(j);
                    items.addAll(list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 开始loadingView
     */
    private void resetLoading() {
        // Unlike showLoading, this leaves the grid's visibility unchanged.
        if (loadView != null) {
            loadView.showLoading();
        }
    }

    /**
     * 停止loadingView
     */
    final void finishLoading() {
        if (loadView != null) {
            loadView.hideLoading();
        }
    }

    /**
     * Sizes the grid to show every row at once. Rows are counted by rounding up: 10 items in 3
     * columns give 3 rows plus 1 for the remainder, 4 in all. The height is 4 row heights, plus
     * NetUtils.dip2px(this, 10) for each of the 3 gaps, plus NetUtils.dip2px(this, 9). Every row is taken
     * to be as tall as item 0, which is measured with no size limit.
     */
    public void setupStatusBar() {
        try {
            ListAdapter listAdapter = gridView.getAdapter();
            if (listAdapter == null) {
                Logger.debug(TAG, "listAdapter is null, return");
                return;
            }
            int columns = gridView.getNumColumns();
            Logger.debug(TAG, "gridView columns=" + columns);
            int count = listAdapter.getCount();
            // A column count of 0 or less, or an empty adapter, leaves the height unchanged.
            if (columns > 0 && count > 0) {
                int row = count / columns;
                int mod = count % columns;
                if (mod > 0) {
                    row = row + 1;
                }
                Logger.debug(TAG, "行数:" + row);
                View listItem = listAdapter.getView(0, null, gridView);
                listItem.measure(0, 0);
                int rowHeight = listItem.getMeasuredHeight();
                int totalHeight = rowHeight * row;
                ViewGroup.LayoutParams params = gridView.getLayoutParams();
                // With a single row the gap term is 0, so only the fixed 9 dp is added to the row
                // height.
                totalHeight += NetUtils.dip2px(this, 10) * (row - 1);
                totalHeight += NetUtils.dip2px(this, 9);

                // The existing params object is changed and then set again, so that the grid is
                // laid out again with the new height.
                params.height = totalHeight;
                Logger.debug("gridview height", "" + totalHeight);
                gridView.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here; other views registered with this listener do
        // nothing.
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The handler must exist before reload, because loadPage sends messages to it.
            // readIntent must run before initView, which sets the title, and before reload, which
            // needs tid.
            setContentView(R.layout.activity_video_sub_type);
            initHandler();
            readIntent();
            initView();
            reload();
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
