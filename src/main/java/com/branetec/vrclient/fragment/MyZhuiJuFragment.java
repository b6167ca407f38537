/*
 * Shows the user's followed series as a paged grid, with an optional multi-select mode. The
 * fragment gets its activity and a handler in onAttach, then onCreateView builds the views and
 * calls refreshList, which goes through loadPage and startLoadTask to start an EpisodeListLoader
 * for page 0. parseVideoPage turns one page of server JSON into VideoItems, making one blocking
 * HTTP request per item for its details, so it must run off the main thread. Loaded pages are kept
 * in pageList, and rebuildItemList flattens them into items, the same list object the VideoAdapter
 * renders. Selection state lives in each item's selected flag and is read back by getSelectedItems
 * and countSelected.
 */
package com.branetec.vrclient.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.MyZhuiJuActivity;
import com.branetec.vrclient.adapter.CollectionAdapter.CollectionSelectionListener;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.config.SeriesFollowApi;
import com.branetec.vrclient.model.NetVideoInfo;
import com.branetec.vrclient.model.VideoItem;
import com.branetec.vrclient.view.CommonLoadAnimView;
import com.branetec.vrclient.view.MyGridView;
import com.branetec.vrclient.view.MyScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 追剧页面的Fragment
 */
public class MyZhuiJuFragment extends Fragment {
	/**
	 * Log tag for every debug message in this fragment.
	 */
	final String TAG = MyZhuiJuFragment.class.getSimpleName();
	private static final int MSG_DATA_LOADED = 101;
	/**
	 * Sent by sendUpdateMessage to ask the handler to refresh the UI.
	 */
	private static final int MSG_UPDATE_UI = 102;
	
	private static final int PAGE_START = 0;
	private static final int PAGE_NEXT = 1;
	
	private String titleString; // 页面标题
	/**
	 * Combined with "_" and the page number to build the list key, so page 0 gives "zhuiju__0".
	 */
	private String urlPrefix = "zhuiju_";
	/**
	 * Reset to PAGE_START whenever refreshList runs.
	 */
	int currentPage = 0;
	/**
	 * Zero means the page count is not known yet, and then loadPage never treats a page as past
	 * the end. Only a positive "pages" value from the server overwrites it.
	 */
	private int totalPages = 0;
	//是否处于选择模式
	boolean selectMode = false;
	/**
	 * Set in onCreateView; sendUpdateMessage does nothing until it is true.
	 */
	private boolean viewCreated = false;
	public CommonLoadAnimView loadView; // 加载状态
	Handler handler;
	Activity activity;
	MyScrollView scrollView;
	MyGridView gridView;
	private View rootView, bottomLoadingView;
	CollectionSelectionListener itemListener;
	VideoAdapter adapter;
	/**
	 * Flat list of all loaded items, shared by reference with the adapter, so clearing or filling
	 * it changes what the grid shows after notifyDataSetChanged.
	 */
	List<VideoItem> items = new ArrayList<VideoItem>();
	/**
	 * One list per loaded page, in load order; rebuildItemList concatenates them.
	 */
	List<List<VideoItem>> pageList = new ArrayList<List<VideoItem>>();
	public static final String EXTRA_SHOW_TITLE = "show_title";
	
