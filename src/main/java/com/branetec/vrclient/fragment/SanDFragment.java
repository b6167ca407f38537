/*
 * Builds the video tab from a type list that SanDTypeLoader fetches on a worker thread and
 * SanDTypeHandler applies: message 1 leads to showPages and message 2 to showErrorState.
 * updatePages creates the page fragments once, passes each type's id, position, filter, sort and
 * sub types through a Bundle, and lays a tab row over the same order. The fragment itself is the
 * click listener for the search box, the downloads button, every tab and the load view's retry;
 * onClick tells them apart by tag first and then by id. Among the code here, selectTab is the only
 * method that changes currentPage, and swipes reach it through SanDPageChangeListener.
 */
package com.branetec.vrclient.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.MyDownloadActivity;
import com.branetec.vrclient.VideoSearchActivity;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.view.CommonLoadAnimView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The video tab: a search box, a downloads button, and pages behind a tab row: the recommend
 * page, one page per video type (TLIST_URL act=video), and the live page.
 */
public class SanDFragment extends Fragment implements View.OnClickListener {
	static final String TAG = SanDFragment.class.getName();

	/**
	 * Told the id of a type chosen on the recommend page.
	 */
	public interface AdapterListener {
		void onItemClick(String id);
	}

	/**
	 * One video type: its id and name, and its filter (JSON object), sort and sub types (JSON
	 * arrays) as SanDCommonFragment reads them from its arguments.
	 */
	static class VideoType {
		String tid;
		String name;
		String filter;
		String sort;
		String subType;
	}

	Activity activity;
	String language;
	Handler handler;
	private View rootView;
	View contentView;
	CommonLoadAnimView loadView;
	private TextView searchView;
	ViewPager viewPager;
	private HorizontalScrollView tabScrollView;
	private LinearLayout tabLayout;
	private List<TextView> tabViews = new ArrayList<TextView>();

	List<Fragment> pages = new ArrayList<Fragment>();
	List<VideoType> typeList = new ArrayList<VideoType>();
	int currentPage = 0;

