/*
 * Shows the signed-in user's shared files, read from a per-user cache, and lets the user select
 * some of them and remove them. onCreate builds the handler and views and then calls refreshList,
 * which refills the one shareList instance that the adapter also holds. The select-all button and
 * the count text are recomputed from each item's selected flag by updateSelectionUi. The share
 * button checks the selection, login and network, copies the chosen items into selectedFiles,
 * shows a progress dialog and starts MyShareDeleteThread. clearSelectedCache then rewrites the
 * cache from the items that were not chosen.
 */
package com.branetec.vrclient.radar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.BaseSwipeBackActivity;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.adapter.ShareFileAdapter2;
import com.branetec.vrclient.radar.model.FileItem;
import com.branetec.vrclient.radar.profile.AppConfig;
import com.branetec.vrclient.radar.profile.ProgressDialogUtil;
import com.branetec.vrclient.view.CommonLoadAnimView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class FileMyShareActivity extends BaseSwipeBackActivity implements View.OnClickListener {
	final static String TAG = FileMyShareActivity.class.getName();
	private static final int REQUEST_CODE = 55;
	private LinearLayout headBack;
	private TextView headTitle;
	private TextView headButton;
	private ListView shareListView;
	private ArrayList<FileItem> shareList = new ArrayList<FileItem>();
	//已选择的文件
	private ArrayList<FileItem> selectedFiles = new ArrayList<FileItem>();
	private ShareFileAdapter2 adapter;
	CommonLoadAnimView loadView; 
	private TextView selectedNumText;
	private TextView selectAllButton;
	private TextView shareButton;
	private int selectedCount;
	private final int modeOne = 0x1;
	private final int modeTwo=0x2;
	Handler handler;
	
	/**
	 * Returns a new list of the items whose selected flag is false, or an empty list for null
	 * input; if iteration throws, the result is null instead.
	 */
	private ArrayList<FileItem> getUnselected(List<FileItem> files){
		ArrayList<FileItem> unSelectedList = new ArrayList<FileItem>();
		if(files != null){
			try {
				for (FileItem file : files) {
					if(!file.selected){
						unSelectedList.add(file);
					}
				}
			} catch (Exception e) {
				unSelectedList = null;
				e.printStackTrace();
			}
			
		}
		return unSelectedList;
	}
	
	public static void open(Context context){
		try {
			Intent i = new Intent(context,FileMyShareActivity.class);
			context.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the list to the cache under OWN_SHARE_PREFIX plus the current user id, only when it
	 * has at least one item; any exception is swallowed, so a failed write leaves the old cache in
	 * place.
	 */
	private void saveShareList(ArrayList<FileItem> list){
		try {
			for(int i = 0;i<list.size();i++){
				Logger.debug(TAG,"ownlist.get("+i+").path = "+list.get(i).path);
			}
			if(list != null && list.size()>0){
				NetUtils.saveCache(getApplicationContext(), list, FileManagerActivity.OWN_SHARE_PREFIX+AppConfig.currentUser.userId);
			}
		} catch (Exception e) {
		}
		
	}
	public static void launch(Context act) {
		try {
			Intent i = new Intent(act, FileMyShareActivity.class);
			act.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 对外调用，刷新已分享文件列表
	 */
	final void refreshList(){
		try {
			
			if(AppConfig.currentUser == null){
				LoginActivity.start(this);
				finish();
			}else{
				if(shareList != null && shareList.size()>0){
					shareList.clear();
					Logger.debug(TAG, "清空myshareList");
				}
				ArrayList<FileItem> list = (ArrayList<FileItem>) NetUtils.readCache(FileMyShareActivity.this, FileManagerActivity.OWN_SHARE_PREFIX+AppConfig.currentUser.userId);
				if(list != null && list.size()>0){
					shareList.addAll(list);
				}
				if(shareList.size() == 0){
					shareListView.setVisibility(ListView.GONE);
					loadView.setVisibility(CommonLoadAnimView.VISIBLE);
					loadView.showEmpty();
				}else{
					shareListView.setVisibility(ListView.VISIBLE);
					loadView.setVisibility(CommonLoadAnimView.GONE);
					if(adapter != null){
						adapter.notifyDataSetChanged();	
					}
					setAllSelected(selectAllButton.isSelected());
				}
				updateSelectionUi();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	private void initHandler(){
		handler = new MyShareHandler(this);
	}
	/**
	 * 删除缓存的已分享文件列表
	 */
	final void clearSelectedCache(){
		try {
			if(selectedFiles.size() == shareList.size()){
				Logger.debug(TAG, "全选删除，那么就要删除缓存文件");
				NetUtils.clearCache(FileMyShareActivity.this, FileManagerActivity.OWN_SHARE_PREFIX+AppConfig.currentUser.userId);
			}else{
				saveShareList(getUnselected(shareList));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * The adapter gets shareList itself, and the selection listener is attached after the buttons
	 * exist, because its callbacks lead to UI updates.
	 */
	private void initViews() {
		try {
			headBack = (LinearLayout) findViewById(R.id.head_back);
			headTitle = (TextView) findViewById(R.id.head_title);
			headTitle.setText(R.string.radar_txt33);
			headBack.setOnClickListener(this);
			
			headButton = (TextView) findViewById(R.id.head_button);
			headButton.setOnClickListener(this);
			headButton.setVisibility(TextView.VISIBLE);
			headButton.setText(R.string.i_want_to_share);
			
			shareListView = (ListView) findViewById(R.id.myfileshare_listview);
			adapter = new ShareFileAdapter2(this, shareList, shareListView);
			shareListView.setAdapter(adapter);
			
			loadView = (CommonLoadAnimView) findViewById(R.id.common_loadview);
			loadView.setVisibility(CommonLoadAnimView.GONE);
			loadView.setRetryListener(new MyShareReloadListener(this));
			
			selectedNumText = (TextView) findViewById(R.id.seletc_num);
			selectAllButton = (TextView) findViewById(R.id.edit_all);
			shareButton = (TextView) findViewById(R.id.file_share);

			selectAllButton.setOnClickListener(this);
			shareButton.setOnClickListener(this);
			adapter.setSelectionListener(new MyShareSelectListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Also stores the count in selectedCount, which shareSelected reads. For example, 3 of 5
	 * selected gives radar_txt29 + "3" + ge with the button showing select_all, while 5 of 5
	 * switches it to cancel_select_all and marks it selected. Zero selected always resets the
	 * button, so an empty list never shows as all-selected.
	 */
	final void updateSelectionUi() {
		try {
			selectedCount = countSelected();
			if(selectedCount>0){
				updateSelectAllButton();
			}else{
				selectAllButton.setSelected(false);
				selectAllButton.setText(R.string.select_all);
			}
			String numText = getString(R.string.radar_txt29) + selectedCount+ getString(R.string.ge);
			selectedNumText.setText(numText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	private void updateSelectAllButton() {
		try {
			if (countSelected() == shareList.size()) {
				selectAllButton.setSelected(true);
				selectAllButton.setText(R.string.cancel_select_all);
			} else {
				selectAllButton.setSelected(false);
				selectAllButton.setText(R.string.select_all);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Checks run in order: something selected, then a user logged in, then network available. Only
	 * when all pass are the items collected and deletion started, and each failing check shows its
	 * own toast or login screen.
	 */
	private void shareSelected() {
		try {
			if (selectedCount <= 0) {
				Toast.makeText(this, getString(R.string.radar_txt35), Toast.LENGTH_SHORT).show();
			} else {
				if(AppConfig.currentUser == null){
					LoginActivity.start(this);
				}else{
					if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
						Toast.makeText(getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
						return;
					}
					//逐个采集勾选的文件
					collectSelected();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * selectedFiles is cleared before refilling so repeated presses never accumulate duplicates
	 * from earlier runs.
	 */
	private void collectSelected(){
		try {
			//清空已选文件
			if(selectedFiles != null && selectedFiles.size()>0){
				selectedFiles.clear();
			}
			selectedFiles.addAll(FileItem.filterSelected(shareList));
			for(int i = 0;i<selectedFiles.size();i++){
				Logger.debug(TAG, "发送上传文件已选sendpalllist.get("+i+").path: "+selectedFiles.get(i).path);
			}
			ArrayList<String> pathlist = new ArrayList<String>();
			for(int i=0;i<selectedFiles.size();i++){
				pathlist.add(selectedFiles.get(i).path);
			}
			//执行删除操作，
			startDelete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	AlertDialog progressDialog = null;
	/**
	 * Exceptions here are swallowed, so if showing the dialog fails the thread is not started.
	 */
	private void startDelete(){
		try {
			progressDialog = ProgressDialogUtil.showProgressDialogWithText(this, "正在删除中...");
			new MyShareDeleteThread(this).start();
		} catch (Exception e) {
		}
		
	}
	/**
	 * Builds a JSON array of converted paths for the items in selectedFiles. Items whose converted
	 * path is empty are skipped, so two selected items with one empty conversion yield a
	 * one-element array. Returns null if anything throws.
	 */
	final String buildPathJson(){
		try {
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < selectedFiles.size(); i++) {
				FileItem sendFile = selectedFiles.get(i);
				String newpath = FileItem.convertPath(sendFile.path);
				if (!TextUtils.isEmpty(newpath)) {
					jsonArray.put(newpath);
				}
			}
			return jsonArray.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public int countSelected() {
		int nCount = 0;
		try {
			if (shareList != null) {
				Iterator<FileItem> it = shareList.iterator();
				while (it.hasNext()) {
					FileItem item = (FileItem) it.next();
					if (item.selected) {
						++nCount;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nCount;
	}
	/**
	 * Sets every item's flag and refreshes the adapter, but leaves the button and count text
	 * alone; callers follow it with updateSelectionUi when those must change.
	 */
	public void setAllSelected(boolean checked) {
		try {
			if (shareList != null && shareList.size()>0) {
				int size = shareList.size();
				for (int i=0;i<size;i++) {
					shareList.get(i).selected=checked;
				}
			}
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.head_back:
				finish();
				break;
			case R.id.edit_all:
				// The button's selected state means "all selected", so pressing it selects all
				// when it is off and clears all when it is on.
				setAllSelected(!selectAllButton.isSelected());
				updateSelectionUi();
				break;
			case R.id.head_button:
				//我要分享
				FileManagerActivity.relaunch(FileMyShareActivity.this);
				finish();
				break;
			case R.id.file_share:
				shareSelected();
				break;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Handler and views must exist before refreshList, which uses shareListView, loadView and
		// selectAllButton.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_filemyshare);
		
		initHandler();
		initViews();
		refreshList();
	}
	
	
}
