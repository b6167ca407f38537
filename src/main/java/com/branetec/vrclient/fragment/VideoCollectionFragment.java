/*
 * Shows the user's collected videos in a grid that fills page by page as the scroll view reaches
 * its bottom. Each page is fetched on its own VideoCollectionPageLoadThread, and
 * parseCollectionJson turns a server reply into items. Loaded pages are kept in pages, and
 * rebuildVideoList flattens them into videos, the list handed to CollectionAdapter. The handler,
 * helper thread and listener classes all receive this fragment and reach its package-private
 * fields. onAttach must run before onCreateView, because the handler it creates is used by the
 * first refresh.
 */
package com.branetec.vrclient.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.adapter.CollectionAdapter;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.config.VideoCollectionStore;
import com.branetec.vrclient.model.ItemHelper;
import com.branetec.vrclient.view.CommonLoadAnimView;
import com.branetec.vrclient.view.MyScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VideoCollectionFragment extends Fragment {
    
    
    static{
        // Assigning TAG by its simple name before its declaration is legal because it is the
        // target of an assignment, and this is the final field's only assignment.
        TAG = VideoCollectionFragment.class.getName();
    }
    static final String TAG;
    
    /**
     * Codes for messages posted to handler; this class itself posts only MSG_REFRESH,
     * MSG_LOAD_ERROR and MSG_NO_MORE_PAGES.
     */
    private static final int MSG_REFRESH = 4;
    private static final int MSG_SHOW_PAGE = 10;
    private static final int MSG_PAGE_LOADED = 11;
    private static final int MSG_PAGE_UPDATED = 12;
    private static final int MSG_LOAD_ERROR = 13;
    private static final int MSG_NO_MORE_PAGES = 14;
    
    /** 起始页码**/
    private static final int FIRST_PAGE = 0;
    
    Activity activity;
    private View rootView;

    CommonLoadAnimView loadAnimView; // 加载动画
    MyScrollView scrollView;// 滚动条
    
    private View bottomLoadingView;// 正在加载...
    GridView gridView;// 收藏网格视图
    Handler handler;// 主线程Handler
    CollectionAdapter.CollectionSelectionListener listener;
    /** 收藏视频列表适配器 **/
    CollectionAdapter adapter = null;
    /** 收藏视频列表 **/
    List<ItemHelper> videos = new ArrayList<ItemHelper>();
    /**
     * Each inner list is one loaded page, kept in load order, so flattening them keeps the
     * server's order.
     */
    List<List<ItemHelper>> pages = new ArrayList<List<ItemHelper>>();//所有已加载页的list的集合
    private boolean firstLoad = true;//Activity是否是第一次加载
    /**
     * Holds the requested edit state only until the adapter exists; after that, setEditMode goes
     * straight to the adapter and this field is not updated.
     */
    private boolean editMode = false;
    /**
     * Set once the layout is inflated, so loadNextPage posts nothing before the views exist.
     */
    private boolean viewCreated = false;

    /** 解析收藏视频的json列表 **/
    final List<ItemHelper> parseCollectionJson(String retStr) {
        // Null input returns null, the same result as a parse failure, so callers cannot tell the
        // two apart.
        if (retStr == null) {
            return null;
        }
        List<ItemHelper> list = null;
        JSONObject obj;
        try {
            list = new ArrayList<ItemHelper>();
            obj = new JSONObject(retStr);
            String stateCode = NetUtils.getString("code", obj);
            // Any code other than "200" yields an empty list rather than null, and totalPages is
            // then left as it was.
            if ("200".equals(stateCode)) {//返回码为200
                String ret = NetUtils.getString("ret", obj);
                obj = new JSONObject(ret);
                //总收藏视频数
                int totalCount = NetUtils.getInt("count", obj);
                //收藏视频列表页数
                totalPages = NetUtils.getInt("pages", obj);
                String videosJson;
                // totalPages is stored on the fragment as a side effect for requestPage; with zero
                // pages the list stays empty and "data" is never read.
                if(totalPages > 0){
                    videosJson = NetUtils.getString("data", obj);
                    list.addAll(VideoCollectionStore.parseBriefList(videosJson));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Items already added are discarded, so a failure part-way through returns null, never
            // a partial page.
            list = null;
        }
        return list;
    }

    private void loadPageAsync(int pageNo) {
        try {
            // Each call starts a fresh thread that is given this fragment and the page number.
            new VideoCollectionPageLoadThread(this, pageNo).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zero means no reply has reported a page count yet; currentPage is the page most recently
     * requested.
     */
    int totalPages;
    int currentPage;
    
    /**
     * 请求加载收藏视频列表:首次第一次加载curPage==0，再次加载页码递增
     * @param curPage 当前页码
     * @param invalidate true数据作废，刷新
     */
    final synchronized void requestPage(int curPage, boolean invalidate) {
        try {
            Logger.debug(TAG, "curpage : " + curPage + " totalPageNum " + totalPages);
            // With totalPages 0 the first request always loads; with totalPages 3, a request for
            // page 3 instead posts MSG_NO_MORE_PAGES after 500 ms.
            if (0 != totalPages && curPage >= totalPages) {// 已无更多页
                handler.sendEmptyMessageDelayed(MSG_NO_MORE_PAGES, 500L);
            } else {// 数据不足，或者第一次加载
                //数据作废，把数据清空
                if(invalidate){
                    pages.clear();
                }
                loadPageAsync(curPage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // loadPageAsync catches its own exceptions, so this only reacts to failures in the
            // lines above, and only page 0 is reported as an error.
            if (curPage == FIRST_PAGE) {//第一页加载异常，提示加载错误
                handler.sendEmptyMessage(MSG_LOAD_ERROR);
            }
        }
    }

    final void refresh(boolean invalidate) {
        try{
            // Restarts at page 0, and invalidate reaches the loading view as its formLocal flag.
            currentPage = FIRST_PAGE;//当前页
            beginLoad(invalidate);
            if (pages != null) {
                pages.clear();
            }
            // pages was cleared just above, so invalidate is passed as false here.
            requestPage(currentPage, false);
        } catch (Exception e) {
            e.printStackTrace();
        }      
    }

    private void initHandler() {
        handler = new VideoCollectionHandler(this);
    }

    /**
     * 拼装视频列表:这里的逻辑是集合里面有几个集合，每个集合都是一页的数据集合，
     * 拼装视频列表就是把所有加载完成的页面数据放到一个集合里
     */
    final void rebuildVideoList() {
        try {
            // An empty pages leaves videos untouched, so after a refresh the old items stay until
            // the first page arrives.
            if (pages !=null && pages.size() > 0) {
                // Cleared in place rather than reassigned, so the same list object given to
                // CollectionAdapter in initAdapter is the one refilled.
                videos.clear();
                Logger.info(TAG, "pageList.size=" + pages.size());
                int pageCount = pages.size();
                for (int i = 0; i < pageCount; i++) {
                    List<ItemHelper> page = pages.get(i);
                    videos.addAll(page);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化收藏控件组件
     */
    private void initViews() {
        try {
            loadAnimView = (CommonLoadAnimView)rootView.findViewById(R.id.common_loadview);
            scrollView = (MyScrollView)rootView.findViewById(R.id.scrollView);
            bottomLoadingView = rootView.findViewById(R.id.bottomLoading);//正在加载...
            gridView = (GridView)rootView.findViewById(R.id.collect_gridview);
            // Each listener receives this fragment so it can call back into its methods and
            // fields.
            listener = new VideoCollectionActivityListener(this);
            scrollView.setBottomLoadingView(bottomLoadingView, new VideoCollectionScrollListener(this));
            loadAnimView.setRetryListener(new VideoCollectionRetryClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAdapter() {
        try {
            adapter = new CollectionAdapter(videos, activity);
            gridView.setAdapter(adapter);
            adapter.setOnSelectionChangedListener(listener);
            // Applies any edit mode requested through setEditMode before the adapter existed.
            adapter.setEditMode(editMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateEmptyState() {
        try {
            if (videos == null || videos.size() <= 0) {// 列表为空，显示暂无收藏
                // INVISIBLE keeps the grid's space in the layout, unlike the GONE used by
                // showLoadingView.
                gridView.setVisibility(View.INVISIBLE);
                loadAnimView.showEmpty(R.drawable.collect_nothing);
            } else {
                loadAnimView.hideLoading();
                gridView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void showLoadingView(){
        if (loadAnimView != null) {
            gridView.setVisibility(View.GONE);
            loadAnimView.showLoading();
        }
    }
    
    public void adjustGridHeight() {
        try {
            ListAdapter listAdapter = gridView.getAdapter();
            if (listAdapter == null) {
                Logger.info(TAG, "listAdapter is null, return");
                return;
            }
            int columns = gridView.getNumColumns();
            Logger.info(TAG, "gridView columns=" + columns);
            // 总列项数
            int totalCount = listAdapter.getCount();
            int totalHeight = 0;// 总高度
            if (columns > 0 && totalCount > 0) {
                //总共行数
                int lineCount = totalCount / columns + (totalCount % columns > 0 ? 1 : 0);
                Logger.info(TAG, "行数:" + lineCount);// 行数
                // Only the first item is measured, and its height is used for every row;
                // measure(0, 0) asks for its unconstrained size.
                View listItem = listAdapter.getView(0, null, gridView);
                listItem.measure(0, 0);
                //视频单个Item的高度
                int itemHeight = listItem.getMeasuredHeight();
                //垂直间距
                int verticalSpace =  NetUtils.dip2px(activity, 2);
                // With items 300 px high, 3 rows and 2 dp as 4 px, the height is 900 + 2 × 4 =
                // 908, spacing counted only between rows.
                totalHeight = itemHeight * lineCount + verticalSpace * (lineCount-1);
                ViewGroup.LayoutParams para = gridView.getLayoutParams();
                para.height = totalHeight;
                Logger.info("gridview height", ""+totalHeight);
                gridView.setLayoutParams(para);                
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void setAllSelected(boolean select) {
        try {
            if (videos != null && videos.size() > 0) {
                int size = videos.size();
                for (int i=0; i<size; i++) {
                    ItemHelper video = videos.get(i);
                    // Changes the items inside the list the adapter shows, then notifies the
                    // adapter so the check marks redraw.
                    video.checked = select;                    
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public int getSelectedCount() {
        return ItemHelper.countChecked(videos);
    }

    public void setEditMode(boolean edit) {
        // Once the adapter exists, editMode is no longer written, so the field can differ from the
        // adapter's real state.
        if (adapter != null) {
            adapter.setEditMode(edit);
        } else {
            editMode = edit;
        }
    }
    
    /**
     * @return the size of video list
     */
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }    
    /** 开始加载
     * @param formLocal
     */
    public void beginLoad(boolean formLocal){
        // scrollView is used without a null check, so this must run only after initViews.
        scrollView.setLoading(false);
        if (loadAnimView != null) {
            loadAnimView.showLoading(formLocal);
        }
    }
    
    public List<ItemHelper> getVideos() {
        return videos;
    }

    /**
     * 从外部发送刷新消息
     */
    public void loadNextPage() {
        // Only posts MSG_REFRESH; what happens next is decided by VideoCollectionHandler.
        if (viewCreated && handler != null) {
            handler.sendEmptyMessage(MSG_REFRESH);//外部可以用
        }
    }
    /**
     * 停止加载动画
     */
    public void dismissLoading() {
        if (loadAnimView != null) {
            loadAnimView.hideLoading();
        }
    }
   
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        firstLoad = true;
        // The handler is built here, before onCreateView, because the first refresh there may post
        // through it.
        initHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_collection_layout, container, false);
        viewCreated = true;//视图被创建
        initViews();
        initAdapter();
        // Page 0 is requested every time the view is created, not only on the first attach.
        refresh(false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
    
    
    

}
