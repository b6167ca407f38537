/*
 * Worker thread that fetches one page of the user's game collection for a GameCollectionFragment
 * and reports the outcome through the fragment's handler. It builds a signed query for the page,
 * parses the response with the fragment's parseVideoList, then makes one more signed request per
 * item to fill in its details. A non-empty page is stored in pageResults at its zero-based index
 * and posted as code 10 for the first page or 11 otherwise, after which pageIndex is advanced. A
 * null response or any exception posts 13; an empty page posts 12 only while totalPages is still
 * 0.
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
import com.branetec.vrclient.model.PackInfo;

class GameCollectionLoadThread extends Thread {
    final GameCollectionFragment fragment;
    final int page;

    GameCollectionLoadThread(GameCollectionFragment fragment, int curpage) {
        this.fragment = fragment;
        this.page = curpage;
    }

    @Override
    public void run() {
        try {
            String _ts = "" + System.currentTimeMillis();
            // The thread's page is zero-based but the server's p parameter is one-based: page 0 is
            // requested as p=1.
            int page = this.page + 1;
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("token", "" + com.branetec.vrclient.radar.profile.AppConfig.currentUser.token);
            paramsMap.put("p", "" + page);
            paramsMap.put("spid", AppConfig.partnerId);
            paramsMap.put("plat", AppConfig.platform);
            paramsMap.put("_ts", _ts);
            paramsMap.put("act", CollectionSync.detailAction);
            paramsMap.put("type", CollectionSync.typeGame);
            // The signature is computed over the same map that builds the query string, so every
            // parameter must be put before this line; _ts carries the current time in
            // milliseconds.
            String url = com.branetec.vrclient.radar.profile.AppConfig.myCollectUrl + NetUtils.buildQuery(paramsMap, null) + "&_sign=" + NetUtils.buildSign(paramsMap, com.branetec.vrclient.radar.profile.AppConfig.signKey, "#");
            // the full url carries the user token, so only the base address is logged
            Logger.info(GameCollectionFragment.TAG, "getUserDataFromNet url:" + com.branetec.vrclient.radar.profile.AppConfig.myCollectUrl);
            String dataStr2 = NetUtils.readResponse(NetUtils.httpGet(url));
            Logger.info(GameCollectionFragment.TAG, "getUserDataFromNet返回dataStr: " + dataStr2);
            if (dataStr2 != null) {
                List<PackInfo> list = this.fragment.parseVideoList(dataStr2);
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        // A fresh timestamp and parameter map are built for every item, so each
                        // detail request is signed on its own.
                        long serverTime = NetUtils.getTimestamp();
                        Map<String, String> params = new HashMap<>();
                        params.put("plat", AppConfig.platform);
                        params.put("act", "game");
                        params.put("t", "" + serverTime);
                        params.put("spid", AppConfig.partnerId);
                        params.put("id", list.get(i).packId);
                        // Detail requests sign with a fixed key and send the signature as c,
                        // whereas the page request uses the profile signKey and _sign.
                        String url1 = AppConfig.MINFO_URL + NetUtils.buildQuery(params, null) + "&c=" + NetUtils.buildSign(params, "YOUR_SIGN_KEY", "#");
                        Logger.debug(GameCollectionFragment.TAG, "Get_my_collection_file detail url=" + url1);
                        String dataStr1 = NetUtils.readResponse(NetUtils.httpGet(url1));
                        // A null detail response, or a code other than "200", leaves that item as
                        // parseVideoList built it and moves on to the next one.
                        if (dataStr1 != null) {
                            JSONObject jo = new JSONObject(dataStr1);
                            // getString throws if "code" is missing. The outer catch then ends the
                            // whole load and reports a failure with code 13.
                            String code = jo.getString("code");
                            if (code.equals("200")) {
                                JSONObject dataJo = jo.getJSONObject("data");
                                // Detail fields overwrite the item in place, some under other
                                // field names: icon goes into desc, bsize into md5, g_score into
                                // sizeText, v_tag into status and sname into author; the optString
                                // fields default to empty.
                                list.get(i).packId = JsonUtils.getString("id", dataJo);
                                list.get(i).name = JsonUtils.getString("name", dataJo);
                                list.get(i).desc = JsonUtils.getString("icon", dataJo);
                                list.get(i).md5 = JsonUtils.optString("bsize", dataJo, "");
                                list.get(i).sizeText = JsonUtils.optString("g_score", dataJo, "");
                                list.get(i).status = JsonUtils.optString("v_tag", dataJo, "");
                                list.get(i).author = JsonUtils.optString("sname", dataJo, "");
                            }
                        }
                    }
                    Logger.info(GameCollectionFragment.TAG, "网络获取数据每一页 list.size()： " + list.size() + " page: " + this.fragment.pageIndex + " curpage: " + this.page);
                    // The page is stored at its own index, so the first page sits at 0.
                    this.fragment.pageResults.add(this.page, list);
                    if (this.page == 0) {
                        this.fragment.handler.sendEmptyMessage(10);
                    } else {
                        this.fragment.handler.sendEmptyMessage(11);
                    }
                    // pageIndex advances only on a non-empty page and only after the message is
                    // posted; an empty or failed page leaves it unchanged, so the next load-more
                    // asks for the same page again.
                    this.fragment.pageIndex++;
                    Logger.info(GameCollectionFragment.TAG, "网络获取数据 page： " + this.fragment.pageIndex + " curpage: " + this.page);
                } else if (this.fragment.totalPages == 0) {
                    this.fragment.handler.sendEmptyMessage(12);
                }
            } else {
                this.fragment.handler.sendEmptyMessage(13);
            }
        } catch (Exception e) {
            // Items already enriched are discarded because the page is never stored.
            e.printStackTrace();
            this.fragment.handler.sendEmptyMessage(13);
        }
    }
}