	/**
	 * Expects {"ret":{"pages":n,"data":[...]}} and returns null for null input or when any
	 * required key is missing, because the outer catch absorbs the exception. Items that
	 * VideoItem.parse rejects are dropped. An item whose detail request fails is still added, but
	 * without a source and without needsUpdate being set by this method.
	 */
	final List<VideoItem> parseVideoPage(JSONObject jsonObject, int pageIndex){
		if(jsonObject == null){
			return null;
		}
		try{
			List<VideoItem> videoList = new ArrayList<VideoItem>();
			JSONObject jsonRoot = jsonObject.getJSONObject("ret");
			int pageNum = jsonRoot.getInt("pages");
			//设置总页数
			if(pageNum > 0){
				totalPages = pageNum;
			}
			JSONArray videoArray = jsonRoot.getJSONArray("data");
			for(int i=0; videoArray != null && i<videoArray.length(); i++){
				VideoItem item = VideoItem.parse((JSONObject)videoArray.opt(i));
				if(item != null){
					//请求videoinfo接口
					try {
						// Builds the detail request from plat, act=video, a timestamp t, spid and
						// the item id. The signature c is computed over the same map and appended
						// after the query string.
						long t = NetUtils.getTimestamp();
						Map<String, String> objMap = new HashMap<String, String>();
						objMap.put("plat", AppConfig.platform);
						objMap.put("act", "video");
						objMap.put("t", t+"");
						objMap.put("spid", AppConfig.partnerId);
						objMap.put("id", item.getId());
						String param = NetUtils.buildQuery(objMap, null);
						String c = NetUtils.buildSign(objMap, "YOUR_SIGN_KEY", "#");
						param = param + "&c=" + c;
						String videoInfoUrl = AppConfig.MINFO_URL+param;
						Logger.debug(TAG, "video detail url="+videoInfoUrl);
						String videoJson = NetUtils.readResponse(NetUtils.httpGet(videoInfoUrl));
						Logger.debug(TAG, "video detail data="+videoJson);
						if(!TextUtils.isEmpty(videoJson)){
							JSONObject videoObj = new JSONObject(videoJson);
							// Only the string code "200" is accepted; any other code keeps the
							// item without detail info.
							if("200".equals(videoObj.getString("code"))){
								JSONObject dataObj = JsonUtils.optJSONObject("data", videoObj);
								NetVideoInfo videoInfo = NetVideoInfo.parse(dataObj);
								if(videoInfo != null){
									// The server's total_level goes into both videoInfo.maxLevel
									// and item.total.
									videoInfo.maxLevel = JsonUtils.getInt("total_level", dataObj);
									item.total = videoInfo.maxLevel;
									item.source = videoInfo;
									//获取到了videoinfo数据，便修改这个属性
									item.needsUpdate = true;
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					videoList.add(item);
				}
			}
			return videoList;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Loads one page unless the page is known to be past the end. For example, with totalPages=3,
	 * page 3 only posts a delayed handler message after 500 ms and starts no request. A true
	 * isRefresh drops all cached pages before loading.
	 */
	final void loadPage(int page, boolean isRefresh){
		try{
			//最后一页
			if(totalPages != 0 && page >= totalPages){
				//等待500ms再通知
				handler.sendEmptyMessageDelayed(6, 500);
				return;
			}
			//获取前缀
			String prefix = urlPrefix;
			//获取列表key
			String listKey = prefix+"_"+page;
			if(isRefresh){
				Logger.debug(TAG+"getVideoListData", "刷新首页");
				//清空缓存列表
				pageList.clear();
			}
			startLoadTask(listKey, page, false);
		}catch (Exception e) {
			e.printStackTrace();
			// A failure is reported to the handler only when it happens on the first page.
			if(page == 0){
				handler.sendEmptyMessage(2);
			}
		}
	}
	
	/**
	 * Opens MyZhuiJuActivity and passes the title under EXTRA_SHOW_TITLE, the key that
	 * readTitleExtra reads back.
	 */
	public static void openZhuiJuActivity(Activity activity, String title){
		try{
			Intent intent = new Intent(activity, MyZhuiJuActivity.class);
			intent.putExtra(EXTRA_SHOW_TITLE, title);
			activity.startActivity(intent);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void startLoadTask(String listKey, int page, boolean isRefresh){
		// Each call starts a new loader thread bound to this fragment; nothing here waits for or
		// cancels an earlier one.
		new EpisodeListLoader(this, page, isRefresh).start();
	}
	
	/**
	 * Starts over from page 0: shows the loading view, discards all cached pages, then loads the
	 * first page. clearCache is passed on to setLoading as the clearShow flag.
	 */
	final void refreshList(boolean clearCache){
		try{
			currentPage = PAGE_START;
			//重置加载视图
			setLoading(clearCache);
			if(pageList != null){
				pageList.clear();
			}
			loadPage(currentPage, false);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void readTitleExtra(){
		try{
			// Depends on activity having been set in onAttach; titleString stays unchanged if the
			// intent has no title extra.
			Intent intent = activity.getIntent();
			if(intent != null){
				if(intent.hasExtra(EXTRA_SHOW_TITLE)){
					titleString = intent.getStringExtra(EXTRA_SHOW_TITLE);
				}
			}
			Logger.debug(TAG, "titleString="+titleString);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initHandler(){
		handler = new MyZhuiJuHandler(this);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// The handler is created here, before onCreateView, so loadPage can post to it from the
		// first refresh.
		initHandler();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_my_zhuiju_layout, container,false);
		viewCreated = true;
		// initViews must run before refreshList, because setLoading calls scrollView, which
		// initViews assigns.
		initViews();
		refreshList(false);
		return rootView;
	}

	private void initViews(){
		try{
			scrollView = (MyScrollView) rootView.findViewById(R.id.scrollView);
			gridView = (MyGridView) rootView.findViewById(R.id.common_gridview);
			bottomLoadingView = rootView.findViewById(R.id.bottomLoading);
			loadView = (CommonLoadAnimView) rootView.findViewById(R.id.common_loadview);
			// Gives the scroll view its bottom loading view and a listener bound to this fragment
			// for loading further pages.
			scrollView.setBottomLoadingView(bottomLoadingView, new LoadMoreListener(this));
			loadView.setRetryListener(new RefreshClickListener(this));
			itemListener = new CollectionCallback(this);
			adapter = new VideoAdapter(activity, items);
			adapter.setSelectListener(itemListener);
			// The adapter starts in the fragment's current selection mode.
			adapter.setSelectable(selectMode);
			gridView.setAdapter(adapter);
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void showEmpty(){
		if(loadView != null){
			// The grid is hidden only when a load view exists to show the empty state in its
			// place.
			gridView.setVisibility(View.GONE);
			loadView.showEmpty();
		}
	}
	
	/**
	 * 把各页数据合并到列表中
	 */
	final void rebuildItemList(){
		// Rebuilds items only when at least one page is cached; with no pages, items is left as it
		// was. For example, pages [a,b] and [c] give items [a,b,c]. Callers still have to notify
		// the adapter.
		try{
			if(pageList != null && pageList.size()>0){
				items.clear();
				Logger.debug(TAG, "pageList.size="+pageList.size());
				int len = pageList.size();
				for(int i=0; i<len; i++){
					List<VideoItem> tempList = pageList.get(i);
					items.addAll(tempList);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets the grid height so that every row fits inside the scroll view. The row count is the
	 * item count divided by the column count, rounded up, and each row is assumed to be as tall as
	 * item 0. For example, 7 items in 3 columns give 2 + 1 = 3 rows, and a height of 3*h plus 2
	 * gaps of 2 dp.
	 */
	public void adjustGridHeight(){
		try{
			ListAdapter listAdapter = gridView.getAdapter();
			if(listAdapter == null){
				Logger.debug(TAG, "listAdapter is null, return");
				return;
			}
			int columns = gridView.getNumColumns(); 
			Logger.debug(TAG, "gridView columns=" + columns);
			int totalCount = listAdapter.getCount();
	        if(columns > 0 && totalCount > 0)
	        {
	            int gridviewRows = totalCount / columns;  
	            gridviewRows += totalCount % columns > 0 ? 1 : 0;  
	            Logger.debug(TAG, "行数:"+gridviewRows);
	            View itemView = listAdapter.getView(0, null, gridView);
	            // A measure spec of 0 is UNSPECIFIED, so the item is measured at its natural size.
	            itemView.measure(0, 0);
	            int itemHeight = itemView.getMeasuredHeight();
	            itemHeight = itemHeight * gridviewRows;  
	            ViewGroup.LayoutParams plParams = gridView.getLayoutParams();
	            plParams.height = itemHeight + NetUtils.dip2px(activity, 2) * (gridviewRows-1);   
	            
	            Logger.debug("gridview height", ""+plParams.height);
	            gridView.setLayoutParams(plParams); 
	        }
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setLoading(boolean clearShow){
		// Clears the scroll view's own loading flag before the load view shows its loading state.
		scrollView.setLoading(false);
		if(loadView != null){
			loadView.showLoading(clearShow);
		}
	}
	
	public void hideLoading(){
		if(loadView != null){
			loadView.hideLoading();
		}
	}
	
	/**
	 * 设置全选状态
	 * @param check 是否都选中或都不选
	 */
	public void setAllSelected(boolean check){
		try{
			// Sets every item to the same selected value, then redraws so the checkboxes match.
			if(items != null && items.size()>0){
				int len = items.size();
				for(int i = 0; i<len; i++){
					items.get(i).selected = check;
				}
			}
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 返回listItem的个数
	 */
	public int getItemCount(){
		return (items == null) ? 0 : items.size();
	}
	
	/**
	 * 获取已勾选的item
	 * @return 已勾选的列表
	 */
	public List<VideoItem> getSelectedItems(){
		// Returns null only when items is null; otherwise it returns a new list in grid order,
		// which is empty if nothing is selected.
		List<VideoItem> selects = null;
		try{
			if(items != null){
				selects = new ArrayList<VideoItem>();
				for(VideoItem item : items){
					if(item.selected){
						selects.add(item);
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return selects;
	}
	
	/**
	 * 获取已勾选的个数
	 */
	public int countSelected(){
		int count = 0;
		try{
			if(items != null){
				for(VideoItem item : items){
					if(item.selected){
						count++;
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		Logger.debug(TAG, "select num ="+count);
		return count;
	}
	
	/**
	 * 设置是否显示选择框
	 * @param showSelect
	 */
	public void setSelectMode(boolean showSelect){
		// getView reads this flag on every bind; the adapter call only triggers the redraw.
		selectMode = showSelect;
		if(adapter != null){
			adapter.setSelectable(showSelect);
		}
	}
	
	public void sendUpdateMessage(){
		if(viewCreated && handler != null){
			handler.sendEmptyMessage(MSG_UPDATE_UI);
		}
	}
	
	class VideoAdapter extends BaseAdapter{
		final MyZhuiJuFragment fragment = MyZhuiJuFragment.this;
		private LayoutInflater inflater = null;
		CollectionSelectionListener selectListener = null;
		Context context;
		private List<VideoItem> videoList;
		private DisplayImageOptions displayOptions;
		
		public VideoAdapter(Context context, List<VideoItem> videoList){
			super();
			this.context = context;
			this.videoList = videoList;
			inflater = LayoutInflater.from(context);
			// The default icon is shown while loading, for an empty URL and on failure. Images are
			// cached on disk but not in memory, and RGB_565 uses 2 bytes per pixel instead of 4.
			displayOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.video_ico_default)
			.showImageForEmptyUri(R.drawable.video_ico_default)
			.showImageOnFail(R.drawable.video_ico_default)
			.cacheInMemory(false)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
		
		/**
    	 * 更新追剧信息
    	 * @param item
    	 */
    	final void updateVideoInfo(final VideoItem item){
    		//在网络可用时才更新追剧信息
    		if(!NetUtils.isNetworkAvailable(activity)){
    			Logger.debug(TAG, "当前没网，不更新追剧信息");
    			return;
    		}
    		// Runs only when a network is available. It sends the item's detail info to the
    		// follow-series API, and UpdateCallback, bound to this adapter and item, handles the
    		// result.
    		SeriesFollowApi.followSeries(activity.getApplicationContext(), true, 
    				true, item.source, new UpdateCallback(this, item));
    	}
		
		public void setSelectListener(CollectionSelectionListener listener){
			selectListener = listener;
		}
		/**
		 * 设置是否显示选择框
		 * @param showSelect
		 */
		public void setSelectable(boolean showSelect){
			// The argument is not stored, because getView reads the fragment's selectMode; this
			// call only forces a rebind.
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			if(videoList != null && videoList.size()>0){
				return videoList.size();
			}else{
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			// Returns null for positions at or beyond the end of the list.
			if(videoList != null && videoList.size() > position){
				return videoList.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			try{
				// Inflates a new cell when there is no recycled view or the recycled view carries
				// no holder.
				if(convertView == null || convertView.getTag() == null){
					if(inflater == null){
						inflater = LayoutInflater.from(context);
					}
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.gridview_zhuiju_item, parent, false);
					holder.posterImage = (ImageView) convertView.findViewById(R.id.intro_videolist_image);
					holder.badge1080p = (TextView) convertView.findViewById(R.id.intro_videolist_1080p);
					holder.vipTag = (TextView) convertView.findViewById(R.id.intro_videolist_vip);
					holder.updateIcon = (ImageView) convertView.findViewById(R.id.updateView);
					holder.selectIcon = (ImageView) convertView.findViewById(R.id.item_select_image);
					holder.scoreText = (TextView) convertView.findViewById(R.id.intro_videolist_pingfen);
					holder.desc1Text = (TextView) convertView.findViewById(R.id.video_des1);
					holder.desc2Text = (TextView) convertView.findViewById(R.id.video_des2);
					holder.titleText = (TextView) convertView.findViewById(R.id.intro_videolist_title);
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				if(holder == null){
					return convertView;
				}
				final VideoItem item = videoList.get(position);
				NetVideoInfo netInfo = item.source;
				// Only items with fetched details get a cover, descriptions and tags; other items
				// get the placeholder branch below.
				if(item.needsUpdate){
					//加载视频截图
					if(netInfo.coverHorizontal == null || !netInfo.coverHorizontal.equals(holder.posterImage.getTag())){
						final ImageView imageView = holder.posterImage;
						imageView.setTag("");
						ImageLoader.getInstance().displayImage(netInfo.coverHorizontal, holder.posterImage, 
								displayOptions, new CoverLoadingListener(this, imageView, netInfo));
					}
					//设置描述
					if(TextUtils.isEmpty(netInfo.desc)){
						holder.desc1Text.setVisibility(View.INVISIBLE);
					}else{
						holder.desc1Text.setVisibility(View.VISIBLE);
						holder.desc1Text.setText(netInfo.desc);
					}
					if(TextUtils.isEmpty(netInfo.desc2)){
						holder.desc2Text.setVisibility(View.INVISIBLE);
					}else{
						holder.desc2Text.setVisibility(View.VISIBLE);
						holder.desc2Text.setText(netInfo.desc2);
					}
					//描述1和描述2都没有，则显示评分
					if(TextUtils.isEmpty(netInfo.desc) && TextUtils.isEmpty(netInfo.desc2)){
						if(!TextUtils.isEmpty(netInfo.score)){
							holder.scoreText.setText(netInfo.score);
							holder.scoreText.setVisibility(View.VISIBLE);
						}else{
							holder.scoreText.setVisibility(View.INVISIBLE);
						}
					}else{
						holder.scoreText.setVisibility(View.INVISIBLE);
					}
					//设置是否vip内容
					if(!TextUtils.isEmpty(netInfo.scoreText)){
						holder.vipTag.setBackgroundResource(R.drawable.score_tag);
						holder.vipTag.setVisibility(View.VISIBLE);
					}else if(!TextUtils.isEmpty(netInfo.levelText)){
						holder.vipTag.setBackgroundResource(R.drawable.vip_tag);
						holder.vipTag.setVisibility(View.VISIBLE);
					}else{
						holder.vipTag.setVisibility(View.GONE);
					}
				}else{
					// Resets a recycled cell so that nothing from a previous item remains visible.
					holder.posterImage.setImageResource(R.drawable.video_ico_default);
					holder.desc1Text.setVisibility(View.INVISIBLE);
					holder.desc2Text.setVisibility(View.INVISIBLE);
					holder.scoreText.setVisibility(View.INVISIBLE);
					holder.vipTag.setVisibility(View.GONE);
				}
				//是否有更新
				if(item.hasMore()){
					holder.updateIcon.setVisibility(View.VISIBLE);
				}else{
					holder.updateIcon.setVisibility(View.INVISIBLE);
				}
				//设置选择框的状态
				if(selectMode){
					holder.selectIcon.setSelected(item.selected);
					holder.selectIcon.setVisibility(View.VISIBLE);
				}else{
					holder.selectIcon.setVisibility(View.INVISIBLE);
				}
				//填充标题
				holder.titleText.setText(item.getDisplayName());
				// A new listener is attached on each bind, so clicks always refer to the item
				// currently in this cell.
				convertView.setOnClickListener(new EpisodeClickListener(this, item, holder));
			}catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
		class ViewHolder{
			ImageView posterImage;
			// 1080分辨率标志或vip标志
			TextView badge1080p, vipTag; 
			ImageView updateIcon, selectIcon; //更新标记/选择标记
			TextView scoreText, desc1Text, desc2Text, titleText; //评分/描述/标题文本
		}
	}
}
