/*
 * Runs a keyword search and shows the matching videos page by page in a pull-to-refresh list.
 * restartSearch clears the collected pages and asks for page 0. Each page is fetched by
 * SearchPageThread, and parseResults turns a server reply into VideoInfo items and updates
 * totalPages. Pages gather in pageList, flattenPages joins them in order into resultItems (the
 * list handed to the adapter), and status changes travel as messages to the handler. The keyword
 * and type come from the launching intent and can be replaced by typing a new keyword.
 */
package com.branetec.vrclient.radar;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.BaseSwipeBackActivity;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.adapter.VideoListFileAdapter;
import com.branetec.vrclient.radar.model.VideoInfo;
import com.branetec.vrclient.radar.model.VideoList;
import com.branetec.vrclient.radar.profile.PrefsHelper;
import com.branetec.vrclient.view.CommonLoadAnimView;
import com.branetec.vrclient.radar.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultActivity extends BaseSwipeBackActivity implements View.OnClickListener {

	PrefsHelper radarHelper;
	private static final String TAG = SearchResultActivity.class.getName();

	private static final int MSG_LOAD_PAGE = 1;
	private static final int MSG_SHOW_RESULT = 2;
	private static final int MSG_REFRESH_DONE = 3;
	private static final int MSG_NO_DATA = 4;
	private static final int MSG_END_OF_PAGES = 5;
	private static final int PAGE_START = 0;

	Handler handler;
	public static final String EXTRA_FROM = "intent_from";
	VideoListFileAdapter adapter;
	PullToRefreshListView resultList;
	EditText searchEdit;
	ImageButton cancelButton;
	String searchKeyword;
	/**
	 * Holds one entry per page fetched for the current search, in request order; flattenPages
	 * rebuilds the shown list from it.
	 */
	List<VideoList> pageList = new ArrayList<VideoList>();
	private List<VideoInfo> resultItems = new ArrayList<VideoInfo>();
	int curPage = 0;
	/** Counts the searches started, so a page that an earlier search asked for is dropped. */
	volatile int searchCount = 0;
	/**
	 * Stays zero until a reply sets it, and requestPage treats zero as not yet known, so the first
	 * page is always requested.
	 */
	int totalPages = 0;
	ImageView noResultView; // 无内容搜索
	private ImageButton searchButton;
	private RelativeLayout backLayout;
	private TextView titleView;
	CommonLoadAnimView loadView;
	/**
	 * The search type used when the intent gives none.
	 */
	String searchType = "all";
	boolean fromIntent = false;

	/**
	 * Returns null for null input or for any parse error. Returns an empty list when the code is
	 * not "200" or count is not positive. A "200" reply overwrites totalPages even when it has no
	 * items, and each entry in docs becomes one VideoInfo.
	 */
	List<VideoInfo> parseResults(String result) {
		List<VideoInfo> resultList = null;
		if (result != null) {
			try {
				resultList = new ArrayList<VideoInfo>();
				JSONObject jobj = new JSONObject(result);
				System.out.println("搜索结果收到的数据" + jobj.toString());
				String code = NetUtils.getString("code", jobj);
				if ("200".equals(code)) {
					int count = NetUtils.getInt("count", jobj);
					totalPages = NetUtils.getInt("pages", jobj);
					System.out.println("getResultByDataFromNet count:" + count + " totalPageNum: " + totalPages);
					if (count > 0) {
						JSONArray docs = new JSONArray(NetUtils.getString("docs", jobj));
						for (int i = 0; i < docs.length(); i++) {
							JSONObject gObj = (JSONObject) docs.opt(i);
							VideoInfo fileBean = new VideoInfo();
							fileBean.percent = NetUtils.getString("percent", gObj);
							fileBean.mid = NetUtils.getString("mid", gObj);
							fileBean.fileName = NetUtils.getString("fname", gObj);
							fileBean.title = NetUtils.getString("title", gObj);
							fileBean.createTime = NetUtils.getString("mtime", gObj);
							fileBean.authorId = NetUtils.getString("authorid", gObj);
							fileBean.nickName = NetUtils.getString("author", gObj);
							fileBean.tid = NetUtils.getString("tid", gObj);
							fileBean.fileType = NetUtils.getString("ftype", gObj);
							fileBean.size = NetUtils.getString("fsize", gObj);
							fileBean.flag = NetUtils.getString("flag", gObj);
							fileBean.description = NetUtils.getString("des", gObj);
							// Every image URL is kept as given, while empty download URLs below
							// are skipped.
							JSONArray img_urls = new JSONArray(
									NetUtils.getString("img_url", gObj));
							for (int j = 0; j < img_urls.length(); j++) {
								fileBean.imageUrls.add((String) img_urls
										.opt(j));
								Logger.debug(TAG,
														"img_url.opt(j) : "
														+ (String) img_urls
														.opt(j));
							}
							JSONArray downurl = new JSONArray(
									NetUtils.getString("down_urls", gObj));
							for (int j = 0; j < downurl.length(); j++) {
								if (!TextUtils.isEmpty((String) downurl
												.opt(j))) {
									fileBean.downUrls
											.add((String) downurl
													.opt(j));
									Logger.debug(TAG,
															"downurl.opt(j) : "
															+ (String) downurl
															.opt(j));
								}
							}
							// The att object is parsed only when it is not empty and not the
							// literal text "[]" or "null"; otherwise the item keeps its default
							// values for those fields.
							String att = NetUtils.getString("att",
									gObj);
							if (!TextUtils.isEmpty(att) && (att.compareTo("[]") != 0)
									&& att.compareTo("null") != 0) {
								JSONObject attJObject = new JSONObject(att);
								fileBean.beFp = NetUtils.getString("be_fp",
										attJObject);
								fileBean.beQj = NetUtils.getString("be_qj",
										attJObject);
								fileBean.updateTime = NetUtils.getString("ud",
										attJObject);
								fileBean.titleColor = NetUtils.getString("cor",
										attJObject);
								fileBean.newFlagLevel = NetUtils.getInt("new_start",
										attJObject);
								fileBean.score = NetUtils.getString("score",
										attJObject);
								Logger.debug(TAG, "be_fp : "
													+ fileBean.beFp+ " be_qj: "
													+ fileBean.beQj + " filebean.new_start: "
													+ fileBean.newFlagLevel + " filebean.post_score: "
													+ fileBean.score);
							}
							fileBean.videoFrom = NetUtils.getString("vfrom", gObj);
							// A tag without a comma is stored as one tag. A comma-separated one is
							// split with empty pieces dropped, then "网络" is moved to the front if
							// it is found past index 0. E.g. "a,b,网络" gives [a, b, 网络], curpos 2,
							// then [网络, a, b].
							String tag = NetUtils.getString("tag", gObj);
							if (!TextUtils.isEmpty(tag)) {
								if (!tag.contains(",")) {
									if (!TextUtils.isEmpty(tag)) {
										fileBean.tags.add(tag);
									}
								} else {
									if (tag.contains(",")) {
										String[] tagarr = tag.split("\\,");
										for (int j = 0; j < tagarr.length; j++) {
											if (!TextUtils.isEmpty(tagarr[j])) {
												fileBean.tags
														.add(tagarr[j]);
												Logger.debug(TAG,
																	"tag.opt(j) : "
																	+ tagarr[j]);
											}
										}
									}
									int curpos = 0;
									for (int j = 0; j < fileBean.tags.size(); j++) {
										if (fileBean.tags
												.get(j)
												.equals("网络")) {
											curpos = j;
											break;
										}
									}
									// curpos stays 0 both when "网络" is already first and when it
									// is absent, and in both cases the order is left as it is.
									if (curpos != 0) {
										fileBean.tags
												.remove(curpos);
										fileBean.tags.add(0,
												"网络");
										for (int z = 0; z < fileBean.tags
												.size(); z++) {
											Logger.debug(TAG,
																"网络标签提前后tag.opt(z) : "
																+ (String) fileBean.tags
																.get(z));
										}
									}
								}
							}
							resultList.add(fileBean);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return resultList;
	}

	/**
	 * Fetches the page unless the last page is known to be passed. With totalPages 3, pages 0 to 2
	 * are requested, and page 3 posts MSG_END_OF_PAGES after 1.5 seconds. A new search clears
	 * pageList first, so old pages are not joined with new ones.
	 */
	final void requestPage(int page,boolean isNew) {
		try {
			// 到了末尾页了，就不请求了
			if (totalPages == 0 || page < totalPages) {
					System.out.println("搜索结果获取第" + curPage + "页的数据 curpage: "
							+ page + " isRefresh: " + isNew);
					if (isNew) {
						pageList.clear();
					}
					loadPage(page);
			} else {
				handler.sendEmptyMessageDelayed(
						MSG_END_OF_PAGES, 1500L);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void launch(Activity context,String keyword,String stype) {
		Intent intent = new Intent(context, SearchResultActivity.class);
		intent.putExtra("searchstr", keyword);
		intent.putExtra("searchtype", stype);
		context.startActivity(intent);
	}

	/**
	 * Each page is fetched on its own SearchPageThread, so this returns at once; a thread that
	 * fails to start is ignored silently.
	 */
	public void loadPage(final int curpage) {
		try {
			new SearchPageThread(this,curpage).start();
		}catch (Exception e){
		}
	}

	/**
	 * Shows the loading view and raises searchCount. It then resets curPage to 0 and requests that
	 * page with isNew true, which empties pageList.
	 */
	final void restartSearch() {
			setupStatusBar();
			searchCount++;
			curPage = PAGE_START;
			requestPage(curPage, true);
	}

	private void initHandler() {
		try {
			handler = new SearchResultHandler(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * resultItems is cleared and refilled in place rather than replaced, since this same list
	 * object was given to the adapter in initViews. Pages are appended in pageList order, e.g.
	 * pages of 10 and 4 items give 14.
	 */
	final void flattenPages() {
		try {
			if (resultItems != null) {
				if (resultItems.size() > 0) {
					System.out.println("changeToList 清空userfileinfoData.size(): "
							+ resultItems.size());
					resultItems.clear();
				}
				int page_size = pageList.size();
				System.out.println("changeToList reslutpageList size: "
						+ page_size);
				for (int i = 0; i < page_size; i++) {
					List<VideoInfo> pageItems = pageList
							.get(i).items;
					resultItems.addAll(pageItems);
				}
				System.out.println("changeToList userfileinfoData: "
						+ resultItems.size());
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With EXTRA_FROM true, searchstr is a JSON object whose "q" is the keyword and "t" the type,
	 * and a "t" of "vrld" becomes "native". Otherwise the plain extras that launch sets are used,
	 * and a missing one keeps the current value, "all" for the type. A JSON error is caught and
	 * leaves whatever was already set.
	 */
	private void readIntent() {
		try {
			Intent intent = getIntent();
			fromIntent = intent.getBooleanExtra(EXTRA_FROM, false);
			if (fromIntent) {
				String searchstr = intent.getStringExtra("searchstr");
				JSONObject jobject = new JSONObject(searchstr);
				searchKeyword = jobject.getString("q");
				searchType = jobject.getString("t");
				if (!"vrld".equals(searchType)) {
					return;
				}
				searchType = "native";
			} else {
				if (intent.hasExtra("searchstr")) {
					searchKeyword = intent.getStringExtra("searchstr");
				}
				if (!intent.hasExtra("searchtype")) {
					return;
				}
				searchType = intent
					.getStringExtra("searchtype");
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Runs after readIntent, since the title and input are filled from searchKeyword. The list
	 * starts hidden with pull-to-refresh off, so further pages are asked for through the load-more
	 * listener.
	 */
	private void initViews() {
		try {
			titleView = (TextView) findViewById(R.id.sh_result_title);
			titleView.setText(searchKeyword);
			searchEdit = (EditText) findViewById(R.id.serch_result_Text);
			searchButton = (ImageButton) findViewById(R.id.serch_result_Button);
			searchButton.setOnClickListener(this);
			cancelButton = (ImageButton) findViewById(R.id.serch_result_cancel);
			cancelButton.setOnClickListener(this);
			resultList = (PullToRefreshListView) findViewById(R.id.videolistview);
			adapter = new VideoListFileAdapter(this, resultItems);
			resultList.setAdapter(adapter);
			resultList.setVisibility(View.GONE);
			resultList.setRefreshEnabled(false);
			resultList.setOnLoadMoreListener(new SearchResultLoadMoreListener(this));
			backLayout = (RelativeLayout) findViewById(R.id.sh_result_back);
			backLayout.setOnClickListener(this);
			noResultView = (ImageView) findViewById(R.id.search_result_no);
			noResultView.setOnClickListener(this);
			loadView = (CommonLoadAnimView) findViewById(R.id.common_loadview);
			loadView.setRetryListener(new SearchRetryClickListener(this));
			searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
			searchEdit.addTextChangedListener(new SearchInputWatcher(this));
			searchEdit.setText(searchKeyword);
			// Puts the cursor after the keyword so typing continues at its end.
			searchEdit.setSelection(searchKeyword.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queues MSG_REFRESH_DONE rather than updating views here, leaving the work to the handler.
	 */
	final void notifyRefresh() {
		handler.sendEmptyMessage(MSG_REFRESH_DONE);
	}

	/**
	 * Does nothing when loadView was never found; otherwise hides the list and shows the empty
	 * state.
	 */
	final void showEmpty() {
		if (loadView != null) {
			resultList.setVisibility(View.GONE);
			loadView.showEmpty();
		}
	}

	public void setupStatusBar() {
		if (loadView != null) {
			loadView.showLoading();
		}
	}

	public void hideLoading() {
		if (loadView != null) {
			loadView.hideLoading();
		}
	}

	@Override
	public void onClick(View arg0) {

		try {
			switch (arg0.getId()) {
				case R.id.sh_result_back:
				case R.id.search_result_no:
					finish();
					break;
				case R.id.serch_result_Button: // 输入搜索
					String txt = searchEdit.getText().toString().trim();
					System.out.println("txt: " + txt);
					// An empty trimmed text shows a tip and keeps the current results. Otherwise
					// the text becomes the keyword and the search starts over at page 0.
					if (txt.compareTo("") == 0 || txt == null) {
						Toast.makeText(getApplicationContext(),	R.string.postmsg_tips8, Toast.LENGTH_SHORT).show();
						return;
					} else {
						System.out.println("输入内容txt：　" + txt);
						searchKeyword = txt;
						restartSearch();
					}
					break;
				case R.id.serch_result_cancel: // 清空内容
					searchEdit.setText("");
					break;			
			}
		}catch (Exception e){
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		radarHelper = new PrefsHelper(this);
		// The handler is made before restartSearch because requestPage may post to it, and
		// readIntent runs before initViews so the views get the keyword.
		initHandler();
		readIntent();
		initViews();
		restartSearch();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The activity is finished here, and the event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