	/**
	 * Reads the type list reply {code:"200", data:[{tid,name,filter{},sort[],stype[]}]}. Returns
	 * null for a null string or a reply that cannot be read.
	 */
	static List<VideoType> parseTypeList(String json) {
		if (json == null) {
			return null;
		}
		try {
			List<VideoType> list = new ArrayList<VideoType>();
			JSONObject obj = new JSONObject(json);
			// A missing code makes getString throw, so the method returns null; any code other
			// than "200" gives an empty list.
			if ("200".equals(obj.getString("code"))) {
				JSONArray data = obj.getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					// getJSONObject throws on an entry that is not an object, which discards the
					// whole reply, not just that entry.
					JSONObject o = data.getJSONObject(i);
					VideoType type = new VideoType();
					type.tid = o.optString("tid");
					type.name = o.optString("name");
					JSONObject filter = o.optJSONObject("filter");
					JSONArray sort = o.optJSONArray("sort");
					JSONArray subType = o.optJSONArray("stype");
					// Empty objects and arrays become null, as missing ones do: a filter of {} is
					// stored as null, while {"a":1} is stored as its JSON text.
					type.filter = filter != null && filter.length() > 0 ? filter.toString() : null;
					type.sort = sort != null && sort.length() > 0 ? sort.toString() : null;
					type.subType = subType != null && subType.length() > 0 ? subType.toString() : null;
					// Types without a tid are skipped, since showType matches pages by tid.
					if (!TextUtils.isEmpty(type.tid)) {
						list.add(type);
					}
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// Only English maps to "en"; every other locale asks for "zh-cn".
		language = NetUtils.isEnglish(activity.getApplicationContext()) ? "en" : "zh-cn";
		handler = new SanDTypeHandler(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_sand_layout, container, false);
		try {
			searchView = (TextView) rootView.findViewById(R.id.searchContent);
			rootView.findViewById(R.id.sand_fragment_head_search).setOnClickListener(this);
			rootView.findViewById(R.id.sand_fragment_head_button2).setOnClickListener(this);
			contentView = rootView.findViewById(R.id.video_content);
			tabScrollView = (HorizontalScrollView) rootView.findViewById(R.id.horizontalScrollView);
			tabLayout = (LinearLayout) rootView.findViewById(R.id.tab_layout);
			viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
			viewPager.addOnPageChangeListener(new SanDPageChangeListener(this));
			loadView = (CommonLoadAnimView) rootView.findViewById(R.id.common_loadview);
			loadView.setRetryListener(this);
			// Set INVISIBLE rather than GONE, so the content keeps its place in the layout until
			// the pages are shown.
			contentView.setVisibility(View.INVISIBLE);
			// typeList outlives the view, so a rebuilt view shows a list already held at once,
			// without reloading.
			if (typeList.size() > 0) {
				loadView.hideLoading();
				contentView.setVisibility(View.VISIBLE);
				updatePages();
			} else {
				loadTypes();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	final void loadTypes() {
		if (loadView != null) {
			// loadView can still be null if onCreateView failed before finding it.
			loadView.showLoading();
		}
		new Thread(new SanDTypeLoader(this)).start();
	}

	/**
	 * Shown when neither the network nor the cache gave a type list.
	 */
	final void showErrorState() {
		// Uses contentView and loadView without null checks, so onCreateView must already have
		// found them.
		contentView.setVisibility(View.GONE);
		loadView.showLoadFailed();
	}

	final void showPages() {
		// Reached from message 1; if the pages and the adapter already exist, updatePages returns
		// at once.
		loadView.hideLoading();
		contentView.setVisibility(View.VISIBLE);
		updatePages();
	}

	/**
	 * Builds the tabs and pages once: recommend, one page per type, then live.
	 */
	final void updatePages() {
		try {
			// && binds tighter than ||, so this returns when there is no pager, or when both pages
			// and an adapter exist; a rebuilt view's new pager has no adapter and reuses the
			// existing pages.
			if (viewPager == null || pages.size() > 0 && viewPager.getAdapter() != null) {
				return;
			}
			List<String> titles = new ArrayList<String>();
			// Titles follow page order: recommend at 0, the types at 1 to n, and live at n + 1;
			// with 3 types there are 5 tabs.
			titles.add(activity.getString(R.string.viewpager_menu_tuiijian));
			for (VideoType type : typeList) {
				titles.add(type.name);
			}
			titles.add(activity.getString(R.string.main_menu_online));
			if (pages.isEmpty()) {
				VideoRecommendFragment recommend = new VideoRecommendFragment();
				recommend.setAdapterListener(new SanDTypeSelectListener(this));
				pages.add(recommend);
				for (int i = 0; i < typeList.size(); i++) {
					VideoType type = typeList.get(i);
					SanDCommonFragment page = new SanDCommonFragment();
					Bundle args = new Bundle();
					args.putString(SanDCommonFragment.ARG_TID, type.tid);
					// i + 1 equals this page's position in the pager.
					args.putInt(SanDCommonFragment.ARG_INDEX, i + 1);
					args.putString(SanDCommonFragment.ARG_FILTER, type.filter);
					args.putString(SanDCommonFragment.ARG_SORT, type.sort);
					args.putString(SanDCommonFragment.ARG_SUB_TYPE, type.subType);
					page.setArguments(args);
					pages.add(page);
				}
				// Live comes last, at position typeList.size() + 1.
				pages.add(new VROnlineFragment());
			}
			tabLayout.removeAllViews();
			tabViews.clear();
			LayoutInflater inflater = LayoutInflater.from(activity);
			for (int i = 0; i < titles.size(); i++) {
				TextView tab = (TextView) inflater.inflate(R.layout.game_type_tab_item, tabLayout, false);
				tab.setText(titles.get(i));
				// The tag holds the page index; onClick treats any view with an Integer tag as a
				// tab.
				tab.setTag(Integer.valueOf(i));
				tab.setOnClickListener(this);
				tabLayout.addView(tab);
				tabViews.add(tab);
			}
			// One page on each side of the shown one is kept ready.
			viewPager.setOffscreenPageLimit(1);
			viewPager.setAdapter(new PageListAdapter(getChildFragmentManager(), pages));
			// currentPage outlives the view, so a rebuilt pager reopens on the last page shown.
			viewPager.setCurrentItem(currentPage);
			selectTab(currentPage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void selectTab(int position) {
		// Stored before the bounds check, so an out-of-range position leaves every tab unmarked.
		currentPage = position;
		for (int i = 0; i < tabViews.size(); i++) {
			tabViews.get(i).setSelected(i == position);
		}
		if (position >= 0 && position < tabViews.size() && tabScrollView != null) {
			TextView tab = tabViews.get(position);
			// Scrolls the tab's left edge to a third of the row's width: a tab at x 450 in a row
			// 600 wide scrolls to 450 - 200 = 250, and a tab nearer the start clamps to 0.
			tabScrollView.smoothScrollTo(Math.max(0, tab.getLeft() - tabScrollView.getWidth() / 3), 0);
		}
	}

	/**
	 * Shows the page of the video type with this id; an unknown id changes nothing.
	 */
	final void showType(String id) {
		for (int i = 0; i < typeList.size(); i++) {
			if (TextUtils.equals(typeList.get(i).tid, id)) {
				if (viewPager != null) {
					// The +1 skips the recommend page at 0, so the type at list index 0 opens page
					// 1.
					viewPager.setCurrentItem(i + 1);
				}
				return;
			}
		}
		Logger.debug(TAG, "no page for type " + id);
	}

	@Override
	public void onClick(View v) {
		try {
			// Tabs are checked by tag before the id switch; tapping the tab already shown does
			// nothing.
			if (v.getTag() instanceof Integer) {
				int page = ((Integer) v.getTag()).intValue();
				if (page != currentPage) {
					viewPager.setCurrentItem(page);
				}
				return;
			}
			switch (v.getId()) {
			case R.id.sand_fragment_head_search:
				// The text currently shown in the search box is passed on as the query.
				VideoSearchActivity.startSearch(activity, searchView.getText().toString());
				break;
			case R.id.sand_fragment_head_button2:
				MyDownloadActivity.startVideoTab(activity);
				break;
			default:
				// the load view's retry
				loadTypes();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
