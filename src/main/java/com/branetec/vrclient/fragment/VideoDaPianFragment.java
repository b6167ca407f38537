/*
 * Shows a paged grid of videos that the user narrows through rows of category chips, with the rows
 * built from two JSON strings passed in as arguments. readArguments parses those strings into
 * typeList, and initTypeViews turns each row into a horizontal strip whose chosen chip index is
 * kept in selectedIndexes. loadPage turns that selection into a sort key, a URL-encoded filter and
 * a selection key, then starts a DaPianLoadThread. Fetched pages collect in pages, and
 * flattenPages copies them into items, which is the list the grid adapter shows. Loading only
 * begins once both the view exists and the fragment is visible to the user; loadIfReady checks
 * both.
 */
package com.branetec.vrclient.fragment;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.adapter.GridAdapter3D;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.NetVideoInfo;
import com.branetec.vrclient.model.SearchParams;
import com.branetec.vrclient.view.CommonLoadAnimView;
import com.branetec.vrclient.view.MyGridView;
import com.branetec.vrclient.view.MyScrollView;
import com.branetec.vrclient.view.TypeLineLayout;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoDaPianFragment extends Fragment {
	static final String TAG = VideoDaPianFragment.class.getName();
	
	public boolean enable = true;

	// 判断用户是否相应的参数
	String tid;
	private int index;
	public static final String ARG_TID = "tid";
	public static final String ARG_INDEX = "index";
	public static final String ARG_FILTER = "filter";
	public static final String ARG_SORT = "sort";

	MyScrollView scrollView;
	// 加载更多时的布局
	private View bottomLoadingView;
	// 主要俩部分， 筛选的， 显示内容的
	MyGridView gridView;
	// 右上角的分类控件
	TypeLineLayout allTypeLayout;

	// 用来实现图文混排效果的布局 当我点击顶部类别的 按钮的时候， 这里的内容增加 当我点击的子项的时候也要增加
	// 要能产生那种上下移动的效果， 所以这个布局的高度就用来控制试图的大小了 总会有个顶部显示， 一个底部显示， 相当于一个遮罩
	// 用它来控制遮罩的大小和显示与隐藏
	LinearLayout briefTypeLayout;

	// 视频分类
	private View allTypeDivider;

	// 小部分可滚动的水平布局
	private HorizontalScrollView[] typeScrollViews;
	// 每个水平布局上 由文本组成的iteam
	LinearLayout[] typeLayouts;

	/**
	 * Load-state constants; no code shown here reads them.
	 */
	private final static int LOAD_STATE_IDLE = 0;
	private final static int LOAD_STATE_LOADING = 1;

	public View rootView;
	/**
	 * The same list object is handed to GridAdapter3D in initViews, so flattenPages refills it in
	 * place rather than replacing it.
	 */
	private List<NetVideoInfo> items = new ArrayList<NetVideoInfo>();
	private String typeKeyPrefix = "sanDType_";
	// 联网获取的数据类别
	List<List<SearchParams>> typeList;
	/**
	 * Each page of results, in load order; reload and loadPage(…, true) empty it.
	 */
	List<List<NetVideoInfo>> pages = new ArrayList<List<NetVideoInfo>>();

	/**
	 * Zero means the page count is not yet known, which lets loadPage fetch page 0 without a bound
	 * check; only a positive "page" value from the server replaces it.
	 */
	private int totalPages = 0;
	int currentPage = 0;

	// 布尔标识
	private boolean viewCreated = false;
	/**
	 * Set from setUserVisibleHint, which can run before or after onCreateView; loadIfReady needs
	 * this flag and viewCreated both to be true.
	 */
	private boolean userVisible = false;
	
	// 标识每个类别的选中标识
	int[] selectedIndexes;
	
	// 分类的弹出框
	private PopupWindow detailPopup = null;
	/**
	 * The popup's screen y, measured from scrollView once and then reused by both popups; zero or
	 * less means it has not been measured yet.
	 */
	private int popupY = 0;

	private PopupWindow briefPopup = null;
	private TextView[] briefTextViews = null;
	public CommonLoadAnimView loadView;
	public Activity activity;
	GridAdapter3D gridAdapter;
	Handler handler;

	/**
	 * Adds the widths of the first `until` chips, and skips any index past the real child count.
	 * If the layout is null or a child is missing, it returns whatever it had summed so far, or 0.
	 */
	private int measureChildrenWidth(int until, LinearLayout typeLayout) {
		int result = 0;
		try {
			int childCount = 0;
			if (typeLayout != null) {
				childCount = typeLayout.getChildCount();
			}
			for (int i = 0; i < until; i++) {
				if (i<childCount) {
					result = result + typeLayout.getChildAt(i).getWidth();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the server key ("key" field) of the chosen chip in row `which`, or "" when that row
	 * does not exist. It assumes selectedIndexes was sized by initTypeViews to match typeList.
	 */
	private String getSelectedKey(int which) {
		if (typeList != null && typeList.size() > 0
				&& which < typeList.size()) {
			return typeList.get(which)
					.get(selectedIndexes[which]).title;
		}
		return "";
	}

	/**
	 * Reads data.page and data.recom from one response, turning each recom object into a
	 * NetVideoInfo. It also updates totalPages as a side effect. It returns null for a null input
	 * or for any parse failure, so callers must tell null apart from an empty page.
	 */
	final List<NetVideoInfo> parseVideoList(JSONObject jObject) {
		if (jObject != null) {
			try {
				List<NetVideoInfo> pageItems = new ArrayList<NetVideoInfo>();
				JSONObject dataJObject = jObject.getJSONObject("data");
				int pageTmp = dataJObject.getInt("page");
				if (pageTmp > 0) {
					totalPages = pageTmp;
				}

				JSONArray vArray = dataJObject.getJSONArray("recom");
				int size = vArray.length();
				JSONObject vObject = null;
				NetVideoInfo info = null;
				for (int i = 0; i < size; i++) {
					vObject = (JSONObject) vArray.opt(i);
					info = new NetVideoInfo();
					info.id = JsonUtils.getString("id", vObject);
					info.name = JsonUtils.getString("name", vObject);
					info.shortName = JsonUtils.getString("sname", vObject);
					info.coverHorizontal = JsonUtils.getString("h_img",
						vObject);
					info.coverVertical = JsonUtils.getString("v_img", vObject);
					info.score = JsonUtils.getString("v_score", vObject);
					info.is3d = JsonUtils.getString("v_3d", vObject);
					info.resolution = JsonUtils.getString("v_px", vObject);
					info.fpFlag = JsonUtils.getString("be_fp", vObject);
					info.qualityFlag = JsonUtils.getString("be_qj", vObject);
					pageItems.add(info);
				}
				return pageItems;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Bounds check only; the slot can still be null if no brief row has been built for that index.
	 */
	final void setBriefText(int which, String text) {
		if (briefTextViews != null && which < briefTextViews.length) {
			briefTextViews[which].setText(text);
		}
	}

	/**
	 * 核心方法 加载每一页的数据
	 * 
	 * @param page
	 * @param reload
	 */
	final synchronized void loadPage(int page, boolean reload) {
		// Serialised with buildSelectionKey through the fragment's monitor, so the key built here
		// and a later matchesCurrentCondition check see a consistent selectedIndexes.
		try {
			// Example: with totalPages 3, page 3 is refused and only a delayed message goes to the
			// handler; page 2 still loads.
			if (totalPages != 0 && page >= totalPages) {//超出时返回
				handler.sendEmptyMessageDelayed(6, 500);
			} else {
				//每次开始时的条件和结束时的条件都应该是一样的， 这个条件是根据顶部类别的状态得到的
				String startKey = buildSelectionKey();
				//下部分类别的 取值得到的信息
				String filter = encodeFilterParams();
				//上部分类别的 取值得到的信息
				String sort = getSelectedKey(0);
				// With reload set, old pages are dropped before the thread starts, so results from
				// the earlier selection cannot mix with the new ones.
				if (reload) {
					Logger.debug(TAG + "getVideoListData", "刷新首页");
					pages.clear();
				}
				startVideoListLoad(startKey, filter, sort, page, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Only a failure on the first page notifies the handler; a failed later page is logged
			// and nothing else happens.
			if (page == 0) {
				handler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * Chips 0 and 1 reset the strip to its start. For later chips the strip scrolls by the width
	 * of all chips before the previous one, so one chip stays visible to the left. Example: widths
	 * 80, 100 and 90 with selIndex 3 scroll to 180.
	 */
	final void scrollToSelected(HorizontalScrollView typeScrollView,
			LinearLayout typeLayout, int selIndex) {
		try {
			if (selIndex >= 2) {
				typeScrollView.smoothScrollTo(measureChildrenWidth(
						selIndex - 1, typeLayout), 0);
			} else {
				typeScrollView.smoothScrollTo(0, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the old chip first and then marks the new one; when both indexes are the same, the
	 * chip ends up selected.
	 */
	final void updateSelection(LinearLayout typeLayout, int preSelIndex,
			int selIndex) {
		if (typeLayout != null) {
			try {
				// 之前选中的布局取消选中状态
				LinearLayout preSelectedLayout = (LinearLayout) typeLayout
						.getChildAt(preSelIndex);
				preSelectedLayout.dispatchSetSelected(false);
				// 点击的这个布局改成选中状态（注： 一点击都是改成了选中状态）
				LinearLayout selectedLayout = (LinearLayout) typeLayout
						.getChildAt(selIndex);
				selectedLayout.dispatchSetSelected(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 解析分类数据
	private void parseTypeData(String typeUrl, String typeStr) {
		try {
			if (!TextUtils.isEmpty(typeStr) && !TextUtils.isEmpty(typeUrl)) {
				typeList = new ArrayList<List<SearchParams>>();
				// parseOrder
				JSONArray jArray1 = new JSONArray(typeStr);
				List<SearchParams> tmpSearchParams = new ArrayList<SearchParams>();
				for (int i = 0; i < jArray1.length(); i++) {
					JSONObject jObject = jArray1.optJSONObject(i);
					SearchParams ts = new SearchParams();
					ts.title = JsonUtils.getString("key", jObject);
					ts.url = JsonUtils.getString("val", jObject);
					tmpSearchParams.add(ts);
				}
				if (tmpSearchParams.size() > 0) {
					typeList.add(tmpSearchParams);
				}

				// parseType
				JSONObject jObject = new JSONObject(typeUrl); 
				JSONArray jArray3 = JsonUtils.optJSONArray("v_dq", jObject);
				if (jArray3 != null) {
					tmpSearchParams = new ArrayList<SearchParams>();
					for (int i = 0; i < jArray3.length(); i++) {
						JSONObject jObject2 = jArray3.optJSONObject(i);
						SearchParams ts = new SearchParams();
						ts.title = JsonUtils.getString("key", jObject2);
						ts.url = JsonUtils.getString("val", jObject2);
						tmpSearchParams.add(ts);
					}
					if (tmpSearchParams.size() > 0) {
						typeList.add(tmpSearchParams);
					}
				}

				JSONArray jArray4 = JsonUtils.optJSONArray("v_tag", jObject);
				if (jArray4 != null) {
					tmpSearchParams = new ArrayList<SearchParams>();
					for (int i = 0; i < jArray4.length(); i++) {
						JSONObject jObject2 = jArray4.optJSONObject(i);

						SearchParams ts = new SearchParams();
						ts.title = JsonUtils.getString("key", jObject2);
						ts.url = JsonUtils.getString("val", jObject2);
						tmpSearchParams.add(ts);
					}
					if (tmpSearchParams.size() > 0) {
						typeList.add(tmpSearchParams);
					}
				}

			}
		} catch (Exception e) {
			typeList = null;
			e.printStackTrace();
		}
	}

	/**
	 * reSelection is always false from loadPage; the thread gets the selection key so it can later
	 * check whether the user picked something else in the meantime.
	 */
	private void startVideoListLoad(String startKey, String filter,
			String sort, int page, boolean reSelection) {
		DaPianLoadThread vt = new DaPianLoadThread(this, filter, page, sort, startKey, reSelection);
		vt.start();
	}

	/**
	 * Fills one strip with a chip per entry. Each chip shows the label ("val") while the server
	 * receives the title. Every chip gets a 5dp left margin and the last one also gets a 5dp right
	 * margin. The view tag holds the chip index, and the chip matching selectedIndexes[which]
	 * starts selected.
	 */
	private void addTypeItems(boolean reSelection, int which,
			HorizontalScrollView horizontalScrollView, LinearLayout typeLayout,
			List<SearchParams> iTypeList, LayoutInflater layoutInflater) {
		try {
			if (typeLayout != null) {
				typeLayout.removeAllViews();
			}
			
			int vNum = iTypeList.size();
			TextView[] texts = new TextView[vNum];
			
			for (int k = 0; k < vNum; k++) {
				LinearLayout newTypeLayout = (LinearLayout) layoutInflater
						.inflate(R.layout.video_dapian_top_type_item, typeLayout,
								false);
				TextView typeText = (TextView) newTypeLayout.getChildAt(0);
				
				SearchParams ts = iTypeList.get(k);
				typeText.setText(ts.url);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) newTypeLayout
						.getLayoutParams();
				int pad = NetUtils.dip2px(activity, 5);
				if (k == vNum - 1) {
					params.setMargins(pad, 0, pad, 0);
				} else {
					params.setMargins(pad, 0, 0, 0);
				}
				newTypeLayout.setLayoutParams(params);
				texts[k] = typeText;
				// deal select
				newTypeLayout.setTag(k);
				newTypeLayout.setOnClickListener(new DaPianTabClickListener(this, which, typeLayout, newTypeLayout,
						horizontalScrollView, reSelection, ts));

				if (k == selectedIndexes[which]) {
					newTypeLayout.dispatchSetSelected(true);
				}

				typeLayout.addView(newTypeLayout);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inflates one strip per non-empty row and adds it to topView. A skipped row leaves a null
	 * slot in scrollViews and typeLayouts. When reSelection is false, every row's choice is first
	 * reset to chip 0; the popup passes true so the user's current choices are shown.
	 */
	private void buildTypeViews(boolean reSelection, LinearLayout topView,
			HorizontalScrollView[] scrollViews, LinearLayout[] typeLayouts) {
		try {
			int n = typeList.size();
			Logger.debug(TAG, "typeList.size=" + n);
			LayoutInflater layoutInflater = LayoutInflater.from(activity);
			for (int i = 0; i < n; i++) {
				// 初始化默认选中为0（index=0的项 第一项），重新选再说
				if (!reSelection) {
					selectedIndexes[i] = 0;
				}
				//遍历得到这个单个list,实质就是观察这个typeList的子项数目得到的信息
				List<SearchParams> iTypeList = typeList.get(i);
				if (iTypeList != null && iTypeList.size() > 0) {
					View typeView = layoutInflater.inflate(
							R.layout.video_dapian_top_type, topView, false);
					scrollViews[i] = (HorizontalScrollView) typeView
							.findViewById(R.id.horizontalScrollView);
					typeLayouts[i] = (LinearLayout) typeView
							.findViewById(R.id.type_layout);
					addTypeItems(reSelection, i, scrollViews[i], typeLayouts[i],
							iTypeList, layoutInflater);
					topView.addView(typeView);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Assumes every row has a non-null layout and the chosen child exists; a missing one throws
	 * out of this method.
	 */
	private void restoreSelection(LinearLayout[] typeLayouts) {
		for (int i = 0; typeLayouts != null && i < selectedIndexes.length; i++) {
			// 选中的布局恢复选中状态
			LinearLayout tmpSelectedLayout = (LinearLayout) typeLayouts[i].getChildAt(selectedIndexes[i]);
			tmpSelectedLayout.dispatchSetSelected(true);
		}
	}

	/**
	 * 重置到第一页并重新加载
	 * @param noData
	 */
	final void reload(boolean noData) {
		// finishLoading runs before the fetch so the loading view is visible while page 0
		// downloads.
		try {
			currentPage = 0;
			finishLoading(noData);
			if (pages != null) {
				pages.clear();
			}
			loadPage(currentPage, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initHandler() {
		// Created in onAttach, so it exists before onCreateView can call loadPage.
		handler = new VideoDaPianHandler(this);
	}

	// 需要的传输参数
	private void readArguments() {
		try {
			// ARG_FILTER carries the JSON object with v_dq/v_tag and ARG_SORT carries the sort
			// array; parseTypeData takes them in that order.
			Bundle args = getArguments();
			tid = args.getString(ARG_TID);
			index = args.getInt(ARG_INDEX);
			String typeUrl = args.getString(VideoDaPianFragment.ARG_FILTER);
			String typeStr = args.getString(VideoDaPianFragment.ARG_SORT);
			parseTypeData(typeUrl, typeStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 配置view
	 */
	private void initViews() {
		try {
			Logger.debug(TAG, "initView");
			scrollView = (MyScrollView) rootView.findViewById(R.id.scrollView);
			bottomLoadingView = rootView.findViewById(R.id.bottomLoading);

			gridView = (MyGridView) rootView.findViewById(R.id.common_gridview);

			loadView = (CommonLoadAnimView) rootView
					.findViewById(R.id.common_loadview);
			// The bottom-loading view and its listener are attached to scrollView together, so the
			// scroll view can show the view when more data is requested.
			scrollView.setBottomLoadingView(bottomLoadingView, new VideoDaPianScrollListener(this
			));

			loadView.setRetryListener(new DaPianRefreshClickListener(this));

			// The adapter wraps the shared items list, so later changes to that list only need the
			// adapter to be told.
			gridAdapter = new GridAdapter3D(activity, items);
			gridView.setAdapter(gridAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks loadView but then uses gridView, which initViews sets at the same time.
	 */
	final void hideGrid() {
		if (loadView != null) {
			gridView.setVisibility(View.GONE);
			loadView.showLoadFailed();
		}
	}
	
	/**
	 * 将pages内的视频信息进行填充
	 */
	final void flattenPages() {
		try {
			// When pages is empty, items is left untouched, so the grid keeps its previous
			// contents.
			if (pages != null &&  pages.size() > 0) {
				items.clear();
				// 重置
				Logger.debug(TAG, "pageList.size=" + pages.size());
				int n = pages.size();
				for (int i = 0; i < n; i++) {
					//先遍历取得小的list
					List<NetVideoInfo> pageList = pages
							.get(i);
					//将小的list的内容添加到items
					items.addAll(pageList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 做判断处理，确保页面加载完毕后加载数据
	 */
	private void loadIfReady() {
		try {
			// Whichever of onCreateView or setUserVisibleHint(true) comes second starts the first
			// load. An existing list prevents a second reload when the fragment becomes visible
			// again.
			if (viewCreated && userVisible) {
				// 初次进来的时候
				if (items == null || items.size() <= 0) {
					reload(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the summary row inside briefTypeLayout with the label of every chosen chip. An
	 * arrow shows after every item except the last. briefTextViews is sized only on its first use,
	 * from typeList.size(), which matches selectedIndexes.length.
	 */
	final void showBriefTypes() {
		try {
			if (typeList != null && typeList.size() > 0) {
				if (briefTextViews == null) {
					briefTextViews = new TextView[typeList.size()];
				}
			    LinearLayout allTypeBrief = (LinearLayout) briefTypeLayout.findViewById(R.id.all_type_brief);
			    View allTypeOpenView = briefTypeLayout.findViewById(R.id.open);
			    allTypeBrief.removeAllViews();
			    LayoutInflater layoutInflater = LayoutInflater.from(activity);
			    for (int i = 0; i < selectedIndexes.length; i++) {
			    	View allTypeBriefItem = layoutInflater.inflate(R.layout.video_dapian_brief_type_item, allTypeBrief, false);
			    	TextView nameText = (TextView) allTypeBriefItem.findViewById(R.id.name);
			    	ImageView nameImage = (ImageView) allTypeBriefItem.findViewById(R.id.image);
			    	if(i!=selectedIndexes.length-1) {
			    		nameImage.setVisibility(View.VISIBLE);
			    	}
			    	nameText.setText(typeList.get(i).get(selectedIndexes[i]).url);
			    	briefTextViews[i] = nameText;
			    	allTypeBrief.addView(allTypeBriefItem);
			    }
				allTypeOpenView.setOnClickListener(new DaPianMoreClickListener(
						this));
				briefTypeLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same summary as showBriefTypes, but in a popup pinned to the top of scrollView. Any popup
	 * already shown is dismissed first, so only one exists. It does not close on outside touches
	 * and does not take focus.
	 */
	private void showBriefPopup() {
		try {
			if (briefPopup != null) {
				briefPopup.dismiss();
				briefPopup = null;
			}
			if (typeList != null && typeList.size() > 0) {
				if (briefTextViews == null) {
					briefTextViews = new TextView[typeList.size()];
				}
				LayoutInflater layoutInflater = LayoutInflater.from(activity);
				View typeView = layoutInflater.inflate(
						R.layout.video_dapian_brief_type_popupwindow,
						allTypeLayout, false);
			    LinearLayout allTypeBrief = (LinearLayout) typeView.findViewById(R.id.all_type_brief);
			    View allTypeOpenView = typeView.findViewById(R.id.open);
			    for (int i = 0; i < selectedIndexes.length; i++) {
			    	View allTypeBriefItem = layoutInflater.inflate(R.layout.video_dapian_brief_type_item, allTypeBrief, false);
			    	TextView nameText = (TextView) allTypeBriefItem.findViewById(R.id.name);
			    	ImageView nameImage = (ImageView) allTypeBriefItem.findViewById(R.id.image);
			    	if(i!=selectedIndexes.length-1) {
			    		nameImage.setVisibility(View.VISIBLE);
			    	}
			    	nameText.setText(typeList.get(i).get(selectedIndexes[i]).url);
			    	briefTextViews[i] = nameText;
			    	allTypeBrief.addView(allTypeBriefItem);
			    }

				allTypeOpenView
						.setOnClickListener(new DaPianRetryClickListener(
								this));
				briefPopup = new PopupWindow(typeView,
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// 设置窗口的得焦性
				briefPopup.setFocusable(false);
				// 给弹出框添加一个透明的背景
				ColorDrawable dw = new ColorDrawable(0);
				briefPopup.setBackgroundDrawable(dw);
				briefPopup.setOutsideTouchable(false);

				// Measured only once and then cached, so a later layout shift does not move the
				// popup.
				if (popupY <= 0) {
					int[] location = new int[2];
					scrollView.getLocationOnScreen(location);// 控件在屏幕上的位置（原点是屏幕左上角）
					popupY = location[1];
					Logger.debug(TAG, "showY=" + popupY + "," + location[1]);
				}
				briefPopup.showAtLocation(scrollView, Gravity.NO_GRAVITY, 0,
						popupY);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new set of chip rows for the popup with reSelection true, so the current choices
	 * stay selected. The rows use local arrays, not the fragment's typeScrollViews/typeLayouts.
	 * Unlike the brief popup, this one can be closed by an outside touch.
	 */
	final void showDetailPopup() {//上部分类别的实施
		try {
			if (detailPopup != null) {
				detailPopup.dismiss();
				detailPopup = null;
			}

			if (typeList != null && typeList.size() > 0) {
				LayoutInflater layoutInflater = LayoutInflater.from(activity);
				LinearLayout topView = (LinearLayout) layoutInflater.inflate(
						R.layout.video_dapian_detail_type_popupwindow, allTypeLayout,
						false);

				int n = typeList.size();
				final HorizontalScrollView[] scrollViews = new HorizontalScrollView[n];
				final LinearLayout[] typeLayouts = new LinearLayout[n];
				buildTypeViews(true, topView, scrollViews, typeLayouts);

				detailPopup = new PopupWindow(topView,
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				
				// 设置窗口的得焦性
				detailPopup.setFocusable(false);
				// 给弹出框添加一个透明的背景
				ColorDrawable dw = new ColorDrawable(0);
				detailPopup.setBackgroundDrawable(dw);
				detailPopup.setOutsideTouchable(true);

				if (popupY <= 0) {
					int[] location = new int[2];
					scrollView.getLocationOnScreen(location);// 控件在屏幕上的位置（原点是屏幕左上角）
					popupY = location[1];
					Logger.debug(TAG, "showY=" + popupY + "," + location[1]);
				}
				detailPopup.showAtLocation(scrollView, Gravity.NO_GRAVITY, 0,
						popupY);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 配置顶部类型
	 */
	private void initTypeViews() {
		allTypeLayout = (TypeLineLayout) rootView.findViewById(R.id.allTypeLay);
		allTypeDivider = rootView.findViewById(R.id.allTypeLayDevide);
		briefTypeLayout = (LinearLayout) rootView.findViewById(R.id.all_type_brief_top);
		// Touch events on the type bar are routed with rootView as the target, and parent
		// interception is switched off so horizontal chip swipes are not stolen.
		allTypeLayout.setTouchTarget(rootView);

		scrollView.setOnScrollListener(new DaPianScrollListener(this));
		allTypeLayout.requestDisallowInterceptTouchEvent(true);

		if (typeList != null && typeList.size() > 0) {
			int n = typeList.size();
			typeScrollViews = new HorizontalScrollView[n];
			typeLayouts = new LinearLayout[n];
			// Every row starts with chip 0 because buildTypeViews runs with reSelection false.
			selectedIndexes = new int[n];
			buildTypeViews(false, allTypeLayout, typeScrollViews, typeLayouts);

			allTypeLayout.setVisibility(View.VISIBLE);
			allTypeDivider.setVisibility(View.VISIBLE);
		} else {
			allTypeLayout.setVisibility(View.GONE);
			allTypeDivider.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 开始下面的类别项向网络请求数据的时候，将会导致他们的url发生变化， 这些东西就是在这里做出相应的响应的
	 * 这里在第二的 选择类别和 第二行的类别 会出现变化
	 * @return
	 */
	private String encodeFilterParams() {
		// Puts the titles of the chosen chips in rows 1 and 2 into a JSON object and URL-encodes
		// it as UTF-8. A missing row gives "" for its field, and an encoding failure gives "" for
		// the whole filter.
		String dqStr = "";
		String tagStr = "";
		try {
			dqStr = getSelectedKey(1);
			tagStr = getSelectedKey(2);
			JSONObject jObject = new JSONObject();
			jObject.put("v_dq", dqStr);
			jObject.put("v_tag", tagStr);
			return URLEncoder.encode(jObject.toString(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Tip：这里主要的一个目的就是说，点击你选择的一个分类之后，一定要建立一个相应的编码
	 * 在后面重新请求数据的时候要对比，一旦对比成功 就会取得相应的数据 
	 * 这个主要因为这些分类都是放在网络上的
	 * @return
	 */
	private synchronized String buildSelectionKey() {
		// Joins the chosen indexes as digits: choices 0, 3, 1 give "031". It returns "" before
		// initTypeViews has created the array.
		if (selectedIndexes != null) {
			String key = "";
			for (int i = 0; i < selectedIndexes.length; i++) {
				key += selectedIndexes[i];
			}
			return key;
		}
		return "";
	}

	/**
	 * True while the type selection is still the one the key was built from.
	 */
	final synchronized boolean matchesCurrentCondition(String key) {
		return buildSelectionKey().equals(key);
	}

	/**
	 * Only hides the loading animation; the scroll view's loading flag is left as it is.
	 */
	public void stopLoading() {
		if (loadView != null) {
			loadView.hideLoading();
		}
	}

	/**
	 * Ends the scroll view's load-more state first, then asks the load view to show itself; noData
	 * is passed through unchanged.
	 */
	public void finishLoading(boolean noData) {
		scrollView.setLoading(false);
		if (loadView != null) {
			loadView.showLoading(noData);
		}
	}


	/**
	 * Sets the grid's height from its contents so it does not scroll inside scrollView. The item
	 * height is measured from one unconstrained view of item 0. Example: 7 items in 3 columns give
	 * 3 rows, so the height is 3 × item height + 2 × 10dp. An empty adapter or unknown column
	 * count leaves the height as it is.
	 */
	public void adjustGridHeight() {
		try {
			ListAdapter listAdapter = gridView.getAdapter();
			if (listAdapter == null) {
				Logger.debug(TAG, "listAdapter is null, return");
				return;
			}

			int col = gridView.getNumColumns();
			Logger.debug(TAG, "gridView columns="+col);
			int listAdapterCount = listAdapter.getCount();
			int rCount = 0;
			if (col > 0 && listAdapterCount > 0) {
				rCount = listAdapterCount / col
						+ (listAdapterCount % col > 0 ? 1 : 0);
				Logger.debug(TAG, "行数:" + rCount);
				int h = 0;
				int vspace = NetUtils.dip2px(activity, 10);
				View listItem = listAdapter.getView(0, null, gridView);
				listItem.measure(0, 0);
				h = listItem.getMeasuredHeight() * rCount;

				ViewGroup.LayoutParams layoutParams = gridView
						.getLayoutParams();
				layoutParams.height = h + (rCount - 1) * vspace;
				Logger.debug("gridview height", "" + layoutParams.height);
				gridView.setLayoutParams(layoutParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void dismissBriefPopup() {
		if (briefPopup != null) {
			briefPopup.dismiss();
			briefPopup = null;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored for inflaters, dp conversion and the adapter, all of which run after attach.
		this.activity = activity;
		initHandler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Arguments are parsed before any view is built, because initTypeViews needs typeList.
		readArguments();
		rootView = inflater.inflate(R.layout.fragment_video_dapian_layout, container,
				false);
		initViews();
		// Set before initTypeViews and loadIfReady so that a visibility hint that arrived earlier
		// can start the load here.
		viewCreated = true;
		initTypeViews();
		// Puts the load view and scroll state into the loading state before the first fetch
		// starts.
		finishLoading(false);
		loadIfReady();//实质上影响可见性和其创建性选中一个就要触发加载函数
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Reads the stored hint back after the super call, so userVisible matches what the base
		// class holds.
		if (getUserVisibleHint()) {
			this.userVisible = true;
			loadIfReady();
		} else {
			this.userVisible = false;
		}
	}
}
