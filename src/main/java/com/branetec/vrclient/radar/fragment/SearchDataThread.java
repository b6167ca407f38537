/*
 * Background fetch of search suggestions. One GET to the hot-search URL fills hotSearchData and
 * latestSearchList, and message 40 is then posted to the fragment's handler. The two arrays are
 * parsed in separate try blocks, so a bad "top" array does not stop "hot" from loading.
 */
package com.branetec.vrclient.radar.fragment;

import android.text.TextUtils;

import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.VoteInfo;
import com.branetec.vrclient.radar.model.GameInfo;
import com.branetec.vrclient.radar.profile.AppConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class SearchDataThread extends Thread {

	final RadarSearchFragment fragment;

	SearchDataThread(RadarSearchFragment fragment) {
		this.fragment = fragment;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void run() {
		try {
			System.out.println("getAllSearch strurl:" + AppConfig.hotUrl);

			String str = NetUtils.readResponse(NetUtils.httpGet(AppConfig.hotUrl));
			if (!TextUtils.isEmpty(str)) {
				System.out.println("getAllSearch dataStr: " + str);

				JSONObject jsonObject = new JSONObject(str);

				// 解析热搜关键词
				try {
					JSONArray topArr = JsonUtils.optJSONArray("top", jsonObject);
					fragment.hotSearchData = new ArrayList();
					if (topArr != null) {
						// Only the first ten "top" entries are kept; each object's "k" becomes the
						// label and "c" the value.
						for (int i = 0; (i < topArr.length()) && (i < 10); i++) {
							JSONObject obj = topArr.optJSONObject(i);
							VoteInfo vi = new VoteInfo();
							vi.label = JsonUtils.getString("k", obj);
							vi.value = JsonUtils.getString("c", obj);
							fragment.hotSearchData.add(vi);
						}
					}
				} catch (Exception e) {
					// On a parse error the list becomes null, discarding entries already added.
					fragment.hotSearchData = null;
					e.printStackTrace();
				}
				try {
					JSONArray hotArr = JsonUtils.optJSONArray("hot", jsonObject);
					if (hotArr != null) {
						for (int i = 0; i < hotArr.length(); i++) {
							GameInfo vi = new GameInfo();
							vi.name = hotArr.optString(i);
							// Entries are appended to the existing list, which this method never
							// clears.
							fragment.latestSearchList.add(vi);
						}
					}
				} catch (Exception e) {
					fragment.latestSearchList = null;
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Posted on every path, including an empty response or a network error.
		fragment.handler.sendEmptyMessage(40);
	}

}
