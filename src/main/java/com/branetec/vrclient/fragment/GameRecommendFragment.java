package com.branetec.vrclient.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.download.manager.DownLoadTask;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.adapter.GameListAdapter;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.CategoryInfo;
import com.branetec.vrclient.model.PackInfo;
import com.branetec.vrclient.model.SliderInfo;
import com.branetec.vrclient.view.CommonLoadAnimView;
import com.branetec.vrclient.view.SelfScrollViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows a recommendation screen: a list whose header holds an auto-scrolling slider with dot
 * indicators and up to two featured game groups, and whose rows come from a GameListAdapter.
 * onAttach builds the handler and adapter, onCreateView builds the views and either reuses loaded
 * data or starts a background load. parseVideoInfo turns the response into sliderItems, topGroups
 * and gameGroups, and refreshData pushes them into the header and list. Auto-scroll is started and
 * stopped from the visibility and lifecycle callbacks, guarded by the autoScrolling flag.
 */
public class GameRecommendFragment extends Fragment implements NewGameFragment.GameItem {
	private static final int MSG_REFRESH = 6;
	static final String TAG = GameRecommendFragment.class.getName();
	private View rootView;
	private LinearLayout topLayout;
	private FrameLayout topFrameLayout;
	private SelfScrollViewPager viewPager;
	private LinearLayout dotLayout;
	private LinearLayout topGameLayout;
	private LinearLayout topGameLayout1;
	private RelativeLayout lookMoreLayout1;
	private TextView typeText1;
	private LinearLayout topListLayout1;
	private LinearLayout topGameLayout2;
	private RelativeLayout lookMoreLayout2;
	private TextView typeText2;
	private LinearLayout topListLayout2;
	private LinearLayout topListLayout3;

	ListView listView;
	CommonLoadAnimView loadAnimView;
	GameListAdapter adapter;
	Activity activity;
	/**
	 * True while the pager has been told to auto-scroll; startAutoScroll checks it so repeated
	 * visibility callbacks do not start the pager twice.
	 */
	private boolean autoScrolling = false;
	Handler handler;

	private static final int MSG_ONE = 1;
	private static final int MSG_NO_DATA = 2;
	private static final int MSG_THREE = 3;
	private static final int MSG_FOUR = 4;
	private static final int MSG_FIVE = 5;

	/**
	 * Slider entries for the header pager, replaced by parseVideoInfo only when the response holds
	 * at least one valid slider.
	 */
	List<SliderInfo> sliderItems = new ArrayList<SliderInfo>();
	/**
	 * Groups shown as list rows: every "recom" group after the first two. parseVideoInfo clears
	 * and refills this same list object rather than assigning a new one.
	 */
	List<CategoryInfo> gameGroups = new ArrayList<CategoryInfo>();
	/**
	 * At most two groups shown in the header, taken from the first two entries of the "recom"
	 * array.
	 */
	List<CategoryInfo> topGroups = new ArrayList<CategoryInfo>();

	/**
	 * Stored here and handed to each adapter when it is built; setting it later does not reach an
	 * adapter that already exists.
	 */
	GameListAdapter.OnTypeClickListener adapterListener = null;
	private static final String GAME_RECOMMEND_PREFIX = "game_recommend_";

	final void stopLoadAnim() {
		if (loadAnimView != null) {
			loadAnimView.hideLoading();
		}
	}

