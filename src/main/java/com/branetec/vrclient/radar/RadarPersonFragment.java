/*
 * Builds a paged video feed inside a fragment and keeps its list in step with fetched pages.
 * onAttach stores the activity and creates the handler; onCreateView then builds the views and
 * calls loadData, which shows the loading view, asks for page 0 as a refresh and starts a second
 * background thread. requestPage checks the network and the page bound, then hands the page index
 * to a fetch thread. parseNearbyJson turns one response into VideoInfo items and, as side effects,
 * sets totalPages and the optional ad fields. refreshAdapterData flattens pages into the adapter's
 * list, and onResume patches the counts of one item from AppConfig values.
 */
package com.branetec.vrclient.radar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.VideoDetailActivity;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.AdInfo;
import com.branetec.vrclient.radar.adapter.RadarFeedAdapter;
import com.branetec.vrclient.radar.model.VideoInfo;
import com.branetec.vrclient.radar.model.VideoList;
import com.branetec.vrclient.radar.profile.AppConfig;
import com.branetec.vrclient.radar.view.PullToRefreshListView;
import com.branetec.vrclient.view.CommonLoadAnimView;
import com.branetec.vrclient.view.SwitchTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadarPersonFragment extends Fragment implements View.OnClickListener {
    Activity activity;
    private View rootView;
    private LinearLayout searchLayout;
    private ImageView shareButton;
    RelativeLayout nearbyLayout;
    PullToRefreshListView nearbyList;
    RadarFeedAdapter nearbyAdapter;
    /**
     * This instance is handed to RadarFeedAdapter in initNearbyView, and refreshAdapterData clears
     * and refills it in place rather than assigning a new list.
     */
    private List<VideoInfo> nearbyData = new ArrayList<>();

    private View nearbyView;
    private int itemWidth;

    static final String TAG = RadarPersonFragment.class.getName();
    /**
     * One entry per loaded page; refreshAdapterData concatenates their items in list order, and a
     * refresh request clears it before fetching.
     */
    List<VideoList> pages = new ArrayList<>();

    int curPage = 0;
    /**
     * Set from the response's "pages" field by parseNearbyJson; 0 means no response has reported a
     * count yet.
     */
    private int totalPages = 0;
    private int pageSize = 10;
    private int offset = 0;

    CommonLoadAnimView loadAnim;
    @SuppressWarnings("deprecation")
    Handler handler;

    /**
     * Codes posted to handler: requestPage posts MSG_NO_NETWORK and MSG_NO_MORE_DATA, onResume
     * posts MSG_ITEM_UPDATED.
     */
    private static final int MSG_NO_NETWORK = 110;
    private static final int MSG_LOAD_START = 111;
    private static final int MSG_LOAD_FINISH = 112;
    private static final int MSG_REFRESH = 113;
    private static final int MSG_LOAD_MORE = 114;
    private static final int MSG_NO_MORE_DATA = 115; // 没有更多数据
    private static final int MSG_ITEM_UPDATED = 116;

    private int columnCount = 3;
    AdInfo adBean = null;
    /**
     * -1 when the response has no "adver_pos"; only written when parseNearbyJson runs with hasAd
     * and a positive count.
     */
    int adShowPos = -1;
    /**
     * Starts true and changes only in onHiddenChanged; onResume starts the search text switching
     * only while this is false.
     */
    boolean hidden = true;

    /**
     * Set in onAttach so the first onResume after attaching skips the count patch; later resumes
     * apply it.
     */
    private boolean skipNextResume = false;

    SwitchTextView searchText;
    /**
     * Returns null for null input or when any step of parsing throws, which discards the whole
     * page, not just the bad item. A code other than "200" or a count of 0 yields an empty list.
     * The number of items follows the length of "docs", not "count": with count 5 and three docs,
     * three items come back.
     */
    List<VideoInfo> parseNearbyJson(String json, boolean hasAd) {
        List<VideoInfo> filelist = null;
        if (json != null) {
            try {
                filelist = new ArrayList<VideoInfo>();
                JSONObject all = new JSONObject(json);
                System.out.println("附近分享收到的数据" + all.toString());

                String code = NetUtils.getString("code", all);
                if ("200".equals(code)) {
                    int count = NetUtils.getInt("count", all);
                    totalPages = NetUtils.getInt("pages", all);
                    System.out.println("getNearByDataFromNet count:" + count + " totalPageNum: " + totalPages);
                    if (count > 0) {
                        VideoInfo filebean;
                        JSONArray jsonfile = new JSONArray(NetUtils.getString("docs", all));
                        for (int i = 0; i < jsonfile.length(); i++) {
                            JSONObject json1 = (JSONObject) jsonfile.opt(i);
                            filebean = new VideoInfo();
                            filebean.percent = NetUtils.getString("percent", json1);
                            filebean.mid = NetUtils.getString("mid", json1);
                            filebean.fileName = NetUtils.getString("fname", json1);
                            filebean.title = NetUtils.getString("title", json1);
                            System.out.println("nearby title: : " + filebean.title);
                            filebean.createTime = NetUtils.getString("mtime", json1);
                            filebean.authorId = NetUtils.getString("authorid", json1);
                            filebean.nickName = NetUtils.getString("author", json1);
                            System.out.println("nearby author: : " + filebean.nickName);
                            filebean.tid = NetUtils.getString("tid", json1);
                            System.out.println("nearby filebean.tid : " + filebean.tid);

                            filebean.fileType = NetUtils.getString("ftype", json1);
                            filebean.size = NetUtils.getString("fsize", json1);
                            filebean.flag = NetUtils.getString("flag", json1);
                            filebean.description = NetUtils.getString("des", json1);
                            System.out.println("nearby des: : " + filebean.description);
                            // likeCount carries "zan_num" and commentCount carries "pl_num". onResume
                            // overwrites exactly these two values for the item whose mid matches.
                            filebean.likeCount = NetUtils.getString("zan_num", json1);
                            filebean.commentCount = NetUtils.getString("pl_num", json1);
                            filebean.videoFrom = NetUtils.getString("vfrom", json1);

                            JSONArray jsimgurl = new JSONArray(NetUtils.getString("img_url", json1));
                            System.out.println("nearby imgurl lenght: : " + jsimgurl.length());
                            for (int j = 0; j < jsimgurl.length(); j++) {

                                filebean.imageUrls.add((String) jsimgurl.opt(j));
                                System.out.println("nearby (String)jsimgurl.opt(j) : " + (String) jsimgurl.opt(j));
                            }

                            // Blank download entries are dropped, so downUrls can be shorter than
                            // the server array. Image entries above are kept as they come.
                            JSONArray downurl = new JSONArray(NetUtils.getString("down_urls", json1));
                            System.out.println("nearby downurl lenght: : " + downurl.length());
                            for (int j = 0; j < downurl.length(); j++) {
                                if(!TextUtils.isEmpty((String) downurl.opt(j))){
                                    filebean.downUrls.add((String) downurl.opt(j));
                                    System.out.println("nearby (String)downurl.opt(j) : " + ((String) downurl.opt(j)));
                                }
                            }

                            String fp_qj = NetUtils.getString("att", json1);
                            System.out.println("附近fp_qj : " + fp_qj);
                            // Either an empty string or "[]" leaves beFp, beQj, updateTime,
                            // titleColor, newFlagLevel and score at their VideoInfo defaults.
                            if (fp_qj.compareTo("") != 0 && fp_qj.compareTo("[]") != 0) {
                                JSONObject jstmp1 = new JSONObject(fp_qj);
                                filebean.beFp = NetUtils.getString("be_fp", jstmp1);
                                filebean.beQj = NetUtils.getString("be_qj", jstmp1);
                                filebean.updateTime = NetUtils.getString("ud", jstmp1);
                                filebean.titleColor = NetUtils.getString("cor", jstmp1);
                                filebean.newFlagLevel = NetUtils.getInt("new_start", jstmp1);
                                filebean.score = NetUtils.getString("score", jstmp1);
                                Logger.debug(TAG, "att be_fp : " + filebean.beFp + " be_qj: " + filebean.beQj + " filebean.new_start: "
                                        + filebean.newFlagLevel + " filebean.post_score: " + filebean.score);
                            }
                            filelist.add(filebean);
                        }
                        if (hasAd) {
                            // This inner catch keeps an ad parsing failure from discarding the
                            // items already parsed.
                            try {
                                adShowPos = JsonUtils.optInt("adver_pos", all, -1);
                                Logger.info(TAG, "praseStringToList adShowPos=" + adShowPos);
                                JSONArray jsadver = JsonUtils.optJSONArray("adver", all);
                                if (jsadver != null && jsadver.length() > 0) {
                                    Random adRand = new Random();
                                    // Picks one ad uniformly at random: with three entries the
                                    // index is 0, 1 or 2.
                                    int ad_index = adRand.nextInt(jsadver.length());
                                    adBean = VideoDetailActivity.parseAdInfo((JSONObject) jsadver.opt(ad_index));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return filelist;
    }

    private void startLoad(int page) {
        // Each call starts a new thread; nothing here stops two fetches from running at once.
        new NearbyPageFetchThread(this, page).start();
    }

    /**
     * With isRefresh the passed index is ignored and forced to 0. Any exception, such as a null
     * activity before onAttach, is caught and printed.
     */
    void requestPage(int selected, boolean isRefresh) {
        try {
            Context c = activity.getApplicationContext();
            if (!NetUtils.isNetworkAvailable(c)) {
                // show no network
                handler.sendEmptyMessage(MSG_NO_NETWORK);
                return;
            }
            // totalPages is 0 until the first response arrives, so the bound applies only once the
            // server has reported a page count. For example, with 3 pages, index 3 is rejected.
            // A refresh restarts from page 0, so it is never past the end.
            if (!isRefresh && totalPages != 0 && selected >= totalPages) {
                // The no-more-data message is posted after 1500 ms rather than at once.
                handler.sendEmptyMessageDelayed(MSG_NO_MORE_DATA, 1500);
                return;
            }
            Logger.info("radar", "获取第" + curPage + "页的数据 curpage: " + selected + " isRefresh: " + isRefresh);
            System.out.println("获取第" + curPage + "页的数据 curpage: " + selected + " isRefresh: " + isRefresh);
            // 刷新
            if (isRefresh) {
                // curPage is reset and pages cleared before the fetch thread starts; the log lines
                // above still show the old curPage.
                selected = curPage = 0;
                pages.clear();
            }
            startLoad(selected);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initSearchBar() {
        try {
            searchLayout = (LinearLayout) rootView.findViewById(R.id.fragment_communityhead_search);
            searchText = (SwitchTextView) rootView.findViewById(R.id.searchContent);
            searchLayout.setVisibility(View.VISIBLE);
            // Clicks are handled by RadarSearchClickListener, which receives this fragment.
            searchLayout.setOnClickListener(new RadarSearchClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initNearbyView() {
        int horizontalSpacing = getResources().getDimensionPixelSize(R.dimen.detail_pic_item_horizontalSpacing);
        int padding = getResources().getDimensionPixelSize(R.dimen.nearby_item_horizontalSpacing);
        // Splits the screen width among columnCount cells after padding and the gaps between them.
        // For example, width 1080, padding 20, spacing 10 and 3 columns give (1080 - 20 - 20) / 3
        // = 346 after integer division.
        itemWidth = (AppConfig.screenWidth - padding - horizontalSpacing * (columnCount - 1)) / columnCount;

        nearbyView = rootView.findViewById(R.id.nearbyview);
        loadAnim = (CommonLoadAnimView) nearbyView.findViewById(R.id.common_loadview);
        loadAnim.setRetryListener(new NearbyRetryListener(this));
        nearbyLayout = (RelativeLayout) nearbyView.findViewById(R.id.lay_nearby);

        nearbyList = (PullToRefreshListView) nearbyView.findViewById(R.id.nearby_list);
        nearbyAdapter = new RadarFeedAdapter(activity, nearbyData, itemWidth);
        nearbyList.setAdapter(nearbyAdapter);
        nearbyList.setFocusable(false);

        shareButton = (ImageView) nearbyView.findViewById(R.id.nearby_share);
        shareButton.setOnClickListener(this);
        // The nearby layout starts hidden; nothing in this class makes it visible again.
        nearbyLayout.setVisibility(View.GONE);

        nearbyList.setOnRefreshListener(new NearbyRefreshListener(this));
        nearbyList.setOnLoadMoreListener(new NearbyLoadMoreListener(this));
    }

    @SuppressWarnings("deprecation")
    private void initHandler() {
        try {
            handler = new NearbyHandler(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * loadAnim serves as the sign that initNearbyView has run, since it and nearbyList are
     * assigned there together.
     */
    final void hideNearby() {
        if (loadAnim != null) {
            nearbyList.setVisibility(View.GONE);
            loadAnim.hideLoading();
        }

    }

    /**
     * Rebuilds the flat list from all pages: pages of 10 and 4 items give 14 entries in page
     * order. It does not notify the adapter itself.
     */
    final void refreshAdapterData() {
        try {
            if (nearbyData != null) {
                if (nearbyData.size() > 0) {
                    System.out.println("changeToList 清空nearbyAdapterData.size(): " + nearbyData.size());
                    nearbyData.clear();
                }
                int size = pages.size();
                System.out.println("changeToList nearbypageList size: " + size);
                for (int j = 0; j < size; j++) {
                    List<VideoInfo> tmplist = pages.get(j).items;
                    nearbyData.addAll(tmplist);
                }
                System.out.println("changeToList nearbyAdapterData.size: " + nearbyData.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs from onCreateView after the views exist, because showLoading needs loadAnim and
     * requestPage posts to the handler created in onAttach.
     */
    private void loadData() {
        try {
            showLoading();
            requestPage(curPage, true);
            startPrefetch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPrefetch() {
        // Started alongside the first page request, independent of it.
        new AllSearchLoadThread(this).start();
    }

    /**
     * Linear scan that returns the first page holding an item with this mid, or pages.size() when
     * none does. With three pages and the mid on the second, it returns 1; if absent, 3.
     */
    private int findPageIndex(String mid) {
        for (int i = 0; i < pages.size(); i++) {
            for (VideoInfo info : pages.get(i).items) {
                if (info.mid.compareTo(mid) == 0) {
                    return i;
                }
            }
        }
        return pages.size();
    }

    public void showLoading() {
        if (loadAnim != null) {
            loadAnim.showLoading();
        }
    }

    public void stopLoading() {
        if (loadAnim != null) {
            loadAnim.hideLoading();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // The handler must exist before onCreateView calls loadData, which may post to it.
        initHandler();
        skipNextResume = true;
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.nearby_share) {
                Intent it = new Intent();
                // The share button opens PostMessageActivity; other ids are ignored.
                it.setClass(activity, PostMessageActivity.class);
                startActivity(it);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_radar_person, container, false);

        initNearbyView();
        initSearchBar();
        loadData();

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The flag is kept so that onResume does not restart switching while the fragment is
        // hidden.
        this.hidden = hidden;
        if (searchText != null) {
            if (hidden) {
                searchText.stopSwitch();
            } else {
                searchText.startSwitch();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (searchText != null) {
            // Switching stops on every pause and is restarted in onResume only if the fragment is
            // not hidden.
            searchText.stopSwitch();
        }
    }

    @Override
    public void onResume() {
        try {
            System.out.println("radarPersonFragment onResume");
            Logger.log("radarPersonFragment onResume");

            super.onResume();
            // super.onResume runs first, and the search text switching restarts only for a visible
            // fragment.
            if (searchText != null && !hidden) {
                searchText.startSwitch();
            }
            if (skipNextResume) {
                skipNextResume = false;
            } else {
                System.out.println(
                        "OnResume ConstValue.detailFileMid: " + AppConfig.channel + " ConstValue.zanNum: " + AppConfig.userFlag + " ConstValue.commentNum: " + AppConfig.userStatus);
                // A non-empty AppConfig.channel holds the mid of an item whose counts changed
                // while another screen was on top.
                if (AppConfig.channel.compareTo("") != 0) {
                    // Loaded page that holds the changed item, or pages.size() when none holds it.
                    int pageindex = findPageIndex(AppConfig.channel);
                    System.out.println("OnResume pageindex: " + pageindex);
                    // An item that is not in any loaded page leaves the list untouched.
                    if (pageindex >= pages.size()) {
                        return;
                    }
                    // The scan repeats findPageIndex's match within that page to find the item.
                    // Only the first match gets updated, and it posts one MSG_ITEM_UPDATED.
                    for (int j = 0; j < pages.get(pageindex).items.size(); j++) {
                        if (pages.get(pageindex).items.get(j).mid.compareTo(AppConfig.channel) == 0) {
                            pages.get(pageindex).items.get(j).likeCount = AppConfig.userFlag;
                            pages.get(pageindex).items.get(j).commentCount = AppConfig.userStatus;
                            handler.sendEmptyMessage(MSG_ITEM_UPDATED);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        System.out.println("onStop");
        super.onStop();
    }
}
