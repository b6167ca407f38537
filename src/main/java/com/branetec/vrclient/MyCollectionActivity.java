/*
 * Shows the user's collections in two tabs, VideoCollectionFragment and MyZhuiJuFragment, switched
 * by the menu items in one container. The head button switches both fragments into or out of edit
 * mode together and shows the bottom bar with select-all and delete. Delete gathers the checked
 * items from both tabs and passes them to CollectionSync.pushLocalDeletes with a
 * CollectTaskListener. refreshLists reloads the chosen lists and posts msgUpdate to a
 * CollectionHandler. onCreate builds the views and fragments before the handler, so refreshLists
 * needs both steps to have run.
 */
package com.branetec.vrclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.CollectionSync;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.fragment.MyZhuiJuFragment;
import com.branetec.vrclient.fragment.VideoCollectionFragment;
import com.branetec.vrclient.model.ItemHelper;
import com.branetec.vrclient.model.PackInfo;
import com.branetec.vrclient.model.VideoItem;
import com.branetec.vrclient.view.CommonLoadAnimView;

import java.util.List;

public class MyCollectionActivity extends BaseSwipeBackActivity implements View.OnClickListener{

	static final String TAG = "MyCollectionActivity";
	
	private LinearLayout headBack;
	private TextView headTitle;
	private TextView headButton;
	private TextView menuVideo;
	private TextView menuZhuiJu;
	private View line1;
	private View line2;
	
	private FragmentManager fragmentManager;
	
	private VideoCollectionFragment videoFragment;
	private MyZhuiJuFragment zhuiJuFragment;
	
	/**
	 * The fragment now shown. switchFragment hides it, and the select-all logic chooses its tab by
	 * this fragment's type.
	 */
	private Fragment currentFragment;
	
	//编辑布局
	private LinearLayout editLayout;
	private TextView selectAll;
	private TextView editDelete;
	
	//加载布局
	private CommonLoadAnimView loadView;
	
	/**
	 * Intent extra that chooses the first tab; if it is missing, the video tab is shown.
	 */
	private static final String showMovieKey = "show_movie";
	
	/**
	 * Index 0 highlights the video tab; any other value highlights the second tab.
	 */
	private void selectTab(int index){
		if(index==0){
			menuVideo.setSelected(true);
			line1.setVisibility(View.VISIBLE);
			
			menuZhuiJu.setSelected(false);
			line2.setVisibility(View.INVISIBLE);
		}else{
			menuVideo.setSelected(false);
			line1.setVisibility(View.INVISIBLE);
			
			menuZhuiJu.setSelected(true);
			line2.setVisibility(View.VISIBLE);
		}
	}
	
