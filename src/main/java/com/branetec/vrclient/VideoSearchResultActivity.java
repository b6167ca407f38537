/*
 * Shows video search results for a keyword passed in the launching intent and lets the user search
 * again from the search bar. onCreate creates the handler, reads the keyword, builds the views and
 * then runs the first search, in that order. The order matters because initSearchBar fills the
 * edit text from searchKeyword, and showEmptyResult posts to the handler. requestSearch builds the
 * query URL from the current searchKeyword. loadResults then clears the shared resultList that
 * backs the adapter, shows the loading animation and hands the URL to a SearchRequestThread.
 */
package com.branetec.vrclient;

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
import android.widget.ListView;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.adapter.VideoResultAdapter;
import com.branetec.vrclient.model.VideoItem;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.view.CommonLoadAnimView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class VideoSearchResultActivity extends BaseSwipeBackActivity implements
		View.OnClickListener {

	static final String TAG = VideoSearchResultActivity.class.getName();

	/**
	 * Prepended to the keyword before encoding, so the filter travels inside the q parameter; for
	 * keyword "abc" the encoded value is "tid%3A1+AND+abc".
	 */
	private static final String SEARCH_PREFIX = "tid:1 AND ";
	/**
	 * Message codes for the SearchResultHandler; only MSG_SHOW_EMPTY is sent in this class.
	 */
	private static final int MSG_SHOW_EMPTY = 1;
	private static final int MSG_HIDE_LOADING = 2;
	private static final int MSG_SHOW_ERROR = 3;

	private LinearLayout headBackView;

	CommonLoadAnimView loadAnimView;

	/**
	 * 视频搜索结果相关
	 */
	ListView videoListView;

	/**
	 * Same list instance the adapter was built with, so it is cleared in place rather than
	 * replaced.
	 */
	List<VideoItem> resultList = new ArrayList<VideoItem>();

	VideoResultAdapter resultAdapter;

	ImageView noResultView;

	/**
	 * 搜索框
	 */
	EditText searchEditText;
	ImageButton cancelSearchButton;
	private ImageButton searchButton;

	/**
	 * Stays null if the intent lacks the "searchstr" extra.
	 */
	String searchKeyword;

	Handler handler;

	private void initHandler() {
		handler = new SearchResultHandler(VideoSearchResultActivity.this);
	}

	final void requestSearch() {
		try {
			String encodedSearchKeyword = URLEncoder.encode(SEARCH_PREFIX
					+ searchKeyword, "UTF-8");
			// The base URL comes from the radar.profile AppConfig, while platform and partner id
			// come from the imported config AppConfig; the query asks for 10 results in JSON.
			String fullUrl = com.branetec.vrclient.radar.profile.AppConfig.searchUrl
					+ "q="
					+ encodedSearchKeyword
					+ "&m=&f=_all&s=&o=&n=10&json=yes&t=vrld"
					+ "&plat="
					+ AppConfig.platform
					+ "&spid="
					+ AppConfig.partnerId;
			loadResults(fullUrl);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this catch is not reached in
			// practice.
			e.printStackTrace();
		}
	}

	/**
	 * 从参数中读取数据
	 */
	private void readSearchExtra() {
		try {
			Intent intent = getIntent();
			if (intent.hasExtra("searchstr")) {
				searchKeyword = intent.getStringExtra("searchstr");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		try {
			initSearchBar();
			headBackView = (LinearLayout) findViewById(R.id.head_back);
			headBackView.setOnClickListener(this);
			videoListView = (ListView) findViewById(R.id.videolistview);
			resultAdapter = new VideoResultAdapter(this, resultList);
			videoListView.setAdapter(resultAdapter);
			// The list starts hidden; loadAnimView is then told to hide its loading state until a
			// search begins.
			videoListView.setVisibility(View.GONE);
			loadAnimView = (CommonLoadAnimView) findViewById(R.id.common_loadview);
			noResultView = (ImageView) findViewById(R.id.search_result_no);
			loadAnimView.hideLoading();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initSearchBar() {
		try {
			searchEditText = (EditText) findViewById(R.id.searchText);
			searchButton = (ImageButton) findViewById(R.id.searchButton);
			cancelSearchButton = (ImageButton) findViewById(R.id.cancelsearch);
			searchButton.setOnClickListener(this);
			cancelSearchButton.setOnClickListener(this);

			searchEditText
					.setOnEditorActionListener(new VideoSearchEditorListener(
							this));

			searchEditText.addTextChangedListener(new VideoSearchTextWatcher(this));

			// Pre-fills the box with the keyword that started this screen and puts the cursor
			// after it. If searchKeyword is null, length() throws, and the catch below ends setup
			// after the listeners are already attached.
			searchEditText.setText(searchKeyword);
			searchEditText.setSelection(searchKeyword.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void showEmptyResult() {
		handler.sendEmptyMessage(MSG_SHOW_EMPTY);
	}

	/**
	 * 加载数据
	 * 
	 * @param strurl
	 */
	public void loadResults(String strurl) {
		try {
			if (TextUtils.isEmpty(strurl)) {
				System.out.println("searchUser strurl is empty");
				showEmptyResult();
			} else {
				// Old results are cleared and the adapter refreshed before loading starts, so
				// stale rows are not shown alongside the spinner.
				if (null != resultList) {
					resultList.clear();
					resultAdapter.notifyDataSetChanged();
				}
				noResultView.setVisibility(View.INVISIBLE);
				// 显示加载中
				loadAnimView.showLoading();
				// The request runs off the UI thread; the thread is given this activity and the
				// URL.
				new SearchRequestThread(this, strurl).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.head_back:
			case R.id.search_result_no:
				finish();
				break;

			case R.id.searchButton:
				// The typed text is trimmed, so input of only spaces counts as empty and triggers
				// the toast instead of a search.
				String txt = searchEditText.getText().toString().trim();
				System.out.println("txt: " + txt);
				if (txt.compareTo("") == 0 || txt == null) {
					Toast.makeText(
							VideoSearchResultActivity.this.getApplicationContext(),
							R.string.search_input_empty, Toast.LENGTH_SHORT)
							.show();
					break;
				}
				// The new keyword replaces the one from the intent, and requestSearch reads it
				// from this field.
				searchKeyword = txt;

				requestSearch();
				break;
			case R.id.cancelsearch:
				// Clearing only empties the box; the current results stay on screen.
				searchEditText.setText("");
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_video_search_result);
			initHandler();
			readSearchExtra();
			initViews();
			requestSearch();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The activity is finished, and the key is still passed on to the superclass.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
