/*
 * Tracks app downloads in three places that must stay in step: a request queue in the bundled
 * DownloadManager provider, a row per task in the local SQLite table game_download, and live
 * DownLoadTask objects in downMap keyed by the provider's download id. Construction points the
 * provider URIs at this app's package, creates the libtorrent session, picks the storage root and
 * save directory, opens the database helper and starts MyDownloadService; getInstance returns the
 * instance built last. Query methods read stored rows, overlay byte counts and status from the
 * provider, and reuse the downMap object when one exists. Removal either flags a row with
 * isDelete=1 or deletes it. Network-change pause and resume, VIP-based speed and concurrency
 * limits, and seeding of finished torrent downloads round it out.
 */
package com.download.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bluevr.libtorrent.libtorrent;
import com.zenvitra.sdk.providers.downloads.DownloadManager;
import com.zenvitra.sdk.providers.downloads.DownloadProvider;
import com.zenvitra.sdk.providers.downloads.Downloads;
import com.zenvitra.sdk.providers.downloads.MyDownloadService;
import com.branetec.vrclient.radar.profile.Md5Utils;
import com.branetec.vrclient.config.PreferenceUtil;
import com.branetec.vrclient.config.RemoteConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.StorageUtils;
import com.branetec.vrclient.radar.model.UserPrefs;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownloadManagerPro {

	private final static String TAG = DownloadManagerPro.class.getName();
	public static final boolean isAllowDownLoadThreadOpenCheckThread = false;
	public static int downloadingNum = 0;
	public static final boolean islimit_downloadNum=true;
	public static final int max_downloadingNum = 1;
	
	public static boolean isP2PDownloadTask(String url){
		
		return url.endsWith(".torrent");
	}
	

	/**
	 * Holds tasks that pauseAllTask found downloading. resumeNeedResumeTaskPausedByWifiChange
	 * drains it. Both methods are synchronized on this instance, so they never interleave.
	 */
	private Map<Long, DownLoadTask> needResumeMap = new HashMap<Long, DownLoadTask>();
	/**
	 * 恢复因wifi切换而暂停的任务
	 */
	public synchronized void resumeNeedResumeTaskPausedByWifiChange(){
		
		try {
			
			// The service is restarted before any resume. startDownloadService stores the new
			// Intent in downService, which lets exit stop it later.
			Logger.debug("resumeNeedResumeTaskPausedByWifiChange", "needResumeMap.size="+needResumeMap.size());
			startDownloadService();
			if (needResumeMap != null && needResumeMap.size() > 0) {

				// Entries are removed through the iterator as each task is resumed, so each task
				// is resumed once and the map ends up empty. If an exception escapes part way, the
				// loop stops, and the unresumed entries stay in the map for the next call. The 10
				// ms sleep runs while the lock is held.
				Iterator<Map.Entry<Long, DownLoadTask>> it = needResumeMap.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<Long, DownLoadTask> entry = it.next();
					DownLoadTask task = entry.getValue();	
					resumeDownload(task, task.downid);
					it.remove();
					Thread.sleep(10);
					
				}
			}

			// After a further 500 ms, setUpdate(true) reattaches the handler to every task in
			// downMap and restarts its progress updates, including tasks that were not paused.
			Thread.sleep(500);
			setUpdate(true);
			
		} catch (Exception e) {

			e.printStackTrace();
		}

	}
	public static final int min_sleep_time = 1;
	
	public static int single_task_download_speed = 0;
	public static int download_sleep_time = 0;
	public static int read_num_per_minute = 0;
	
	/**
	 * Static, so the value set through setLimitDownloadSpeedAvailable on any instance applies
	 * process-wide.
	 */
	public  static  boolean limitDownloadSpeed = true;
	public void setLimitDownloadSpeedAvailable(boolean isLimit){
		
		limitDownloadSpeed = isLimit;
	}
	
	/**
	 * Base byte rate that getAllowDownloadSpeed multiplies by getDownloadSpeedMultiple: 3 ×
	 * 1024000 = 3072000 when vipTime > 0, otherwise 1024000.
	 */
	private static final int all_task_max_download_speed = 1024000;

	public static int getAllowDownloadSpeed() {

		
		int allow_download_speed = getDownloadSpeedMultiple() * all_task_max_download_speed;
		
		try {
			
			
			Date curDate = new Date();
			// "HHmm" turns the local time into a four-digit string that parses as an int, so 09:05
			// becomes "0905" and then 905. Midnight (00:00) gives 0, which fails the curIntTime >
			// 0 test.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmm");  
			String curTime = simpleDateFormat.format(curDate);  
			Logger.debug(TAG, "curTime="+curTime);
			
			int curIntTime = Integer.parseInt(curTime);
			int startTime = RemoteConfig.getLimitA();
			int endTime = RemoteConfig.getLimitB();
			
			// The remote byte value replaces the multiplied default only when endTime < now <
			// startTime, strictly. Example: limitA=2300, limitB=700, now 1200 gives
			// RemoteConfig.getSizeBytes(). At 2330 or 0600 the multiplied default stays. If limitA
			// ≤ limitB + 1, the window is empty. A parse or config exception also keeps the
			// default.
			if (curIntTime > 0 && curIntTime < startTime && curIntTime > endTime) {
				
				
				Logger.debug(TAG, "getAllowDownloadSpeed curIntTime="+curIntTime+" ,startTime="+startTime+",endTime="+endTime);
				Logger.debug(TAG, "getAllowDownloadSpeed 在限速时间段之外");
				allow_download_speed = RemoteConfig.getSizeBytes();
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}		


		Logger.debug(TAG, "getAllowDownloadSpeed 允许下载速度="+allow_download_speed);
		
		return allow_download_speed;
	}
	
	/**
	 * 获取允许同时下载的任务数
	 * 
	 * @return
	 */
	public static int getAllowDownloadNum(){
		
		
		// The limit depends only on UserPrefs.vipTime being positive: 3 concurrent tasks for VIP,
		// otherwise 1.
		int vipAllowNum = 3;
		int unVipAllowNum = 1;
		
		if(UserPrefs.vipTime > 0) {

			Logger.debug(TAG, "getAllowDownloadNum="+vipAllowNum+", stime="+UserPrefs.vipTime);
			return vipAllowNum; 
		}
		else{

			Logger.debug(TAG, "getAllowDownloadNum="+unVipAllowNum+", stime="+UserPrefs.vipTime);
			return unVipAllowNum;
		}	
	}
	
	/**
	 * MyHandler calls this with the download id carried in a task's message. It is only called
	 * while a listener is registered.
	 */
	public interface DownLoadUpdateProgressInterface {


		/**
		 * 通知更新进度界面进度显示
		 */
		public void updateProgressView(long id);

	}

	/**
	 * updateStatus calls this from its finally block on every status write, including one that
	 * failed with an exception.
	 */
	public interface DownLoadCompleteUpdateUiInterface {

		/**
		 * 下载完成后更新UI显示
		 */
		public void downloadCompleteUpdateUI(long downId);
	}

	/**
	 * Only the most recent service Intent is kept. exit stops the service only if this is
	 * non-null.
	 */
	private Intent downService = null;
	
	/**
	 * Only the two-argument constructor creates this handler. Under the one-argument constructor
	 * it stays null, so tasks get a null handler and sendError never posts its toast.
	 */
	private MyHandler handler = null;
	public static final boolean islimit_RadardownloadNum=true;
	
	/**
	 * 雷达下载允许的下载速度
	 * 
	 * @return
	 */
	public static int getRadarAllowDownloadSpeed() {

		// Unlike getAllowDownloadSpeed, no time window applies. The radar rate is the raw byte
		// value from getRadarDownloadSpeedMultiple.
		int allow_download_speed = getRadarDownloadSpeedMultiple();
		Logger.debug(TAG, "getRadarAllowDownloadSpeed 允许下载速度="+allow_download_speed);
		return allow_download_speed;
		
	}
	
	
	
	
	/**
	 * Each call builds a fresh Intent and replaces downService. A startService failure is only
	 * printed, and callers continue.
	 */
	private void startDownloadService() {

		try {
			downService = new Intent();
			downService.setClass(mContext, MyDownloadService.class);
			mContext.startService(downService);
			
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Name used by the ContentValues update, insert and query helpers. The raw SQL strings in the
	 * query methods spell the same table name literally.
	 */
	private final String gameinfo_table = "game_download";

	private DownLoadUpdateProgressInterface updateProgressListener = null;
	private DownLoadCompleteUpdateUiInterface uiCallBack = null;

	private DownloadManager downloadManager;

	/**
	 * One live DownLoadTask per provider download id. Query methods return the object stored here
	 * instead of their freshly built one, so the UI and progress updates share a single instance.
	 * Entries leave through removeFromList, clearDownLoadList or the rollback in the add methods.
	 */
	private HashMap<Long, DownLoadTask> downMap = new HashMap<Long, DownLoadTask>();

	/**
	 * Sub-directory under root. makeDir replaces a null or whitespace-only value with localPath.
	 */
	private  String filePath;
	
	
	/**
	 * Set by getStoragePath(). Every destination is built as root + separator + filePath +
	 * separator + file name, so a change here moves later downloads only.
	 */
	public String root;
	
	
	
	public static final int KB_2_BYTE = 1024;
	public static final int MB_2_BYTE = 1024 * 1024;
	private static DownloadManagerPro instance = null;
	Context mContext;

	public static final boolean DEFAULT_DOWNLOAD_IN_WIFI = true;
	public static final boolean DEFAULT_DOWNLOAD_PATH_USE_EXTERNAL = false;

	public static final String DOWNLOAD_IN_WIFI = "setting_download_in_wifi";
	public static final String DOWNLOAD_PATH_USE_EXTERNAL = "setting_download_path_in_external";
	public final static Uri CONTENT_URI = Uri.parse("content://com.blue.huang17.mobile.downloads/my_downloads");


	/**
	 * Returns the instance built by the last constructor call, or null if no DownloadManagerPro
	 * has been constructed yet.
	 */
	public static DownloadManagerPro getInstance() {

		return instance;
	}

	/**
	 * Empties downMap without stopping task updates. exit stops them itself before calling this.
	 */
	public void clearDownLoadList() {

		try {

			DebugUtil.debugInfo("DownloadManagerPro/clearDownLoadList");
			if (downMap != null)
				downMap.clear();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Order matters here. Tasks still in state 1 or 2 are paused before downMap is cleared,
	 * because pausing needs their ids. The service is stopped last. The database helper is closed
	 * first, before any of this.
	 */
	public void exit() {

		try {

			if (dbHelper != null)
				dbHelper.close();
			if (downMap != null && downMap.size() > 0) {

				for (Map.Entry<Long, DownLoadTask> entry : downMap.entrySet()) {
					DownLoadTask task = entry.getValue();
					task.stopUpdate();
					if (task.state == 1 || task.state == 2) {
						pauseDownload(task.downid);
					}
				}
				clearDownLoadList();
			}
			if (downService != null) {
				Logger.debug(TAG, "下载服务关闭");
				mContext.stopService(downService);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private String localPath = "";
	private final String sd_pos = "sd_or_InternalMemory";

	public void makeDir() {

		try {

			// A blank filePath (null, or only spaces, tabs, CR or LF according to isEmpty) falls
			// back to the internal "files/download" path set in init.
			if (this.isEmpty(filePath))
				filePath = localPath;

			// Refreshes root from the storage preference before building the directory path, so a
			// changed external-storage setting applies here.
			getStoragePath();		
			
			
			mContext.getExternalFilesDir(null).getAbsolutePath();	
			File destDir=new File(root+File.separator + filePath);
			// The directory is created with parents when nothing is at the path. If a plain file
			// occupies the path, mkdirs cannot replace it, and the boolean result is not checked.
			if (!destDir.exists() || !destDir.isDirectory())
			destDir.mkdirs();

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Only stores the value. Call makeDir afterwards for the directory to exist, and later tasks
	 * pick up the new path.
	 */
	public void setSaveFilePath(String path) {

		this.filePath = path;
	}

	private final int db_version = 3;
	/**
	 * 默认普通类型下载
	 */
	public static String downType = "radar";
	public static int radar_single_task_download_speed = 0;
	public static int radar_download_sleep_time = 0;
	public static int radar_read_num_per_minute = 0;

	/**
	 * initContentProvider and DownloadManager use the context parameter directly. mContext must be
	 * assigned before init, because makeDir and startDownloadService read the field.
	 */
	public DownloadManagerPro(Context context) {



		initContentProvider(context);
		downloadManager = new DownloadManager(context.getContentResolver(),
				context.getPackageName());
		mContext = context;
		instance = this;
		init(context);
	}

	/**
	 * filePath is set before init, so makeDir creates this directory instead of falling back to
	 * localPath. This is the constructor that creates the progress handler.
	 */
	public DownloadManagerPro(Context context, String path) {

		mContext = context;
		handler = new MyHandler();
		filePath = path;
		instance = this;
		initContentProvider(context);
		downloadManager = new DownloadManager(context.getContentResolver(),
				context.getPackageName());

		init(context);
	}

	
	/**
	 * Overwrites static fields of Downloads so the provider authority and both content URIs use
	 * this app's package name. The URI matcher is then rebuilt after the authority has changed.
	 */
	private void initContentProvider(Context context) {

		DebugUtil.debugInfo("DownloadManagerPro/initContentProvider");
		Downloads.AUTHORITY = context.getPackageName();
		Downloads.CONTENT_URI = Uri.parse("content://" + Downloads.AUTHORITY
				+ "/my_downloads");
		Downloads.ALL_DOWNLOADS_CONTENT_URI = Uri.parse("content://"
				+ Downloads.AUTHORITY + "/all_downloads");

		DownloadProvider.initSuriMatcher();
	}

	public void init(Context context) {

		try {

			
			DebugUtil.debugInfo("DownloadManagerPro/init 初始化");

			p2pTorrent = new libtorrent();
			// The libtorrent session is given an upload rate limit of MB_2_BYTE, which is 1048576.
			p2pTorrent.set_upload_rate_limit(DownloadManagerPro.MB_2_BYTE);
			
			// localPath must be set before makeDir, which falls back to it when filePath is blank.
			// If any step throws, the steps after it are skipped; with no createDataBase call,
			// dbHelper stays null and the query methods catch the resulting exception.
			localPath = context.getFilesDir().toString() + File.separator + "download";
			makeDir();
			createDataBase(context);
			startDownloadService();
						
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * 添加下载
	 * 
	 * @return
	 */
	public long addDownloadTask(String gameName, String pack, String iconUrl,
			String downUrl, String gameSize,DownLoadTask.DownLoad_Type downloadType) {

		// Returns the inserted SQLite row id, or -1 when the name is empty, the path check fails,
		// enqueue yields no positive id, the insert fails, or anything throws.
		long id = -1;
		try {

			DownLoadTask downTask=new DownLoadTask(mContext, handler, this);
			downTask.gamename=gameName;
			downTask.pack=pack;
			downTask.gamepack="";
			downTask.icon=iconUrl;
			downTask.downUrl=downUrl;
			downTask.gameSize=gameSize;

			Uri uri = Uri.parse(downUrl);
			DownloadManager.Request req = new DownloadManager.Request(uri);

			String fileName="";
			
			if(downloadType.getValue()==DownLoadTask.DownLoad_Type.GAME_TYPE.getValue()){
				
				// Game files are named <app package>_<pack><extension>, others use the
				// colon-filtered name. The extension starts at the last '.' in the last segment of
				// the URL path, and is empty when that segment has no '.'.
				fileName=mContext.getPackageName()+"_"+pack+getUrlExtension(uri);
			}
			else {

				// Non-game files use the colon-filtered display name plus the URL extension. A
				// null gameName concatenates as the text "null".
				fileName=filterFileName(gameName)+getUrlExtension(uri);
			}
			downTask.down_type=downloadType.getValue();
			
			if(TextUtils.isEmpty(fileName)){

				return -1;
			}
			// The same absolute path goes into the task, into the stored savefile column, and into
			// the request destination below.
			downTask.fileName=root+File.separator+filePath+File.separator+fileName;

			// getDestinationFromBase throws for a name that resolves outside the save directory,
			// for example a gameName of "../x". The catch below then returns -1 without enqueuing.
			req.setDestinationUri(getDestinationFromBase(root+File.separator+filePath, fileName));
			if (downTask.fileIsExists()) {

				File file=new File(downTask.fileName);
				file.delete();
			}
			req.setShowRunningNotification(false);
			// The provider assigns the id that becomes the downMap key and the stored downid
			// column.
			downTask.downid=downloadManager.enqueue(req);
			if (downTask.downid>0) {

				// The task is put into downMap directly, not through addToMapList, so no progress
				// update is started here. A failed insert removes the request from both the
				// provider and the map, which keeps the three stores in step.
				downMap.put(downTask.downid,downTask);
				id = insert(downTask);
				if (id <= 0) {
					downloadManager.remove(downTask.downid);
					downMap.remove(downTask.downid);
				} 
			}
			else{

				// Reached with a non-positive id. The remove call is made with that id anyway.
				downloadManager.remove(downTask.downid);
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
		return id;
	}
	
	public DownLoadTask addDownloadTask_Task(String gameName, String pack, String iconUrl, String downUrl, String gameSize,DownLoadTask.DownLoad_Type downloadType) {

		// Same flow as addDownloadTask, but returns the registered task object instead of the row
		// id, or null on any failure.
		DownLoadTask result=null;
		try {

			DownLoadTask downTask=new DownLoadTask(mContext, handler, this);
			downTask.gamename=gameName;
			downTask.pack=pack;
			downTask.gamepack="";
			downTask.icon=iconUrl;
			downTask.downUrl=downUrl;
			downTask.gameSize=gameSize;

			Uri uri = Uri.parse(downUrl);
			DownloadManager.Request req = new DownloadManager.Request(uri);

			String fileName="";
			
			if(downloadType.getValue()==DownLoadTask.DownLoad_Type.GAME_TYPE.getValue()){
				
				fileName=mContext.getPackageName()+"_"+pack+getUrlExtension(uri);
			}
			else {

				fileName=filterFileName(gameName)+getUrlExtension(uri);
			}
			downTask.down_type=downloadType.getValue();
			
			if(TextUtils.isEmpty(fileName)){

				return null;
			}
			downTask.fileName=root+File.separator+filePath+File.separator+fileName;

			req.setDestinationUri(getDestinationFromBase(root+File.separator+filePath, fileName));
			Log.e("新建下载", "fileName="+downTask.fileName);
			
			File file=new File(downTask.fileName);
			if (file.exists()) {

				file.delete();				
			}
			req.setShowRunningNotification(false);
			downTask.downid=downloadManager.enqueue(req);
			if (downTask.downid==-1) {
				Log.e("addDownloadTask_Task", "downid=-1");
			}
			if (downTask.downid>0) {

				downMap.put(downTask.downid,downTask);
				if (insert(downTask)>0) {
					DebugUtil.debugInfo("DownloadManagerPro/addDownloadTask_Task:下载id="+downTask.downid);
					result=downTask;
				}
				else{
					
					downloadManager.remove(downTask.downid);
					downMap.remove(downTask.downid);
				}
				
			}
			else{
				
				downloadManager.remove(downTask.downid);
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
		return result;		
	}
	
	public DownLoadTask addFacetofaceVideoDownloadTask(String gameName, String pack, String iconUrl, String downUrl, String gameSize,String faceofaceStarId) {

		DownLoadTask result=null;
		try {

			DownLoadTask downTask=new DownLoadTask(mContext, handler, this);
			downTask.gamename=gameName;
			downTask.pack=pack;
			downTask.gamepack="";
			downTask.icon=iconUrl;
			downTask.downUrl=downUrl;
			downTask.gameSize=gameSize;

			Uri uri = Uri.parse(downUrl);
			DownloadManager.Request req = new DownloadManager.Request(uri);

			String fileName="";

			// The name ignores the URL extension and is always filtered gameName + "_" +
			// faceofaceStarId + ".lgvr". For example "A:B" and "42" give "A_B_42.lgvr". Because of
			// the fixed suffix, the empty-name check below cannot trigger.
			fileName = filterFileName(gameName) + "_"+faceofaceStarId+".lgvr";
			Log.e("fileName", fileName);
			
			
			// Records the face-to-face type. hasFaceDownloadTask checks for this value.
			downTask.down_type=DownLoadTask.DownLoad_Type.VIDEO_TYPE_FACETOFACE.getValue();
			
			if(TextUtils.isEmpty(fileName)){

				return null;
			}
			downTask.fileName=root+File.separator+filePath+File.separator+fileName;

			req.setDestinationUri(getDestinationFromBase(root+File.separator+filePath, fileName));
			
			File file=new File(downTask.fileName);
			if (file.exists()) {

				file.delete();				
			}
		
		
			
			req.setShowRunningNotification(false);
			downTask.downid=downloadManager.enqueue(req);
			if (downTask.downid==-1) {
				Log.e("addDownloadTask_Task", "downid=-1");
			}
			if (downTask.downid>0) {

				downMap.put(downTask.downid,downTask);
				if (insert(downTask)>0) {
					DebugUtil.debugInfo("DownloadManagerPro/addDownloadTask_Task:下载id="+downTask.downid);
					result=downTask;
				}
				else{
					
					downloadManager.remove(downTask.downid);
					downMap.remove(downTask.downid);
				}
				
			}
			else{
				
				downloadManager.remove(downTask.downid);
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
		return result;		
	}
	
	public DownLoadTask addShareVideoDownloadTask(String gameName, String pack, String iconUrl, String downUrl, String gameSize,String faceofaceStarId,String shareId) {

		DownLoadTask result=null;
		try {

			DownLoadTask downTask=new DownLoadTask(mContext, handler, this);
			downTask.gamename=gameName;
			downTask.pack=pack;
			downTask.gamepack="";
			downTask.icon=iconUrl;
			downTask.downUrl=downUrl;
			downTask.gameSize=gameSize;

			Uri uri = Uri.parse(downUrl);
			DownloadManager.Request req = new DownloadManager.Request(uri);

			String fileName="";
			
			// The name is built from shareId, not faceofaceStarId. For example "Clip：1" and "s9"
			// give "Clip_1_s9.lgvr".
			fileName = filterFileName(gameName) + "_"+shareId+".lgvr";
			Log.e("fileName", fileName);
			
			
			downTask.down_type=DownLoadTask.DownLoad_Type.VIDEO_TYPE_SHARE.getValue();
			
			if(TextUtils.isEmpty(fileName)){

				return null;
			}
			downTask.fileName=root+File.separator+filePath+File.separator+fileName;

			req.setDestinationUri(getDestinationFromBase(root+File.separator+filePath, fileName));
			
			File file=new File(downTask.fileName);
			if (file.exists()) {

				file.delete();				
			}
		
			
			req.setShowRunningNotification(false);
			downTask.downid=downloadManager.enqueue(req);
			if (downTask.downid==-1) {
				Log.e("addDownloadTask_Task", "downid=-1");
			}
			if (downTask.downid>0) {

				downMap.put(downTask.downid,downTask);
				if (insert(downTask)>0) {
					DebugUtil.debugInfo("DownloadManagerPro/addDownloadTask_Task:下载id="+downTask.downid);
					result=downTask;
				}
				else{
					
					downloadManager.remove(downTask.downid);
					downMap.remove(downTask.downid);
				}
				
			}
			else{
				
				downloadManager.remove(downTask.downid);
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
		return result;		
	}
	
	public DownLoadTask addUserShareFileDownloadTask(String gameName, String pack, String iconUrl, String downUrl, String gameSize,String faceofaceStarId,String shareId,String russerNick) {

		DownLoadTask result=null;
		try {

			DownLoadTask downTask=new DownLoadTask(mContext, handler, this);
			downTask.gamename=gameName;
			downTask.pack=pack;
			downTask.gamepack="";
			downTask.icon=iconUrl;
			downTask.downUrl=downUrl;
			downTask.gameSize=gameSize;
			// The sharer nickname is stored in the sharenick column by insert, and read back by
			// getDownLoadingInfo and getDownLoadCompleteInfo.
			downTask.radarsharenick=russerNick;

			Uri uri = Uri.parse(downUrl);
			DownloadManager.Request req = new DownloadManager.Request(uri);

			// Uses the filtered display name with no extension at all. An empty gameName makes the
			// method return null before enqueuing.
			String fileName=filterFileName(gameName);
			Log.e("fileName", fileName);
			
			
			downTask.down_type=DownLoadTask.DownLoad_Type.VIDEO_TYPE_PHONE.getValue();
			
			if(TextUtils.isEmpty(fileName)){

				return null;
			}
			downTask.fileName=root+File.separator+filePath+File.separator+fileName;

			req.setDestinationUri(getDestinationFromBase(root+File.separator+filePath, fileName));
			// The request title is the static downType, which is "radar" unless other code
			// reassigns it.
			req.setTitle(downType);
			File file=new File(downTask.fileName);
			if (file.exists()) {

				file.delete();				
			}
		
			
			req.setShowRunningNotification(false);
			downTask.downid=downloadManager.enqueue(req);
			if (downTask.downid==-1) {
				Log.e("addDownloadTask_Task", "downid=-1");
			}
			if (downTask.downid>0) {

				downMap.put(downTask.downid,downTask);
				if (insert(downTask)>0) {
					DebugUtil.debugInfo("DownloadManagerPro/addDownloadTask_Task:下载id="+downTask.downid);
					result=downTask;
				}
				else{
					
					downloadManager.remove(downTask.downid);
					downMap.remove(downTask.downid);
				}
				
			}
			else{
				
				downloadManager.remove(downTask.downid);
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
		return result;		
	}
	
	public DownLoadTask addVideoDownloadTask(String gameName, String pack, String iconUrl, String downUrl, String gameSize,String faceofaceStarId) {

		DownLoadTask result=null;
		try {

			DownLoadTask downTask=new DownLoadTask(mContext, handler, this);
			downTask.gamename=gameName;
			downTask.pack=pack;
			downTask.gamepack="";
			downTask.icon=iconUrl;
			downTask.downUrl=downUrl;
			downTask.gameSize=gameSize;

			Uri uri = Uri.parse(downUrl);
			DownloadManager.Request req = new DownloadManager.Request(uri);

			String fileName="";
				
			// Plain video tasks share the face-to-face naming pattern and differ only in the
			// stored type, VIDEO_TYPE. builtTorrent seeds this type.
			fileName = filterFileName(gameName) + "_"+faceofaceStarId+".lgvr";
			Log.e("fileName", fileName);
				
			downTask.down_type=DownLoadTask.DownLoad_Type.VIDEO_TYPE.getValue();
			
			if(TextUtils.isEmpty(fileName)){

				return null;
			}
			downTask.fileName=root+File.separator+filePath+File.separator+fileName;

			req.setDestinationUri(getDestinationFromBase(root+File.separator+filePath, fileName));
			
			File file=new File(downTask.fileName);
			if (file.exists()) {

				file.delete();				
			}
		
			
			req.setShowRunningNotification(false);
			downTask.downid=downloadManager.enqueue(req);
			if (downTask.downid==-1) {
				Log.e("addDownloadTask_Task", "downid=-1");
			}
			if (downTask.downid>0) {

				downMap.put(downTask.downid,downTask);
				if (insert(downTask)>0) {
					DebugUtil.debugInfo("DownloadManagerPro/addDownloadTask_Task:下载id="+downTask.downid);
					result=downTask;
				}
				else{
					
					downloadManager.remove(downTask.downid);
					downMap.remove(downTask.downid);
				}
				
			}
			else{
				
				downloadManager.remove(downTask.downid);
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
		return result;		
	}
	
	private Uri getDestinationFromBase(String dirPath, String fileName) {

		// A null name throws NullPointerException, and a name escaping dirPath throws
		// IllegalArgumentException. Every caller catches both and reports failure. A valid name is
		// appended to the directory's file URI as an extra path.
		if (fileName == null) {
			DebugUtil.debugInfo("DownloadManager setDestinationFromBase: download filename is null");
			throw new NullPointerException("subPath cannot be null");
		}
		if (!isInsideDir(dirPath, fileName)) {
			DebugUtil.debugInfo("DownloadManager setDestinationFromBase: download filename is outside the download folder");
			throw new IllegalArgumentException("subPath must stay inside the download folder");
		}
		return Uri.withAppendedPath(Uri.fromFile(new File(dirPath)), fileName);
	}

	private boolean isInsideDir(String dirPath, String fileName) {

		try {
			// Canonical paths resolve "..", "." and symbolic links before comparing. "../x.apk"
			// resolves outside the base and is rejected.
			String base = new File(dirPath).getCanonicalPath();
			String target = new File(dirPath, fileName).getCanonicalPath();
			// The separator is appended so that a sibling such as "/sdcard/dl2" does not pass as
			// inside "/sdcard/dl". A name of "" or "." canonicalizes to the base itself, which
			// lacks the trailing separator, so it is rejected too.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public long[] getBytesAndStatus(long downId) {

		// The result is {bytes_so_far, total_size, status}. When the provider has no row for the
		// id, the defaults are -1, -1 and 0. Query exceptions are not caught here; only the cursor
		// is closed.
		long[] bytesAndStatus = new long[] { -1, -1, 0 };
		DownloadManager.Query query = new DownloadManager.Query().setFilterById(downId);
		Cursor c = null;
		try {

			c = downloadManager.query(query);
			if (c != null && c.moveToFirst()) {

				bytesAndStatus[0] = c.getLong(c.getColumnIndexOrThrow("bytes_so_far"));
				bytesAndStatus[1] = c.getLong(c.getColumnIndexOrThrow("total_size"));
				bytesAndStatus[2] = c.getInt(c.getColumnIndex("status"));

			}
		} finally {

			if (c != null) {
				c.close();
			}
		}
		return bytesAndStatus;
	}

	/**
	 * 获得指定下载任务的文件名提示
	 * 
	 * @param downId
	 * @return
	 */
	public String getDownLoadFileName(long downId) {

		String fileName = null;
		DownloadManager.Query query = new DownloadManager.Query().setFilterById(downId);
		Cursor c = null;
		try {

			c = downloadManager.query(query);
			if (c != null && c.moveToFirst()) {

				// Returns the provider's "hint" column. The result is null when there is no row or
				// the query throws.
				fileName = c.getString(c.getColumnIndexOrThrow("hint"));
			}
		} catch (Exception e) {

			e.printStackTrace();
		} finally {

			if (c != null) {
				c.close();
			}
		}
		return fileName;
	}

	/**
	 * 获取状态
	 * 
	 * @param downId
	 * @return
	 */
	public int getStatusById(long downId) {

		return getInt(downId, "status");
	}

	/**
	 * 获取错误码
	 * 
	 * @param downId
	 * @return
	 */
	public int getErrorCode(long downId) {

		// getErrorCode, getReason and getPausedReason all read the same "reason" column, so they
		// return identical values.
		return getInt(downId, "reason");
	}

	/**
	 * 获取原因码
	 * 
	 * @param downId
	 * @return
	 */
	public int getReason(long downId) {

		return getInt(downId, "reason");
	}

	public int getPausedReason(long downId) {

		return getInt(downId, "reason");
	}

	public String getUri(long downId) {

		return getString(downId, "uri");
	}

	public long[] getDownloadBytes(long downId) {

		long[] bytes = new long[] { -1, -1 };
		long[] bytesAndStatus = getBytesAndStatus(downId);
		bytes[0] = bytesAndStatus[0];
		bytes[1] = bytesAndStatus[1];
		return bytes;
	}

	/**
	 * Returns -1 when the provider has no row. getStatusById therefore yields -1 for unknown ids,
	 * which neither isDownLoading nor isNotComplete accepts. Query exceptions propagate to the
	 * caller.
	 */
	private int getInt(long downId, String column) {

		DownloadManager.Query query = new DownloadManager.Query().setFilterById(downId);
		Cursor c = null;
		try {

			c = downloadManager.query(query);
			if (c != null && c.moveToFirst())
				return c.getInt(c.getColumnIndex(column));
		} finally {

			if (c != null)
				c.close();
		}
		return -1;
	}

	/**
	 * Returns null when the provider has no row for the id.
	 */
	private String getString(long downId, String column) {

		DownloadManager.Query query = new DownloadManager.Query().setFilterById(downId);
		Cursor c = null;
		try {

			c = downloadManager.query(query);
			if (c != null && c.moveToFirst())
				return c.getString(c.getColumnIndex(column));
		} finally {
			if (c != null)
				c.close();
		}
		return null;
	}

	/**
	 * 获得所有正在下载的任务
	 * 
	 * @return
	 */
	public synchronized List<DownLoadTask> getDownLoadingInfo(int downType) {

		// A negative downType means every type, otherwise the number is appended to the SQL
		// filter. Each row costs one extra provider query. A NumberFormatException on a stored
		// field jumps to the catch, which returns only the tasks collected before that row.
		List<DownLoadTask> downList = new ArrayList<DownLoadTask>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {

			db = dbHelper.getReadableDatabase();
			String sql = "select * from game_download where isDelete = 0"
					+ ((downType >= 0) ? " and download_type = " + downType
							: "");
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {

				DebugUtil.debugInfo("DownLoadManagerPro getDownLoadingInfo 查询到数目:" + cursor.getCount());
				// An empty cursor leaves isAfterLast true after moveToFirst, so the loop body
				// never runs and an empty list is returned.
				cursor.moveToFirst();
				int downStateSqlite;

				while (!cursor.isAfterLast()) {

					DownLoadTask downInfo = new DownLoadTask(mContext,
							handler, this);
					downInfo.downid = Long.parseLong(cursor.getString(cursor
							.getColumnIndex("downid")));
					downInfo.pack = cursor.getString(cursor
							.getColumnIndex("pack"));
					// 真实包名
					downInfo.gamepack = cursor.getString(cursor
							.getColumnIndex("realapkpack"));

					downInfo.gamename = cursor.getString(cursor
							.getColumnIndex("gamename"));

					downInfo.icon = cursor.getString(cursor
							.getColumnIndex("icourl"));
					downInfo.downUrl = cursor.getString(cursor
							.getColumnIndex("downurl"));

					downInfo.fileName = cursor.getString(cursor
							.getColumnIndex("savefile"));
					downInfo.gameSize = cursor.getString(cursor
							.getColumnIndex("gamesize"));
					downStateSqlite = Integer.parseInt(cursor
							.getString(cursor.getColumnIndex("downstate")));
					downInfo.state = downStateSqlite;
					downInfo.down_type = Integer.parseInt(cursor
							.getString(cursor.getColumnIndex("download_type")));
					
					downInfo.radarsharenick=cursor.getString(cursor.getColumnIndex("sharenick"));

					long[] values = getBytesAndStatus(downInfo.downid);
					int status = (int) values[2];

					DebugUtil.debugInfo("DownLoadManagerPro getDownLoadingInfo downid="+ downInfo.downid + ",状态" + status);
					downInfo.progress = getProgressPercent(values[0],
							values[1]);
					downInfo.downedSize = values[0];
					// total_size replaces the stored size text whenever the provider knows it. For
					// example, a stored "50M" becomes "52428800".
					if (values[1] > 0) {

						downInfo.gameSize = values[1] + "";
					}

					// 只收集未完成的任务
					if (downInfo.state != 8 && status != 8) {

						// The provider status replaces the stored state only for rows that neither
						// side marks as 8. If the task is already in downMap, the map object
						// replaces this one, and the progress and downedSize computed above are
						// dropped with it. A new task enters the map through addToMapList, which
						// starts its updates.
						downInfo.state = status;

						// 已在下载列表中的任务使用列表中的对象
						if (downMap.containsKey(downInfo.downid))
							downInfo = downMap.get(downInfo.downid);
						else
							addToMapList(downInfo);

						downList.add(downInfo);
					}

					cursor.moveToNext();
				}
			}
			
			DebugUtil.debugInfo("DownLoadManagerPro getDownLoadingInfo map .size=" + downMap.size());
		} catch (Exception e) {

			e.printStackTrace();
		} finally {

			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();

		}
		return downList;
	}

	/**
	 * Counts rows whose stored state is not 8 and whose provider status is 1 or 2. Rows the
	 * provider no longer knows give status -1 and are not counted.
	 */
	public int getDownLoadingNum(int downType) {

		int num = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {

			db = dbHelper.getReadableDatabase();
			String sql = "select * from game_download where isDelete = 0" + ((downType >= 0) ? " and download_type = " + downType: "");
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {

				cursor.moveToFirst();
				int downStateSqlite;

				while (!cursor.isAfterLast()) {

					long downId = Long.parseLong(cursor.getString(cursor.getColumnIndex("downid")));
					downStateSqlite = Integer.parseInt(cursor.getString(cursor.getColumnIndex("downstate")));
					int status = getStatusById(downId);
					if (downStateSqlite != 8 && isDownLoading(status)) {

						num += 1;
					}
					cursor.moveToNext();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return num;
	}

	/**
	 * Counts only provider status 2 and ignores the stored state.
	 */
	public int getDownLoadingExecptPendingNum(int downType) {

		int num = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {

			DebugUtil.debugInfo("DownLoadManagerPro getDownLoadingExecptPendingNum 查询下载个数");
			db = dbHelper.getReadableDatabase();
			String sql = "select * from game_download where isDelete = 0" + ((downType >= 0) ? " and download_type = " + downType: "");
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {

				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {

					int status = getStatusById(Long.parseLong(cursor.getString(cursor.getColumnIndex("downid"))));
					DebugUtil.debugInfo("DownLoadManagerPro getDownLoadingExecptPendingNum status=" + status);
					if (status == 2) {

						num += 1;
					}
					cursor.moveToNext();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// 查询失败时按4个处理
			num = 4;
		} finally {

			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return num;
	}
	
	/**
	 * 更新下载任务状态
	 * 
	 * @param downId
	 * @param state
	 * @return
	 */
	public int updateDBStatus(long downId, int state) {

		return updateStatus(downId, state);
	}
	
	/**
	 * New tasks go in through here so that their progress updates start as they enter the map. A
	 * null task is ignored.
	 */
	private void addToMapList(DownLoadTask downLoadTask) {

		try {

			DebugUtil.debugInfo("DownloadManagerPro/addToMapList");
			if (downMap != null && downLoadTask!= null ) {

				downMap.put(downLoadTask.downid,downLoadTask);
				downLoadTask.startUpdate();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * 更新真实包名
	 * @param downId
	 * @param pack     realpack
	 * @return
	 */
	public int updateRealPack(long downId,String pack) {

		// Writes only realapkpack. Returns the number of rows changed (0 for an unknown id), or -1
		// if anything throws.
		SQLiteDatabase db = null;
		try {

			db = dbHelper.getReadableDatabase();
			ContentValues values = new ContentValues();
			values.put("realapkpack", pack);


			int ret = db.update(gameinfo_table, values, "downid=?",new String[] { String.valueOf(downId) });
			return ret;
		} catch (Exception e) {

			e.printStackTrace();
		} finally {

			if (db != null)
				db.close();
		}
		return -1;
	}

	/**
	 * 更新状态和真实包名
	 * 
	 * @param downId
	 * @param state
	 * @return
	 */
	private int updateStatus(long downId, int state) {

		// The package is resolved before removeFromList, because getApkFilePack looks the task up
		// in downMap. Non-game tasks in the map get realapkpack overwritten with "". The task then
		// always leaves downMap, and uiCallBack fires even when the write throws.
		Logger.debug("DownloadManager/updateStatus","updateStatus:" + downId);
		SQLiteDatabase db = null;
		try {

			String pack="";

			// 任务不在列表中或为游戏类型时,解析apk获取真实包名
			DownLoadTask task=getDownLoadTaskByDownId(downId);
			if (task==null || task.down_type==DownLoadTask.DownLoad_Type.GAME_TYPE.getValue()) {

				try {
					String packages = getApkFilePack(downId);
					if (packages == null) {
						packages = "";
					}
					pack = packages;
				} catch (Exception e) {

					e.printStackTrace();
				}
			}

			db = dbHelper.getReadableDatabase();
			ContentValues values = new ContentValues();
			values.put("downstate", state);
			values.put("realapkpack",pack);

			int ret = db.update(gameinfo_table, values, "downid=?",new String[] { String.valueOf(downId) });

			removeFromList(downId);

			return ret;
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			if (uiCallBack != null) {
				uiCallBack.downloadCompleteUpdateUI(downId);
			}
			if (db != null)
				db.close();
		}
		return -1;
	}

	/**
	 * 根据包名获取下载任务,先查下载列表再查数据库
	 */
	public DownLoadTask getDownLoadTaskInfoByPack(String packageName) {

		DownLoadTask downInfo = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {

			// A match already in downMap wins without touching the database.
			downInfo = getDownLoadTaskInfoByPackFromMap(packageName);
			if(downInfo != null){
				return downInfo;
			}
			
			db = dbHelper.getReadableDatabase();

			// Deleted rows still match when their stored state is "8", so completed tasks removed
			// from the list can still be found by package.
			cursor = db.query(gameinfo_table, null, "pack=? and (isDelete = 0 or isDelete = 1 and downstate=?)",new String[] { packageName, "8" },null, null, null);
			if (cursor != null) {
				DebugUtil.debugInfo("DownLoadManagerPro getDownLoadTaskInfo 查询到数目:"+ cursor.getCount());
				cursor.moveToFirst();
				int downStateSqlite;

				// Every matching row overwrites downInfo, so the last row decides the result. A
				// row cleared to null by the missing-file branch can still be replaced by a later
				// row.
				while (!cursor.isAfterLast()) {

					downInfo = new DownLoadTask(mContext, handler, this);
					downInfo.downid = Long.parseLong(cursor.getString(cursor.getColumnIndex("downid")));
					downInfo.pack = cursor.getString(cursor.getColumnIndex("pack"));
					// 真实包名
					downInfo.gamepack = cursor.getString(cursor.getColumnIndex("realapkpack"));
					downInfo.gamename = cursor.getString(cursor.getColumnIndex("gamename"));
					downInfo.icon = cursor.getString(cursor.getColumnIndex("icourl"));
					downInfo.downUrl = cursor.getString(cursor.getColumnIndex("downurl"));
					downInfo.fileName = cursor.getString(cursor.getColumnIndex("savefile"));
					downInfo.gameSize = cursor.getString(cursor.getColumnIndex("gamesize"));
					downStateSqlite = Integer.parseInt(cursor.getString(cursor.getColumnIndex("downstate")));
					downInfo.state = downStateSqlite;
					downInfo.down_type = Integer.parseInt(cursor.getString(cursor.getColumnIndex("download_type")));
					

					if (downInfo.state != 8) {

						long[] values = getBytesAndStatus(downInfo.downid);
						int status = (int) values[2];

						DebugUtil.debugInfo("DownLoadManagerPro getDownLoadTaskInfo downid="+ downInfo.downid + ",状态" + status);

						if (downMap.containsKey(downInfo.downid))
							downInfo = downMap.get(downInfo.downid);
						else
							addToMapList(downInfo);
						downInfo.setHandler(handler);
						downInfo.downedSize = values[0];
						
						if (values[1] > 0) {

							downInfo.gameSize = values[1] + "";
						}
						
						//计算下载进度
						downInfo.progress = getProgressPercent(downInfo.downedSize, DownLoadTask.getGameSize(downInfo.gameSize));

						// 未完成的任务使用下载管理器中的状态
						if (downInfo.state != 8 && status != 8){
							downInfo.state = status;
						}
						
					} else {
						// 非游戏类型且文件不存在时删除记录
						if ((downInfo.down_type != DownLoadTask.DownLoad_Type.GAME_TYPE.getValue())&& !downInfo.fileIsExists()) {
							// The row is physically deleted, not just flagged. It is also removed
							// from downMap, and null is returned unless a later row matches.
							reMoveDownLoadHistory(downInfo.downid);
							downInfo = null;
						}
					}

					cursor.moveToNext();
				}
			}
			
		} catch (Exception e) {

			e.printStackTrace();
			downInfo = null;
		} finally {

			if (cursor != null)
				cursor.close();
			if(db != null)
				db.close();
		}

		return downInfo;
	}
	
	/**
	 * A linear scan in HashMap order that returns the first task with an equal pack. A task with a
	 * null pack throws; the exception is caught, and null is returned.
	 */
	public DownLoadTask getDownLoadTaskInfoByPackFromMap(String packageName){

		DownLoadTask downInfo = null;
		try {
			
			if(downMap != null){
				
				Iterator<Long> it = downMap.keySet().iterator();
				while(it.hasNext()){
					Long id = it.next();
					DownLoadTask task = downMap.get(id);
					if(task.pack.equals(packageName)){
						downInfo = task;
						break;
					}
				}
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		return downInfo;
	}

	/**
	 * 获得所有未删除的下载任务
	 * 
	 * @return
	 */
	public List<DownLoadTask> getAllDownLoadInfo() {

		// Not synchronized, unlike getDownLoadingInfo, and it never adds tasks to downMap.
		// Existing map objects are returned in place of the fresh ones, but without the state
		// computed here.
		DownLoadTask downInfo = null;
		List<DownLoadTask> downList = new ArrayList<DownLoadTask>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			String sql = "select * from game_download where isDelete = 0";
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				DebugUtil.debugInfo("DownLoadManagerPro getAllDownLoadInfo 查询到数目:"
						+ cursor.getCount());
				cursor.moveToFirst();
				int downStateSqlite;
				while (!cursor.isAfterLast()) {

					downInfo = new DownLoadTask(mContext, handler, this);
					downInfo.downid = Long.parseLong(cursor
							.getString(cursor.getColumnIndex("downid")));
					downInfo.pack = cursor.getString(cursor
							.getColumnIndex("pack"));
					// 真实包名
					downInfo.gamepack = cursor.getString(cursor
							.getColumnIndex("realapkpack"));

					downInfo.gamename = cursor.getString(cursor
							.getColumnIndex("gamename"));

					downInfo.icon = cursor.getString(cursor
							.getColumnIndex("icourl"));
					downInfo.downUrl = cursor.getString(cursor
							.getColumnIndex("downurl"));

					downInfo.fileName = cursor.getString(cursor
							.getColumnIndex("savefile"));
					downInfo.gameSize = cursor.getString(cursor
							.getColumnIndex("gamesize"));
					downStateSqlite = Integer.parseInt(cursor
							.getString(cursor.getColumnIndex("downstate")));
					downInfo.state = downStateSqlite;
					downInfo.down_type = Integer.parseInt(cursor
							.getString(cursor.getColumnIndex("download_type")));

					long[] values = getBytesAndStatus(downInfo.downid);
					int status = (int) values[2];

					DebugUtil.debugInfo("DownLoadManagerPro getAllDownLoadInfo downid="
							+ downInfo.downid + ",状态" + status);

					downInfo.progress = getProgressPercent(values[0], values[1]);
					downInfo.downedSize = values[0];
					if (values[1] > 0) {

						downInfo.gameSize = values[1] + "";
					}
					
					// A task counts as complete if either side reports 8. Otherwise the provider
					// status wins, and that is 0 when the provider has no row.
					if(((downInfo.state == 8) || (status == 8))){
						
						downInfo.state = 8;
					}
					else{
						
						downInfo.state = status;
					}
					
					// 已在下载列表中的任务使用列表中的对象
					if (downMap.containsKey(downInfo.downid))
						downInfo = downMap.get(downInfo.downid);

					downList.add(downInfo);
					cursor.moveToNext();
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		} finally {

			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return downList;
	}

	public List<DownLoadTask> getCompletionTaskContainsDeleted(int downType) {
			
		// Reads stored rows only, with no provider query and no downMap merge. The "8" is bound as
		// a parameter, while downType is concatenated like the other queries.
		List<DownLoadTask> downList = new ArrayList<DownLoadTask>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {

			db = dbHelper.getReadableDatabase();
			String sql = "select * from game_download where (isDelete = 0 or (isDelete = 1 and downstate = ?))"
					+ ((downType >= 0) ? " and download_type = " + downType
							: "");
			cursor = db.rawQuery(sql, new String[]{"8"});
			if (cursor != null) {

				DebugUtil.debugInfo("DownLoadManagerPro getDownLoadingInfo 查询到数目:" + cursor.getCount());
				cursor.moveToFirst();
				int downStateSqlite;

				while (!cursor.isAfterLast()) {

					DownLoadTask downInfo = new DownLoadTask(mContext,
							handler, this);
					downInfo.downid = Long.parseLong(cursor.getString(cursor
							.getColumnIndex("downid")));
					downInfo.pack = cursor.getString(cursor
							.getColumnIndex("pack"));
					// 真实包名
					downInfo.gamepack = cursor.getString(cursor
							.getColumnIndex("realapkpack"));

					downInfo.gamename = cursor.getString(cursor
							.getColumnIndex("gamename"));

					downInfo.icon = cursor.getString(cursor
							.getColumnIndex("icourl"));
					downInfo.downUrl = cursor.getString(cursor
							.getColumnIndex("downurl"));

					downInfo.fileName = cursor.getString(cursor
							.getColumnIndex("savefile"));
					downInfo.gameSize = cursor.getString(cursor
							.getColumnIndex("gamesize"));
					downStateSqlite = Integer.parseInt(cursor
							.getString(cursor.getColumnIndex("downstate")));
					downInfo.state = downStateSqlite;
					downInfo.down_type = Integer.parseInt(cursor
							.getString(cursor.getColumnIndex("download_type")));

					downList.add(downInfo);
					cursor.moveToNext();
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		} finally {

			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();

		}
		return downList;
	}

	/**
	 * Counts all non-deleted rows of every type, whatever their state.
	 */
	public int getAllDownLoadNum() {


		SQLiteDatabase db = null;
		Cursor cursor=null;
		int num = 0;
		try {
			db = dbHelper.getReadableDatabase();
			String sql = "select * from game_download where isDelete = 0";
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				num = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return num;

	}



	/**
	 * 失败或暂停的未完成任务数
	 * @return
	 */
	public int getDownLoadNoCompleteNum(int downType) {

		// Counts rows with a stored state other than 8 and a provider status of 16 or 4.
		int num = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {

			db = dbHelper.getReadableDatabase();
			String sql = "select * from game_download where isDelete = 0" + ((downType >= 0) ? " and download_type = " + downType: "");
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {

				DebugUtil.debugInfo("DownLoadManagerPro getDownLoadNoCompleteNum 查询到数目:" + cursor.getCount());
				cursor.moveToFirst();
				int downStateSqlite;

				while (!cursor.isAfterLast()) {

					long downId = Long.parseLong(cursor.getString(cursor.getColumnIndex("downid")));
					downStateSqlite = Integer.parseInt(cursor.getString(cursor.getColumnIndex("downstate")));
					int status = getStatusById(downId);

					DebugUtil.debugInfo("DownLoadManagerPro getDownLoadNoCompleteNum downid="+ downId + ",状态" + status);
					
					if ((downStateSqlite != 8) && ((isNotComplete(status)))){
						
						num += 1;
						
					}
					 
					cursor.moveToNext();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return num;
	}

	/**
	 * 获得所有下载完成的任务,文件不存在的记录会被标记删除
	 *
	 * @return
	 */
	public synchronized List<DownLoadTask> getDownLoadCompleteInfo(int downType) {


		// Besides listing finished tasks, this marks rows deleted: a complete row whose file is
		// missing, empty or not a regular file goes through reMove. That flags the row, removes
		// the provider entry and drops any torrent.
		List<DownLoadTask> downList = new ArrayList<DownLoadTask>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {

			db = dbHelper.getReadableDatabase();
			String sql = "select * from game_download where isDelete = 0"
					+ ((downType >= 0) ? " and download_type = " + downType
					: "");
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {

				DebugUtil.debugInfo("DownLoadManagerPro getDownLoadCompleteInfo 查询到数目:" + cursor.getCount());
				cursor.moveToFirst();
				int downStateSqlite;

				while (!cursor.isAfterLast()) {

					DownLoadTask downInfo = new DownLoadTask(mContext,
							handler, this);
					downInfo.downid = Long.parseLong(cursor.getString(cursor
							.getColumnIndex("downid")));
					downInfo.pack = cursor.getString(cursor
							.getColumnIndex("pack"));
					// 真实包名
					downInfo.gamepack = cursor.getString(cursor
							.getColumnIndex("realapkpack"));

					downInfo.gamename = cursor.getString(cursor
							.getColumnIndex("gamename"));
					downInfo.gameSize = cursor.getString(cursor
							.getColumnIndex("gamesize"));

					downInfo.icon = cursor.getString(cursor
							.getColumnIndex("icourl"));
					downInfo.downUrl = cursor.getString(cursor
							.getColumnIndex("downurl"));

					downInfo.fileName = cursor.getString(cursor
							.getColumnIndex("savefile"));
					downInfo.down_type = Integer.parseInt(cursor
							.getString(cursor.getColumnIndex("download_type")));

					downInfo.radarsharenick=cursor.getString(cursor.getColumnIndex("sharenick"));
					downStateSqlite = Integer.parseInt(cursor
							.getString(cursor.getColumnIndex("downstate")));
					downInfo.state = downStateSqlite;

					long[] values = getBytesAndStatus(downInfo.downid);
					int status = (int) values[2];

					DebugUtil.debugInfo("DownLoadManagerPro getDownLoadCompleteInfo downid="
							+ downInfo.downid + ",状态" + status);

					downInfo.progress = getProgressPercent(values[0], values[1]);
					downInfo.downedSize = values[0];
					if (values[1] > 0) {

						downInfo.gameSize = values[1] + "";
					}

					if(((downInfo.state == 8) || (status == 8))){
						
						
						downInfo.state = 8;
						String path=downInfo.fileName;
						
						
						File file=new File(path);
						
						// File.length() returns 0 for a missing path, so the first test already
						// excludes files that do not exist.
						if (file.length()>0&&file.exists()&&file.isFile()) {
							
							downList.add(downInfo);
						}	
						else{
							Logger.debug("DownLoadManagerPro", "getDownLoadCompleteInfo no file："+downInfo.fileName);
							reMove(downInfo.downid,downInfo);
						}
					}
					cursor.moveToNext();
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		} finally {

			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return downList;
	}

	/**
	 * 去掉已完成但本地文件不存在的任务,并标记删除
	 * 
	 * @param downList
	 * @return
	 */
	private List<DownLoadTask> fliterDownloadTask(List<DownLoadTask> downList) {

		// A task leaves the list only if reMove flagged its row. When the flag fails, the task
		// stays in the returned list.
		if (downList != null) {

			List<DownLoadTask> removeList = new ArrayList<DownLoadTask>();
			for (int i = 0; i < downList.size(); i++) {

				DownLoadTask downInfo = downList.get(i);
				if (downInfo.state == 8) {

					downInfo.state = 8;
					String path = downInfo.fileName;
					File file = new File(path);
					if (file.length() <= 0 || !file.exists() || !file.isFile()) {

						DebugUtil.debugInfo("DownLoadManagerPro getDownLoadCompleteInfo no file ");
						Log.e("fliterDownloadTask", "DownLoadManagerPro getDownLoadCompleteInfo no file");
						if (reMove(downInfo.downid, downInfo) > 0) {
							removeList.add(downInfo);
						}
					}
				}
			}
			downList.removeAll(removeList);
		}
		return downList;
	}


	/**
	 * 根据下载id查询未删除的下载任务
	 * 
	 * @param downId
	 * @return
	 */
	public DownLoadTask getDownLoadTaskInfoById(long downId) {

		// Unlike getDownLoadingInfo, progress and sizes are written after the swap to the downMap
		// object, so the shared instance gets the fresh values. Its state is replaced only when
		// neither side reports 8.
		DownLoadTask downInfo = null;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {

			db = dbHelper.getReadableDatabase();
			cursor = db.query(gameinfo_table, null, "downid=? and isDelete = 0",new String[] { downId + ""}, null, null, null);

			if (cursor != null) {
				cursor.moveToFirst();

				int downStateSqlite;
				while (!cursor.isAfterLast()) {
					downInfo = new DownLoadTask(mContext, handler, this);
					downInfo.downid = Long.parseLong(cursor.getString(cursor.getColumnIndex("downid")));
					downInfo.pack = cursor.getString(cursor.getColumnIndex("pack"));
					// 真实包名
					downInfo.gamepack = cursor	.getString(cursor.getColumnIndex("realapkpack"));
					downInfo.gamename = cursor	.getString(cursor.getColumnIndex("gamename"));
					downInfo.icon = cursor.getString(cursor	.getColumnIndex("icourl"));
					downInfo.downUrl = cursor.getString(cursor.getColumnIndex("downurl"));
					downInfo.fileName = cursor.getString(cursor	.getColumnIndex("savefile"));
					downInfo.gameSize = cursor	.getString(cursor.getColumnIndex("gamesize"));
					downStateSqlite = Integer.parseInt(cursor.getString(cursor.getColumnIndex("downstate")));
					downInfo.state = downStateSqlite;
					downInfo.down_type = Integer.parseInt(cursor.getString(cursor.getColumnIndex("download_type")));
					
					long[] values = getBytesAndStatus(downInfo.downid);
					int status = (int) values[2];

					DebugUtil.debugInfo("DownLoadManagerPro getDownLoadTaskInfoById downid="+ downInfo.downid + ",状态" + status);

					// 已在下载列表中的任务使用列表中的对象
					if (downMap.containsKey(downInfo.downid))
						downInfo = downMap.get(downInfo.downid);
					else
						addToMapList(downInfo);
					
					downInfo.setHandler(handler);
					downInfo.progress = getProgressPercent(values[0],values[1]);
					downInfo.downedSize = values[0];
					if (values[1] > 0) {

						downInfo.gameSize = values[1] + "";
					}
					if (downInfo.state != 8 && status != 8) {
						downInfo.state = status;
					}

					cursor.moveToNext();
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
			downInfo = null;
		} finally {

			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}

		return downInfo;
	}
	
	/**
	 * 根据下载id查询任务的包名、名称和类型
	 * @param downId
	 * @return
	 */
	private DownLoadTask getDownLoadTaskPackById(long downId) {

		// Fills only pack, gamename and down_type. downid stays unset, and the object is never
		// added to downMap. sendError needs nothing more.
		DownLoadTask downLoadTask = null;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {

			db = dbHelper.getReadableDatabase();
			cursor = db.query(gameinfo_table, null, "downid=? and isDelete = 0",new String[] { downId + ""}, null, null, null);

			if (cursor != null) {
				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {
					downLoadTask = new DownLoadTask(mContext, handler, this);
					DebugUtil.debugInfo("getDownLoadTaskPackById： id="+ cursor.getString(cursor.getColumnIndex("downid")));
					
					downLoadTask.pack = cursor.getString(cursor.getColumnIndex("pack"));
					downLoadTask.gamename = cursor.getString(cursor	.getColumnIndex("gamename"));
					downLoadTask.down_type = Integer.parseInt(cursor.getString(cursor.getColumnIndex("download_type")));

					cursor.moveToNext();
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
			downLoadTask = null;
		} finally {

			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}

		return downLoadTask;
	}

	/**
	 * Looks in downMap only, so tasks that were never loaded or have been removed return null.
	 */
	public DownLoadTask getDownLoadTaskByDownId(long downId) {

		return downMap.get(downId);
	}


	/**
	 * 获取下载队列信息
	 * 
	 * @return
	 */
	public Map<Long, DownLoadTask> getDownLoadList() {

		// Returns the live map itself, so changes made by the caller change this manager's state.
		return downMap;
	}
	
	public void sendError(int status,long downId,final int what) {
		
		try {
			
			// The failure reason is reported whenever the row exists. Tasks of type
			// VIDEO_TYPE_PHONE return before any toast. When the row is missing, no reason is
			// sent, but the toast can still appear.
			DownLoadTask task = getDownLoadTaskPackById(downId);
			
			if(task != null){
				
				DownLoadTask.sendFailReason(task.pack, (int) DownloadManager.getErrorCode(status));
				
				if(task.down_type==DownLoadTask.DownLoad_Type.VIDEO_TYPE_PHONE.getValue()){

				Logger.info(TAG, "雷达分享文件下载不执行失败提示");
					return;
				}
			}
			if(handler != null && mContext!= null){
				handler.post(new Runnable() {
					@Override
					public void run() {


						// Only a what value of 488 shows a long toast asking the user to free
						// storage. Any other value posts a runnable that does nothing.
						switch (what) {
							case 488:
								Toast.makeText(mContext, "存储空间满，无法下载，请先释放存储空间", Toast.LENGTH_LONG).show();
								break;
							default:

						}												
					}
				});
			}		
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
	}
	

	public void setDownLoadCompleteCallback(
			DownLoadCompleteUpdateUiInterface uicobject) {

		this.uiCallBack = uicobject;
	}

	/**
	 * The handler is created with the no-argument constructor, so it runs on the looper of the
	 * thread that built the manager. msg.obj must be a Long download id; any other type throws
	 * ClassCastException, which is caught.
	 */
	public class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			try {

				long tag = (Long) msg.obj;

				if (updateProgressListener != null) {

					System.out.println("进度回调更新"+tag);
					updateProgressListener.updateProgressView(tag);
				}
			} catch (Exception e) {

				e.printStackTrace();
			}

		}
	}

	/**
	 * 注册下载进度回调
	 */
	public void setProgressUpdateListener(
			DownLoadUpdateProgressInterface objectDownLoadUpdateProgressInterface) {

		// Registering turns progress updates on for every task in downMap.
		// setProgressUpdateListenerCancel turns them all off again.
		System.out.println("注册下载进度回调");
		this.updateProgressListener = objectDownLoadUpdateProgressInterface;
		setUpdate(true);
	}

	/**
	 * 取消注册下载进度回调
	 */
	public void setProgressUpdateListenerCancel() {

		this.updateProgressListener = null;
		setUpdate(false);
	}

	private void setUpdate(boolean flag) {


		try {

			// When the flag is true, each task gets this manager's handler again before
			// restarting. The handler is null under the one-argument constructor.
			Iterator iter = downMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<Long, DownLoadTask> entry = (Map.Entry<Long, DownLoadTask>) iter.next();
				if (flag) {
					entry.getValue().setHandler(handler);
					entry.getValue().startUpdate();
				} else {
					entry.getValue().stopUpdate();
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * An unknown id is a no-op.
	 */
	public void startUpdateById(long downId) {

		try {

			if (downMap != null) {
				DownLoadTask task = downMap.get(downId);
				if (task != null) {
					task.startUpdate();
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void stopUpdateById(long downId) {

		try {

			if (downMap != null) {
				DownLoadTask task = downMap.get(downId);
				if (task != null) {
					task.stopUpdate();
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}


	/**
	 * 查看sdcard是否存在
	 *
	 * @return
	 */
	public static boolean hasSdcard() {

		// Only MEDIA_MOUNTED counts, so media mounted read-only reports false.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * 获取外置或内置存储路径
	 *
	 * @param isExternal
	 */
	public String getStoragePath(boolean isExternal){

		// A null from the static overload becomes "".
		String path = getStoragePath(mContext, isExternal);
		path = (TextUtils.isEmpty(path)) ? "" : path;
		return path;
	}

	/**
	 * 通过StorageManager反射获取存储卷路径
	 * @param context
	 * @param is_removale 如果为false，查找内置存储 如果为true 查找可移除的外置存储
	 * @return
	 */
	public static String getStoragePath(Context context,boolean is_removale) {

		// StorageManager.getVolumeList and the StorageVolume getPath and isRemovable methods are
		// reached by reflection. Only the first volume whose removability matches is examined. A
		// writable existing directory is returned. A matching internal volume that is not writable
		// gives null. A matching removable volume is returned even when it is not writable. The
		// four reflection exceptions give null; other runtime exceptions propagate.
		StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		try {

			Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
			Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
			Method getPath = storageVolumeClazz.getMethod("getPath");
			Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
			Object result = getVolumeList.invoke(mStorageManager);
			int length = Array.getLength(result);
			for (int i = 0; i < length; i++) {

				Object storageVolumeElement = Array.get(result, i);
				String path = (String) getPath.invoke(storageVolumeElement);
				boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
				if (is_removale == removable) {

					File tempDir=new File(path);
					if (tempDir.exists() && tempDir.isDirectory() && tempDir.canWrite()) {

						return path;
					}
					// 内置存储不可写时返回null
					if (!is_removale) {

						return null;
					}
					return path;
				}
			}

		} catch (ClassNotFoundException e) { e.printStackTrace();
		} catch (InvocationTargetException e) { e.printStackTrace();
		} catch (NoSuchMethodException e) { e.printStackTrace();
		} catch (IllegalAccessException e) { e.printStackTrace();
		}
		return null;
	}

	/**
	 * 下载到sd 还是内置
	 *
	 * @return
	 */
	public static boolean isUsedExternalSpace(Context cantext){
		// True only when the preference is on (default false) and StorageUtils reports the
		// external cache available.
		boolean isDownloadPathUseSdcard = DEFAULT_DOWNLOAD_PATH_USE_EXTERNAL;

		isDownloadPathUseSdcard = PreferenceUtil.getBoolean2(cantext, DOWNLOAD_PATH_USE_EXTERNAL, DEFAULT_DOWNLOAD_PATH_USE_EXTERNAL) && StorageUtils.isExternalCacheAvailable(cantext);
		return isDownloadPathUseSdcard;
	}

	public void getStoragePath() {

		try {
			String path;
			if(isUsedExternalSpace(mContext)){

				path = getStoragePath(mContext, true);
			}
			else{

				path = getStoragePath(mContext, false);
			}

			// Falls back to the primary external storage directory when no volume path was found
			// or when a lookup threw.
			root = (TextUtils.isEmpty(path)) ? Environment.getExternalStorageDirectory().getAbsolutePath() : path;

		} catch (Exception e) {
			e.printStackTrace();
			root = Environment.getExternalStorageDirectory().getAbsolutePath();
		}

	}


	public String getDownloadRoot() {

		return root;
	}

	public String getDownloadSavePath() {

		// Always ends with a separator. builtTorrent appends the torrent file name directly to
		// this value.
		return  root+File.separator+filePath+File.separator;
	}

	private long insert(DownLoadTask task) {

		SQLiteDatabase db = null;

		try {

			// Stores the task's current state and isDelete "0". Returns the new row id, or -1 on
			// failure. The add methods treat anything ≤ 0 as failure and roll back.
			db = dbHelper.getReadableDatabase();
			ContentValues values = new ContentValues();
			values.put("downid", task.downid);
			values.put("gamename", task.gamename);
			values.put("pack", task.pack);
			values.put("realapkpack", task.gamepack);
			values.put("icourl", task.icon);
			values.put("downurl", task.downUrl);
			values.put("savefile", task.fileName);
			values.put("gamesize", task.gameSize);
			values.put("downstate", task.state);
			values.put("isDelete", "0");
			values.put("sharenick", task.radarsharenick);
			values.put("download_type", task.down_type);

			long i = db.insert(gameinfo_table, null, values);
			return i;
		} catch (Exception e) {

			e.printStackTrace();
		} finally {

			if (db != null)
				db.close();

		}
		return -1;
	}

	/**
	 * 标记任务为删除并从下载管理器中移除
	 * 
	 * @param downId
	 * @return
	 */
	public int reMove(long downId,DownLoadTask task) {

		// The provider removal happens inside the transaction, so if it throws,
		// setTransactionSuccessful is skipped and the isDelete flag rolls back, returning 0.
		// removeFromList and removeTorrent catch their own exceptions, so once the transaction is
		// marked successful the call returns 1. An id with no row returns 0 and touches nothing
		// else.
		SQLiteDatabase db = null;
		int ret = 0;
		try {

			db = dbHelper.getReadableDatabase();
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("isDelete", "1");
			int id = db.update(gameinfo_table, values, "downid=?",
					new String[] { String.valueOf(downId) });
			if (id > 0) {
				downloadManager.remove(downId);
				db.setTransactionSuccessful();
				removeFromList(downId);
				removeTorrent(task);
				DebugUtil.debugInfo("DownloadManagerPro/reMove, 删除成功id="+downId);
				ret = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return ret;
	}

	/**
	 * 真实的删除下载历史
	 *
	 * @param downId
	 * @return
	 */
	public int reMoveDownLoadHistory(long downId) {

		// Deletes the row outright and removes the task from downMap. The provider entry is left
		// in place. Returns the number of rows deleted.
		SQLiteDatabase db = null;
		int id = 0;
		try {

			db = dbHelper.getReadableDatabase();

			id = db.delete(gameinfo_table, "downid=?",new String[] { String.valueOf(downId) });
			removeFromList(downId);


		} catch (Exception e) {

			e.printStackTrace();
		} finally {

			if (db != null)
				db.close();
		}

		return id;
	}

	public int pauseDownload(long... downIds) {

		return downloadManager.pauseDownload(downIds);
	}

	public synchronized void pauseAllTask() {

		try {

			Logger.debug(TAG, "pauseAllTask");
			// Remembers only tasks whose cached state counts as downloading, then pauses every
			// task in the map. Only the remembered ones are resumed later by
			// resumeNeedResumeTaskPausedByWifiChange.
			if (downMap != null && downMap.size() > 0) {

				for (Map.Entry<Long, DownLoadTask> entry : downMap.entrySet()) {
					DownLoadTask task = entry.getValue();
					if (task.isDownloading(task.state)) {
						Logger.debug("pauseAllTask", "add to needResumeMap id=" + task.downid);
						needResumeMap.put(task.downid, task);
					}
					pauseDownload(task.downid);
					Logger.debug("pauseAllTask", "pause task id=" + task.downid);
					Thread.sleep(10);
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public synchronized void wifiSwitchChange() {

		try {

			if (downMap != null && downMap.size() > 0) {

				for (Map.Entry<Long, DownLoadTask> entry : downMap.entrySet()) {
					DownLoadTask task = entry.getValue();
					// Pauses tasks in cached state 1 or 2 without recording them in needResumeMap,
					// so the resume method does not restart them.
					if (task.state == 1 || task.state == 2) {
						pauseDownload(task.downid);
					}
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public int resumeDownload(DownLoadTask task, long... ids) {

		int ret = 0;
		try {

			// The provider resume happens before startUpdate. A null task throws after the resume
			// has already taken effect, and the provider's return value is still returned.
			ret = downloadManager.resumeDownload(ids);
			task.startUpdate();
		} catch (Exception e) {

			e.printStackTrace();
		}

		return ret;
	}

	public int reStartDownload(long id, DownLoadTask task) {

		int ret = 0;
		try {

			// Restarts a single id through the provider, then resumes progress updates on the
			// given task.
			ret = downloadManager.restartDownload(id);
			task.startUpdate();
		} catch (Exception e) {

			e.printStackTrace();
		}
		return ret;
	}

	private String getApkFilePack(long id) {

		String packages = null;
		try {

			DownLoadTask task = downMap.get(id);
			if (task == null && task.fileName == null
					|| task.fileName.length() == 0)
				return null;
			File file = new File(task.fileName);
			if (!file.exists())
				return null;
			// Reads the archive through PackageManager. On success it also stores the package name
			// into task.gamepack, as a side effect on the shared downMap object.
			PackageInfo packageInfo = mContext.getPackageManager()
					.getPackageArchiveInfo(task.fileName,
							PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				packages = task.gamepack = packageInfo.packageName;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return packages;
	}

	public boolean checkApkFileIsAll(long id) {
		boolean flag = false;
		try {
			DownLoadTask task = downMap.get(id);
			if (task == null && task.fileName == null
					|| task.fileName.length() == 0) {
				DebugUtil.debugInfo("DownloadManagerPro/checkApkFileIsAll 解析apk失败");
				return false;
			}
			// An APK counts as complete when PackageManager can parse it as an archive. Errors are
			// logged and rethrown, while Exceptions fall through to false.
			if (new File(task.fileName).exists()) {
				PackageInfo packageInfo = mContext.getPackageManager()
						.getPackageArchiveInfo(task.fileName,
								PackageManager.GET_ACTIVITIES);
				if (packageInfo != null) {
					flag = true;
				}
				if (flag) {
					return flag;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			DebugUtil.debugInfo("DownloadManagerPro/checkApkFileIsAll 解析apk失败");
			throw e;
		}
		DebugUtil.debugInfo("DownloadManagerPro/checkApkFileIsAll 解析apk失败");
		return false;

	}

	/**
	 * Same archive check as the instance method, but for a caller-supplied task and context with
	 * no downMap lookup.
	 */
	public static boolean checkApkFileIsAll(DownLoadTask task, Context context) {

		boolean flag = false;
		try {
			if (task == null && task.fileName == null
					|| task.fileName.length() == 0) {
				DebugUtil.debugInfo("DownLoadManagerPro checkApkFileIsAll 解析apk失败");
				return false;
			}
			if (new File(task.fileName).exists()) {
				PackageInfo packageInfo = context.getPackageManager()
						.getPackageArchiveInfo(task.fileName,
								PackageManager.GET_ACTIVITIES);
				if (packageInfo != null) {
					flag = true;
				}
				if (flag) {
					return flag;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			DebugUtil.debugInfo("DownLoadManagerPro checkApkFileIsAll 解析apk失败");
			throw e;
		}
		DebugUtil.debugInfo("DownLoadManagerPro checkApkFileIsAll 解析apk失败");
		return false;

	}

	private void createDataBase(Context context) {

		try {

			Logger.debug(TAG, "createDataBase");
			// The helper opens "downInfo.db3" at db_version 3. If construction throws, dbHelper
			// stays null.
			dbHelper = new MyDownDBHelper(context, "downInfo.db3", null,db_version);
		} catch (Exception e) {
			Logger.debug(TAG, "createDataBase Exception");
			e.printStackTrace();
		}
	}

	/**
	 * 将"："和":"替换成"_"
	 * @param filterName
	 * @return
	 */
	private String filterFileName(String filterName){

		try {
			if(!TextUtils.isEmpty(filterName)){

				// Replaces only full-width and ASCII colons, so "Game：X: 2" becomes "Game_X_ 2".
				// Other characters, including '/', pass through; getDestinationFromBase then
				// rejects names that escape the directory.
				filterName=filterName.replace("：", "_");
				filterName = filterName.replace(":", "_");
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
		return filterName;
	}

	/**
	 * Extension (with its '.') of the last segment of the URL's encoded path, or "" if none.
	 */
	private String getUrlExtension(Uri uri) {

		String path = uri.getEncodedPath();
		if (path == null) {
			return "";
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot >= 0 ? name.substring(dot) : "";
	}

	private MyDownDBHelper dbHelper = null;

	private boolean isEmpty(String str) {

		try {

			// Only space, tab, CR and LF count as blank. Other whitespace characters make the
			// string non-empty.
			if (str == null || "".equals(str)) {

				return true;
			}
			for (int i = 0; i < str.length(); i++) {

				char c = str.charAt(i);
				switch (c) {
					case ' ':
					case '\t':
					case '\r':
					case '\n':
						continue;
				}
				return false;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return true;
	}

	public static String getProgressPercent(long dsize, long tsize) {

		int progress = 0;
		// The percentage is truncated, not rounded: 512 of 2048 gives "25%", 1999 of 2000 gives
		// "99%". More bytes than the total gives "100%". Unknown sizes (-1) or zero give "0%".
		if (dsize > 0 && tsize > 0) {
			progress = dsize > tsize ? 100 : (int) (((double) dsize / (double) tsize) * 100);
		}

		return new StringBuilder(16).append(progress).append("%").toString();
	}
	
	public static CharSequence getAppSize(long size) {

		// Uses binary units with up to two decimals: 1572864 gives "1.5M", 1536 gives "1.5K", 1000
		// gives "1000B", and zero or negative gives "0M".
		if (size <= 0L)
			return "0M";

		if (size >= 1048576L)
			return new StringBuilder(16).append(
					DOUBLE_DECIMAL_FORMAT.format((double) size / 1048576.0D))
					.append("M");
		if (size >= 1024L)
			return new StringBuilder(16).append(
					DOUBLE_DECIMAL_FORMAT.format((double) size / 1024.0D))
					.append("K");
		else
			return size + "B";
	}

	private void removeFromList(long downid) {

		try {

			// Stops updates before dropping the entry so the removed task stops sending progress.
			// An unknown id is only logged.
			if (downMap.containsKey(downid)) {
				downMap.get(downid).stopUpdate();
				downMap.remove(downid);
			} else{
				DebugUtil.debugInfo("DownloadManagerPro/removeFromList:下载队列中不存在该列");
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	private void removeTorrent(DownLoadTask task){
		
		try {
			
			
			// For a torrent task, the provider download is paused, then the info hash registered
			// by addTorrentInfoHashToMap is removed from the libtorrent session. With no
			// registered hash, the session is left as is.
			if (isP2PDownloadTask(task.downUrl)) {
				
				
				pauseDownload(task.downid);
				Logger.debug(TAG, "removeTorrent torrent="+task.downUrl);
				String torrent_info_hash = getTorrentInfoHashByDownloadId(task.downid);
				Logger.debug(TAG, "removeTorrent torrent_info_hash="+torrent_info_hash);
				if(p2pTorrent != null && !TextUtils.isEmpty(torrent_info_hash)){
					p2pTorrent.remove(torrent_info_hash,0);
				}		
			}
			else{
				
				Logger.debug(TAG, "removeTorrent， 非p2p下载，不执行移除p2p任务");
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}		
	}

	public static final String COLUMN_LOCAL_URI = "local_uri";

	public static final String COLUMN_LOCAL_FILENAME= "local_filename";

	private final String querysql = "select * from game_download where isDelete = 0";

	/**
	 * 20 × 1048576 = 20971520.
	 */
	public static final int request_head_byte = 20 * MB_2_BYTE;

	public static final DecimalFormat DOUBLE_DECIMAL_FORMAT;

	static {

		// "0.##" prints at most two decimals and drops trailing zeros, so 1.50 prints as "1.5".
		DOUBLE_DECIMAL_FORMAT = new DecimalFormat("0.##");
	}

	public static String  getTorrentFileName(String url){
		
		// The name is derived from the URL's MD5, so the same URL always maps to the same torrent
		// file. builtTorrent expects that file in the save directory.
		return Md5Utils.md5(url)+".torrent";
	}
	private libtorrent p2pTorrent = null;
	private Map<Long, String> torrent_info_hash_list =  new HashMap<Long, String>();
	
	/**
	 * 添加任务到列表
	 * @param downid
	 * @param infoHash
	 */
	 public void addTorrentInfoHashToMap( long downid, String infoHash){
		
		Logger.debug(TAG, "downid="+downid+",  torrent_info_hash="+infoHash);		
		// The map is filled only through this method, and removeTorrent reads from it by download
		// id.
		torrent_info_hash_list.put(downid, infoHash);
	}
	
	
	public String getTorrentInfoHashByDownloadId(long downid){
		
		String torrent_info_hash = null;

		if(torrent_info_hash_list != null && torrent_info_hash_list.containsKey(downid)){
			
			torrent_info_hash = torrent_info_hash_list.get(downid);
		}
		
		return torrent_info_hash;
		
	}
	/**
	 * Returns -1 when there is no session or the hash is empty, otherwise whatever the libtorrent
	 * session reports.
	 */
	public int getTorrentInfoStatus(String info_hash){
		
		int status = -1;
		if(p2pTorrent != null && !TextUtils.isEmpty(info_hash)){
			
			status = p2pTorrent.status(info_hash);
		}
		
		return status;
	}
	
    public libtorrent getP2pTorrent(){
		
		return p2pTorrent;
		
	}
    
	/**
	 * 为下载完成的p2p任务生成种子并供种
	 * 
	 */
	public synchronized void builtTorrent(boolean build){
		
		try {
			
			Logger.debug(TAG, "builtTorrent，build="+build);
			if(p2pTorrent == null){
				return;
			}
			// Both calls flag completed rows with missing files as deleted, as a side effect of
			// building these lists.
			List<DownLoadTask> downComList = getDownLoadCompleteInfo(DownLoadTask.DownLoad_Type.VIDEO_TYPE.getValue());
			List<DownLoadTask> shareList = getDownLoadCompleteInfo(DownLoadTask.DownLoad_Type.VIDEO_TYPE_SHARE.getValue());
			
			List<DownLoadTask> allTaskList = new ArrayList<DownLoadTask>();
			if(downComList != null){
				
				allTaskList.addAll(downComList);
			}
			if(shareList != null){
				
				allTaskList.addAll(shareList);
			}
			
			
			// 文件存在且为p2p下载的任务才做种
			for(int i = 0; i < allTaskList.size();i++){
				
				DownLoadTask item = allTaskList.get(i);
				if(item.fileIsExists() && isP2PDownloadTask(item.downUrl)){
					
					Logger.debug(TAG, "builtTorrent torrent="+item.downUrl);
					
					String savePath = getDownloadSavePath();
					String torrent = savePath + getTorrentFileName(item.downUrl);
					// Each file is added to the session with the save directory and its own base
					// name. When build is false, the returned hash is removed right away, so the
					// torrent is added and then dropped instead of seeding.
					String partName = item.fileName.substring(item.fileName.lastIndexOf("/")+1);
					String torrent_info_hash = p2pTorrent.download_with_torrent_file(torrent, savePath, partName);
					Logger.debug(TAG, "下载完成的任务供种: builtTorrent torrent_info_hash="+torrent_info_hash);
					if(!TextUtils.isEmpty(torrent_info_hash)){
						if(!build){

							Logger.debug(TAG, "取消供种: builtTorrent torrent_info_hash="+torrent_info_hash);
							p2pTorrent.remove(torrent_info_hash,0);
						}
						
					}
					else{
						
						Logger.debug(TAG, "builtTorrent，torrent_info_hash is null");
					}
				}
				else{
					
					Logger.debug(TAG, "builtTorrent，不进行做种处理");
				}
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}		
	}

	public synchronized boolean hasFaceDownloadTask() {

		// Returns true as soon as any task in downMap has the face-to-face type and a cached state
		// that DownLoadTask.isDownloading accepts.
		Iterator<Map.Entry<Long, DownLoadTask>> it = Collections.synchronizedMap(downMap).entrySet().iterator();
		while (it.hasNext()) {
			DownLoadTask task = it.next().getValue();
			if (task.down_type == DownLoadTask.DownLoad_Type.VIDEO_TYPE_FACETOFACE.getValue()
					&& task.isDownloading(task.state)) {
				return true;
			}
		}
		return false;
	}
	
	private boolean isDownLoading(int status){
		
		// True only for status 1 or 2. The provider's -1 or 0 for unknown ids counts as not
		// downloading.
		return status != 8 && (status == 1 || status == 2);
	}
	
	private boolean isNotComplete(int status){
		
		// True only for status 16 or 4, the values getDownLoadNoCompleteNum counts as failed or
		// paused.
		return status != 8 && (status == 16 || status == 4);
	}
	
	/**
	 	* 能否下载
	 	* 设置了仅wifi下载且当前为非wifi网络时不能下载
	 	* @return
	 	*/
		public boolean isAllowDownload() {
		
			// Returns false only when the wifi-only preference (default true) is on, a network is
			// connected, and the active network is not wifi. With no connection at all,
			// downloading is allowed.
			boolean cannotDownload = PreferenceUtil.getBoolean2(mContext, DOWNLOAD_IN_WIFI, DEFAULT_DOWNLOAD_IN_WIFI);
			
			boolean isWifi = false;
			boolean isConnect =  isNetworkConnected(mContext);
			
			if(isConnect){
				isWifi =  isWifiConnected(mContext);
			}
			else{
				
				cannotDownload = false;
			}
			
			return cannotDownload && isConnect && !isWifi ? false : true;
		}
	
	    private boolean isNetworkConnected(Context context) {
	        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo ni = manager.getActiveNetworkInfo();
	        return ni != null && ni.isConnected();
	    }
	    
	    private boolean isWifiConnected(Context context) {
	        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
	        // Checks only the active network's type. The connection state is checked separately by
	        // isNetworkConnected.
	        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
	    }

	public static boolean limitP2PDownloadSpeed = true;
	public static int p2p_download_num=1;

	public static int getDownloadSpeedMultiple(){


		if(UserPrefs.vipTime > 0) {

			Logger.debug(TAG, "getDownloadSpeedMultiple=5, stime="+UserPrefs.vipTime);
			// The multiplier is 3 when vipTime > 0, otherwise 1. getAllowDownloadSpeed multiplies
			// its base rate by this value.
			return 3;

		}
		else{

			Logger.debug(TAG, "getDownloadSpeedMultiple="+1+", stime="+UserPrefs.vipTime);
			return 1;

		}


	}

	public static int getRadarDownloadSpeedMultiple(){


		if(UserPrefs.vipTime > 0) {

			Logger.debug(TAG, "getDownloadSpeedMultiple=5, stime="+UserPrefs.vipTime);
			// VIP radar rate: 2 × 1024 × 1024 / 2 = 1048576 bytes.
			return (int) 2 * 1024 * 1024 /2;

		}
		else{

			Logger.debug(TAG, "getRadarDownloadSpeedMultiple="+1+", stime="+UserPrefs.vipTime);
			// Non-VIP radar rate: 2 × 1024 × 100 = 204800 bytes.
			return (int) 2 * KB_2_BYTE * 100;

		}


	}

}
