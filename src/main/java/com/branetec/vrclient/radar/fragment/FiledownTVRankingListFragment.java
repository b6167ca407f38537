/*
 * Shows a paged list of names, each read as a plain string from a server response, in a
 * pull-to-refresh list that loads once the view exists and the fragment is visible. requestPage
 * starts a FiledownTVRankingPageThread for a page unless the page is past the known total, in
 * which case MSG_NO_MORE is posted. parseResponse turns a reply into strings and stores the page
 * total. Each page's strings go into pageLists, and mergeItems joins them into the items list
 * backing the adapter. Retry, load-more and the handler are separate classes given this fragment.
 */
package com.branetec.vrclient.radar.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.adapter.DownRankAdapter;
import com.branetec.vrclient.view.CommonLoadAnimView;
import com.branetec.vrclient.radar.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FiledownTVRankingListFragment extends Fragment {
	
	public static final String ARG_ID = "id";
	static final String TAG = FiledownTVRankingListFragment.class.getSimpleName();
	Activity activity;
	private View rootView;
	private boolean viewCreated = false;
	private boolean visibleToUser = false;
	CommonLoadAnimView loadAnimView;
	String resourceId;

	Handler handler;
	/**
	 * Handler message codes; in this class only MSG_NO_MORE and MSG_ERROR are posted.
	 */
	private static final int MSG_REFRESH_START = 0;
	private static final int MSG_LOAD_START = 1;
	private static final int MSG_LOAD_SUCCESS = 2;
	private static final int MSG_LOAD_FAIL = 3;
	private static final int MSG_ERROR = 4;
	private static final int MSG_NO_MORE = 5;

	/**
	 * Pages count from 0; a totalPages of 0 means no reply has set it yet, and no page is then
	 * treated as past the end.
	 */
	int currentPage = 0;
	int totalPages = 0;

	PullToRefreshListView listView;
	DownRankAdapter adapter;
	/**
	 * Pages are stored as separate lists, in arrival order, until mergeItems flattens them.
	 */
	List<List<String>> pageLists = new ArrayList<List<String>>();
	/**
	 * The adapter holds this exact list, so it is only cleared and refilled.
	 */
	private ArrayList<String> items = new ArrayList<String>();

	public FiledownTVRankingListFragment() {
	}

	// Gives the page loading thread access to the response parser
	static List<String> parseResponseFor(FiledownTVRankingListFragment fragment, String response) {
		return fragment.parseResponse(response);
	}

	/**
	 * A null response or any exception gives null; a code other than "200" or a count of 0 gives
	 * an empty list.
	 */
	List<String> parseResponse(String response) {
		try {
			if (response != null) {
				List<String> lists = new ArrayList<String>();
				JSONObject jsonObject = new JSONObject(response);
				String code = NetUtils.getString("code", jsonObject);
				if ("200".equals(code)) {
					String ret = NetUtils.getString("ret", jsonObject);
					JSONObject jsonObject2 = new JSONObject(ret);
					int count = NetUtils.getInt("count", jsonObject2);
					// The page total is stored whether or not this reply has entries.
					totalPages = NetUtils.getInt("pages", jsonObject2);
					if (count > 0) {
						String data = NetUtils.getString("data", jsonObject2);
						JSONArray dataArray = new JSONArray(data);
						for (int i = 0; i < dataArray.length(); i++) {
							// A data entry that is not a string makes the cast throw, so the whole
							// reply yields null.
							String tname = (String) dataArray.opt(i);
							lists.add(tname);
						}
					}
				}
				return lists;
			} else
				return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void loadPage(int page) {
		try {
			new FiledownTVRankingPageThread(this, page).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final synchronized void requestPage(int page, boolean isRefresh) {
		try {
			// Example: if the server reported 2 pages, requests for pages 0 and 1 start a thread,
			// and page 2 gets MSG_NO_MORE 500 ms later.
			if (totalPages != 0 && page >= totalPages) {
				handler.sendEmptyMessageDelayed(MSG_NO_MORE, 500);
			} else {
				if (isRefresh) {
					Logger.debug(TAG + "getVideoListData", "刷新首页");
					// On refresh, earlier pages are discarded before the new first page is
					// fetched.
					pageLists.clear();
				}
				loadPage(page);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Errors are surfaced as MSG_ERROR only for page 0; for later pages the exception is
			// just printed.
			if (page == 0)
				handler.sendEmptyMessage(MSG_ERROR);
		}
	}

	private void initViews() {
		try {
			listView = (PullToRefreshListView) rootView.findViewById(R.id.rank_down_listview);
			adapter = new DownRankAdapter(activity, items);
			listView.setAdapter(adapter);
			listView.setOnLoadMoreListener(new FiledownTVRankingLoadMoreListener(this));

			loadAnimView = (CommonLoadAnimView) rootView.findViewById(R.id.common_loadview);
			loadAnimView.setRetryListener(new FiledownTVRankingRetryClickListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void createHandler() {
		handler = new FiledownTVRankingHandler(this);
	}

	/**
	 * Clears items and appends each stored page in order, so pages [[x], [y, z]] give [x, y, z];
	 * it does not redraw the list.
	 */
	final void mergeItems() {
		try {
			if (items != null) {
				if (items.size() > 0)
					items.clear();
				for (int i = 0, size = pageLists.size(); i < size; i++) {
					List<String> tmp = pageLists.get(i);
					items.addAll(tmp);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// Making the handler here means it exists before any request can post to it.
		createHandler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		readArguments();
		rootView = inflater.inflate(R.layout.fragment_filedownrank_layout, container, false);
		initViews();
		viewCreated = true;
		// The loading view appears even if lazyLoad does nothing because the fragment is not
		// visible yet.
		setLoading(false);
		lazyLoad();
		return rootView;
	}

	private void readArguments() {
		try {
			// Missing arguments make this throw; the exception is printed and resourceId stays
			// null.
			resourceId = getArguments().getString(ARG_ID);
			Logger.info(TAG, "FiledownRankingListFragment tid: " + resourceId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void showEmptyState() {
		if (loadAnimView != null) {
			listView.setVisibility(View.GONE);
			loadAnimView.showEmpty();
		}
	}

	private void lazyLoad() {
		try {
			Logger.debug(TAG, "lazyLoad");
			if (!viewCreated || !visibleToUser) {
				return;
			}
			if (items == null || items.size() <= 0)
				reload();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts again from page 0 with no stored pages; rows already in items stay until the next
	 * merge.
	 */
	final void reload() {
		try {
			setLoading(false);
			currentPage = 0;
			if (pageLists != null)
				pageLists.clear();
			requestPage(currentPage, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		try {
			// A hint that comes before the view exists only records visibility; onCreateView then
			// calls lazyLoad itself.
			if (this.getUserVisibleHint()) {
				this.visibleToUser = true;
				lazyLoad();
			} else {
				this.visibleToUser = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopLoading() {
		if (loadAnimView != null)
			loadAnimView.hideLoading();
	}

	public void setLoading(boolean isJumpPage) {
		if (loadAnimView != null) {
			loadAnimView.showLoading(isJumpPage);
		}
	}
}
