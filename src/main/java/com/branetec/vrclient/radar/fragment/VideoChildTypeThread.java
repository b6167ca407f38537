/*
 * Fetches video child categories in the background and parses the JSON reply. On success it
 * replaces videoFolders with the parsed Category list and posts 15. Every other outcome, including
 * network or parse errors, posts 16 instead.
 */
package com.branetec.vrclient.radar.fragment;

import android.text.TextUtils;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.model.Category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class VideoChildTypeThread extends Thread {

	final VideoFileFragment fragment;

	VideoChildTypeThread(VideoFileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		try {
			String url = null;
			long timestamp = System.currentTimeMillis();
			Map params = new HashMap();
			params.put("plat", AppConfig.platform);
			params.put("t", timestamp + "");
			params.put("spid", AppConfig.partnerId);
			// 组装参数，c 为签名
			url = com.branetec.vrclient.radar.profile.AppConfig.p2pTypeUrl + NetUtils.buildQuery(params, null) + "&c="
					+ NetUtils.buildSign(params, "SIGN_SALT_PLACEHOLDER", "#");
			Logger.debug(VideoFileFragment.TAG, "getVideoChildType url:" + url);
			// 请求url获取返回结果
			String dataStr = NetUtils.readResponse(NetUtils.httpGet(url));
			Logger.debug(VideoFileFragment.TAG, "getVideoChildType返回dataStr: " + dataStr);

			if (dataStr != null) {
				JSONObject object = new JSONObject(dataStr);
				String code = NetUtils.getString("code", object);
				// code is compared as a string, so only "200" counts as success.
				if ("200".equals(code)) {
					String data = NetUtils.getString("data", object);
					// An empty data field or the literal "[]" means no categories; videoFolders
					// then keeps its old contents.
					if (TextUtils.isEmpty(data) || data.equals("[]")) {
						fragment.handler.sendEmptyMessage(16);
						return;
					}
					JSONArray array = new JSONArray(data);
					List categoryList = new ArrayList();
					for (int i = 0; i < array.length(); i++) {
						JSONObject pObject = (JSONObject) array.opt(i);
						Category vo = Category.parse(pObject);
						// Objects Category.parse returns null for are skipped; if all are skipped,
						// the result is treated as empty.
						if (vo != null) {
							categoryList.add(vo);
						}
					}
					if (categoryList.size() > 0) {
						fragment.videoFolders.clear();
						fragment.videoFolders.addAll(categoryList);
						// 成功
						fragment.handler.sendEmptyMessage(15);
						return;
					}

					fragment.handler.sendEmptyMessage(16);
					return;
				}

				fragment.handler.sendEmptyMessage(16);
				return;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		fragment.handler.sendEmptyMessage(16);
	}

}
