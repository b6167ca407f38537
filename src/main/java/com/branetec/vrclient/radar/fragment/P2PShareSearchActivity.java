/*
 * Keeps the search state in keyword, pageLists, currentPage and totalPages. loadNextPage either
 * starts a new search or asks P2PShareSearchPageThread for the next page. parseResponse turns one
 * reply into one page of rows and sets totalPages. mergeItems joins the stored pages into the list
 * the adapter shows. The search button clears keyword first, so even the same word is searched
 * again from page 0.
 */
package com.branetec.vrclient.radar.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.BaseSwipeBackActivity;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.adapter.VideoFileAdapter;
import com.branetec.vrclient.radar.model.VideoInfo;
import com.branetec.vrclient.radar.view.PullToRefreshListView;
import com.branetec.vrclient.view.CommonLoadAnimView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Searches what users share (searchShareUrl), page by page; with userShareOnly only files users
 * shared themselves. Rows open the post's detail screen.
 */
public class P2PShareSearchActivity extends BaseSwipeBackActivity implements View.OnClickListener {

	static final String TAG = P2PShareSearchActivity.class.getName();

	private static final String EXTRA_KEYWORD = "keyword";
	private static final String EXTRA_USER_SHARE_ONLY = "user_share_only";

	/**
	 * A P2PShareSearchHandler. loadNextPage sends it 5 when every page has already been loaded.
	 */
	Handler handler;
	EditText searchInput;
	ImageButton clearButton;
	private ImageButton searchButton;
	private RelativeLayout backLayout;
	PullToRefreshListView listView;
	CommonLoadAnimView loadAnimView;
	VideoFileAdapter adapter;

	/** The word the loaded pages are for; null makes loadNextPage start a search for the input. */
	String keyword;
	/**
	 * Read once from the start intent; false when the extra is absent.
	 */
	boolean userShareOnly;
	/** Loaded pages at their 0-based index; mergeItems copies them into the adapter's list. */
	List<List<VideoInfo>> pageLists = new ArrayList<List<VideoInfo>>();
	/**
	 * This is the adapter's own list. mergeItems refills this object in place, so replacing it
	 * would leave the adapter showing the old list.
	 */
	private List<VideoInfo> items = new ArrayList<VideoInfo>();
	/** Pages loaded so far, which is also the index of the next page. */
	int currentPage = 0;
	/** Page count the server gave; 0 while unknown. */
	int totalPages = 0;

