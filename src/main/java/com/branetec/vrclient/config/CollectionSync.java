/*
 * Builds favorites change requests for videos and games and hands them to background threads that
 * send them to the server. Single-item toggles and batch removal first attach the caller's context
 * and callback to the shared instance. Each change is serialized as a JSON array of sid/type
 * objects, with a URL-encoded name added for "set", and passed to a CollectionSyncThread, which
 * copies the callback when it is constructed. loadCollection starts a CollectionLoadThread
 * instead, and that thread may call back into syncAll to upload local history. The static
 * pushLocalDeletes path does not use the shared instance and runs CollectionSyncThread2 with its
 * own listener.
 */
package com.branetec.vrclient.config;

import android.content.Context;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.branetec.vrclient.model.ItemHelper;
import com.branetec.vrclient.model.NetVideoInfo;
import com.branetec.vrclient.model.PackInfo;
import com.branetec.vrclient.model.VideoItem;

/**
 * Shared holder for favorites sync. Its context and callback belong to the last public call that
 * attached them. Each request thread keeps the callback of its own call and reads the context only
 * when the server replies.
 */
public class CollectionSync {
	/**
	 * typeVideo and typeGame are the "type" value in request entries and also the keys
	 * CollectionLoadThread reads from the server reply.
	 */
	public static String typeVideo = "video"; //视频
	public static String typeGame = "game"; //游戏
	/**
	 * These are sent as the "act" parameter. The JSON builders emit entries only for these two
	 * actions; any other action yields "[]".
	 */
	public static String actionDelete = "del"; //删除
	public static String actionSet = "set"; //设置
	public static String briefAction = "brief";
	public static String detailAction = "detail";
	private static CollectionSync info;
	static final String TAG = "com.branetec.vrclient.config.q";
	SyncCallback callback;
	Context context;
	
	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static CollectionSync getInstance(){
		if(info == null){
			info = new CollectionSync();
		}
		return info;
	}
	
