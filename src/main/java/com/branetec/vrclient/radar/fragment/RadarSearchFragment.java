/*
 * Runs a search screen with a query box, a scope popup, recent searches and a grid of hot
 * searches. onAttach keeps the activity and creates a PrefsHelper for history and the handler.
 * onCreateView then wires the views, rebuilds the recent list from the "lastsearch" prefs group
 * and starts a SearchDataThread for hot searches. Recent entries become GameInfo objects in
 * lastGameList, and the handler is sent MSG_LAST_GAMES afterwards. The scope in searchType ("all",
 * "pan" or "native") is launched with the query text. onAttach must run before onCreateView,
 * because initViews and both loaders use activity, searchHistory and handler.
 */
package com.branetec.vrclient.radar.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.adapter.HotSearchAdapter;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.VoteInfo;
import com.branetec.vrclient.radar.SearchResultActivity;
import com.branetec.vrclient.radar.model.GameInfo;
import com.branetec.vrclient.radar.model.GameInfoComparator;
import com.branetec.vrclient.radar.profile.PrefsHelper;
import com.branetec.vrclient.radar.view.NewGameLinearLayout;
import com.branetec.vrclient.view.MyGridView;
import com.branetec.vrclient.view.MyScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RadarSearchFragment extends Fragment implements  View.OnClickListener {
	static final String TAG=RadarSearchFragment.class.getName();

	/**
	 * Handler message codes; loadLastSearches posts MSG_LAST_GAMES once lastGameList has been
	 * rebuilt.
	 */
	private static final int MSG_INIT = 0x01;
	private static final int MSG_LAST_GAMES = 30;
	private static final int MSG_SEARCH_TYPE = 31;
	private static final int MSG_HOT_SEARCH = 40;
	private static final int MSG_RESERVED = 41;
	
	private View rootView;
	Activity activity;
	private LinearLayout searchTypeView;
	/**
	 * Popup rows, null until initSearchTypeWindow runs; showSearchTypeWindow treats index 0, 1 and
	 * 2 as the scopes "all", "pan" and "native".
	 */
	private View[] searchTypeItems;
	MyScrollView scrollView;
	RelativeLayout searchInputLayout,searchLayout,searchLayoutWhite,searchLayout2;
	private RelativeLayout searchTypeLayout,latestDelete;
	RelativeLayout latestSearchLayout;
	TextView searchTypeText;
	ImageView searchTypeImage;
	EditText searchEditText;
	private ImageButton searchButton;
	ImageButton cancelButton;
	PopupWindow searchTypeWindow = null;
	LinearLayout hotSearchLayout,allSearchLayout;
	MyGridView hotGridView;
	NewGameLinearLayout latestView,allSearchView;
	
	int currentIndex;
	PrefsHelper searchHistory;
	Handler handler;
	List<GameInfo> lastGameList=new ArrayList<GameInfo>();
	
	List<VoteInfo> hotSearchList = new ArrayList<VoteInfo>();
	List<VoteInfo> hotSearchData = null;
	HotSearchAdapter hotSearchAdapter=null;
	List<GameInfo> latestSearchList = new ArrayList<GameInfo>();
	/**
	 * Current search scope, "all" until changed; passed as the third argument to
	 * SearchResultActivity.launch.
	 */
	String searchType="all";
	
	
	/**
	 * Sizes the grid to show every row at once, assuming two columns and rows as tall as the first
	 * item. A null adapter or zero items leaves the height unchanged, and any exception is only
	 * printed.
	 */
	void adjustGridViewHeight(MyGridView myGridView){
		
		try {
			ListAdapter listAdapter = myGridView.getAdapter(); 
	        if (null == listAdapter) { 
	        	Logger.info(TAG,"listAdapter is null, return");
	            return; 
	        }
	        int listAdapterSize = listAdapter.getCount();
	        Logger.info(TAG,"listAdapter size="+listAdapterSize);
	        
	        int columns = 2; 
	        Logger.info(TAG,"gridView columns="+columns);
			
			if (listAdapterSize > 0) {
	        	// Ceiling division: 5 items give 5/2 = 2 plus 1 for the remainder, so 3 rows; 4
	        	// items give exactly 2.
	        	int lines = listAdapterSize/columns + (listAdapterSize % columns > 0 ? 1 : 0); 
	        	
	        	Logger.info(TAG,"行数:"+lines );
	        	// measure(0, 0) passes an UNSPECIFIED spec of size 0 in both directions, so the
	        	// item reports its natural height.
	        	View listItem = listAdapter.getView(0, null, myGridView); 
	        	listItem.measure(0, 0);
	        	
	        	Logger.info(TAG,"item height="+listItem.getMeasuredHeight());
	        	
	        	ViewGroup.LayoutParams params = myGridView.getLayoutParams(); 
	        	// Row height times rows plus a gap of dip2px(activity, 2) between each pair of
	        	// rows. With 3 rows of height h and gap g, the height is 3h + 2g.
	        	params.height = lines* (listItem.getMeasuredHeight()) + NetUtils.dip2px(activity, 2)*(lines-1); 
	        	Logger.info("gridview height", params.height+"");
	        	myGridView.setLayoutParams(params);
	        } 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	NewGameLinearLayout.ItemClickListener resultCallback = new SearchItemClickListener(this);

	/**
	 * The parameter is the query text and shadows the field, so this.searchType is needed to pass
	 * the scope.
	 */
	void startSearch(String searchType){
		SearchResultActivity.launch(activity, searchType, this.searchType);
	}
	
	private void initHandler(){
		handler = new SearchHandler(this);
	}

	/**
	 * Finds and wires the views. The recent section starts GONE and the all-search section
	 * INVISIBLE. The hot grid's adapter wraps hotSearchList, so that list is what the grid shows.
	 * An exception stops the wiring midway and leaves later fields null.
	 */
	private void initViews(){
		try {
			searchInputLayout=(RelativeLayout) rootView.findViewById(R.id.serch_input);
			searchEditText = (EditText) rootView.findViewById(R.id.searchText);
			searchTypeLayout = (RelativeLayout) rootView.findViewById(R.id.lay_searchtype);
			searchTypeLayout.setOnClickListener(this);
			searchTypeText = (TextView) rootView.findViewById(R.id.searchtype_txt);
			searchTypeImage = (ImageView) rootView.findViewById(R.id.searchtype_img);
			searchButton = (ImageButton) rootView.findViewById(R.id.searchButton);
			searchButton.setOnClickListener(this);
			cancelButton = (ImageButton) rootView.findViewById(R.id.cancelsearch);
			cancelButton.setOnClickListener(this);
			
			latestSearchLayout = (RelativeLayout) rootView.findViewById(R.id.mylatestsearch);
			latestView = (NewGameLinearLayout)rootView.findViewById(R.id.latest_view);
			latestDelete = (RelativeLayout) rootView.findViewById(R.id.latest_delete);
			latestDelete.setOnClickListener(this);
			latestSearchLayout.setVisibility(View.GONE);
		
			hotSearchLayout = (LinearLayout) rootView.findViewById(R.id.hotSearchLay);
			hotGridView=(MyGridView) rootView.findViewById(R.id.hotGridView);
		
			hotSearchAdapter = new HotSearchAdapter(activity,hotSearchList);
			hotGridView.setAdapter(hotSearchAdapter);
			hotGridView.setOnItemClickListener(new HotSearchItemClickListener(this));
		
			allSearchLayout = (LinearLayout) rootView.findViewById(R.id.all_search);
			allSearchView=(NewGameLinearLayout) rootView.findViewById(R.id.allsearch_view);
			allSearchLayout.setVisibility(View.INVISIBLE);
			
			Intent intent = activity.getIntent();
			// A "search_key" extra from the launching intent prefills the query box.
			if (intent != null && intent.hasExtra("search_key")) {
				String key = intent.getStringExtra("search_key");
				searchEditText.setText(key);
			}
		
			//编辑框回车监听
			searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
			//输入框监听
			searchEditText.addTextChangedListener(new SearchTextWatcher(this));
		
			scrollView = (MyScrollView) rootView.findViewById(R.id.sch_scrollView);
			searchLayout = (RelativeLayout) rootView.findViewById(R.id.serch_lay);
			searchLayoutWhite=(RelativeLayout) rootView.findViewById(R.id.serch_lay_white);
			searchLayout2 = (RelativeLayout) rootView.findViewById(R.id.serch_lay2);
			scrollView.setOnScrollListener(new SearchScrollListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds lastGameList from every value in the "lastsearch" group. When that group is empty,
	 * the old list stays and no message is sent.
	 */
	private void loadLastSearches(){
		try {
			Map<String,String> map=(Map<String,String>) searchHistory.getAll("lastsearch");
		
			if(map!=null && !map.isEmpty() && map.size() >0){
				lastGameList.clear();
				Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
					System.out.println("initLastGameInfo ="+entry.getValue());
					// The value is split on a literal '$'. Only values with exactly three parts
					// are kept, e.g. "a$b$c". Values like "a$b", or "a$b$" (split drops trailing
					// empty strings), are skipped.
					String[] strs=entry.getValue().split("\\$");
					GameInfo gameItem = new GameInfo();
					if(strs.length==3){
						gameItem.firstPart=strs[0];
						gameItem.name=strs[1];
						gameItem.thirdPart=strs[2];
						lastGameList.add(gameItem);
					}
				}
				
				GameInfoComparator gameInfoComparator = new GameInfoComparator();
				// Sorting and then reversing leaves the list in descending GameInfoComparator
				// order.
				Collections.sort(lastGameList, gameInfoComparator);
				Collections.reverse(lastGameList);
				System.out.println("initLastGameInfo size = "+lastGameList.size());
				handler.sendEmptyMessage(MSG_LAST_GAMES);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void loadHotSearch(){
		try {
			// Hot-search loading runs on its own thread; an exception from start is swallowed.
			new SearchDataThread(this).start();
		} catch (Exception e) {
		}
	}
	
	//删除确认弹框
	private void showClearDialog(){
		
		try {
		
		// The confirmation dialog uses the custom dlg_layout view with message, cancel and confirm
		// labels.
		LinearLayout cancelLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.dlg_layout, null);
		TextView dlgmsg=(TextView) cancelLayout.findViewById(R.id.dlg_msg);
		final TextView dlgcancel=(TextView) cancelLayout.findViewById(R.id.dlg_cancel);
		TextView dlgconfirm=(TextView) cancelLayout.findViewById(R.id.dlg_confirm);
		
		dlgmsg.setText(R.string.dlg_msg1);
		dlgcancel.setText(R.string.dlg_cancel);
		dlgconfirm.setText(R.string.dlg_confirm);
		
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		// show() comes before setContentView because AlertDialog builds its own content on first
		// show; setting the window content afterwards replaces it.
		dialog.show();
		
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setContentView(cancelLayout);
		
		// Both listeners receive the dialog along with this fragment.
		dlgcancel.setOnClickListener(new SearchDismissClickListener(this,dialog));
		dlgconfirm.setOnClickListener(new SearchClearClickListener(this,dialog));
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//显示文件类型弹框
	private void showSearchTypeWindow(){
		try {
		
		// The popup is built once, on first use, and reused afterwards.
		if(searchTypeWindow==null){
			initSearchTypeWindow();
		}
		
		int location[]=new int[2];
		searchInputLayout.getLocationOnScreen(location);
		System.out.println("showSearchTypeWindow location[0]: "+location[0]+" location[1]: "+location[1]);
		// Places the popup at the input's left edge, below its bottom edge, raised by
		// dip2px(activity, 9) so it overlaps the input. If the input is at y=100 with height 60,
		// the popup goes at 160 minus that offset.
		searchTypeWindow.showAtLocation(searchInputLayout, Gravity.NO_GRAVITY,location[0], location[1]+searchInputLayout.getHeight()-NetUtils.dip2px(activity, 9));
		
		searchTypeImage.setImageResource(R.drawable.searchtype_img_out);
		
		//选择焦点
		if(searchTypeItems!=null && searchTypeItems.length==3){
			
			System.out.println("进入焦点设置");
			if(searchType.compareTo("all")==0){
				searchTypeItems[0].setSelected(true);
				searchTypeItems[1].setSelected(false);
				searchTypeItems[2].setSelected(false);
			}else if(searchType.compareTo("pan")==0){
				searchTypeItems[1].setSelected(true);
				searchTypeItems[0].setSelected(false);
				searchTypeItems[2].setSelected(false);
			}else if(searchType.compareTo("native")==0){
				searchTypeItems[2].setSelected(true);
				searchTypeItems[0].setSelected(false);
				searchTypeItems[1].setSelected(false);
			}
		}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//初始化文件类型弹框
	private void initSearchTypeWindow(){
		try {
			
		searchTypeView = (LinearLayout)((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.searchtype_window, null);
		
		searchTypeWindow = new PopupWindow(searchTypeView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, with a non-null background (a transparent ColorDrawable) and outside touches
		// enabled, so a tap outside or the back key dismisses the popup.
		searchTypeWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0);
		searchTypeWindow.setBackgroundDrawable(dw);
		searchTypeWindow.setOutsideTouchable(true);
		
		final LinearLayout myPageView = (LinearLayout) searchTypeView.findViewById(R.id.search_type_content);	
		int numChild = myPageView.getChildCount();
		System.out.println("initPopupWindow count"+numChild);
		
		searchTypeItems = new View[numChild];
		
		for (int i = 0; i < numChild; i++) {
			LinearLayout itemView = (LinearLayout) myPageView.getChildAt(i);
			// Each row is tagged with its position, the same index it has in searchTypeItems.
			itemView.setTag(i);
			searchTypeItems[i] = itemView;
			itemView.setOnClickListener(new SearchTypeClickListener(this));
		}
		searchTypeWindow.setOnDismissListener(new SearchTypeDismissListener(this));
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		searchHistory = new PrefsHelper(activity);
		initHandler();
	}

	/**
	 * Routes clicks for the back, clear, search, scope and delete-history views; exceptions here
	 * are swallowed silently.
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.head_back:
				if (activity != null) {
					activity.finish();
				}
				break;
			case R.id.cancelsearch:
				searchEditText.setText("");
				break;
			case R.id.searchButton:
				String txt = searchEditText.getText().toString().trim();
				System.out.println("txt: "+txt);
				// A query that is empty after trimming only shows a toast. Otherwise the trimmed
				// text is launched with the current scope.
				if(txt.compareTo("")==0 || txt==null ){
					Toast.makeText(activity.getApplicationContext(),R.string.postmsg_tips8, Toast.LENGTH_SHORT).show();
				}else{
					System.out.println("输入内容txt："+"　"+txt);
					startSearch(txt);
				}
				break;
			case R.id.lay_searchtype:
				showSearchTypeWindow();
				break;
			case R.id.latest_delete:
				showClearDialog();
				break;
			default:
				break;
			}
		} catch (Exception e) {	
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The views are wired before the loaders run, because both loaders fill views found here.
		rootView = inflater.inflate(R.layout.searchresourceview, container, false);
		
		initViews();
		//加载历史搜索记录
		loadLastSearches();
		//加载热门搜索
		loadHotSearch();
		return rootView;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.info(TAG, "SearchFragment onPause执行");
	}

	@Override
	public void onResume() {
		// History is reloaded on every resume, so entries saved elsewhere show when the screen
		// returns.
		super.onResume();
		Logger.info(TAG, "SearchFragment onResume执行");
		//加载历史搜索记录
		loadLastSearches();
	}
}
