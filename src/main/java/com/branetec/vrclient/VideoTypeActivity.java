/*
 * Shows a grid of network videos for one type id, loaded one page at a time. onCreate builds the
 * handler, reads the launch extras, builds the views and then asks for page 0. loadPage builds a
 * cache key from a prefix, the type id and the page index; when the network is down it parses the
 * cached response, stores it in pageList and posts a message to the handler, then it starts a
 * background thread for the same page. mergePageLists flattens pageList into videoList, the list
 * the grid adapter was built on, and parseVideoList records totalPages, which stops paging.
 */
package com.branetec.vrclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.stats.agent.Analytics;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.adapter.GridAdapter3D;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.NetVideoInfo;
import com.branetec.vrclient.view.CommonLoadAnimView;
import com.branetec.vrclient.view.MyScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络视频子类型列表Activity
 *
 */
public class VideoTypeActivity extends BaseSwipeBackActivity implements View.OnClickListener {
	
	/**
	 * Cache keys are prefix + typeId + "_" + pageIndex; type "12", page 0 gives
	 * "vrvideo_type_12_0". hejiMode switches to the second prefix so the two kinds of list never
	 * share cache entries.
	 */
	private String listCachePrefix= "vrvideo_type_";
	private String hejiCachePrefix = "vrvideo_heji_type_";
	/**
	 * These keys must match between launchWithDetails, which writes them, and readIntentExtras,
	 * which reads them back.
	 */
	private static final String EXTRA_TITLE = "title";
	private static final String EXTRA_TID = "tid";
	private static final String EXTRA_HEJI = "heji";
	private static final String EXTRA_IMAGE_URL = "image_url";
	private static final String EXTRA_DETAIL_DES = "detail_des";
	
	/**
	 * 首页
	 */
	private static final int INITIAL_PAGE_INDEX = 0;
	
	/**页加载完毕*/
	private static final int MSG_PAGE_LOAD = 4;
	/**初次装载完毕*/
	private static final int MSG_FF_LOAD_DONE = 5;
	
	/**获取数据错误*/
	private static final int MSG_FF_ERROR = 2;	
	private static final int PAGE_STEP = 1;
	/**下面加载视图, 用于底部滚动时显示*/
	private View bottomLoadingView;
	private View topTitleLayout;
	private LinearLayout headBackLayout;
	private TextView headTitleView;
	private Button headButton;
	private View topLayout;
	private View topBackView;
	private ImageView coverImageView;
	private TextView titleView;
	private TextView detailDesView;
	/**展开all*/
	private View desExpandLayout;
	private TextView desExpandText;
	private ImageView desExpandImage;
	GridView gridView;
	CommonLoadAnimView loadView;
	MyScrollView scrollView;
	Handler handler;
	private String title;
	/**外链图片地址*/
	private String imageUrl;
	/**详情*/
	private String detailDes;
	/**
	 * The same list object is handed to GridAdapter3D in initViews; mergePageLists refills it in
	 * place, so assigning a new list here would detach it from the adapter.
	 */
	private List<NetVideoInfo> videoList = new ArrayList<NetVideoInfo>();
	GridAdapter3D gridAdapter;
	String typeId;
	/**是否为合集视频列表初始化*/
	boolean hejiMode;
	/**保存整页视频的List, 用于异步加载视频时保存已加载的值*/
	List<List<NetVideoInfo>> pageList = new ArrayList<List<NetVideoInfo>>();
	/**已经加载出来的页总数*/
	int loadedPageCount = 0;
	/**总页数, 解析列表后会被赋值*/
	private int totalPages = 0;
	int lastRequestedPage = 0;
	static final String logTag = "VideoTypeActivity";
	
	
	
	
	
