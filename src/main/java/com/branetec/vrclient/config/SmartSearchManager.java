/*
 * Fetches type-ahead suggestions for a query and shows them in a drop-down under the listener's
 * anchor view. fetchSuggestions records the query and submits a SuggestionTask to a three-thread
 * pool. The task downloads a JSON array, keeps up to five entries and posts them to
 * SmartSearchHandler if its keyword is still the latest query. The handler runs on the thread that
 * built this manager; it copies the entries into suggestions and shows or refreshes the popup.
 * recycle() shuts the pool down, and the next fetch builds a new one.
 */
package com.branetec.vrclient.config;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.adapter.SmartSearchAdapter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

public class SmartSearchManager {
	private static final String TAG = SmartSearchManager.class.getName();
	private static final int MSG_SEARCH_RESULT = 1;
	private static final int MSG_HIDE_POPUP = 3;

	/**
	 * 线程池
	 */
	private ExecutorService executor = null;
	
	private Handler handler;
	
	private Context context;
	
	SmartSearchAdapter adapter;
	
	/**
	 * Filled by SmartSearchHandler and emptied by dismissPopup(true); the adapter is built over
	 * this same list.
	 */
	List<String> suggestions;
	
	private View popupView;
	PopupWindow popupWindow;
	
	/**
	 * Keyword of the last result set posted to the handler. It is written on a worker thread in
	 * parseSuggestions and read by the prefix test in fetchSuggestions and by showIfReady.
	 */
	private String lastQuery = null;
	
	/**
	 * Most recently submitted query; only its results are delivered.
	 */
	private volatile String latestQuery = null;
	
	SmartSearchCallback listener = null;
	
	public SmartSearchManager(Context context, SmartSearchCallback listener) {
		this.context = context;
		this.listener = listener;
		this.suggestions = new ArrayList<String>();
		
		initHandler();
		ensureExecutor();
	}
	
	private void initHandler() {
		// The handler binds to the Looper of the constructing thread, and that is where popup
		// updates run.
		handler = new SmartSearchHandler(this);
	}
	
	private void ensureExecutor() {
		if (executor == null) {
			// With three workers, up to three lookups can run at once and finish out of order,
			// which is why results are checked against latestQuery.
			executor = Executors.newFixedThreadPool(3);
		}
	}
	
	private void createPopup() {
		try {
			popupView = LayoutInflater.from(context).inflate(
					R.layout.smart_search_popupwindow, null);
			popupWindow = new PopupWindow(popupView, 
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(false);// 不需要获取焦点
			popupWindow.setBackgroundDrawable(new ColorDrawable(
					Color.TRANSPARENT));
			popupWindow.setOutsideTouchable(false);

			final ListView listView = (ListView) popupView.findViewById(R.id.listview);
			// The adapter is created once, over suggestions; later updates change only that list.
			adapter = new SmartSearchAdapter(context, suggestions);
			adapter.setCallback(listener);
			listView.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	final void showPopup() {
		try {
			if (popupWindow == null) {
				createPopup();
			}
			
			// listener must be set here; if it is null, the call throws and the exception is
			// caught, leaving the popup hidden.
			View anchor = listener.getAnchorView();
			popupWindow.showAsDropDown(anchor);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void showIfReady() {
		// Redisplays cached results only if they are non-empty, the listener is enabled, and the
		// listener still allows the keyword they came from.
		if (suggestions != null && suggestions.size() > 0
				&& listener != null 
				&& listener.isEnabled()
				&& listener.isKeywordAllowed(lastQuery)) {
			showPopup();
		}
	}
	
	public void fetchSuggestions(String query) {
		if (!NetUtils.isNetworkAvailable(context)) {
			Logger.debug(TAG, "没有网络连接，不去获取智能提示");
			return;
		}
		
		if (executor == null) {
			ensureExecutor();
		}
		
		if (popupWindow != null && popupWindow.isShowing()) {
			// A query that extends the one whose results are shown keeps the popup open; any other
			// query closes it but keeps the list. For example, with results shown for "ab", typing
			// "abc" keeps the popup and "ax" closes it.
			if (lastQuery == null || !query.startsWith(lastQuery)) {
				dismissPopup(false);
			}
		}
		
		// Set before submitting, so any earlier task still running finds it has been superseded.
		latestQuery = query;
		//交给线程池执行
		executor.submit(new SuggestionTask(query));
	}
	
	public void dismissPopup(boolean clear) {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		
		if (clear) {
			suggestions.clear();
		}
	}
	
	public boolean isShowing() {
		return (popupWindow != null && popupWindow.isShowing());
	}
	
	public interface SmartSearchCallback {
		View getAnchorView(); //返回anchor作为布局参考
		boolean isEnabled();
		boolean isBlocked();
		boolean isKeywordAllowed(String keyword);
		void onQueryChanged(String query);
	}
	
	public class SuggestionTask implements Runnable {

		private String keyword;

		public SuggestionTask(String keyword) {
			this.keyword = keyword;
		}

		public void parseSuggestions(String rurl) {
			Logger.debug(TAG, "getSmartSearchData rurl: " + rurl);
			
			if (TextUtils.isEmpty(rurl)) {
				Logger.debug(TAG, "getSmartSearchData url is empty");
				return;
			}

			try {
				String url = rurl;
				Logger.debug(TAG, "getSmartSearchData url:" + url);
				String dataStr = NetUtils.readResponse(NetUtils.httpGet(url));
				
				if (dataStr != null) {
					Logger.debug(TAG, "getSmartSearchData data: " + dataStr);

					JSONArray data = new JSONArray(dataStr);
					JSONArray srcArr = data;
					List<String> list = new ArrayList<String>();
					int len = srcArr.length();
					// Caps the list at five entries, so a 12-entry array yields entries 0 to 4.
					for (int i = 0; i < len && i < 5; i++) {
						list.add(srcArr.optString(i));
					}
					
					// Delivery needs a non-empty list and this keyword still being the latest. For
					// example, if "a" and then "ab" were submitted and "a" finishes last, the
					// results for "a" are dropped.
					if (handler != null && list.size() > 0
							&& listener != null 
							&& keyword.equals(latestQuery)
							&& listener.isKeywordAllowed(keyword)) {
						Message msg = new Message();
						msg.what = MSG_SEARCH_RESULT;
						msg.obj = list;
						lastQuery = keyword;
						handler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void run() {
			try {
				// The keyword is URL-encoded as UTF-8 and appended directly to the suggest URL.
				String query = URLEncoder.encode(keyword, "UTF-8");
				String rurl = AppConfig.SUGGEST_URL + query;
				parseSuggestions(rurl);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 回收资源
	 */
	public void recycle() {
		try {
			Logger.debug(TAG, "recycle");
			
			if (executor != null) {
				// shutdown() refuses new tasks but lets queued lookups finish; nulling the field
				// makes the next fetchSuggestions create a new pool.
				executor.shutdown();
				executor = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