	public static void start(Context context, String keyword, boolean userShareOnly) {
		Intent intent = new Intent(context, P2PShareSearchActivity.class);
		intent.putExtra(EXTRA_KEYWORD, keyword);
		intent.putExtra(EXTRA_USER_SHARE_ONLY, userShareOnly);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p2p_share_search);
		handler = new P2PShareSearchHandler(this);
		userShareOnly = getIntent().getBooleanExtra(EXTRA_USER_SHARE_ONLY, false);
		initViews();
		String word = getIntent().getStringExtra(EXTRA_KEYWORD);
		// With a word from the caller, the search starts at once. Otherwise the loading view is
		// hidden and the screen waits for input.
		if (!TextUtils.isEmpty(word)) {
			searchInput.setText(word);
			searchInput.setSelection(word.length());
			loadNextPage();
		} else {
			stopLoading();
		}
	}

	private void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.sh_result_back);
		backLayout.setOnClickListener(this);
		searchInput = (EditText) findViewById(R.id.serch_result_input);
		searchInput.setOnEditorActionListener(new P2PShareSearchEditorActionListener(this));
		searchInput.addTextChangedListener(new P2PShareSearchTextWatcher(this));
		clearButton = (ImageButton) findViewById(R.id.serch_result_cancel);
		clearButton.setOnClickListener(this);
		clearButton.setVisibility(View.GONE);
		searchButton = (ImageButton) findViewById(R.id.serch_result_Button);
		searchButton.setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.videolistview);
		adapter = new VideoFileAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setRefreshEnabled(false);
		listView.setOnLoadMoreListener(new P2PShareSearchLoadMoreListener(this));
		listView.setVisibility(View.GONE);
		loadAnimView = (CommonLoadAnimView) findViewById(R.id.common_loadview);
		loadAnimView.setRetryListener(new P2PShareSearchRetryClickListener(this));
	}

	/**
	 * Loads the next page of the current search. With no current keyword it starts a new search
	 * for the input text: an empty input only shows a hint.
	 */
	final void loadNextPage() {
		if (keyword == null) {
			// Trimmed, so an input of only spaces counts as empty and only shows the hint.
			String word = searchInput.getText().toString().trim();
			if (word.length() == 0) {
				Toast.makeText(getApplicationContext(), R.string.postmsg_tips8, Toast.LENGTH_SHORT).show();
				return;
			}
			keyword = word;
			// A new search drops every page of the old one and clears the shown rows before the
			// first request, so no old result stays in the list under the loading view.
			pageLists.clear();
			currentPage = 0;
			totalPages = 0;
			mergeItems();
			adapter.notifyDataSetChanged();
			listView.setVisibility(View.GONE);
			loadAnimView.showLoading();
		}
		// totalPages 0 means unknown, so the first page is always requested. With totalPages 3 and
		// currentPage 3, no request is made and the handler gets 5 instead.
		if (totalPages != 0 && currentPage >= totalPages) {
			handler.sendEmptyMessage(5);
			return;
		}
		try {
			// The thread gets the page index and the UTF-8 encoded word; keyword itself stays
			// unencoded.
			new P2PShareSearchPageThread(this, currentPage, URLEncoder.encode(keyword, "UTF-8")).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Copies the loaded pages, in order, into the list the adapter shows. */
	final void mergeItems() {
		// Rebuilt from all pages each time, so the list order follows the page order: pages [a, b]
		// and [c] give a, b, c.
		items.clear();
		for (List<VideoInfo> page : pageLists) {
			items.addAll(page);
		}
	}

	final void stopLoading() {
		loadAnimView.hideLoading();
	}

	/** The first page failed: the list makes room for the failure view, whose tap retries. */
	final void showEmptyState() {
		listView.setVisibility(View.GONE);
		loadAnimView.showLoadFailed();
	}

	/**
	 * One page of results (the docs of the reply, as the radar search gives them) with what the
	 * rows show and the mid the detail screen loads by, and the page count into totalPages. Empty
	 * when the code is not "200"; null when the reply cannot be read.
	 */
	final List<VideoInfo> parseResponse(String result) {
		try {
			List<VideoInfo> list = new ArrayList<VideoInfo>();
			JSONObject obj = new JSONObject(result);
			if (!"200".equals(NetUtils.getString("code", obj))) {
				return list;
			}
			// Set before the count check, so a reply with no results still records its page count.
			totalPages = NetUtils.getInt("pages", obj);
			if (NetUtils.getInt("count", obj) <= 0) {
				return list;
			}
			// docs is read as a string and then parsed again as an array.
			JSONArray docs = new JSONArray(NetUtils.getString("docs", obj));
			for (int i = 0; i < docs.length(); i++) {
				JSONObject doc = docs.getJSONObject(i);
				VideoInfo info = new VideoInfo();
				info.mid = NetUtils.getString("mid", doc);
				info.title = NetUtils.getString("title", doc);
				info.description = NetUtils.getString("des", doc);
				info.size = NetUtils.getString("fsize", doc);
				info.videoFrom = NetUtils.getString("vfrom", doc);
				// img_url is optional; without it, no image URL is added for this item.
				JSONArray imgs = doc.optJSONArray("img_url");
				for (int j = 0; imgs != null && j < imgs.length(); j++) {
					info.imageUrls.add(imgs.optString(j));
				}
				// "a,网络,b": the tags without empty parts, "网络" (from the web) first
				String tag = NetUtils.getString("tag", doc);
				if (!TextUtils.isEmpty(tag)) {
					for (String part : tag.split(",")) {
						if (part.length() > 0) {
							if ("网络".equals(part)) {
								info.tags.add(0, part);
							} else {
								info.tags.add(part);
							}
						}
					}
				}
				list.add(info);
			}
			return list;
		} catch (Exception e) {
			// Returning null, unlike the empty list above, tells the caller that the reply itself
			// could not be parsed.
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sh_result_back:
			finish();
			break;
		case R.id.serch_result_cancel:
			searchInput.setText("");
			break;
		case R.id.serch_result_Button:
			// Clearing keyword makes loadNextPage start over, even for the word already shown.
			keyword = null;
			loadNextPage();
			break;
		}
	}
}
