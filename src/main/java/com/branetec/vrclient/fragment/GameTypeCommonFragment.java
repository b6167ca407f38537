/*
 * Shows one category's game packs as a paged, pull-to-refresh list inside a tab. onAttach creates
 * the handler. onCreateView binds the views and setUserVisibleHint records visibility, and once
 * both have happened tryInitAdapter sets an adapter and starts page 0. loadPage builds a per-page
 * cache key, may show cached data while offline, and hands the fetch to GameTypeDataThread. Loaded
 * pages are kept in pageList as PackGroups, and updateGameList flattens them into gameList, the
 * list the adapter shows. updateDownloadStatus attaches each pack's download task, and UI changes
 * are posted to the handler as numbered messages.
 */
package com.branetec.vrclient.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.download.manager.DownLoadTask;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.adapter.GameListAdapter2;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.PackGroup;
import com.branetec.vrclient.model.PackInfo;
import com.branetec.vrclient.view.CommonLoadAnimView;
import com.branetec.vrclient.radar.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameTypeCommonFragment extends Fragment implements NewGameFragment.GameItem {

    static final String TAG = GameTypeCommonFragment.class.getName();

    /**
     * Part of every cache key. When the no-argument constructor is used it stays null, and string
     * concatenation then puts "null" into the key.
     */
    String categoryName;
    Activity activity;
    private View rootView;
    /**
     * Read only by log messages here.
     */
    private int index;
    /**
     * viewCreated and visibleToUser must both be true before tryInitAdapter does anything,
     * whatever order the two lifecycle callbacks arrive in.
     */
    private boolean viewCreated = false;
    private boolean visibleToUser = false;
    public boolean autoLoad = true;

    /**
     * Created in tryInitAdapter over gameList. It stays null until then, which is why updateView
     * and onDownloadProgress check it.
     */
    GameListAdapter2 adapter = null;
    CommonLoadAnimView loadAnimView;
    PullToRefreshListView listView;
    Handler handler;
    /**
     * Holds one PackGroup per loaded page, placed at that page's index. add(page, group) needs
     * page to be no larger than the current size, so pages must be added in order starting from 0.
     */
    List<PackGroup> pageList = new ArrayList<PackGroup>();
    /**
     * The adapter holds this list itself, so updateGameList refills it in place rather than
     * replacing it.
     */
    List<PackInfo> gameList = new ArrayList<PackInfo>();

    private final static int INITIAL_PAGE = 0;
    private final static int PAGE_SIZE = 10;
    private String cacheKeyPrefix = "gametype_";

    /**
     * Counts the pages in pageList and also serves as the next page number to request. reload
     * resets it to INITIAL_PAGE.
     */
    int loadedPages = 0;
    /**
     * Zero means the page count is not yet known, and then loadPage sets no upper limit.
     * parseGameList sets it from the response's "page" value.
     */
    private int maxPage = 0;					//最大页码

    public final static int TYPE_ONE = 1;
    public final static int TYPE_TWO = 2;
    public final static int TYPE_FOUR = 4;



    /**
     * A fragment that the system recreates is built with the no-argument constructor, so
     * categoryName and index are set only when this constructor is used.
     */
    @SuppressLint("ValidFragment")
	public GameTypeCommonFragment(String cate, int index) {
        this.categoryName = cate;
        this.index = index;
    }

    public GameTypeCommonFragment() {

    }

	/**
	 * Called from onAttach, so the handler exists before onCreateView can start a load that posts
	 * messages to it.
	 */
	private void createHandler() {
        handler = new GameTypeHandler(this);

    }

    /**
     * onCreateView and setUserVisibleHint both call this, and whichever comes second triggers the
     * work. If gameList already holds items, nothing is reloaded, so returning to the tab keeps the
     * current list; a recreated view only gets an adapter over it. Otherwise a new adapter is set
     * and the list loads again from page 0.
     */
    private void tryInitAdapter() {
        try {
            if (viewCreated && visibleToUser) {
                if (gameList != null && gameList.size() > 0) {
                    Logger.debug(TAG, "gamelist != null");
                    if (listView.getAdapter() == null) {
                        adapter = new GameListAdapter2(activity, gameList, listView);
                        listView.setAdapter(adapter);
                        updateGameList();
                        hideLoading();
                    }
                } else {
                    adapter = new GameListAdapter2(activity, gameList, listView);
                    listView.setAdapter(adapter);
                    reload();
                }
            } else {

                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests page number page. When maxPage is known and page is at or past it, message 6 is
     * posted after 1.5 seconds and nothing loads; for example, with maxPage 3 a request for page 3
     * stops there. A loadcache value of true means a refresh: pageList is cleared and the page
     * comes from the network thread. A value of false may first show cached data. If the call
     * fails, message 2 is posted only for page 0.
     */
    final void loadPage(int page, boolean loadcache) {
        try {
            if (maxPage != 0 && page >= maxPage) {
                handler.sendEmptyMessageDelayed(6, 1500);
                return;
            } else {

                // For example, category "action" and page 2 give the key "gametype_action_2".
                String cacheKey = cacheKeyPrefix + categoryName + "_" + page;

                if (!loadcache) {
                    String jsonStr;
                    List<PackInfo> list = null;

                    // The cache is read only while offline. Online, list stays null and the page comes
                    // only from the network thread.
                    if (!NetUtils.isNetworkAvailable(activity)) {
                        jsonStr = (String) NetUtils.readCache(activity, cacheKey);
                        list = parseGameList(jsonStr);
                    }
                    //try to load from cache
                    if (list != null && list.size() > 0) {
                        // The group is numbered with loadedPages, which matches page when pages
                        // load in order.
                        PackGroup group = new PackGroup(loadedPages, list);
                        // A first page clears pageList before its insert, so the old pages do not
                        // stay in front of the new first page. A first page posts message 5 and a
                        // later page posts message 4.
                        if (page == 0) {
                            //首页
                            pageList.clear();
                            pageList.add(page, group);
                            loadedPages++;
                            handler.sendEmptyMessage(5);
                        } else {
                            pageList.add(page, group);
                            loadedPages++;
                            handler.sendEmptyMessage(4);
                        }
                        // The thread still runs after the cached page is shown, with isCache set
                        // to true.
                        startLoadThread(cacheKey, page, true);
                        return;
                    }
                } else {
                    Logger.debug(TAG, "刷新首页");
                    // Only pageList is cleared here; the fetch itself starts on the next call.
                    pageList.clear();
                }
                startLoadThread(cacheKey, page, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (page == 0) {
                handler.sendEmptyMessage(2);
            }
        }


    }


    /**
     * The thread is given this fragment, so it can write back into pageList and post to the
     * handler.
     */
    private void startLoadThread(String cacheKey, int page, boolean isCache) {
        new GameTypeDataThread(this, page, cacheKey, isCache).start();
    }

    private void reload() {
        try {
            // Starts again from the first page with the loading animation showing.
            loadedPages = INITIAL_PAGE;
            showLoading();
            loadPage(loadedPages, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void bindViews() {
        try {
            loadAnimView = (CommonLoadAnimView) rootView.findViewById(R.id.common_loadview);
            listView = (PullToRefreshListView) rootView.findViewById(R.id.common_gamelistview);

            // Each of the three listeners wraps this fragment: one for retry after a failure, one
            // for pull-to-refresh and one for loading more pages.
            loadAnimView.setRetryListener(new TypeRefreshClickListener(this));
            listView.setOnRefreshListener(
                new TypeRefreshListener(this));
            listView.setOnLoadMoreListener(new GameTypeRefreshListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.debug(TAG, "onAttach:" + index);
        this.activity = activity;
        createHandler();

    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The last argument is false, so the view is not added to container here; the fragment
        // manager attaches the returned view.
        rootView = inflater.inflate(R.layout.fragment_common_game_type_layout, container, false);
        bindViews();

        Logger.debug(TAG, "onCreateView:" + index);
        viewCreated = true;
        // The animation shows first, so it stays up until the load hides it, or until cached
        // gameList items are shown at once by tryInitAdapter.
        showLoading();
        tryInitAdapter();
        return rootView;
    }


    /**
     * Rebuilds gameList by joining the pages in pageList order; for example, pages of 10 and 4
     * packs give 14 items. When pageList is empty, gameList keeps what it had. Download states are
     * then refreshed, and the adapter takes the shared static NewGameFragment.filterMode.
     */
    final void updateGameList() {
    		try {
    		    if (pageList != null && pageList.size() > 0) {
    		        gameList.clear();
    		        Logger.debug(TAG, "pageList.size=" + pageList.size());
    		        for (int i = 0, m = pageList.size(); i < m; i++) {
    		            PackGroup group = pageList.get(i);
    		            List<PackInfo> list = group.packs;
    		            gameList.addAll(list);
    		        }
    		    }
                updateDownloadStatus();
    		    adapter.setMode(NewGameFragment.filterMode);
    		} catch (Exception e) {
    		    e.printStackTrace();
    		}
    }


    /**
     * Looks up each pack's task by "pack_" plus its packId, so id "15" uses "pack_15". A finished
     * download whose app is not installed and whose file is gone has its history removed, and the
     * pack gets no task.
     */
    final void updateDownloadStatus() {
    	try {
    		if (gameList != null) {
    		    for (int i = 0; i < gameList.size(); i++) {
    		        PackInfo pack = gameList.get(i);
    		        // The lookup key is "pack_" followed by packId.
    		        DownLoadTask task = AppConfig.downloadManager.getDownLoadTaskInfoByPack("pack_" + pack.packId);
    		        //判断下载状态是否正确
    		        if (task != null) {
    		            // Only finished downloads are checked. An installed app, or a file still
    		            // on disk, keeps the task.
    		            if (DownLoadTask.isSuccess(task.state)) {
    		                boolean flag = NetUtils.isAppInstalled(activity, task.gamepack);
    		                if (!flag) {
    		                    //文件存在吗？
    		                    flag = task.fileIsExists();
    		                    if (!flag) {
    		                        //删除状态
    		                        AppConfig.downloadManager.reMoveDownLoadHistory(task.downid);
    		                        task = null;

    		                    }

    		                }
    		            }
    		        }

    		        // The task is assigned on every pass, so a pack whose task is gone loses a
    		        // task it held before.
    		        pack.task = task;
    		    }
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * Returns null for null input or for any exception, so a response that fails halfway gives
     * nothing rather than part of a list. A response whose code is not "200" gives an empty list.
     * Each pack field takes the value of the JSON key read next to it, whatever the field's name.
     */
    final List<PackInfo> parseGameList(String jsonStr) {
        List<PackInfo> list = null;
        if (jsonStr != null) {
            try {
                List<PackInfo> parsed = new ArrayList<PackInfo>();
                JSONObject obj = new JSONObject(jsonStr);
                String code = obj.getString("code");

                if ("200".equals(code)) {
                    obj = obj.getJSONObject("data");
                    int page = obj.getInt("page");
                    // Only a positive "page" updates maxPage, so a value of 0 keeps the limit
                    // found earlier.
                    if (page > 0) {
                        maxPage = page;
                    }
                    JSONArray packs = obj.getJSONArray("recom");
                    Logger.debug(TAG, "praseStringToList:" + packs.toString());
                    for (int j = 0; j < packs.length(); j++) {
                        // A member of "recom" that is not an object fails the cast, and
                        // parseGameList then returns null.
                        JSONObject game = (JSONObject) packs.opt(j);
                        PackInfo pack = new PackInfo();
                        pack.packId = JsonUtils.getString("id", game);
                        pack.name = JsonUtils.getString("name", game);
                        pack.desc = JsonUtils.getString("icon", game);
                        pack.path = JsonUtils.getString("down_url", game);
                        pack.md5 = JsonUtils.getString("bsize", game);
                        pack.author = JsonUtils.getString("sname", game);
                        pack.status = JsonUtils.getString("v_tag", game);
                        pack.sizeText = JsonUtils.getString("g_score", game);

                        // These three keys are optional. They default to "0", "" and 0 when
                        // missing.
                        pack.localPath = JsonUtils.optString("is_handle", game, "0");
                        pack.tip = JsonUtils.optString("l_pack", game, "");
                        pack.downloadState = JsonUtils.optInt("is_sj", game, 0);
                        parsed.add(pack);
                    }
                }
                list = parsed;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.debug(TAG, "hidden=" + hidden);
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Download states can change while the fragment is away, so they are checked again each
        // time it resumes.
        updateView();
    }


    /**
     * Reapplies download states to gameList in place and redraws the rows. It does not reload any
     * data.
     */
    public void updateView() {
        try {
            updateDownloadStatus();
            if (adapter != null && listView != null) {
                Logger.info(TAG, "updateView() adapter notifyDataSetChanged");
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onDownloadProgress(long total) {
        try {
            // Progress is passed to the adapter, which is null before the first load.
            if (adapter != null)
                adapter.updateDownloadProgress(total);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onFragmentViewChange(boolean open) {
        try {
            Logger.debug(TAG, index + " fragmentViewChange");
            // The open flag is not used; every call starts GameTypeRefreshRunnable on a new
            // thread.
            new Thread(new GameTypeRefreshRunnable(this)).start();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    final void showLoading() {
        if (loadAnimView != null) {
            loadAnimView.showLoading();
        }
    }

    final void hideLoading() {
        if (loadAnimView != null)
            loadAnimView.hideLoading();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


        // The flag is read back from getUserVisibleHint after super, so visibleToUser matches the
        // fragment's own state. This callback can arrive before onCreateView, and that is why
        // tryInitAdapter also checks viewCreated.
        if (getUserVisibleHint()) {
            //页面可见
            visibleToUser = true;
            tryInitAdapter();
        } else {
            //不可见
            visibleToUser = false;
        }
        Logger.debug(TAG, index + " isVisibleToUser=" + isVisibleToUser);
    }

}
