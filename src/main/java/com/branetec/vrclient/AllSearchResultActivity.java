/*
 * Runs a paged keyword search and shows the results in a pull-to-load list. The launching intent
 * supplies the initial text and a type code that picks a query prefix, and onCreate builds the
 * views and then calls doSearch straight away. doSearch prefixes and URL-encodes the text and
 * resets paging when the keyword changes. It then hands off to searchByPage and loadPage, which
 * start a SearchThread for the page or post a message to the handler. parseResult turns a JSON
 * response into ContentInfo items, and flattenPages merges the stored pages into the list the
 * adapter was given.
 */
package com.branetec.vrclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.adapter.SearchResultAdapter;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.ContentInfo;
import com.branetec.vrclient.radar.SearchResultActivity;
import com.branetec.vrclient.view.CommonLoadAnimView;
import com.branetec.vrclient.radar.view.PullToRefreshListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllSearchResultActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    static final String TAG = AllSearchResultActivity.class.getName();
    // 搜索条件前缀
    private static final String SEARCH_PREFIX_ALL = "(tid:3 OR tid:1) AND ";
    /**
     * Each prefix is put in front of the typed text before encoding, so the final query is the
     * prefix followed by the user's words.
     */
    private static final String SEARCH_PREFIX_TID1 = "tid:1 AND ";
    private static final String SEARCH_PREFIX_TID3 = "tid:3 AND ";
    private LinearLayout headBack;
    private CommonLoadAnimView loadView;
    private List<ContentInfo> dataList = new ArrayList<ContentInfo>();
    /**
     * One list per loaded page, kept in page order; flattenPages concatenates them and doSearch
     * clears them when the keyword changes.
     */
    List<List<ContentInfo>> pageList = new ArrayList<List<ContentInfo>>();
    ImageButton cancelSearch;
    EditText searchText;
    private ImageButton searchButton;
    PullToRefreshListView listView;
    SearchResultAdapter adapter;
    ImageView emptyView;
    Handler handler;
    String keyword;
    /**
     * Next page to request; doSearch sets it back to 1 on a new keyword.
     */
    int page = 1;
    /**
     * Page count from the last successful response. 0 means not known yet, which lets searchByPage
     * request any page.
     */
    int totalPages = 0;
    /**
     * Keyword of the previous search; a null or empty value makes doSearch reset paging even when
     * the text is unchanged.
     */
    String lastKeyword = null;
    private static final int FIRST_PAGE = 1;
    private String searchType = SEARCH_PREFIX_ALL;
    private static final String EXTRA_SEARCH_TXT = "search_txt";
    private static final String EXTRA_SEARCH_TYPE = "search_type";

    /**
     * searchType is expected to be one of the codes "0", "1" or "3" that parseIntent maps to a
     * prefix.
     */
    public static void start(Activity ctx, String searchTxt, String searchType) {
        Intent intent = new Intent(ctx, AllSearchResultActivity.class);
        intent.putExtra(EXTRA_SEARCH_TXT, searchTxt);
        intent.putExtra(EXTRA_SEARCH_TYPE, searchType);
        ctx.startActivity(intent);
    }

    private void initHandler() {
        handler = new AllSearchResultHandler(this);
    }

    /**
     * "0" maps to the tid 1 or 3 prefix, "3" to tid 3 and "1" to tid 1. An unknown code returns
     * early and keeps the field's initial all-types prefix, and so does a missing extra. keyword
     * stays null when the text extra is absent.
     */
    private void parseIntent() {
        try {
            Intent intent = this.getIntent();
            if (intent.hasExtra(EXTRA_SEARCH_TXT)) {
                keyword = intent.getStringExtra(EXTRA_SEARCH_TXT);
            }
            if (intent.hasExtra(EXTRA_SEARCH_TYPE)) {
                String tempType = intent.getStringExtra(EXTRA_SEARCH_TYPE);
                if ("0".equals(tempType)) {
                    searchType = SEARCH_PREFIX_ALL;
                } else if ("3".equals(tempType)) {
                    searchType = SEARCH_PREFIX_TID3;
                } else if ("1".equals(tempType)) {
                    searchType = SEARCH_PREFIX_TID1;
                } else {
                    return;
                }
            } else {
                searchType = SEARCH_PREFIX_ALL;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        try {
            initSearchBar();
            headBack = (LinearLayout) findViewById(R.id.head_back);
            headBack.setOnClickListener(this);

            listView = (PullToRefreshListView) findViewById(R.id.listview);
            adapter = new SearchResultAdapter(this, dataList);
            listView.setAdapter(adapter);
            // The list starts hidden and pull-to-refresh is turned off; only load-more is wired,
            // through SearchLoadMoreListener.
            listView.setVisibility(View.GONE);
            loadView = (CommonLoadAnimView) findViewById(R.id.common_loadview);

            emptyView = (ImageView) findViewById(R.id.empty);
            emptyView.setOnClickListener(this);
            loadView.hideLoading();
            listView.setRefreshEnabled(false);
            listView.setOnLoadMoreListener(new SearchLoadMoreListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSearchBar() {
        try {
            searchText = (EditText) findViewById(R.id.searchText);
            searchButton = (ImageButton) findViewById(R.id.searchButton);
            cancelSearch = (ImageButton) findViewById(R.id.cancelsearch);
            searchButton.setOnClickListener(this);
            cancelSearch.setOnClickListener(this);
            searchText.setOnEditorActionListener(new SearchEditorActionListener(this));
            searchText.addTextChangedListener(new SearchTextWatcher(this));
            // Relies on parseIntent having set keyword, since the cursor is then moved to the end
            // of the prefilled text.
            searchText.setText(keyword);
            searchText.setSelection(keyword.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null input, a code other than "200", or any parse exception. Otherwise it
     * returns a list, which is empty when "docs" is absent. A positive "pages" value updates
     * totalPages as a side effect, while 0 or a missing value keeps the previous count. The local
     * dataList hides the field of the same name.
     */
    final List<ContentInfo> parseResult(String json) {
        List<ContentInfo> dataList = null;
        if (json != null) {
            try {
                JSONObject obj = new JSONObject(json);
                String code = obj.getString("code");
                if ("200".equals(code)) {
                    int pages = JsonUtils.optInt("pages", obj, 0);
                    if (pages > 0) {
                        totalPages = pages;
                    }
                    List<ContentInfo> result = new ArrayList<ContentInfo>();
                    JSONArray array = JsonUtils.optJSONArray("docs", obj);
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject jsonObj = (JSONObject) array.opt(i);
                        // Each doc's keys are copied into the ContentInfo fields as written.
                        // img_url entries are appended to tags, and the optional att object
                        // supplies source, status and type, which default to empty strings.
                        ContentInfo ci = new ContentInfo();
                        ci.id = JsonUtils.getString("mid", jsonObj);
                        ci.name = JsonUtils.getString("title", jsonObj);
                        ci.url = JsonUtils.getString("tid", jsonObj);
                        ci.cover = JsonUtils.getString("fsize", jsonObj);
                        ci.desc = NetUtils.getString("down_url", jsonObj);
                        ci.author = NetUtils.getString("des", jsonObj);
                        ci.date = JsonUtils.optString("vfrom", jsonObj, "");
                        JSONArray imgArray = JsonUtils.optJSONArray("img_url", jsonObj);
                        for (int j = 0; imgArray != null && j < imgArray.length(); j++) {
                            String imgUrl = imgArray.optString(j);
                            ci.tags.add(imgUrl);
                        }

                        JSONObject attJson = JsonUtils.optJSONObject("att", jsonObj);
                        if (attJson != null) {
                            ci.source = JsonUtils.optString("score", attJson, "");
                            ci.status = JsonUtils.optString("level", attJson, "");
                            ci.type = JsonUtils.optString("goto", attJson, "");
                        }
                        result.add(ci);
                    }
                    dataList = result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dataList;
    }

    /**
     * 分页加载数据
     */
    private void searchByPage(int page, String str) {
        // Loads while page is at most totalPages. With totalPages 3, page 3 gives 2 < 3 and loads;
        // page 4 gives 3 < 3, which is false, so message 6 is posted to the handler after 500 ms
        // instead. With totalPages 0 every page is requested.
        try {
            Logger.debug(TAG, "getSearchListByPage page=" + page);
            if (totalPages == 0 || (page - 1 < totalPages)) {
                loadPage(page, str);
            } else {// 最后一页数据
                handler.sendEmptyMessageDelayed(6, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds dataList in place from pageList in index order, so the field keeps pointing at the
     * object handed to SearchResultAdapter in initViews. When pageList is empty, dataList is left
     * as it is rather than cleared.
     */
    final void flattenPages() {
        try {
            if (pageList != null && pageList.size() > 0) {
                dataList.clear();
                Logger.debug(TAG, "pageList.size=" + pageList.size());
                for (int i = 0, len = pageList.size(); i < len; i++) {
                    List<ContentInfo> list = pageList.get(i);
                    dataList.addAll(list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty or whitespace-only text shows a toast and stops. Paging resets when there is no
     * previous keyword or the text differs; otherwise the current page value is requested again.
     */
    final void doSearch() {
        try {
            String searchStr = searchText.getText().toString().trim();
            if (TextUtils.isEmpty(searchStr)) {
                Toast.makeText(this.getApplicationContext(), R.string.search_input_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(lastKeyword) || !searchStr.equals(lastKeyword)) {
                page = 1;
                totalPages = 0;
                pageList.clear();
            }
            lastKeyword = searchStr;
            keyword = searchStr;
            // Prefix and text are encoded together as UTF-8; with the tid 1 prefix and the text
            // abc, the request string is tid%3A1+AND+abc.
            String encodeStr = URLEncoder.encode(searchType + searchStr, "UTF-8");
            Logger.info(TAG, "searchType + str: " + searchType + searchStr);
            searchByPage(page, encodeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLoading() {
        if (loadView != null) {
            loadView.showLoading();
        }
    }

    /**
     * Shows the loading animation only for page 1, so later pages load without it. With no network
     * connection it posts message 1 to the handler instead of starting a SearchThread. The keyword
     * received here is the encoded query string, not the raw text.
     */
    public void loadPage(final int page, final String keyword) {
        try {
            if (NetUtils.isNetworkAvailable(this.getApplicationContext())) {
                if (page == FIRST_PAGE) {// first page
                    showLoading();
                }
                SearchThread t = new SearchThread(this, keyword, page);
                t.start();
            } else {
                handler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoading() {
        if (loadView != null) {
            loadView.hideLoading();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // Clearing lastKeyword before doSearch makes the button start over at page 1 even
                // when the text is unchanged.
                case R.id.searchButton:
                    // 重置状态
                    lastKeyword = null;
                    doSearch();
                    break;
                case R.id.cancelsearch:
                    // 清空
                    searchText.setText("");
                    break;
                // With empty text this returns before the fall-through, so the screen stays open.
                case R.id.empty:
                    String str = searchText.getText().toString().trim();
                    Logger.debug(TAG, "onClick search=" + str);
                    if (TextUtils.isEmpty(str)) {
                        return;
                    }
                    Intent intent = new Intent(this, SearchResultActivity.class);
                    intent.putExtra("searchstr", str);
                    startActivity(intent);
                    // 无 break：跳转后关闭当前页面
                case R.id.head_back:
                    this.finish();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters here. The handler must exist before any load can post to it, and parseIntent
     * must set keyword before initViews prefills the search bar. doSearch runs last because it
     * reads searchText.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            this.setContentView(R.layout.activity_video_search_result);
            initHandler();
            parseIntent();
            initViews();
            doSearch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back finishes the activity and then still passes the event on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
