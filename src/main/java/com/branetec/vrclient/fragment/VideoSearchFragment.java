/*
 * Video search screen with a text box, a type selector, recent searches read from preferences, and
 * a grid of hot searches. onAttach creates the SearchHandler. onCreateView wires the views, starts
 * SearchSuggestionThread and creates the SmartSearchManager. Each onResume reloads recent searches
 * and posts MSG_LAST_SEARCH_LOADED. Every search ends in startSearch, which asks the search helper
 * to dismiss its popup and opens AllSearchResultActivity with the word and the current searchType.
 * Package helper classes read its fields and call the static bridge methods.
 */
package com.branetec.vrclient.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.AllSearchResultActivity;
import com.branetec.vrclient.adapter.HotSearchAdapter;
import com.branetec.vrclient.model.KeyValue;
import com.branetec.vrclient.model.VoteInfo;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.config.PrefsHelper;
import com.branetec.vrclient.config.SmartSearchManager;
import com.branetec.vrclient.view.MyGridView;
import com.branetec.vrclient.view.SearchHistoryLinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoSearchFragment extends Fragment implements OnClickListener {
	final static String TAG = VideoSearchFragment.class.getName();
	Activity activity;
	View rootView;
	/**
	 * Message codes are offsets from MSG_SEARCH_BASE, giving 30, 31, 40 and 41; changing the base
	 * shifts all four together.
	 */
	private final static int MSG_SEARCH_BASE = 1;
	private final static int MSG_LAST_SEARCH_LOADED = MSG_SEARCH_BASE + 29;
	private final static int MSG_LAST_SEARCH_CLEARED = MSG_SEARCH_BASE + 30;
	private final static int MSG_HOT_SEARCH_LOADED = MSG_SEARCH_BASE + 39;
	private final static int MSG_ALL_SEARCH_LOADED = MSG_SEARCH_BASE + 40;

	EditText searchEdit;
	private View searchButton;
	View cancelButton;
	Handler handler;
	private RelativeLayout searchTypeLayout;
	TextView searchTypeText;
	ImageView searchTypeImage;
	/**
	 * A string code: showSearchTypeMenu highlights the second option for "1", the third for "3",
	 * and the first for anything else, including the default "0".
	 */
	String searchType = "0";

	RelativeLayout latestSearchLayout;
	SearchHistoryLinearLayout latestView;
	private ImageView latestDeleteButton;

	LinearLayout hotSearchLayout;
	MyGridView hotGridView;

	LinearLayout allSearchLayout;
	SearchHistoryLinearLayout allSearchView;

	/**
	 * Survives between resumes, because loadLastSearches only clears it when the preferences hold
	 * entries.
	 */
	List<KeyValue> lastSearchList = new ArrayList<KeyValue>();
	List<VoteInfo> hotList = new ArrayList<VoteInfo>();
	/**
	 * allList and allSearchList start as null rather than empty, so code that reads them has to
	 * check for null.
	 */
	List<VoteInfo> allList = null;

	HotSearchAdapter hotAdapter = null;
	/**
	 * Name of the preference set whose values have the form "text$key".
	 */
	public static final String LAST_SEARCH_KEY = "video_last_search";
	PopupWindow typePopup;
	private View popupView;
	private View[] typeViews;
	List<KeyValue> allSearchList = null;

	SearchHistoryLinearLayout.OnItemClickListener historyListener = new SearchHistoryItemListener(this);
	SearchHistoryLinearLayout.OnItemClickListener allSearchListener = new SearchHistoryClickListener(this);
	boolean loadEnabled = true;

	SmartSearchManager searchHelper = null;

	// Lets the helper classes of this package reach the private grid sizing.
	static void adjustGridHeightOf(VideoSearchFragment fragment, MyGridView gridView) {
		fragment.adjustGridHeight(gridView);
	}

	/**
	 * Sizes the grid so every item shows without scrolling, assuming two columns and that each
	 * cell is as tall as the first. Rows are count / 2 rounded up, and a 2 dp gap goes between
	 * rows only. For example, 5 items of 100 px with a gap of g px give 3 rows and 300 + 2g px. An
	 * empty adapter leaves the height unchanged.
	 */
	final void adjustGridHeight(MyGridView gridView) {
		try {
			ListAdapter listAdapter = gridView.getAdapter();
			if (listAdapter == null) {
				Logger.debug(TAG, "listAdapter is null, return");
				return;
			}
			Logger.debug(TAG, "listAdapter size=" + listAdapter.getCount());
			Logger.debug(TAG, "gridView columns=" + 2);
			int count = listAdapter.getCount();
			if (count > 0) {
				int rows = count / 2 + ((count % 2 > 0) ? 1 : 0);
				Logger.debug(TAG, "行数:" + rows);
				View view = listAdapter.getView(0, null, gridView);
				// measure(0, 0) passes UNSPECIFIED specs, so the first cell reports its natural
				// height regardless of the grid's width.
				view.measure(0, 0);
				int height = view.getMeasuredHeight();
				Logger.debug(TAG, "item height=" + height);
				ViewGroup.LayoutParams params = gridView.getLayoutParams();
				params.height = height * rows + NetUtils.dip2px(activity, 2) * (rows - 1);
				Logger.debug("gridview height", params.height + "");
				gridView.setLayoutParams(params);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void startSearch(String word) {
		if (searchHelper != null) {
			searchHelper.dismissPopup(false);
		}
		AllSearchResultActivity.start(activity, word, searchType);
	}

	private void initHandler() {
		handler = new SearchHandler(this);
	}

	// Lets the helper classes of this package start a search.
	static void startSearchFrom(VideoSearchFragment fragment, String word) {
		fragment.startSearch(word);
	}

	/**
	 * Moves the cursor to the end of the inserted text. A null or empty string leaves the box
	 * untouched.
	 */
	final void fillSearchText(String search) {
		if (searchEdit != null && !TextUtils.isEmpty(search)) {
			searchEdit.setText(search);
			searchEdit.setSelection(search.length());
		}
	}

	private void initSearchHelper() {
		searchHelper = new SmartSearchManager(activity.getApplicationContext(), new SmartSearchListener(this));
		// Needs searchEdit to exist, so it must run after initViews.
		searchEdit.setOnClickListener(new SearchToggleClickListener(this));
	}

	final void reportHotSearch(String searchKey) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("searchKey", searchKey);
		com.f.a.g.a(activity.getApplicationContext(), "video_hot_search", map);
	}

	private void initViews() {
		try {
			searchTypeLayout = (RelativeLayout) rootView.findViewById(R.id.searchTypeLay);
			searchTypeText = (TextView) rootView.findViewById(R.id.searchtype_txt);
			searchTypeImage = (ImageView) rootView.findViewById(R.id.searchtype_img);
			searchEdit = (EditText) rootView.findViewById(R.id.searchText);
			searchButton = rootView.findViewById(R.id.searchButton);
			searchButton.setOnClickListener(this);
			cancelButton = rootView.findViewById(R.id.cancelsearch);
			cancelButton.setOnClickListener(this);
			latestSearchLayout = (RelativeLayout) rootView.findViewById(R.id.mylatestsearch);
			latestView = (SearchHistoryLinearLayout) rootView.findViewById(R.id.latest_view);

			latestDeleteButton = (ImageView) rootView.findViewById(R.id.latest_delete);
			latestDeleteButton.setOnClickListener(this);
			latestSearchLayout.setVisibility(View.GONE);
			hotSearchLayout = (LinearLayout) rootView.findViewById(R.id.hotSearchLay);
			hotGridView = (MyGridView) rootView.findViewById(R.id.hotGridView);
			hotAdapter = new HotSearchAdapter(activity, hotList);

			hotGridView.setAdapter(hotAdapter);
			hotGridView.setOnItemClickListener(new SearchResultItemClickListener(this));
			allSearchLayout = (LinearLayout) rootView.findViewById(R.id.all_search);
			allSearchView = (SearchHistoryLinearLayout) rootView.findViewById(R.id.allsearch_view);
			// INVISIBLE rather than GONE, so the section keeps its layout space while hidden.
			allSearchLayout.setVisibility(View.INVISIBLE);
			Intent intent = activity.getIntent();
			// The extra becomes the hint, and the search button falls back to the hint when the
			// box is empty, so the extra also acts as the default search.
			if (intent != null && intent.hasExtra("search_key")) {
				String intentString = intent.getStringExtra("search_key");
				if (intentString != null) {
					searchEdit.setHint(intentString);
				}
			}
			searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
			searchEdit.addTextChangedListener(new SearchTextWatcher(this));
			searchTypeLayout.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads every stored value and splits it on "$" into display text and key. Values that do not
	 * split into exactly two parts are skipped, so "movie$12" gives value "movie" and key "12".
	 * Collection stops at 27 entries, before sorting, so which entries survive depends on the
	 * map's iteration order. When the preferences are empty, the old list is kept, and the message
	 * is still posted.
	 */
	private void loadLastSearches() {
		try {
			Map last = PrefsHelper.getAll(activity, LAST_SEARCH_KEY);
			if (last != null && !last.isEmpty() && last.size() > 0) {
				lastSearchList.clear();
				for (Map.Entry entry : (Set<Map.Entry>) last.entrySet()) {
					String value = (String) entry.getValue();
					// The dollar sign is escaped because split takes a regular expression, where a
					// bare "$" is the end-of-input anchor.
					String[] strs = value.split("\\$");
					KeyValue k = new KeyValue();
					if (strs.length == 2) {
						k.value = strs[0];
						k.key = strs[1];
						lastSearchList.add(k);
					}
					// The check runs after adding, so the loop stops once 27 entries are held.
					if (lastSearchList.size() > 26) {
						break;
					}
				}
				TitleComparator comparator = new TitleComparator();
				Collections.sort(lastSearchList, comparator);
				// Sorting ascending and then reversing leaves the list in descending order of
				// display text.
				Collections.reverse(lastSearchList);
				Logger.debug(TAG, "initLastGameInfo size = " + lastSearchList.size());
			}
			handler.sendEmptyMessage(MSG_LAST_SEARCH_LOADED);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compares display text with String.compareTo, which orders by UTF-16 code unit and is
	 * case-sensitive. An entry with a null value would throw.
	 */
	public class TitleComparator implements Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			KeyValue game1 = (KeyValue) lhs;
			KeyValue game2 = (KeyValue) rhs;
			return game1.value.compareTo(game2.value);
		}
	}

	private void startDataThread() {
		try {
			SearchSuggestionThread t = new SearchSuggestionThread(this);
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a confirm dialog from dlg_layout. The cancel and confirm listeners receive the
	 * dialog, so each can dismiss it.
	 */
	private void showClearDialog() {
		try {
			LinearLayout view = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.dlg_layout, null);
			TextView msgView = (TextView) view.findViewById(R.id.dlg_msg);
			TextView cancelView = (TextView) view.findViewById(R.id.dlg_cancel);
			TextView confirmView = (TextView) view.findViewById(R.id.dlg_confirm);
			msgView.setText(R.string.dlg_msg1);
			cancelView.setText(R.string.dlg_cancel);
			confirmView.setText(R.string.dlg_confirm);
			AlertDialog dialog = new AlertDialog.Builder(activity).create();
			// show() comes first because AlertDialog installs its own layout when it is first
			// shown; setting the window content afterwards replaces that layout with dlg_layout.
			dialog.show();

			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			window.setAttributes(lp);
			window.setGravity(Gravity.CENTER);
			window.setContentView(view);
			cancelView.setOnClickListener(new DialogCloseClickListener(this, dialog));
			confirmView.setOnClickListener(new SearchHistoryClearClickListener(this, dialog));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the popup on first use and places it just below the type selector: x is the
	 * selector's left edge, and y is its bottom minus 9 dp so the popup slightly overlaps it. For
	 * example, with the selector's top at 200 px, a height of 60 px and 9 dp equal to 27 px, y is
	 * 233.
	 */
	private void showSearchTypeMenu() {
		try {
			if (typePopup == null || popupView == null) {
				initPopupWindow();
			}
			int[] location = new int[2];
			searchTypeLayout.getLocationOnScreen(location);
			typePopup.showAtLocation(searchTypeLayout, Gravity.NO_GRAVITY, location[0], location[1] + searchTypeLayout.getHeight() - NetUtils.dip2px(activity, 9));
			searchTypeImage.setImageResource(R.drawable.searchtype_img_out);
			// Highlighting only happens when the popup layout has exactly three option rows.
			if (typeViews != null && typeViews.length == 3) {
				if ("1".equals(searchType)) {
					typeViews[1].setSelected(true);
					typeViews[0].setSelected(false);
					typeViews[2].setSelected(false);
				} else if ("3".equals(searchType)) {
					typeViews[2].setSelected(true);
					typeViews[0].setSelected(false);
					typeViews[1].setSelected(false);
				} else {
					typeViews[0].setSelected(true);
					typeViews[1].setSelected(false);
					typeViews[2].setSelected(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each option row is tagged with its zero-based index for SearchTypeClickListener, and
	 * typeViews gets one slot per child row. The popup is focusable and has a transparent
	 * background drawable so that a touch outside it dismisses it.
	 */
	private void initPopupWindow() {
		try {
			popupView = LayoutInflater.from(activity).inflate(R.layout.station_search_type_popupwindow, null);
			typePopup = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			typePopup.setFocusable(true);
			ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
			typePopup.setBackgroundDrawable(cd);
			typePopup.setOutsideTouchable(true);
			LinearLayout ll = (LinearLayout) popupView.findViewById(R.id.search_type_content);
			int count = ll.getChildCount();
			Logger.debug(TAG, "initPopupWindow count" + count);
			typeViews = new View[count];
			for (int i = 0; i < count; i++) {
				LinearLayout li = (LinearLayout) ll.getChildAt(i);
				li.setTag(Integer.valueOf(i));
				typeViews[i] = li;
				li.setOnClickListener(new SearchTypeClickListener(this));
			}
			typePopup.setOnDismissListener(new SearchTypeDismissListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creating the handler here, on the main thread, means it exists before onCreateView starts
	 * the data thread and before onResume posts recent searches.
	 */
	@Override
	public void onAttach(Activity activity2) {
		super.onAttach(activity2);
		this.activity = activity2;
		initHandler();
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.head_back:
				if (activity != null) {
					activity.finish();
				}
				break;
			// An empty box falls back to the hint. An empty result, or one equal to the default
			// search_tips text, shows a toast instead of searching.
			case R.id.searchButton:
				String top = searchEdit.getText().toString().trim();
				Logger.debug(TAG, "txt: " + top);
				if (TextUtils.isEmpty(top)) {
					top = searchEdit.getHint().toString().trim();
				}
				if (TextUtils.isEmpty(top) || top.equals(getString(R.string.search_tips))) {
					Toast.makeText(activity, R.string.search_input_empty, Toast.LENGTH_SHORT).show();
					return;
				}
				Logger.debug(TAG, "输入内容txt：　" + top);
				startSearch(top);
				break;
			case R.id.cancelsearch:
				searchEdit.setText("");
				break;
			case R.id.latest_delete:
				showClearDialog();
				break;
			case R.id.searchTypeLay:
				showSearchTypeMenu();
				break;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters: views are bound before the data thread starts and before initSearchHelper
		// attaches its click listener to searchEdit.
		rootView = inflater.inflate(R.layout.fragment_video_search_layout, container, false);
		initViews();
		startDataThread();
		initSearchHelper();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (searchHelper != null) {
			searchHelper.recycle();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.debug(TAG, "SearchFragment onPause执行");
	}

	/**
	 * Reloading on every resume shows searches recorded while the user was on another screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Logger.debug(TAG, "SearchFragment onResume执行");
		loadLastSearches();
	}
}
