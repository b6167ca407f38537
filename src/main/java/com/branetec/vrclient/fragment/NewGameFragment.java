/*
 * Builds the game tab from a type list loaded off the main thread: loadGames shows the loading
 * view and runs GameTypeLoader on a new thread. updateGameList fills gameItems and the tab row; a
 * rebuilt view reuses the same page fragments and only gets new tabs and a new adapter. Swipes and
 * tab taps both end in selectTab, which records currentPage, and showType moves the pager by
 * index. While resumed, the fragment registers a progress listener on the shared download manager
 * and lets the search box cycle; onPause removes both.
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
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.CategoryItem;
import com.branetec.vrclient.model.PackInfo;
import com.branetec.vrclient.view.CommonLoadAnimView;
import com.branetec.vrclient.view.SwitchTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The game tab: a search box cycling hot words, a downloads button, and one page per game type
 * behind a recommend page. The type list comes from TLIST_URL (act=game), or from its cache.
 */
public class NewGameFragment extends Fragment {
	static final String TAG = NewGameFragment.class.getName();

	/**
	 * Feature bits the game lists and the game detail read through PackInfo.hasFlagBit2; with
	 * FLAG_BIT2 set they offer downloads. All bits are on.
	 */
	public static int filterMode = PackInfo.MASK_ALL;

	/**
	 * What the tab asks of each of its pages.
	 */
	public interface GameItem {
		/**
		 * A download with this id made progress.
		 */
		void onDownloadProgress(long downId);

		/**
		 * The tab was shown again (open true); download states may have changed meanwhile.
		 */
		void onFragmentViewChange(boolean open);
	}

	Activity activity;
	String language;
	Handler handler;
	private View rootView;
	View contentView;
	CommonLoadAnimView loadView;
	SwitchTextView searchView;
	ViewPager viewPager;
	private HorizontalScrollView tabScrollView;
	private LinearLayout tabLayout;
	private List<TextView> tabViews = new ArrayList<TextView>();

	/**
	 * The pages, each one a GameItem: the recommend page first, then one page per type.
	 */
	List<Fragment> gameItems = new ArrayList<Fragment>();
	List<CategoryItem> gameList = new ArrayList<CategoryItem>();
	int currentPage = 0;
	/**
	 * Whether the tab is hidden behind another main tab; the hot words only cycle while shown.
	 */
	boolean hidden = false;
	private DownloadProgressListener progressListener;