	@Override
	public void onDownloadProgress(long id) {
		try {
			if (adapter != null) {
				adapter.refreshDownloadItem(id);
			} else {
				Log("adapter is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Attaches each list package's download task, looked up by "pack_" plus its packId. Only
	 * gameGroups is scanned, so the header groups get no task here.
	 */
	final void bindDownloadStatus() {
		try {
			if (gameGroups != null) {
				CategoryInfo mTypeRes = null;
				List<PackInfo> lstPacks = null;
				PackInfo mPackageInfo = null;
				DownLoadTask mLoadTask = null;
				for (int i = 0; i < gameGroups.size(); i++) {
					mTypeRes = gameGroups.get(i);
					lstPacks = mTypeRes.items;
					if (lstPacks != null) {
						for (int j = 0; j < lstPacks.size(); j++) {
							mPackageInfo = lstPacks.get(j);
							mLoadTask = AppConfig.downloadManager
									.getDownLoadTaskInfoByPack("pack_"
											+ mPackageInfo.packId);
							// A task that reports success but whose app is not installed and whose
							// file is gone is stale. Its history entry is removed and the package
							// gets no task, so the row shows it as not downloaded.
							if (mLoadTask != null
									&& DownLoadTask.isSuccess(mLoadTask.state)
									&& !NetUtils.isAppInstalled(activity,
											mLoadTask.gamepack)
									&& !mLoadTask.fileIsExists()) {
								AppConfig.downloadManager
										.reMoveDownLoadHistory(mLoadTask.downid);
								mLoadTask = null;
							}
							mPackageInfo.task = mLoadTask;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log("GameRecommendFragment onHiddenChanged");
		if (hidden) {
			stopAutoScroll();
		} else {
			startAutoScroll();
		}
	}

	public void setAdapterListener(GameListAdapter.OnTypeClickListener aListener) {
		adapterListener = aListener;
	}

	private void initHandler() {
		handler = new RecommendHandler(this);
	}

	/**
	 * Synchronized so overlapping refresh requests do not rebuild the header and rebind download
	 * state at the same time. isTop is true only when the header must be rebuilt; onResume passes
	 * false, so only download states and the list redraw.
	 */
	final synchronized void refreshData(boolean isTop) {
		try {
			if (isTop) {
				refreshTop();
			}
			bindDownloadStatus();
			adapter.setFilterMode(NewGameFragment.filterMode);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empties the data lists and creates an adapter over gameGroups. It runs from onAttach, before
	 * listView exists, so onCreateView gives the adapter its ListView afterwards.
	 */
	private void initAdapter() {
		try {
			if (sliderItems != null) {
				sliderItems.clear();
			} else {
				sliderItems = new ArrayList<SliderInfo>();
			}
			if (gameGroups != null) {
				gameGroups.clear();
			} else {
				gameGroups = new ArrayList<CategoryInfo>();
			}
			adapter = new GameListAdapter(activity, gameGroups, listView);
			adapter.setTypeClickListener(adapterListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The header is inflated first and added to the ListView before any adapter is set on it.
	 */
	private void initViews() {
		try {
			initTopLayout();
			loadAnimView = (CommonLoadAnimView) rootView
					.findViewById(R.id.common_loadview);
			listView = (ListView) rootView
					.findViewById(R.id.game_recommend_listview);
			listView.addHeaderView(topLayout);
			loadAnimView
					.setRetryListener(new RecommendRefreshClickListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up every header view once and keeps it in fields, so later refreshes change these
	 * views in place instead of inflating them again.
	 */
	private void initTopLayout() {
		try {
			topLayout = (LinearLayout) LayoutInflater.from(activity).inflate(
					R.layout.game_recommend_top_layout, listView, false);
			topFrameLayout = (FrameLayout) topLayout
					.findViewById(R.id.game_recommend_top1);
			viewPager = (SelfScrollViewPager) topLayout
					.findViewById(R.id.game_recommend_selfScrollView);
			dotLayout = (LinearLayout) topLayout
					.findViewById(R.id.game_recommend_viewPager_dot);
			topGameLayout = (LinearLayout) topLayout
					.findViewById(R.id.game_recommend_topgame_lay);

			topGameLayout1 = (LinearLayout) topLayout
					.findViewById(R.id.game_recommend_topgame_lay1);
			lookMoreLayout1 = (RelativeLayout) topLayout
					.findViewById(R.id.game_recommend_top_look_more1);
			typeText1 = (TextView) topLayout
					.findViewById(R.id.game_recommend_top_type1);
			topListLayout1 = (LinearLayout) topLayout
					.findViewById(R.id.game_recommend_top_List1);

			topGameLayout2 = (LinearLayout) topLayout
					.findViewById(R.id.game_recommend_topgame_lay2);
			lookMoreLayout2 = (RelativeLayout) topLayout
					.findViewById(R.id.game_recommend_top_look_more2);
			typeText2 = (TextView) topLayout
					.findViewById(R.id.game_recommend_top_type2);
			topListLayout2 = (LinearLayout) topLayout
					.findViewById(R.id.game_recommend_top_List2);
			topListLayout3 = (LinearLayout) topLayout
					.findViewById(R.id.game_recommend_top_List3);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void refreshTop() {
		updateViewPager();
		updateTopGame();
	}

	/**
	 * With slides, rebuilds one dot per slide, selects the first dot and page, and stops then
	 * starts auto-scroll so scrolling restarts from page 0. Without slides, clears the pager and
	 * hides the whole slider frame.
	 */
	private void updateViewPager() {
		try {
			Log("updateViewPager");
			if (sliderItems != null && sliderItems.size() > 0) {
				Log("updateViewPager 11111");
				topFrameLayout.setVisibility(View.VISIBLE);
				int count = sliderItems.size();
				createDots(count);
				viewPager.setRecommendItems(sliderItems, count);
				// dots[0] exists here because createDots ran with count greater than zero.
				dots[0].setSelected(true);
				viewPager.setCurrentItem(0);
				stopAutoScroll();
				startAutoScroll();
			} else {
				viewPager.setRecommendItems(null, 0);
				topFrameLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the two header sections from topGroups. A section is shown only when its group has
	 * packages, and the outer layout is hidden first, then shown again if either section has
	 * something to display.
	 */
	private void updateTopGame() {
		try {
			Log("updateTopGame");
			if (topGroups == null || topGroups.size() <= 0) {
				Log("updateTopGame 1111");
				topGameLayout.setVisibility(View.GONE);
				return;
			}

			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.video_ico_default_round)
					.showImageForEmptyUri(R.drawable.video_ico_default_round)
					.showImageOnFail(R.drawable.video_ico_default_round)
					.cacheInMemory(false).cacheOnDisc(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();

			lookMoreLayout1
					.setOnClickListener(new RecommendFirstItemClickListener(
							this));
			lookMoreLayout2
					.setOnClickListener(new RecommendSecondItemClickListener(
							this));

			// Icons are only ever shrunk, never enlarged: a 480px wide screen gives scale 480/720
			// = 0.667, while a 1080px screen gives 1.5, which fillTopGames ignores.
			Display display = activity.getWindowManager().getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			// scale relative to a 720px wide reference screen
			float scale = 1.0f * dm.widthPixels / 720;
			if (topGroups.size() == 1) {
				topGameLayout.setVisibility(View.GONE);
				CategoryInfo mTypeRes1 = topGroups.get(0);
				List<PackInfo> lstPacks1 = mTypeRes1.items;
				if (lstPacks1 != null && lstPacks1.size() > 0) {
					Log("updateTopGame1");
					topGameLayout.setVisibility(View.VISIBLE);
					topGameLayout1.setVisibility(View.VISIBLE);
					// The section title is set from the group's iconUrl field, which
					// parseVideoInfo fills from the JSON "name" key.
					GameListAdapter.setGameNameText(typeText1,
							mTypeRes1.iconUrl);
					fillTopGames(topListLayout1, lstPacks1, options, scale);
				} else {
					topGameLayout1.setVisibility(View.GONE);
				}
				topGameLayout2.setVisibility(View.GONE);
			} else if (topGroups.size() == 2) {
				topGameLayout.setVisibility(View.GONE);
				CategoryInfo mTypeRes1 = topGroups.get(0);
				List<PackInfo> lstPacks1 = mTypeRes1.items;
				if (lstPacks1 != null && lstPacks1.size() > 0) {
					Log("updateTopGame1");
					topGameLayout.setVisibility(View.VISIBLE);
					topGameLayout1.setVisibility(View.VISIBLE);
					GameListAdapter.setGameNameText(typeText1,
							mTypeRes1.iconUrl);
					fillTopGames(topListLayout1, lstPacks1, options, scale);
				} else {
					topGameLayout1.setVisibility(View.GONE);
				}
				CategoryInfo mTypeRes2 = topGroups.get(1);
				List<PackInfo> lstPacks2 = mTypeRes2.items;
				if (lstPacks2 != null && lstPacks2.size() > 0) {
					topGameLayout.setVisibility(View.VISIBLE);
					topGameLayout2.setVisibility(View.VISIBLE);
					GameListAdapter.setGameNameText(typeText2,
							mTypeRes2.iconUrl);
					// fillTopGames shows at most four items per row, so the second group is split
					// into rows of four. With 6 packages, items 0-3 go to topListLayout2 and items
					// 4-5 to topListLayout3; items beyond the eighth are not shown.
					if (lstPacks2.size() <= 4) {
						Log("updateTopGame2");
						fillTopGames(topListLayout2, lstPacks2, options, scale);
					} else {
						Log("updateTopGame3");
						fillTopGames(topListLayout2,
								lstPacks2.subList(0, 4), options, scale);
						fillTopGames(topListLayout3,
								lstPacks2.subList(4, lstPacks2.size()), options,
								scale);
					}
				} else {
					topGameLayout2.setVisibility(View.GONE);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces a row's children with up to four equally weighted item views, or hides the row when
	 * the list is empty or null. Synchronized because it removes and re-adds views on a shared
	 * layout.
	 */
	private synchronized void fillTopGames(LinearLayout aLayout,
			List<PackInfo> lstItems, DisplayImageOptions options, float scale) {
		try {
			Log("updateTopGameLay");
			if (lstItems != null && lstItems.size() > 0) {
				aLayout.setVisibility(View.VISIBLE);
				if (aLayout != null) {
					aLayout.removeAllViews();
				}
				LayoutInflater inflater = LayoutInflater.from(activity);
				Log("updateTopGameLay size=" + lstItems.size());
				PackInfo subItem = null;
				LinearLayout aView = null;
				ImageView imageView = null;
				TextView subTypeText = null;
				LinearLayout.LayoutParams mLayoutParams = null;
				for (int i = 0; i < 4 && i < lstItems.size(); i++) {
					subItem = lstItems.get(i);
					aView = (LinearLayout) inflater.inflate(
							R.layout.game_recommend_top2_game_item,
							aLayout, false);
					imageView = (ImageView) aView
							.findViewById(R.id.game_detail_recom_image);
					subTypeText = (TextView) aView
							.findViewById(R.id.game_detail_recom_title);
					mLayoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
					// Uses the item layout's own width as the base. With width 90 and scale 0.667
					// the icon becomes 60x60; at scale 1 or above it keeps its layout size.
					int size = (int) (mLayoutParams.width * scale);
					if (size > 0 && scale < 1) {
						mLayoutParams.width = size;
						mLayoutParams.height = size;
						imageView.setLayoutParams(mLayoutParams);
					}
					// The icon is loaded from the package's desc field, which parseVideoInfo fills
					// from the JSON "icon" key.
					ImageLoader.getInstance().displayImage(
							subItem.desc, imageView, options);
					subTypeText.setText(subItem.name);
					aView.setOnClickListener(new RecommendItemClickListener2(this, subItem));
					mLayoutParams = (LinearLayout.LayoutParams) aView.getLayoutParams();
					// Weight 1 makes the items share the row width equally. Every item after the
					// first gets a 20dp left margin as spacing.
					mLayoutParams.weight = 1;
					if (i != 0) {
						mLayoutParams.setMargins(NetUtils.dip2px(activity, 20), 0, 0, 0);
					}
					aLayout.addView(aView);
				}
			} else {
				aLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void Log(String msg) {
		Logger.debug(TAG, msg);
	}

	public void showLoading() {
		if (loadAnimView != null) {
			loadAnimView.showLoading();
		}
	}

	public void hideLoading() {
		if (loadAnimView != null) {
			loadAnimView.hideLoading();
		}
	}

	/**
	 * Shows the loading view, then runs the load task on a new plain thread so the network work
	 * stays off the UI thread.
	 */
	final void loadData() {
		showLoading();
		RecommendLoadTask2 loadTask = new RecommendLoadTask2(
				this);
		new Thread(loadTask).start();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		try {
			initHandler();
			initAdapter();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			Log("onCreateView");
			rootView = inflater.inflate(R.layout.fragment_game_recommend_layout,
					container, false);
			initViews();

			// Non-empty gameGroups means data survived from an earlier view, for example after the
			// view was destroyed and rebuilt. In that case the header is rebuilt and the existing
			// adapter is reattached without a new load; otherwise a fresh adapter is set and
			// loading starts.
			if (gameGroups != null && gameGroups.size() > 0) {
				refreshTop();
				if (adapter != null) {
					loadAnimView.hideLoading();
					adapter.setFilterMode(NewGameFragment.filterMode);
					Log("gamelist != null 1111");
					listView.setAdapter(adapter);
				} else {
					loadAnimView.hideLoading();
				}
				adapter.setListView(listView);
			} else {
				adapter = new GameListAdapter(activity, gameGroups, listView);
				adapter.setTypeClickListener(adapterListener);
				listView.setAdapter(adapter);
				loadData();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	@Override
	public void onFragmentViewChange(boolean open) {
		try {
			if (handler != null) {
				handler.sendEmptyMessage(MSG_REFRESH);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one dot per slide at 5dp square with 5px side margins, then installs a page listener
	 * that is told the dot count. The dots array is replaced on each call, so it always matches
	 * the current slides.
	 */
	private void createDots(int count) {
		if (dotLayout != null && count > 0) {
			dotLayout.removeAllViews();
			int radius = NetUtils.dip2px(activity, 5);
			dots = new ImageView[count];
			for (int i = 0; i < count; i++) {
				ImageView imageView = new ImageView(activity);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1,
						-1);
				lp.width = radius;
				lp.height = radius;
				lp.setMargins(5, 0, 5, 0);
				imageView.setLayoutParams(lp);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageResource(R.drawable.dot_bg);
				dotLayout.addView(imageView);
				dots[i] = imageView;
			}
			viewPager
					.setOnPageChangeListener(new IndicatorPageListener2(
							this, count));
		}
	}

	ImageView[] dots;

	/**
	 * Refuses to start while already scrolling, when the pager is missing or not visible, or when
	 * there are no slides.
	 */
	private void startAutoScroll() {
		if (autoScrolling || viewPager == null
				|| viewPager.getVisibility() != View.VISIBLE
				|| sliderItems == null || sliderItems.size() <= 0) {
			return;
		}
		autoScrolling = true;
		viewPager.startAutoScroll(true);
	}

	/**
	 * Clears the flag even if the pager was not scrolling, so the next startAutoScroll is not
	 * blocked.
	 */
	private void stopAutoScroll() {
		if (viewPager != null) {
			autoScrolling = false;
			viewPager.stopAutoScroll(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		stopAutoScroll();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			startAutoScroll();
			refreshData(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the response and sends MSG_NO_DATA only when the string is null. Any other parse
	 * failure is caught, so the caller gets no signal for it. Nothing happens unless "code" is the
	 * string "200".
	 */
	final void parseVideoInfo(String string, boolean needEx) {
		try {
			Log("praseVideoInfo:" + string);
			if (string == null) {
				handler.sendEmptyMessage(MSG_NO_DATA);
			} else {
				JSONObject mJsonObject = new JSONObject(string);
				String code = mJsonObject.getString("code");
				if (code.equals("200")) {
					mJsonObject = mJsonObject.getJSONObject("data");
					List<SliderInfo> lstSliderInfos = null;
					// Slides are parsed in their own try so that a missing or bad "slider" array
					// still lets the "recom" groups load.
					try {
						JSONArray sliders = mJsonObject.getJSONArray("slider");
						lstSliderInfos = new ArrayList<SliderInfo>();
						for (int i = 0; i < sliders.length(); i++) {
							SliderInfo sliderInfo = SliderInfo.fromJson(
									(JSONObject) sliders.opt(i), false);
							if (sliderInfo != null) {
								lstSliderInfos.add(sliderInfo);
							}
						}
						if (lstSliderInfos.size() > 0) {
							if (sliderItems != null) {
								sliderItems.clear();
							} else {
								sliderItems = new ArrayList<SliderInfo>();
							}
							sliderItems.addAll(lstSliderInfos);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						JSONArray recom = mJsonObject.getJSONArray("recom");
						Log("praseStringToList:" + recom.toString());
						JSONObject aObject = null;
						// topGroups is emptied as soon as "recom" is found. If a later group lacks
						// its own "recom" array, getJSONArray throws, the remaining groups are
						// skipped and gameGroups keeps its old contents.
						if (topGroups == null) {
							topGroups = new ArrayList<CategoryInfo>();
						} else {
							topGroups.clear();
						}
						CategoryInfo mTypeRes = null;
						JSONObject subObject = null;
						PackInfo mPackageInfo = null;
						JSONArray subArray = null;
						List<PackInfo> lstPacks = null;
						List<CategoryInfo> groups = new ArrayList<CategoryInfo>();
						for (int i = 0; i < recom.length(); i++) {
							aObject = (JSONObject) recom.opt(i);
							mTypeRes = new CategoryInfo();
							mTypeRes.id = JsonUtils.getString("tid", aObject);
							// The "name" and "icon" keys are stored crosswise into iconUrl and
							// name; the header title code reads iconUrl to match.
							mTypeRes.iconUrl = JsonUtils.getString("name", aObject);
							mTypeRes.name = JsonUtils.getString("icon", aObject);
							mTypeRes.desc = JsonUtils.getString("note", aObject);
							subArray = aObject.getJSONArray("recom");
							lstPacks = new ArrayList<PackInfo>();
							for (int j = 0; j < subArray.length(); j++) {
								subObject = (JSONObject) subArray.opt(j);
								mPackageInfo = new PackInfo();
								mPackageInfo.packId = JsonUtils.getString("id", subObject);
								mPackageInfo.name = JsonUtils.getString("name", subObject);
								mPackageInfo.desc = JsonUtils.getString("icon", subObject);
								mPackageInfo.path = JsonUtils.getString("down_url", subObject);
								mPackageInfo.updateTime = JsonUtils.getString("des", subObject);
								mPackageInfo.md5 = JsonUtils.getString("bsize", subObject);
								mPackageInfo.author = JsonUtils.getString("sname", subObject);
								mPackageInfo.status = JsonUtils.getString("v_tag", subObject);
								mPackageInfo.sizeText = JsonUtils.getString("g_score", subObject);
								// Only these three keys have defaults. The keys above go through
								// JsonUtils.getString, while these use opt variants that fall back
								// to "0", "" and 0 when the key is absent.
								mPackageInfo.localPath = JsonUtils.optString("is_handle", subObject, "0");
								mPackageInfo.tip = JsonUtils.optString("l_pack", subObject, "");
								mPackageInfo.downloadState = JsonUtils.optInt("is_sj", subObject, 0);
								lstPacks.add(mPackageInfo);
							}
							mTypeRes.items = lstPacks;
							// the first two groups go to the header, the rest to the list
							if (i < 2) {
								topGroups.add(mTypeRes);
							} else {
								groups.add(mTypeRes);
							}
						}
						// gameGroups is replaced only when at least one group beyond the first two
						// arrived. A response with two groups or fewer leaves the previous list
						// rows in place.
						if (groups.size() > 0) {
							if (gameGroups != null) {
								gameGroups.clear();
							} else {
								gameGroups = new ArrayList<CategoryInfo>();
							}
							gameGroups.addAll(groups);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			startAutoScroll();
		} else {
			stopAutoScroll();
		}
	}

}
