/*
 * Background thread that fetches one signed page of the followed-series list, parses a code-200
 * reply through the fragment and stores the page in pageList at index page. Results reach the UI
 * only as handler messages: 5 for a first page, 4 for later pages (arg1 1 when appended, 0 when
 * refreshed), 7 when a load-more finds no data and 1 when it fails. Refreshes never advance
 * currentPage and send nothing when they find no data or fail.
 */
package com.branetec.vrclient.fragment;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

class EpisodeListLoader extends Thread {
	final MyZhuiJuFragment fragment;
	final int page;
	final boolean refresh;

	EpisodeListLoader(MyZhuiJuFragment fragment, int page,
                      boolean refresh) {
		this.fragment = fragment;
		this.page = page;
		this.refresh = refresh;
	}

	@Override
	public void run() {
		boolean noMoreData = false;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("plat", AppConfig.platform);
			params.put("spid", AppConfig.partnerId);
			params.put("_ts", String.valueOf(System.currentTimeMillis()));
			params.put("p", (page + 1) + "");// 请求接口页码计数从1开始
			params.put("act", "zdetail");
			params.put("token", com.branetec.vrclient.radar.profile.AppConfig.getToken());
			String url = com.branetec.vrclient.radar.profile.AppConfig.myCollectUrl + NetUtils.buildQuery(params, null)
					+ "&_sign=" + NetUtils.buildSign(params, com.branetec.vrclient.radar.profile.AppConfig.signKey, "#");
			Logger.debug(fragment.TAG, "get 追剧 list url=" + url);
			try {
				String json = NetUtils.readResponse(NetUtils.httpGet(url));
				Logger.debug(fragment.TAG, "追剧 list 数据:" + json);
				if (json != null) {
					JSONObject jsonObject = new JSONObject(json);
					String code = jsonObject.getString("code");
					// A code other than "200", a null body or any exception leaves noMoreData
					// false, so a load-more ends with message 1 (failure) rather than 7.
					if ("200".equals(code)) {
						List videos = fragment.parseVideoPage(jsonObject, page);
						if (videos != null && videos.size() > 0) {
							//正常获取到了数据，更新本地缓存
							if (refresh) {
								//刷新操作，替换已经加载的数据
								fragment.pageList.remove(page);
								// Together with the remove above, this swaps the stored page in
								// place at the same index; if page is not yet in pageList, remove
								// throws, the catch below logs it and the refresh sends no
								// message.
								fragment.pageList.add(page, videos);
								if (page == 0) {
									// 第一页
									fragment.handler.sendEmptyMessage(5);
								} else {
									Message msg = new Message();
									msg.what = 4;
									msg.arg1 = 0;
									fragment.handler.sendMessage(msg);
								}
							} else {
								//正常的加载更多
								if (page == 0) {
									//首次加载列表
									fragment.pageList.clear();
									// Clearing first drops every previously loaded page, so a
									// first load always rebuilds pageList from index 0.
									fragment.pageList.add(page, videos);
									fragment.handler.sendEmptyMessage(5);
								} else {
									//append一页
									fragment.pageList.add(page, videos);
									Message msg = new Message();
									msg.what = 4;
									msg.arg1 = 1;
									fragment.handler.sendMessage(msg);
								}
								// Only load-more advances currentPage; for example, after page 0
								// loads, currentPage becomes 1, and a loader built with page 1
								// sends p=2.
								fragment.currentPage += 1;
							}
							return;
						} else {
							// A null or empty parse result counts as the end of the data. A
							// load-more still stores an empty page and advances currentPage, so
							// pageList indices stay equal to page numbers.
							noMoreData = true;
							if (!refresh) {
								//没有获取到数据，表明没有更多了
								fragment.pageList.add(page, new ArrayList());
								fragment.currentPage += 1;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// 没有更多数据或加载失败时通知界面
		if (!refresh) {
			if (noMoreData) {
				fragment.handler.sendEmptyMessage(7);
			} else {
				fragment.handler.sendEmptyMessage(1);
			}
		}
	}
}
