/*
 * Shows a paged list of game packs fetched from the server, with a pull-to-refresh list, a
 * loading, empty or failed view, and a download state for each item. onAttach creates the handler,
 * and onCreateView wires the views, binds the adapter to the items list and calls refresh, which
 * resets paging and asks loadData for page 0. loadData starts a GameCollectionLoadThread for each
 * page, and that thread parses the reply through parseResponse. The parsing also updates
 * totalPages, which later loadData calls use to decide when to stop. flattenPages copies the page
 * lists held in pageResults, in order, into items. The adapter is registered for download progress
 * in onResume and when shown, and the registration is cancelled in onPause and when hidden.
 */
package com.branetec.vrclient.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.download.manager.DownLoadTask;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.adapter.GameCollectionAdapter;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.GameCollectionStore;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.PackInfo;
import com.branetec.vrclient.view.CommonLoadAnimView;
import com.branetec.vrclient.radar.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GameCollectionFragment extends Fragment {
    static final String TAG = GameCollectionFragment.class.getName();

    /**
     * Message codes shared with the handler; this class itself posts only MSG_REFRESH,
     * MSG_LOAD_FAILED and MSG_NO_MORE_PAGES.
     */
    private static final int MSG_REFRESH = 4;
    private static final int MSG_SHOW_LIST = 10;
    private static final int MSG_HIDE_LOADING = 11;
    private static final int MSG_ADD_ITEMS = 12;
    private static final int MSG_LOAD_FAILED = 13;
    private static final int MSG_NO_MORE_PAGES = 14;
    private static final int PAGE_START = 0;

    private View rootView;
    CommonLoadAnimView loadView;
    PullToRefreshListView listView;
    Activity activity;
    Handler handler;
    GameCollectionAdapter adapter = null;
    /**
     * This is the list handed to the adapter in initAdapter; flattenPages and setAllSelected
     * change it in place instead of assigning a new list.
     */
    private List<PackInfo> items = new ArrayList<PackInfo>();
    private boolean needReload = true;
    private boolean editMode = false;
    private boolean viewCreated = false;
    int pageIndex = PAGE_START;
    /**
     * Holds one entry per loaded page, in page order; it is cleared on refresh and flattened into
     * items.
     */
    List<List<PackInfo>> pageResults = new ArrayList<List<PackInfo>>();
    /**
     * Taken from the "pages" field of the last accepted reply; 0 means either that nothing has
     * been parsed yet or that the server reported zero pages, and loadData treats both as no known
     * limit.
     */
    int totalPages = 0;

    // 供加载线程解析服务器返回的数据
    static List<PackInfo> parseResponse(GameCollectionFragment fragment, String response) {
        // Returns whatever parseVideoList returns: null for a null or unparsable reply, otherwise
        // a list that may be empty.
        return fragment.parseVideoList(response);
    }

    private void initHandler() {
        handler = new GameCollectionHandler(this);
    }

    private void initViews() {
        try {
            loadView = (CommonLoadAnimView) rootView.findViewById(R.id.common_loadview);
            listView = (PullToRefreshListView) rootView.findViewById(R.id.game_collect_listview);
            listView.setOnLoadMoreListener(new GameCollectionRefreshListener(this));
            // itemListener is created here because initAdapter reads it, so initViews must run
            // before initAdapter.
            itemListener = new CollectionActivityCallback(this);
            loadView.setRetryListener(new GameCollectionRetryClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void refresh() {
        try {
            showLoading();
            // Paging restarts from the first page; loadData clears pageResults again because
            // refresh is passed as true.
            pageIndex = PAGE_START;
            if (pageResults != null) pageResults.clear();
            loadData(pageIndex, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds items from scratch, so pages [[a,b],[c]] give [a,b,c]. An empty pageResults leaves
     * items empty.
     */
    final void flattenPages() {
        try {
            if (items != null) {
                if (items.size() > 0) items.clear();
                int size = pageResults.size();
                for (int i = 0; i < size; i++) {
                    List<PackInfo> list = pageResults.get(i);
                    items.addAll(list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadPage(int pageIndex) {
        try {
            // Loading runs off the UI thread, and the thread is given this fragment and the page
            // number.
            new GameCollectionLoadThread(this, pageIndex).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: with totalPages 3, pages 0 to 2 start a load, while page 3 posts MSG_NO_MORE_PAGES
     * after 500 ms instead of loading.
     */
    final synchronized void loadData(int page, boolean refresh) {
        try {
            if (totalPages == 0 || page < totalPages) {// 0代表还没请求过数据
                if (refresh) {
                    Logger.info(TAG + "getVideoListData", "刷新首页");
                    pageResults.clear();
                }
                loadPage(page);
            } else {
                handler.sendEmptyMessageDelayed(MSG_NO_MORE_PAGES, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (page == 0) {// 只有请求第一页出错才发送失败消息
                handler.sendEmptyMessage(MSG_LOAD_FAILED);
            }
        }
    }

    /**
     * Expects "code" to equal "200" and "ret" to be a JSON string holding "pages" and "data". Any
     * other code gives an empty list, and a null response or parse error gives null.
     */
    final List<PackInfo> parseVideoList(String response) {
        if (response != null) {
            try {
                List<PackInfo> itemsList = new ArrayList<PackInfo>();
                JSONObject resJsonObj = new JSONObject(response);
                System.out.println("搜索结果收到的数据" + resJsonObj.toString());
                String code = NetUtils.getString("code", resJsonObj);
                if ("200".equals(code)) {
                    String info = NetUtils.getString("ret", resJsonObj);
                    JSONObject new_obj = new JSONObject(info);
                    NetUtils.getInt("count", new_obj);
                    // totalPages is overwritten here before the data is read, so a reply with
                    // pages 0 resets it to 0 and returns an empty list.
                    totalPages = NetUtils.getInt("pages", new_obj);
                    if (totalPages > 0) {
                        String cData = NetUtils.getString("data", new_obj);
                        List<PackInfo> tools = GameCollectionStore.parseBriefList(cData);
                        itemsList.addAll(tools);
                    }
                }
                return itemsList;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Binds the adapter to items and listView, so it must run after initViews has found listView
     * and created itemListener.
     */
    private void initAdapter() {
        try {
            adapter = new GameCollectionAdapter(activity, items, listView);
            listView.setAdapter(adapter);
            adapter.setSelectionListener(itemListener);
            // 应用适配器创建前保存的编辑模式
            adapter.setSelectionMode(editMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the list when items has entries; otherwise it hides the list, keeping its layout
     * space, and shows the empty image.
     */
    private void updateEmptyView() {
        try {
            if (items != null && items.size() > 0) {
                loadView.hideLoading();
                listView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.INVISIBLE);
                loadView.showEmpty(R.drawable.collect_nothing);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 更新下载状态
    private void updateDownloadStates() {
        try {
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    PackInfo item = items.get(i);
                    // Tasks are looked up by "pack_" plus the pack id, so pack 42 is looked up as
                    // "pack_42".
                    String key = "pack_" + item.packId;
                    DownLoadTask task = AppConfig.downloadManager.getDownLoadTaskInfoByPack(key);
                    // 已下载但未安装且文件不存在时清除下载记录
                    if (task != null) {
                        if (DownLoadTask.isSuccess(task.state)) {
                            if (!NetUtils.isAppInstalled(activity, task.gamepack) && !task.fileIsExists()) {
                                AppConfig.downloadManager.reMoveDownLoadHistory(task.downid);
                                task = null;
                            }
                        }
                    }
                    // item.task is assigned on every pass, so an item with no record, or whose
                    // record was just removed, ends up with null.
                    item.task = task;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses GONE for the list, unlike the INVISIBLE used in updateEmptyView, and shows the failure
     * state whose retry listener was set in initViews.
     */
    final void showLoadFailed() {
        if (loadView != null) {
            listView.setVisibility(View.GONE);
            loadView.showLoadFailed();
        }
    }

    /**
     * Recomputes each item's download task before redrawing, so the rows follow the manager's
     * current records.
     */
    public void refreshView() {
        try {
            updateDownloadStates();
            if (adapter != null) {
                Logger.debug(TAG, "updateView() adapter notifyDataSetChanged");
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    GameCollectionAdapter.OnSelectionChangeListener itemListener;

    /**
     * Marks every item as selected or not; getSelectedCount later counts these flags.
     */
    public void setAllSelected(boolean selected) {
        try {
            if (items != null && items.size() > 0) {
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    items.get(i).selected = selected;
                }
            }
            if (adapter != null) {//第一次进入的时候，adapter可能还没有
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getSelectedCount() {
        return PackInfo.countSelected(items);
    }

    /**
     * When the adapter exists, the mode goes straight to it and the field is left unchanged;
     * otherwise the mode is stored for initAdapter to apply.
     */
    public void setEditMode(boolean editMode) {
        if (adapter != null) {
            adapter.setSelectionMode(editMode);
        } else {
            this.editMode = editMode;
        }
    }

    // 列表条目数量
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        needReload = true;
        // The handler is created here, before onCreateView, so loadData and notifyRefresh have a
        // handler to post to.
        initHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: views must exist before initAdapter uses listView and itemListener,
        // and refresh runs last to start loading page 0.
        rootView = inflater.inflate(R.layout.fragment_game_collection_layout, container, false);
        viewCreated = true;
        initViews();
        initAdapter();
        refresh();
        return rootView;
    }

    public void hideLoading() {
        if (loadView != null) {
            loadView.hideLoading();
        }
    }

    public void showLoading() {
        if (loadView != null) {
            loadView.showLoading();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            AppConfig.downloadManager.setProgressUpdateListenerCancel();
        } else {
            AppConfig.downloadManager.setProgressUpdateListener(adapter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppConfig.downloadManager.setProgressUpdateListenerCancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppConfig.downloadManager.setProgressUpdateListener(adapter);
    }

    public void notifyRefresh() {
        // Calls are ignored until onCreateView has run and a handler exists, so a refresh cannot
        // be requested before the views are built.
        if (viewCreated && handler != null) {
            handler.sendEmptyMessage(MSG_REFRESH);
        }
    }

    public List<PackInfo> getItems() {
        return items;
    }

}
