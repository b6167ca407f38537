/*
 * Lets the user browse external storage from its root and tick files, keeping the ticks across
 * folders in selectedFiles, keyed by path. listFiles builds a listing of non-hidden folders, then
 * files with a known video, audio, text or image extension, each group sorted. Below the root, a
 * back entry is put first. folderIn and folderBack mark items that are already selected and send
 * the list to the handler as what=1, with the list in obj. Loading is lazy: the first listing
 * waits until the view exists (isPrepared) and setUserVisibleHint reports the fragment visible.
 */
package com.branetec.vrclient.radar.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.FileManagerActivity;
import com.branetec.vrclient.radar.adapter.ShareFileAdapter;
import com.branetec.vrclient.radar.model.FileItem;
import com.branetec.vrclient.radar.model.FileItemComparator;
import com.branetec.vrclient.radar.model.FileTypes;
import com.branetec.vrclient.radar.profile.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RadarShareFileFragment extends Fragment {
	static final String TAG=RadarShareFileFragment.class.getName();

	private View rootView;
	Activity activity;
	ListView listView;
	int parentPosition;
	String parentPath,currentPath;
	/**
	 * Top of browsing; handleBack does nothing once currentPath equals this.
	 */
	private String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	private Handler handler = null;
	List<FileItem> fileList = new ArrayList<FileItem>();
	ShareFileAdapter.SelectionListener fileAdapterListener;
	ShareFileAdapter fileAdapter;
	//已选中的文件
	private Map<String, FileItem> selectedFiles = new HashMap<String, FileItem>();
	//视图是否已初始化
	private boolean isPrepared = false;
	//当前Fragment是否可见
	private boolean isVisible = false;
	
	/**
	 * Seeds selectedFiles from the cache under OWN_SHARE_PREFIX plus the current user's id, only
	 * when a user is set. Entries with the same path collapse to the last one read, and failures
	 * are ignored.
	 */
	@SuppressWarnings("unchecked")
	private void loadSelectedFromLocal(){
		try {
			if(AppConfig.currentUser!=null && NetUtils.hasCache(activity, FileManagerActivity.OWN_SHARE_PREFIX+AppConfig.currentUser.userId)){
				ArrayList<FileItem> list=(ArrayList<FileItem>)NetUtils.readCache(activity, FileManagerActivity.OWN_SHARE_PREFIX+AppConfig.currentUser.userId);
			
				if(list!=null && list.size()>0){
					for(int i=0;i<list.size();i++){
						Logger.debug(TAG, "getsharefileFromLocalFile path ="+list.get(i).path);
						selectedFiles.put(list.get(i).path, list.get(i));
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	private void initHandler(){
		handler = new ShareFileHandler(this);
	}
	
	/**
	 * Creates the selection listener without attaching it; initAdapter attaches it, so this must
	 * run first.
	 */
	private void initListView(){
		try {
		
		listView = (ListView) rootView.findViewById(R.id.listview);
		listView.setOnItemClickListener(new ShareFileItemClickListener(this));
		
		fileAdapterListener=new ShareFileFileManagerCallback(this);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	private void initAdapter(){
		try {

			// Creating the adapter always restarts browsing at the root.
			currentPath=rootPath;
			fileAdapter = new ShareFileAdapter(activity, fileList);
			listView.setAdapter(fileAdapter);
			fileAdapter.setSelectionListener(fileAdapterListener);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Lists currentPath, already moved up by handleBack. parentPosition becomes the index of the
	 * folder just left (parentPath), and saved ticks are restored on matching paths. If listFiles
	 * returns null, addAll throws, the catch prints it and no message is sent.
	 */
	final void folderBack(){
		try {
	
			List<FileItem> tempfilelist=new ArrayList<FileItem>();
			tempfilelist.addAll(listFiles());
			for(int i=0;i<tempfilelist.size();i++){
				if(tempfilelist.get(i).path.equals(parentPath)){
					parentPosition=i;
					Logger.debug(TAG, "folderBack时的parentPos = "+parentPosition);
				}
			
				if(selectedFiles.size()>0 && selectedFiles.containsKey(tempfilelist.get(i).path)){
					tempfilelist.get(i).selected=true;
					Logger.debug(TAG, "folderBack设置已经被选中的文件为勾选状态");
				}
			}
		
			Logger.debug(TAG, "folderBack tempfilelist.size "+tempfilelist.size());
			Message msg = new Message();
			msg.what = 1;
			msg.obj=tempfilelist;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Lists currentPath and restores ticks. parentPosition ends on the last selected entry found,
	 * or stays unchanged if there is none. Exceptions propagate to the caller.
	 */
	final void folderIn(){
		
		List<FileItem> tempfilelist=new ArrayList<FileItem>();
		tempfilelist.addAll(listFiles());
		
		if(selectedFiles.size()>0){
			for(int i=0;i<tempfilelist.size();i++){
				if(selectedFiles.containsKey(tempfilelist.get(i).path)){
					tempfilelist.get(i).selected=true;
					parentPosition=i;
					Logger.debug(TAG, "folderIn有文件被选中"+"tempfilelist.get("+i+")"+".path: "+tempfilelist.get(i).path);
				}
			}
		}

		Logger.debug(TAG, "folderIn tempfilelist.size "+tempfilelist.size());
		Message msg = new Message();
		msg.what = 1;
		msg.obj=tempfilelist;
		handler.sendMessage(msg);
	}
	
	/**
	 * Merges FileItem.getSelectedMap's result into selectedFiles with putAll. Any removal is left
	 * to getSelectedMap, which receives the map.
	 */
	final void updateSelectMap(){
		try {
			Map<String,FileItem> map_temp=FileItem.getSelectedMap(fileList, selectedFiles);
			if(map_temp!=null){
				selectedFiles.putAll(map_temp);
			}

			Logger.debug(TAG, "getSelectMap.size()："+selectedFiles.size());
			Iterator<Map.Entry<String, FileItem>> iter = selectedFiles.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, FileItem> entry = (Map.Entry<String, FileItem>) iter.next();
				Logger.debug(TAG, "getSelectMap 选中的："+entry.getKey());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private List<FileItem> listFiles() {
		try {
		
		List<FileItem> filelist = new ArrayList<FileItem>();
		List<FileItem> dirlist = new ArrayList<FileItem>();
		List<FileItem> filelist2 = new ArrayList<FileItem>();
		File f = new File(currentPath);
		File[] files = f.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				FileItem noticeinfolocal = new FileItem();
				noticeinfolocal.name = files[i].getName();
				noticeinfolocal.path = files[i].getPath();
				noticeinfolocal.parentPath = files[i].getParent();
				
				if (files[i].isDirectory() == true) {
				
					// Folders whose names start with '.' are left out, and a folder's size is its
					// child count, or 0 when it can't be listed.
					if (!files[i].getName().startsWith(".")) {
						noticeinfolocal.type = 2;
						noticeinfolocal.iconRes = R.drawable.ex_folder;
						if (files[i].listFiles() == null) {
							noticeinfolocal.size = 0;
						} else {
							noticeinfolocal.size = files[i].listFiles().length;
						}
						noticeinfolocal.time = files[i].lastModified();
						dirlist.add(noticeinfolocal);
					}
				} else {
					noticeinfolocal.size = files[i].length();
					noticeinfolocal.type = 3;
					noticeinfolocal.time = files[i].lastModified();
					
					// The extension is taken from the last dot, with the dot included and in lower
					// case, so "Clip.MP4" checks ".mp4". Names without a dot, or with an extension
					// in none of the four sets, are dropped.
					String fileName = noticeinfolocal.name.toLowerCase(Locale.ENGLISH);
					int end_index = fileName.lastIndexOf(".");
					if (end_index == -1)
						continue;
					
					String type = fileName.substring(end_index);
					if (FileTypes.videoExtensions.contains(type)) {
						noticeinfolocal.iconRes = R.drawable.radar_shinfo_videoicon;
					}else if (FileTypes.audioExtensions.contains(type)) {
						noticeinfolocal.iconRes = R.drawable.radar_shinfo_music;
					}else if(FileTypes.textExtensions.contains(type)){
						noticeinfolocal.iconRes = R.drawable.radar_shinfo_txt;
					}else if(FileTypes.imageExtensions.contains(type)){
						noticeinfolocal.iconRes = R.drawable.radar_shinfo_img;
					}else{
						continue;
					}
				
					filelist2.add(noticeinfolocal);
				}

			}
		}

		Collections.sort(dirlist, new FileItemComparator());
		Collections.sort(filelist2, new FileItemComparator());

		filelist.addAll(dirlist);
		filelist.addAll(filelist2);

		// Below the root, a type-1 back entry goes first, with path set to the parent folder and
		// parentPath to the current folder.
		if (!currentPath.equals(rootPath)) {
			FileItem noticeinfolocal2 = new FileItem();
			noticeinfolocal2.name = "返回上一级";
			noticeinfolocal2.path = f.getParent();
			noticeinfolocal2.iconRes = R.drawable.ex_folder;
			noticeinfolocal2.type = 1;
			noticeinfolocal2.parentPath = currentPath;
			Logger.debug(TAG, "f.getParent(): " + f.getParent()+" infoitem.mparentPath: "+noticeinfolocal2.parentPath);
			filelist.add(0, noticeinfolocal2);
		}

		return filelist;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private void lazyLoad() {
		try {
		
		Logger.info(TAG, "lazyLoad isPrepared： " + isPrepared + " isVisible " + isVisible);
		// Runs only once the view exists and the fragment is visible. An already-filled fileList
		// is not reloaded when the fragment becomes visible again.
		if(!isPrepared || !isVisible) {
			return;
		}

		if(fileList!=null && fileList.size()>0){
			
		}else{
			Logger.info(TAG, "lazyLoad加载数据");
			folderIn();
		}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public int countSelectedItems(){
		
		return FileItem.countSelected(fileList);
	}
	
	/**
	 * Ticks or unticks only type-3 entries (files), leaving folders and the back entry alone, then
	 * merges the result into selectedFiles and redraws.
	 */
	public void selectAll(boolean b){
		try {
			if( fileList!=null && fileList.size()>0){
				for(int i=0,len=fileList.size();i<len;i++){
					if(fileList.get(i).type==3){	
						fileList.get(i).selected=b;
					}
				}
			}
		
			updateSelectMap();  
			if(fileAdapter!=null)
			fileAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Relies on fileList holding the current listing. In /sdcard/Movies the first entry is the
	 * back entry with path /sdcard, and the last entry's parentPath is /sdcard/Movies. folderBack
	 * then lists /sdcard and finds Movies in it. Returns false at the root, or on error, so the
	 * caller can handle the key.
	 */
	public boolean handleBack(int keyCode,KeyEvent event){
		try {
			if(!currentPath.equals(rootPath)){
				Logger.debug(TAG, "onKeyDown返回上一级");
				parentPath=fileList.get(fileList.size()-1).parentPath;
				currentPath=fileList.get(0).path;
				folderBack();
				return true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public int getItemCount(){
		return fileList==null ? 0 : FileItem.countFiles(fileList);
	}
	
	public int getSelectedFileCount(){
		return selectedFiles.size();
	}
	
	/**
	 * Returns the live map itself, so callers share this fragment's selection state.
	 */
	public Map<String,FileItem> getSelectedFiles(){
		return selectedFiles;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		initHandler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_radar_sharefile_layout, container, false);
		
		initListView();
		initAdapter();
		loadSelectedFromLocal();
		
		// Set only after the views and adapter exist; a visibility hint that arrived earlier is
		// acted on by this lazyLoad call.
		isPrepared=true;
		lazyLoad();
		
		return rootView;
		
	}

	//设置可见
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		try {
		
		// This can be called before onCreateView. lazyLoad then returns at once, and the load
		// happens when the view is created.
		if(getUserVisibleHint()){
			Logger.debug(TAG, "可见加载数据");
			isVisible = true;
			lazyLoad();
		}else{
			isVisible = false;
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