	/*
	 * 生成同步游戏的JSON串
	 */
	private String buildGameActionJson(String action, PackInfo item){
		try {
			JSONArray arr = new JSONArray();
			// Builds a one-element array. "del" sends only sid and type, while "set" also sends
			// the name URL-encoded as UTF-8. For example, set for packId p1 named "A B" gives one
			// entry with sid p1, name "A+B" and type game.
			if(action.equals(actionDelete)){
				JSONObject js = new JSONObject();
				js.put("sid", item.packId);
				js.put("type", typeGame);
				arr.put(js);
			}else if(action.equals(actionSet)){
				JSONObject js = new JSONObject();
				js.put("sid", item.packId);
				js.put("name", URLEncoder.encode(item.name, "UTF-8"));
				js.put("type", typeGame);
				arr.put(js);
			}
			return arr.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returned only when building or encoding throws.
		return null;
	}
	
	/*
	 * 生成同步视频的JSON串
	 */
	private String buildVideoActionJson(String action, NetVideoInfo item){
		try {
			JSONArray arr = new JSONArray();
			// Same layout as the game builder, but the sid comes from item.id.
			if(action.equals(actionDelete)){
				JSONObject js = new JSONObject();
				js.put("sid", item.id);
				js.put("type", typeVideo);
				arr.put(js);
			}else if(action.equals(actionSet)){
				JSONObject js = new JSONObject();
				js.put("sid", item.id);
				js.put("name", URLEncoder.encode(item.name, "UTF-8"));
				js.put("type", typeVideo);
				arr.put(js);
			}
			return arr.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Emits all video entries first and then all game entries, each in list order, and both lists
	 * must be non-null. Video names come from ItemHelper.title. Two videos and one game give a
	 * three-element array. Two empty lists give "[]", which is non-null, so callers still send it.
	 */
	private static String buildBatchActionJson(String action, List<ItemHelper> videos, List<PackInfo> games){
		try {
			JSONArray arr = new JSONArray();
			if(action.equals(actionDelete)){
				for (int i = 0; i < videos.size(); i++) {
					JSONObject js = new JSONObject();
					js.put("sid", videos.get(i).id);
					js.put("type", typeVideo);
					arr.put(js);
				}
				for (int i = 0; i < games.size(); i++) {
					JSONObject js = new JSONObject();
					js.put("sid", games.get(i).packId);
					js.put("type", typeGame);
					arr.put(js);
				}
			}else if(action.equals(actionSet)){
				for (int i = 0; i < videos.size(); i++) {
					JSONObject js = new JSONObject();
					js.put("sid", videos.get(i).id);
					js.put("name", URLEncoder.encode(videos.get(i).title, "UTF-8"));
					js.put("type", typeVideo);
					arr.put(js);
				}
				for (int i = 0; i < games.size(); i++) {
					JSONObject js = new JSONObject();
					js.put("sid", games.get(i).packId);
					js.put("name", URLEncoder.encode(games.get(i).name, "UTF-8"));
					js.put("type", typeGame);
					arr.put(js);
				}
			}
			return arr.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Called before each request so that startSync's onStart call and the new thread's copied
	 * callback both refer to this caller.
	 */
	private void attachCallback(Context context, SyncCallback callback){
		try {
			this.context = context;
			this.callback = callback;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 执行收藏管理获取数据
	 */
	private void startSync(String action, String collectionData, boolean isCallback){
		try {
			if(isCallback && callback != null)
				callback.onStart();
			// The thread constructor copies callback at this point. onStart has already run on the
			// calling thread before the request thread exists.
			CollectionSyncThread collection = new CollectionSyncThread(this, action, collectionData, isCallback);
			collection.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 用本地视频收藏重新写入视频记录
	 */
	private void clearLocalVideos(List<ItemHelper> list){
		// Clears the brief records, then rewrites them so they hold exactly the ids in the
		// given history list.
		try {
			VideoCollectionStore.clearBrief(context);
			for (int i = 0; i < list.size(); i++) {
				String key = list.get(i).id;
				VideoCollectionStore.saveBrief(context, key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 用本地游戏收藏重新写入游戏记录
	 */
	private void clearLocalGames(List<PackInfo> list){
		try {
			GameCollectionStore.clearBrief(context);
			for (int i = 0; i < list.size(); i++) {
				String key = list.get(i).packId;
				GameCollectionStore.saveBrief(context, key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies local history, rebuilds the brief records from it, and uploads everything as one
	 * "set" batch with no callback. History is cleared only after a "200" reply, so a failed
	 * upload leaves it in place for a later load to push again.
	 */
	public void syncAll(Context context){
		try {
			// Only context is set here, so the callback from the last toggle stays attached. The
			// false isCallback flag keeps the thread from using it.
			this.context = context;
			List<ItemHelper> videos = new ArrayList<ItemHelper>();
			videos.addAll(VideoCollectionStore.getAllHistory(context));
			List<PackInfo> games = new ArrayList<PackInfo>();
			games.addAll(GameCollectionStore.getAllHistory(context));
			clearLocalVideos(videos);
			clearLocalGames(games);
			String json = buildBatchActionJson(actionSet, videos, games);
			if(json != null){
				startSync(actionSet, json, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 游戏收藏或取消收藏
	 */
	public void toggleGameFavorite(Context context, PackInfo info, boolean isDelete, SyncCallback listener){
		try {
			attachCallback(context, listener);
			//无网络不进行任何操作
			if(!NetUtils.isNetworkAvailable(context)){
				listener.onFailure(null);
				return;
			}
			String json = null;
			String actionCode = null;
			// isDelete selects both the act parameter and the JSON shape, so the two always match.
			if(isDelete){
				Logger.debug(TAG, "取消收藏");
				actionCode = actionDelete;
				json = buildGameActionJson(actionDelete, info);
			}else{
				Logger.debug(TAG, "收藏");
				actionCode = actionSet;
				json = buildGameActionJson(actionSet, info);
			}
			startSync(actionCode, json, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 视频收藏或取消收藏
	 */
	public void toggleVideoFavorite(Context context, NetVideoInfo info, boolean isDelete, SyncCallback listener){
		try {
			attachCallback(context, listener);
			//无网络不进行任何操作
			if(!NetUtils.isNetworkAvailable(context)){
				listener.onFailure(null);
				return;
			}
			String json = null;
			String actionCode = null;
			if(isDelete){
				Logger.debug(TAG, "取消收藏");
				actionCode = actionDelete;
				json = buildVideoActionJson(actionDelete, info);
			}else{
				Logger.debug(TAG, "收藏");
				actionCode = actionSet;
				json = buildVideoActionJson(actionSet, info);
			}
			startSync(actionCode, json, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 同步收藏数据
	 */
	public void loadCollection(Context context, String action){
		try {
			// Attaches no context or callback. The load thread keeps its own context and reports
			// nothing to callers.
			CollectionLoadThread collection = new CollectionLoadThread(this, action, context);
			collection.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 删除收藏数据
	 */
	public void removeFavorites(Context context, List<ItemHelper> videos, List<PackInfo> games, SyncCallback listener){
		try {
			attachCallback(context, listener);
			// Unlike the toggles, this method has no network check. A null json starts no thread
			// and reports nothing to the listener.
			String json = buildBatchActionJson(actionDelete, videos, games);
			if(json != null){
				startSync(actionDelete, json, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 本地是否有视频收藏
	 */
	boolean hasLocalVideos(Context context){
		// A null history and an empty history both count as no local favorites.
		List<ItemHelper> list = VideoCollectionStore.getAllHistory(context);
		if(list != null && list.size() > 0){
			return true;
		}
		return false;
	}
	
	boolean hasLocalGames(Context context){
		List<PackInfo> list = GameCollectionStore.getAllHistory(context);
		if(list != null && list.size() > 0){
			return true;
		}
		return false;
	}
	
	/**
	 * onStart runs before a callback request is sent and onSuccess runs on code "200". onRepeat
	 * runs on ResultCodes.CODE_3033. onFailure receives the server's msg for other codes, and null
	 * when offline, when there is no response, or when an error occurs.
	 */
	public interface SyncCallback{
		public void onStart();
		public void onSuccess();
		public void onFailure(String msg);
		public void onRepeat();
	}
	
	/**
	 * 删除本地视频收藏
	 */
	static void removeLocalVideos(Context context, final List<ItemHelper> list){
		// Removes brief records by id. A null list is ignored.
		if(list != null){
			try {
				for (int i = 0; i < list.size(); i++) {
					VideoCollectionStore.removeBrief(context, list.get(i).id);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 删除本地收藏
	 */
	static void removeLocalGames(Context context, final List<VideoItem> list){
		if(list != null){
			try {
				for (int i = 0; i < list.size(); i++) {
					VideoCollectionStore.removeBrief(context, list.get(i).getId());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Static path that does not use the shared instance. Videos go through the batch builder with
	 * an empty game list, and games become sid-only entries from buildSidJson. A thread starts
	 * only if at least one string is non-empty, so null or empty lists start nothing and the
	 * listener is never called.
	 */
	public static void pushLocalDeletes(Context context, final List<ItemHelper> videos, List<VideoItem> games, SyncCallback listener){
		try {
			String json = null;
			if(videos != null && videos.size() > 0){
				json = CollectionSync.buildBatchActionJson(CollectionSync.actionDelete, videos, new ArrayList<PackInfo>());
			}
			String sidJson = buildSidJson(games);
			if(!TextUtils.isEmpty(json) || !TextUtils.isEmpty(sidJson)){
				CollectionSyncThread2 sync = new CollectionSyncThread2(listener, json, context, videos, sidJson, games);
				sync.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Entries carry only sid, with no type or name. A null or empty list returns null.
	 */
	private static String buildSidJson(List<VideoItem> list){
		try {
			if(list != null && list.size() > 0){
				JSONArray arr = new JSONArray();
				for (int i = 0; i < list.size(); i++) {
					JSONObject js = new JSONObject();
					js.put("sid", list.get(i).getId());
					arr.put(js);
				}
				String json = arr.toString();
				return json;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
