/*
 * Uploads a logged-in user's shared file descriptions to the share endpoint. start stores the
 * context and launches DownloadListLoader. Its message 1 reaches UploadMessageHandler, which fills
 * completedItems and calls refreshUploadList. That method builds the cached own-share list, the
 * completed-download list and the paths already uploaded, and hands them to UploadRunnable on a
 * new thread. A reply with code 200 comes back as message 2, which caches the download list so
 * later uploads skip images for those paths.
 */
package com.branetec.vrclient.radar.uploadtask;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.download.manager.DownLoadTask;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.DownloadItem;
import com.branetec.vrclient.radar.FileManagerActivity;
import com.branetec.vrclient.radar.model.FileItem;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareFileUploader {
	/**
	 * Reset to false on every start; nothing in this class sets it to true.
	 */
	public static boolean uploadInProgress;
	private Context context;

	/**
	 * Stays -1 until DownloadListLoader sets it to the phone video type.
	 */
	int downloadType = -1;
	/**
	 * Filled only on the handler's thread by UploadMessageHandler before each refresh.
	 */
	ArrayList<DownloadItem> completedItems = new ArrayList<DownloadItem>();// 下载管理信息

	private ArrayList<FileItem> uploadFiles = new ArrayList<FileItem>();// 共享文件保存

	/**
	 * Example: 30 cached files plus 40 downloads make 70, so only the first 50 are encoded, with
	 * cached files first.
	 */
	public static int maxFiles = 50;

	static final String TAG = "com.branetec.vrclient.radar.uploadtask.h";
	private static ShareFileUploader instance;

	private static final int MSG_LOAD_DONE = 1;
	private static final int MSG_UPLOAD_DONE = 2;
	/**
	 * Package-private so DownloadListLoader and UploadRunnable can post messages 1 and 2 to it.
	 */
	Handler handler;

	/**
	 * The instance is created lazily without synchronization. The handler is built in the
	 * constructor, so the first call decides which thread's Looper handles the messages.
	 */
	public static ShareFileUploader getInstance() {
		if (instance == null) {
			instance = new ShareFileUploader();
		}
		return instance;
	}

	private ShareFileUploader() {
		Logger.info(TAG, "creatHandler");
		createHandler();
	}

	private void startUploadThread(final List<FileItem> cachedFiles, final List<FileItem> localFiles, final List<String> cacheFiles) {
		try {
			new Thread(new UploadRunnable(this, cachedFiles, localFiles, cacheFiles)).start();
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Merges cached files and then downloaded files, and keeps at most maxFiles of them. Each item
	 * is written with its URL-encoded name and path, size, time and type. Returns null if anything
	 * throws, and UploadRunnable treats that as a failed send.
	 */
	final String buildUploadJson(List<FileItem> cachedFiles, List<FileItem> localFiles, List<String> cacheFiles) {
		try {
			JSONArray fileobjs = new JSONArray();
			List alllocalFiles = new ArrayList();
			// 缓存文件
			if (cachedFiles != null && cachedFiles.size() > 0) {

				alllocalFiles.addAll(cachedFiles);
			}
			// 下载文件
			if (localFiles != null && localFiles.size() > 0) {

				alllocalFiles.addAll(localFiles);
			}

			int allnum = alllocalFiles.size();
			if (allnum > maxFiles) {
				allnum = maxFiles;
				Logger.info(TAG, "超过了50个，只是取50个");
			}

			for (int i = 0; i < allnum; i++) {
				FileItem item = (FileItem) alllocalFiles.get(i);

				JSONObject fileobj = new JSONObject();
				fileobj.put("fname", URLEncoder.encode(item.name, "UTF-8"));
				fileobj.put("fsize", item.size);
				fileobj.put("modifytime", item.time);
				fileobj.put("type", FileItem.getFileType(item.path));
				fileobj.put("path", URLEncoder.encode(item.path, "UTF-8"));
				// Paths listed in cacheFiles were uploaded before, so only text is sent for them.
				// When cacheFiles is null, no item gets images.
				if (null != cacheFiles && !cacheFiles.contains(item.path)) {

					Logger.info(TAG, "本地缓存不存在相同的path: " + item.path);
					JSONArray imgarr = FileItem.getImageArray(item.path);
					if (null != imgarr) {
						fileobj.put("imgs", imgarr);
					}
				}
				String s = FileItem.getSign(item.path);
				// Items without a sign are dropped after they count toward the cap, so the array
				// can hold fewer than 50 entries even when more files exist.
				if (!TextUtils.isEmpty(s)) {// 如果不存在，则过滤掉
					fileobj.put("sign", s);
					fileobjs.put(fileobj);
				}
			}
			// 转成string

			return fileobjs.toString();
		} catch (Exception e) {

			e.printStackTrace();
		}
		return null;

	}

	/**
	 * With no download manager the loader never runs, so no refresh or upload happens.
	 */
	private void setupAndLoad(Context context) {
		try {
			this.context = context;

			uploadInProgress = false;
			if (AppConfig.downloadManager != null) {
				loadDownloadingList();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private void loadDownloadingList() {
		try {
			Logger.debug(TAG, "SendDownShareFile getDownLoadingList");
			new Thread(new DownloadListLoader(this)).start();
		} catch (Exception e) {
		}
	}

	/**
	 * The no-argument Android Handler binds to the current thread's Looper. On a thread without
	 * one the constructor throws, the catch logs it, and handler stays null.
	 */
	private void createHandler() {
		try {
			handler = new UploadMessageHandler(this);
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Returns early when no user is logged in. Otherwise it picks one of two cases depending on
	 * whether any completed downloads were loaded. An exception anywhere ends the refresh silently
	 * with no upload.
	 */
	final void refreshUploadList() {
		try {
			if (null == com.branetec.vrclient.radar.profile.AppConfig.currentUser) {

				Logger.info(TAG, "未登录不默认共享文件路径，或者共享文件路径下不存在共享文件");
				return;
			}
			// 保存本地缓存的共享文件，是为了不上传图片
			List cachelist;
			List<String> paths;

			if (null != com.branetec.vrclient.radar.profile.AppConfig.currentUser) {

				// No downloads: a stale download-share cache is cleared first, and without one
				// nothing needs updating. The own-share files are then re-sent as text only, with
				// an empty download list.
				if (completedItems.size() == 0) {

					Logger.info(TAG, "共享文件路径下不存在下载的共享文件");
					if (null != uploadFiles) {
						uploadFiles.clear();
					}
					// 判断是否存在缓存文件
					if (NetUtils.hasCache(context, FileManagerActivity.DOWN_SHARE_PREFIX + com.branetec.vrclient.radar.profile.AppConfig.currentUser.userId)) {
						Logger.info(TAG, "不存在下载共享文件，但是存在已缓存默认共享文件，那么清除已缓存默认共享文件");
						NetUtils.clearCache(context, FileManagerActivity.DOWN_SHARE_PREFIX + com.branetec.vrclient.radar.profile.AppConfig.currentUser.userId);
					} else {

						Logger.info(TAG, "共享文件路径下不存在下载文件也不存在默认共享缓存, 不做任何处理");
						return;
					}

					// 判断ownfiles本地缓存是否存在数据，存在的话要全部上传
					if (NetUtils.hasCache(context, FileManagerActivity.OWN_SHARE_PREFIX + com.branetec.vrclient.radar.profile.AppConfig.currentUser.userId)) {
						Logger.info(TAG, "不存在下载共享文件但是自己已经设置的共享文件信息value，也要更新一遍，避免下载过又删除的情况及时更新");
						cachelist = (ArrayList<FileItem>) NetUtils.readCache(context, FileManagerActivity.OWN_SHARE_PREFIX + com.branetec.vrclient.radar.profile.AppConfig.currentUser.userId);
						if (null == cachelist || cachelist.size() <= 0) {

							return;
						}
						Logger.info(TAG, "存在本地缓存更新不在上传图片数据只是上传文字信息");
						paths = new ArrayList<String>();
						for (int i = 0; i < cachelist.size(); i++) {
							paths.add(((FileItem) cachelist.get(i)).path);
						}
					} else {

						Logger.info(TAG, "共享文件路径下不存在共享文件但是存在下载缓存，删除下载缓存，不存在本地缓存不做处理");
						return;
					}
				} else {

					// With downloads, the paths that skip images are the completed files already
					// in the download-share cache plus every own-share path. The download list is
					// then rebuilt from completedItems.
					cachelist = (ArrayList<FileItem>) NetUtils.readCache(context, FileManagerActivity.OWN_SHARE_PREFIX + com.branetec.vrclient.radar.profile.AppConfig.currentUser.userId);
					paths = new ArrayList<String>();
					List downcachelist = (ArrayList<FileItem>) NetUtils.readCache(context, FileManagerActivity.DOWN_SHARE_PREFIX + com.branetec.vrclient.radar.profile.AppConfig.currentUser.userId);
					// 已在默认共享缓存中的下载文件不再上传图片
					if (null != downcachelist && downcachelist.size() > 0) {
						for (int k = 0; k < completedItems.size(); k++) {
							for (int m = 0; m < downcachelist.size(); m++) {

								Logger.info(TAG, "downcachelist.get(" + m + ").path " + ((FileItem) downcachelist.get(m)).path);
								if (completedItems.get(k).task.fileName.equals(((FileItem) downcachelist.get(m)).path)) {
									paths.add(completedItems.get(k).task.fileName);
								}

							}

						}
					}

					if (null != cachelist && cachelist.size() > 0) {
						Logger.info(TAG, "存在本地设置缓存文件，那么就不能再上传图片数据了");
						for (int i = 0; i < cachelist.size(); i++) {
							paths.add(((FileItem) cachelist.get(i)).path);
						}
					}
					// 要更新defaultsharefiles
					if (null != uploadFiles) {
						uploadFiles.clear();
					}

					if (null != completedItems && completedItems.size() > 0) {

						for (int i = 0; i < completedItems.size(); i++) {
							DownLoadTask task = completedItems.get(i).task;
							FileItem item = new FileItem();
							item.name = task.gamename;
							// A gameSize that is not a number throws here, which aborts the whole
							// refresh through the outer catch.
							item.size = Long.parseLong(task.gameSize);
							item.time = 0;
							item.path = task.fileName;
							uploadFiles.add(item);
						}

					}
				}
				// The uploadFiles field itself is passed, not a copy, and saveDefaultShareList
				// later saves that same list.
				startUploadThread(cachelist, uploadFiles, paths);
			}

		} catch (Exception e) {

		}

	}

	public void start(Context context) {

		setupAndLoad(context);
	}

	/**
	 * Runs on message 2 and saves only a non-empty list. After an upload with no downloads, the
	 * download-share cache therefore stays cleared.
	 */
	protected void saveDefaultShareList() {
		try {
			if (null != uploadFiles && uploadFiles.size() > 0) {

				Logger.info(TAG, "默认共享目录保存");

				// 保存已上传的默认共享文件，避免下次重复上传图片
				NetUtils.saveCache(context, uploadFiles, FileManagerActivity.DOWN_SHARE_PREFIX + com.branetec.vrclient.radar.profile.AppConfig.currentUser.userId);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Returns the live internal list, which the next load clears and refills.
	 */
	public List<DownloadItem> getCompletedItems() {
		return completedItems;
	}

}