	public static void start(Activity activity, boolean showMovie){
		try {
			Intent intent = new Intent(activity, MyCollectionActivity.class);
			intent.putExtra(showMovieKey, showMovie);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A fragment is added on its first show and only shown or hidden after that, so each tab keeps
	 * its state. Asking for the fragment already shown does nothing.
	 */
	private void switchFragment(Fragment f){
		try {
			if (currentFragment != f) {
				FragmentManager fm = this.getSupportFragmentManager();
				FragmentTransaction mTransaction = fm.beginTransaction();
				Fragment newFragment = f;
				if (!newFragment.isAdded()) {
					mTransaction.hide(currentFragment).add(R.id.collect_video_content, newFragment).commit();
				} else {
					mTransaction.hide(currentFragment).show(newFragment).commit();
				}
				currentFragment = newFragment;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * What refreshLists posts; CollectionHandler handles it.
	 */
	private static final int msgUpdate = 1;
	Handler handler;
	
	/**
	 * Runs DeleteCollectionTask on a new thread, off the UI thread.
	 */
	private void deleteSelected(List<ItemHelper> items1, List<PackInfo> items2){
		new Thread(new DeleteCollectionTask(this, items1, items2)).start();
	}
	
	private void hideEditLayout(boolean hide){
		try {
			if(hide){
				editLayout.setVisibility(View.GONE);
			}else{
				// Showing the bar also refreshes the counts so it never opens with stale numbers.
				editLayout.setVisibility(View.VISIBLE);
				updateBottomEdit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * msgUpdate is posted whatever the flags are, so a call with both false still updates through
	 * the handler.
	 */
	void refreshLists(boolean updateVideo, boolean updateZhuiJu){
		try {
			if(updateVideo){
				videoFragment.loadNextPage();
			}
			if(updateZhuiJu){
				zhuiJuFragment.sendUpdateMessage();
			}
			handler.sendEmptyMessage(msgUpdate);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initHandler(){
		handler = new CollectionHandler(this);
	}
	
	private void initViews(){
		try {
			headBack = (LinearLayout)this.findViewById(R.id.head_back);
			headTitle = (TextView)this.findViewById(R.id.head_title);
			headButton = (TextView)this.findViewById(R.id.head_button);
			menuVideo = (TextView)this.findViewById(R.id.collect_menu1);
			menuZhuiJu = (TextView)this.findViewById(R.id.collect_menu2);
			line1 = this.findViewById(R.id.line1);
			line2 = this.findViewById(R.id.line2);
			
			headTitle.setText(R.string.my_collection_title);
			headBack.setOnClickListener(this);
			menuVideo.setOnClickListener(this);
			menuZhuiJu.setOnClickListener(this);
			
			loadView = (CommonLoadAnimView)this.findViewById(R.id.common_loadview);
			loadView.hideLoading();
			// The loading view starts hidden; showLoading and hideLoading switch only its
			// animation.
			loadView.setVisibility(View.INVISIBLE);
			
			editLayout = (LinearLayout)this.findViewById(R.id.edit_lay);
			selectAll = (TextView)this.findViewById(R.id.select_all);
			editDelete = (TextView)this.findViewById(R.id.edit_delete);
			
			headButton.setOnClickListener(this);
			headButton.setVisibility(View.VISIBLE);
			// Edit mode starts off, so updateEditButton below sets the edit label.
			headButton.setSelected(false);
			selectAll.setOnClickListener(this);
			editDelete.setOnClickListener(this);
			updateEditButton();
			
			videoFragment = new VideoCollectionFragment();
			zhuiJuFragment = new MyZhuiJuFragment();
			
			// Defaults to true, the video tab.
			boolean showMovie = getIntent().getBooleanExtra(showMovieKey, true);
			Logger.debug(TAG, "showMovie="+showMovie);
			if(showMovie){
				selectTab(0);
				this.fragmentManager = this.getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				currentFragment = videoFragment;
				// replace rather than add, so the container holds only this fragment at start.
				transaction.replace(R.id.collect_video_content, currentFragment);
				transaction.commit();
			}else{
				selectTab(1);
				this.fragmentManager = this.getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				currentFragment = zhuiJuFragment;
				transaction.replace(R.id.collect_video_content, currentFragment);
				transaction.commit();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void updateEditButton(){
		//更新编辑按钮
		if(headButton.isSelected()){
			headButton.setText(R.string.button_finish);
		}else{
			headButton.setText(R.string.button_edit);
		}
	}
	
	@SuppressWarnings("unused")
	private void reserved(){
	}
	
	private void deleteChecked(){
		try {
			// Checked entries come from videoFragment's full list through
			// ItemHelper.filterChecked. Nothing is sent unless at least one of the two lists is
			// non-null and non-empty. The listener receives the same lists.
			List<ItemHelper> videoItems = ItemHelper.filterChecked(videoFragment.getVideos());
			List<VideoItem> zhuiJuItems = zhuiJuFragment.getSelectedItems();
			if((videoItems != null && videoItems.size()>0) || (zhuiJuItems != null && zhuiJuItems.size()>0)){
				CollectionSync.pushLocalDeletes(this.getApplicationContext(), 
						videoItems, zhuiJuItems, new CollectTaskListener(this, videoItems, zhuiJuItems));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The delete count spans both tabs. For example, 2 checked videos and 3 checked series give
	 * the delete label followed by "(5)". With none checked, the delete and select-all buttons
	 * both go back to their plain state.
	 */
	void updateBottomEdit(){
		Logger.debug(TAG, "updateBottomEditView");
		
		try {
			int selectedCount1 = videoFragment.getSelectedCount();
			int selectedCount2 = zhuiJuFragment.countSelected();
			int selectedCount = selectedCount1+selectedCount2;
			if(selectedCount>0){
				//更新删除按钮状态，底框
				editDelete.setText(getResources().getString(R.string.button_delete)+"("+selectedCount+")");
				editDelete.setSelected(true);
				updateSelectAllButton();
			}else{
				editDelete.setText(R.string.button_delete);
				editDelete.setSelected(false);
				selectAll.setSelected(false);
				selectAll.setText(R.string.select_all);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Looks only at the tab now shown. Select-all turns into cancel only when every item is
	 * checked and the tab has at least one item, so 0 of 0 keeps the plain label.
	 */
	private void updateSelectAllButton(){
		//更新全选按钮
		if(currentFragment instanceof VideoCollectionFragment){
			//视频
			int total = videoFragment.getItemCount();
			int selectedCount1 = videoFragment.getSelectedCount();
			if(selectedCount1 == total && total >0){
				selectAll.setSelected(true);
				selectAll.setText(R.string.cancel_select_all);
			}else{
				selectAll.setSelected(false);
				selectAll.setText(R.string.select_all);
			}
		}else if(currentFragment instanceof MyZhuiJuFragment){
			//看剧
			int total = zhuiJuFragment.getItemCount();
			int selectedCount2 = zhuiJuFragment.countSelected();
			if(selectedCount2 == total && total>0){
				selectAll.setSelected(true);
				selectAll.setText(R.string.cancel_select_all);
			}else{
				selectAll.setSelected(false);
				selectAll.setText(R.string.select_all);
			}
		}
	}
	
	/**
	 * Locks on the activity and only refreshes the bottom bar.
	 */
	public synchronized void setupStatusBar(){
		updateBottomEdit();
	}
	
	public void showLoading(){
		// loadView stays null if initViews failed before assigning it.
		if(loadView != null){
			loadView.showLoading();
		}
	}
	
	public void hideLoading(){
		if(loadView != null){
			loadView.hideLoading();
		}
	}
	
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.head_back:
				finish();
				break;
			case R.id.collect_menu1:
				switchFragment(videoFragment);
				selectTab(0);
				updateSelectAllButton();
				break;
			case R.id.collect_menu2:
				switchFragment(zhuiJuFragment);
				selectTab(1);
				updateSelectAllButton();
				break;
			case R.id.head_button:
				//编辑按钮
				if(headButton.isSelected()){
					headButton.setSelected(false);
					videoFragment.setEditMode(false);
					zhuiJuFragment.setSelectMode(false);
					hideEditLayout(true);
				}else{
					headButton.setSelected(true);
					videoFragment.setEditMode(true);
					zhuiJuFragment.setSelectMode(true);
					hideEditLayout(false);
				}
				updateEditButton();
				break;
			case R.id.select_all:
				if(currentFragment instanceof VideoCollectionFragment){
					// Passes the opposite of the button's state, so pressing it when every item is
					// checked clears the current tab.
					videoFragment.setAllSelected(!selectAll.isSelected());
				}else if(currentFragment instanceof MyZhuiJuFragment){
					zhuiJuFragment.setAllSelected(!selectAll.isSelected());
				}
				updateBottomEdit();
				break;
			case R.id.edit_delete:
				// Takes effect only when something is checked; see deleteChecked.
				deleteChecked();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		initViews();
		initHandler();
	}
}