	/**
	 * 解析视频列表, 同时记录总页数
	 */
	final List<NetVideoInfo> parseVideoList(String response) {
		// Returns null for a null response, a code other than "200" or any parse failure; returns
		// an empty list when the code is "200" but "recom" has no usable entries.
		List<NetVideoInfo> videoList = null;
		try {
			if (response != null) {
				JSONObject obj = new JSONObject(response);
				if ("200".equals(obj.getString("code"))) {
					videoList = new ArrayList<NetVideoInfo>();
					JSONObject dataObj = obj.getJSONObject("data");
					int page = dataObj.getInt("page");
					// Only a positive count overwrites totalPages, so a response with page 0 keeps
					// the earlier total.
					if (page > 0) {
						this.totalPages = page;
					}
					JSONArray recomList = dataObj.getJSONArray("recom");
					for (int i = 0; i < recomList.length(); i++) {
						// Entries that NetVideoInfo.parse returns null for are dropped, so a page
						// can hold fewer items than the array.
						NetVideoInfo info = NetVideoInfo.parse( (JSONObject)recomList.opt(i) );
						if (null != info) {
							videoList.add(info);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure part way through discards entries parsed so far, so callers get null,
			// never a partial page.
			videoList = null;
		}
		return videoList;
	}
	
	
	
	
	/***
	 * 拉取视频列表数据, 无网络时先读取本地缓存
	 */
	final void loadPage(int pageIndex, boolean isrfresh) {
		try {
			// totalPages 0 means no total has been parsed yet, so paging is not limited. Pages are
			// 0-based: with totalPages 3, indexes 0 to 2 load and index 3 takes this branch.
			if (totalPages!=0 && pageIndex >= totalPages) {
				//已经没有更多页
				handler.sendEmptyMessageDelayed(6, 1500);
			} else {
				String localCacheKey = listCachePrefix + typeId + "_" + pageIndex;
				if (hejiMode) {
					localCacheKey = hejiCachePrefix + typeId + "_" + pageIndex;
				}
				
				boolean hasCache = false;
				// A refresh skips the cache entirely; otherwise the cache is only read when the
				// network is unavailable, so with a connection videoList stays null and hasCache
				// stays false.
				if (!isrfresh) {
					List<NetVideoInfo> videoList = null;
					if (!NetUtils.isNetworkAvailable(this)) {
						String jsonString = (String) NetUtils.readCache(this, localCacheKey);
						videoList = parseVideoList(jsonString);
					}
					if (videoList != null && videoList.size() > 0) {
						hasCache = true;
						// Page 0 empties pageList before storing and posts MSG_FF_LOAD_DONE; later
						// pages post MSG_PAGE_LOAD with arg1 set to 1.
						if (pageIndex == 0) {							
							pageList.clear();
							pageList.add(pageIndex, videoList);
							loadedPageCount++;
							handler.sendEmptyMessage(MSG_FF_LOAD_DONE);
						} else {
							pageList.add(pageIndex, videoList);
							loadedPageCount++;
							Message msg = new Message();
							msg.what = MSG_PAGE_LOAD;
							msg.arg1 = 1;
							handler.sendMessage(msg);
						}
					}
				} else {
					Logger.debug(logTag + "getVideoListData", "刷新首页");
					// Only pageList is cleared on refresh; loadedPageCount keeps its value.
					pageList.clear();
				}
				// The fetch runs whether or not cached data was shown; hasCache tells the thread
				// that a page is already on screen.
				fetchPage(localCacheKey, pageIndex, hasCache);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Only a failure on page 0 is reported to the handler; failures on later pages are
			// just logged.
			if (pageIndex == 0) {
				handler.sendEmptyMessage(MSG_FF_ERROR);
			}
		}
	}
	
	
	/**
	 * Both short launchers pass empty image URL and description, so initHeader shows the plain
	 * title bar.
	 */
	public static void launchFromActivity(Activity context, String tid, String title, boolean heji) {
		VideoTypeActivity.launchWithDetails(context, tid, title, heji, "", "");
	}
	public static void launchFromContext(Context context, String tid, String title, boolean heji) {
		VideoTypeActivity.launchWithDetails(context, tid, title, heji, "", "");
	}
	/**
	 * 启动, imageUrl或detail为空时,不显示顶部相关视图
	 * @param imageUrl 外链图片地址
	 * @param detail 详情
	 */
	public static void launchWithDetails(Context context, String tid, String title, boolean heji, String imageUrl, String detail) {
		// Any failure to start the activity is printed and swallowed, so callers get no signal.
		try {
			Intent intent = new Intent(context, VideoTypeActivity.class);
			intent.putExtra(EXTRA_TID, tid);
			intent.putExtra(EXTRA_TITLE, title);
			intent.putExtra(EXTRA_HEJI, heji);
			intent.putExtra(EXTRA_IMAGE_URL, imageUrl);
			intent.putExtra(EXTRA_DETAIL_DES, detail);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each call starts a new thread for one page with this activity, the page index, the cache key
	 * and the cache flag.
	 */
	private void fetchPage(String localCacheKey, int pageIndex, boolean hasCachedData) {
		PageLoadThread2 thread = new PageLoadThread2(this, pageIndex, localCacheKey, hasCachedData);
		thread.start();
	}
	
	/**
	 * Must run before loadFirstPage, because loadPage posts messages to this handler.
	 */
	private void initHandler() {
		this.handler = new MainHandler(this);
	}
	
	private void readIntentExtras() {
		try {
			Intent intent = getIntent();
			title = intent.getStringExtra(EXTRA_TITLE);
			typeId = intent.getStringExtra(EXTRA_TID);
			// A missing flag defaults to false, so normal type lists use the first cache prefix.
			hejiMode = intent.getBooleanExtra(EXTRA_HEJI, false);
			imageUrl = intent.getStringExtra(EXTRA_IMAGE_URL);
			detailDes = intent.getStringExtra(EXTRA_DETAIL_DES);
			Logger.debug(logTag, "title="+title + ", tid="+typeId);
			Logger.debug(logTag, "hejiImageUrl="+imageUrl + ", hejiDetailDes="+detailDes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**加载第一页*/
	final void loadFirstPage() {
		try {
			// Resetting to 0 makes the next loadPage request page 0, and the loading view is shown
			// before the request starts.
			loadedPageCount = 0;
			//显示加载view
			showLoadAnim();
			loadPage(loadedPageCount, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	
	
	
	/**
	 * Reads topTitleLayout, so initViews must assign it before calling this method.
	 */
	private void initHeader() {
		try {
			topLayout = findViewById(R.id.topLay);
			topBackView = findViewById(R.id.topBack);
			coverImageView = (ImageView) findViewById(R.id.imageView);
			titleView = (TextView) findViewById(R.id.titleView);
			detailDesView = (TextView) findViewById(R.id.detailDes);
			desExpandLayout = findViewById(R.id.desExpandLay);
			desExpandText = (TextView) findViewById(R.id.desExpandText);
			desExpandImage = (ImageView) findViewById(R.id.desExpandImg);
			topBackView.setOnClickListener(this);
			desExpandLayout.setOnClickListener(this);
			// The cover header is shown only when both imageUrl and detailDes are non-empty;
			// otherwise the plain title bar is used and the cover views stay hidden.
			if(TextUtils.isEmpty(imageUrl) == false && TextUtils.isEmpty(detailDes) == false){
				topTitleLayout.setVisibility(View.GONE);
				topLayout.setVisibility(View.VISIBLE);
				// One default drawable covers the loading, empty-URL and failure cases; images are
				// cached on disk, not in memory, and decoded as RGB_565 at 2 bytes per pixel.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.video_ico_default)
				.showImageForEmptyUri(R.drawable.video_ico_default)
				.showImageOnFail(R.drawable.video_ico_default)
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
				ImageLoader.getInstance().displayImage(imageUrl, coverImageView, options);
				titleView.setText(title);
				if(TextUtils.isEmpty(detailDes) == false){
					detailDesView.setText(detailDes);
					detailDesView.setVisibility(View.VISIBLE);
					desExpandLayout.setVisibility(View.VISIBLE);
				}else{
					detailDesView.setVisibility(View.GONE);
					desExpandLayout.setVisibility(View.GONE);
				}
			}else{
				topTitleLayout.setVisibility(View.VISIBLE);
				topLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initViews() {
		try {
			Logger.debug(logTag, "initView");
			this.topTitleLayout = findViewById(R.id.topTitleLay);
			this.headBackLayout = (LinearLayout) findViewById(R.id.head_back);
			this.headTitleView = (TextView) findViewById(R.id.head_title);
			this.scrollView = (MyScrollView) findViewById(R.id.scrollView);
			this.bottomLoadingView = findViewById(R.id.bottomLoading);
			initHeader();
			this.gridView = (GridView) findViewById(R.id.common_gridview);
			this.loadView = (CommonLoadAnimView) findViewById(R.id.common_loadview);
			// The scroll view gets the bottom loading view and a listener object holding this
			// activity.
			this.scrollView.setBottomLoadingView(this.bottomLoadingView, new ScrollLoadListener2(this));
			this.headTitleView.setText(title);
			this.headBackLayout.setOnClickListener(this);
			this.loadView.setRetryListener(new LoadViewRetryListener(this));
			// The adapter wraps videoList, so the grid shows whatever mergePageLists last put into
			// it.
			this.gridAdapter = new GridAdapter3D(this, videoList);
			this.gridView.setAdapter(gridAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	final void showRefreshing() {
		if (loadView!=null) {
			// INVISIBLE keeps the grid's space in the layout while the loading view is shown; the
			// null check covers only loadView.
			this.gridView.setVisibility(View.INVISIBLE);
			this.loadView.showLoading();
		}
	}
	
	
	/**
	 * 将pageList每页的值, 合并出来给videoList
	 */
	final void mergePageLists() {
		try {
			// An empty pageList leaves videoList as it was rather than clearing it. Pages of 10
			// and 4 items give 14 entries in page order.
			if (this.pageList!=null && this.pageList.size()>0) {
				this.videoList.clear();
				Logger.debug(logTag, "pageList.size=" + this.pageList.size());
				int size = this.pageList.size();
				for (int i=0;i<size;i++) {
					List<NetVideoInfo> pageNetVideoList = this.pageList.get(i);
					this.videoList.addAll(pageNetVideoList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void showLoadAnim() {
		if (loadView!=null) {
			loadView.showLoading();
		}
	}
	
	final void hideLoadAnim() {
		if (loadView!=null) {
			loadView.hideLoading();
		}
	}

	public void setupStatusBar() {
		try {
			// Sets the grid's height so that all rows fit without the grid scrolling on its own.
			ListAdapter listAdapter = gridView.getAdapter();
			if (listAdapter == null) {
				Logger.debug(logTag, "listAdapter is null, return");
				return;
			}
			int num_columns = gridView.getNumColumns();
			Logger.debug(logTag, "gridView columns=" + num_columns);
			int totalHeight = 0;
			int count = listAdapter.getCount();
			if (num_columns > 0 && count > 0) {
				// Rounds rows up: 7 items in 3 columns gives 2 + 1 = 3 rows. A column count of 0
				// or less, or an empty adapter, leaves the height unchanged.
				int rows = count / num_columns + (count % num_columns > 0 ? 1 : 0);
				Logger.debug(logTag, "行数:" + rows);
				// Only item 0 is measured, with unspecified width and height, so every row is
				// taken to be as tall as the first item.
				View listItem = listAdapter.getView(0, null, gridView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight = listItem.getMeasuredHeight() * rows;
				ViewGroup.LayoutParams params = gridView.getLayoutParams();
				// Adds 10dp for each gap between rows plus 9dp; 3 rows of 100px items give 300 + 2
				// × 10dp + 9dp.
				params.height = totalHeight + NetUtils.dip2px(this, 10) * (rows - 1) + NetUtils.dip2px(this, 9);
				Logger.debug("gridview height", params.height + "");
				gridView.setLayoutParams(params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both back views only close the activity.
		case R.id.topBack:
		case R.id.head_back:
			finish();
			break;
		case R.id.desExpandLay:
			// The selected state of desExpandImage records whether the description is expanded;
			// collapsing limits it to 3 lines with a trailing ellipsis.
			if(desExpandImage.isSelected()){
				desExpandImage.setSelected(false);
				desExpandText.setText(R.string.look_all); 
				detailDesView.setEllipsize(TextUtils.TruncateAt.END); 
				detailDesView.setMaxLines(3);
			}else{
				desExpandImage.setSelected(true);
				desExpandText.setText(R.string.no_expand); 
				// Expanding turns off single-line mode and removes the ellipsis.
				detailDesView.setSingleLine(false);
				detailDesView.setEllipsize(null); 
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The order matters: the handler must exist before loading starts, and the extras must
			// be read before initViews, which uses title, imageUrl and detailDes.
			setContentView(R.layout.activity_video_type);
			initHandler();
			readIntentExtras();
			initViews();
			loadFirstPage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		Logger.debug(logTag, "onPause");
		// 统计
		Analytics.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Analytics.onResume(this);
	}
}
