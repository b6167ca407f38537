/*
 * Worker thread that loads one page of the user's video collection. It sends a signed,
 * token-bearing request for the page and parses the result with the fragment's parser. It then
 * fetches each item's details one at a time, overwriting the item's id, title and cover. The
 * finished list is stored in the fragment's pages under the zero-based page index, with message 10
 * for the first page and 11 for later ones, and currentPage is advanced. An empty page sends 12
 * only when totalPages is zero and otherwise sends nothing.
 */
package com.branetec.vrclient.fragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.CollectionSync;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.ItemHelper;

class VideoCollectionPageLoadThread extends Thread {
	final VideoCollectionFragment fragment;
	final int page;

	VideoCollectionPageLoadThread(VideoCollectionFragment fragment, int page) {
		super();
		this.fragment = fragment;
		this.page = page;
	}

	@Override
	public void run() {
		try {
			String ts = System.currentTimeMillis() + "";
			// The server counts from 1, so page 0 is sent as p=1 and page 2 as p=3.
			int p = page + 1;// 页数从1开始计数

			Map<String, String> requestMap = new HashMap<String, String>();
			// String concatenation turns a null token into the text "null" rather than failing.
			requestMap.put("token", com.branetec.vrclient.radar.profile.AppConfig.currentUser.token + "");
			requestMap.put("p", p + "");
			requestMap.put("spid", AppConfig.partnerId);
			requestMap.put("plat", AppConfig.platform);
			requestMap.put("_ts", ts);
			requestMap.put("act", CollectionSync.detailAction);
			requestMap.put("type", CollectionSync.typeVideo);
			String paramString = NetUtils.buildQuery(requestMap, null);
			// The list request is signed with the profile config's signKey, whereas each detail
			// request below uses a separate fixed key.
			String signString = NetUtils.buildSign(requestMap,
					com.branetec.vrclient.radar.profile.AppConfig.signKey, "#");
			String url = com.branetec.vrclient.radar.profile.AppConfig.myCollectUrl + paramString + "&_sign="
					+ signString;
			Logger.info(VideoCollectionFragment.TAG, "GET_MY_COLLECTION url:" + url);

			String dataStr = NetUtils.readResponse(NetUtils.httpGet(url));
			Logger.info(VideoCollectionFragment.TAG, "Get_my_collection_file返回dataStr: " + dataStr);

			if (dataStr != null) {
				List<ItemHelper> list = fragment.parseCollectionJson(dataStr);
				if (list != null && list.size() > 0) {
					Logger.info(VideoCollectionFragment.TAG, "时间1 = " + System.currentTimeMillis());
					// One blocking detail request per item, so a page of 20 items costs 21 HTTP
					// calls on this thread.
					for (int i = 0; i < list.size(); i++) {
						// A fresh timestamp is taken for each detail request, so every signature
						// covers its own time value.
						long t = NetUtils.getTimestamp();

						Map<String, String> map = new HashMap<String, String>();
						map.put("plat", AppConfig.platform);
						map.put("act", "video");
						map.put("t", t + "");
						map.put("spid", AppConfig.partnerId);
						map.put("id", list.get(i).id);

						String mParams = NetUtils.buildQuery(map, null);
						String sign = NetUtils.buildSign(map,
								"YOUR_SIGN_KEY", "#");
						String detailUrl = AppConfig.MINFO_URL + mParams + "&c=" + sign;
						Logger.debug(VideoCollectionFragment.TAG, "Get_my_collection_file detail url="
								+ detailUrl);
						String mData = NetUtils.readResponse(NetUtils.httpGet(detailUrl));
						// A null or non-200 detail response leaves that item with the values
						// parsed from the collection list. A JSON exception ends the whole page
						// and reports failure (13).
						if (mData != null) {
							JSONObject jsonObject = new JSONObject(mData);
							if (jsonObject.getString("code").equals("200")) {
								JSONObject dataObject = jsonObject
										.getJSONObject("data");
								// The detail response replaces the list's id as well as title and
								// cover.
								list.get(i).id = JsonUtils.getString("id",
										dataObject);
								list.get(i).title = JsonUtils.getString("name",
										dataObject);
								list.get(i).cover = JsonUtils.getString("h_img",
										dataObject);
							}
						}
					}
					Logger.info(VideoCollectionFragment.TAG, "时间2 = " + System.currentTimeMillis());

					Logger.info(VideoCollectionFragment.TAG, "网络获取数据每一页 list.size()： " + list.size()
							+ " page: " + fragment.currentPage + " curpage: " + page);
					// The list is added under the zero-based index, not the 1-based p sent to the
					// server.
					fragment.pages.add(page, list);
					if (page == 0) {
						fragment.handler.sendEmptyMessage(10);
					} else {
						fragment.handler.sendEmptyMessage(11);
					}
					// Advancing the counter makes the next scroll-to-bottom call, which passes
					// currentPage, ask for the page after this one.
					fragment.currentPage++;
					Logger.info(VideoCollectionFragment.TAG, "网络获取数据 page： " + fragment.currentPage + " curpage: " + page);
				} else {
					// When totalPages is non-zero an empty page sends nothing, and the handler's
					// earlier step has already cleared loading.
					if (fragment.totalPages == 0) {
						// 没有收藏视频
						fragment.handler.sendEmptyMessage(12);
					}
				}
			} else {
				// A null response reports failure (13); exceptions are printed and report
				// failure (13) too.
				fragment.handler.sendEmptyMessage(13);
			}
		} catch (Exception e) {
			e.printStackTrace();
			fragment.handler.sendEmptyMessage(13);
		}
	}
}