	/**
	 * Reads the type list reply: {code:"200", data:[{tid,name,img,icon,note,vnum,...}]}. Returns
	 * null for a null string or a reply that cannot be read, and an empty list when code is not
	 * "200".
	 */
	static List<CategoryItem> parseGameList(NewGameFragment fragment, String json) {
		if (json == null) {
			return null;
		}
		try {
			List<CategoryItem> list = new ArrayList<CategoryItem>();
			JSONObject obj = new JSONObject(json);
			// getString throws when code is missing, and the catch then returns null.
			if ("200".equals(obj.getString("code"))) {
				JSONArray data = obj.getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					// optJSONObject gives null for an entry that is not an object; items that
					// parse to null or have an empty id are skipped, since showType matches pages
					// by id.
					CategoryItem item = CategoryItem.parse(data.optJSONObject(i));
					if (item != null && !TextUtils.isEmpty(item.id)) {
						list.add(item);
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
		handler = new GameLoadHandler(this);
		progressListener = new DownloadProgressListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_new_game_layout, container, false);
		try {
			rootView.findViewById(R.id.headLay).setOnClickListener(new NoOpClickListener(this));
			searchView = (SwitchTextView) rootView.findViewById(R.id.searchContent);
			rootView.findViewById(R.id.game_fragment_head_search).setOnClickListener(new SearchClickListener(this));
			rootView.findViewById(R.id.game_fragment_head_button2).setOnClickListener(new DownloadClickListener(this));
			contentView = rootView.findViewById(R.id.game_content_lay);
			tabScrollView = (HorizontalScrollView) rootView.findViewById(R.id.horizontalScrollView);
			tabLayout = (LinearLayout) rootView.findViewById(R.id.tab_layout);
			viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
			viewPager.addOnPageChangeListener(new GamePageChangeListener(this));
			loadView = (CommonLoadAnimView) rootView.findViewById(R.id.common_loadview);
			loadView.setRetryListener(new GameRetryClickListener(this));
			// Set INVISIBLE rather than GONE, so the content keeps its place in the layout until a
			// list is shown.
			contentView.setVisibility(View.INVISIBLE);
			// A view built again after the list was loaded shows that list without a new load.
			if (gameList.size() > 0) {
				loadView.hideLoading();
				contentView.setVisibility(View.VISIBLE);
				updateGameList();
			} else {
				loadGames();
			}
			// Started with every new view, whether or not a type list is already held.
			new AllSearchLoader(this).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	final void loadGames() {
		showLoading();
		new Thread(new GameTypeLoader(this)).start();
	}

	final void showLoading() {
		if (loadView != null) {
			loadView.showLoading();
		}
	}

	final void hideLoading() {
		if (loadView != null) {
			loadView.hideLoading();
		}
	}

	/**
	 * Shown when neither the network nor the cache gave a type list: the pages are hidden and the
	 * load view offers a retry.
	 */
	final void showErrorState() {
		if (contentView != null) {
			contentView.setVisibility(View.GONE);
		}
		if (loadView != null) {
			loadView.showLoadFailed();
		}
	}

	/**
	 * Builds the tabs and pages from gameList: the recommend page, then one page per type. The
	 * pages are built once; later calls keep them.
	 */
	final void updateGameList() {
		try {
			// && binds tighter than ||, so this returns when there is no pager, or when both pages
			// and an adapter exist. A rebuilt view has a new pager with no adapter, so it gets
			// past this check and reuses the existing gameItems.
			if (viewPager == null || gameItems.size() > 0 && viewPager.getAdapter() != null) {
				return;
			}
			List<String> titles = new ArrayList<String>();
			if (gameItems.isEmpty()) {
				GameRecommendFragment recommend = new GameRecommendFragment();
				recommend.setAdapterListener(new GameTypeSelectListener(this));
				gameItems.add(recommend);
				for (int i = 0; i < gameList.size(); i++) {
					// i + 1 equals this page's position in the pager, behind the recommend page at
					// 0.
					gameItems.add(new GameTypeCommonFragment(gameList.get(i).id, i + 1));
				}
			}
			// Titles are rebuilt on every call, in the same order gameItems was built, so tab i
			// matches page i.
			titles.add(activity.getString(R.string.viewpager_menu_tuiijian));
			for (int i = 0; i < gameList.size(); i++) {
				titles.add(gameList.get(i).name);
			}
			createTabs(titles);
			// One page on each side of the shown one is kept ready.
			viewPager.setOffscreenPageLimit(1);
			viewPager.setAdapter(new PageListAdapter(getChildFragmentManager(), gameItems));
			// currentPage outlives the view, so a rebuilt pager reopens on the last page shown.
			viewPager.setCurrentItem(currentPage);
			selectTab(currentPage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void createTabs(List<String> titles) {
		tabLayout.removeAllViews();
		tabViews.clear();
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (int i = 0; i < titles.size(); i++) {
			TextView tab = (TextView) inflater.inflate(R.layout.game_type_tab_item, tabLayout, false);
			tab.setText(titles.get(i));
			// PageTabClickListener reads the page index from the tag.
			tab.setTag(Integer.valueOf(i));
			tab.setOnClickListener(new PageTabClickListener(this));
			tabLayout.addView(tab);
			tabViews.add(tab);
		}
	}

	/**
	 * Marks the tab of the page now shown and scrolls the tab row so that it can be seen.
	 */
	final void selectTab(int position) {
		// Stored before the bounds check, so an out-of-range position is still recorded and simply
		// leaves every tab unmarked.
		currentPage = position;
		for (int i = 0; i < tabViews.size(); i++) {
			tabViews.get(i).setSelected(i == position);
		}
		if (position >= 0 && position < tabViews.size() && tabScrollView != null) {
			TextView tab = tabViews.get(position);
			// Places the tab's left edge a third of the way into the row: a tab at x 600 in a row
			// 900 wide scrolls to 600 - 300 = 300, and a tab near the start clamps to 0.
			tabScrollView.smoothScrollTo(Math.max(0, tab.getLeft() - tabScrollView.getWidth() / 3), 0);
		}
	}

	/**
	 * Shows the page of the type with this id; an unknown id changes nothing.
	 */
	final void showType(String typeId) {
		for (int i = 0; i < gameList.size(); i++) {
			if (TextUtils.equals(gameList.get(i).id, typeId)) {
				if (viewPager != null) {
					// The +1 skips the recommend page at 0, so the type at list index 2 opens page
					// 3.
					viewPager.setCurrentItem(i + 1);
				}
				return;
			}
		}
		Logger.debug(TAG, "no page for type " + typeId);
	}

	private void notifyViewChange() {
		try {
			// Every page is cast to GameItem; a ClassCastException or any other error is caught
			// and printed.
			if (currentPage >= 0 && currentPage < gameItems.size()) {
				((GameItem) gameItems.get(currentPage)).onFragmentViewChange(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		if (searchView != null) {
			if (hidden) {
				searchView.stopSwitch();
			} else {
				searchView.startSwitch();
			}
		}
		if (!hidden) {
			notifyViewChange();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (AppConfig.downloadManager != null) {
			// Progress reaches this tab only between onResume and onPause, which cancels the
			// listener.
			AppConfig.downloadManager.setProgressUpdateListener(progressListener);
		}
		// A resume while hidden behind another main tab does not start the hot words cycling.
		if (searchView != null && !hidden) {
			searchView.startSwitch();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (AppConfig.downloadManager != null) {
			AppConfig.downloadManager.setProgressUpdateListenerCancel();
		}
		if (searchView != null) {
			searchView.stopSwitch();
		}
	}
}
