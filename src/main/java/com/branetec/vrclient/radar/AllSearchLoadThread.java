/*
 * Loads the hot search words on a worker thread and hands them to the fragment's search box. The
 * response is cached under a key made from the hot-word base URL, so an empty or failed request
 * falls back to the last good response. Up to ten non-empty "k" values from the "top" array are
 * collected and posted to searchText as a SearchHotWordsUpdater, which applies them on the UI
 * thread.
 */
package com.branetec.vrclient.radar;

import android.text.TextUtils;

import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.profile.Md5Utils;
import com.branetec.vrclient.radar.profile.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class AllSearchLoadThread extends Thread {
    final RadarPersonFragment fragment;
    AllSearchLoadThread(RadarPersonFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void run() {
        try {
            String allSearchUrl = AppConfig.hotUrl
                    + com.branetec.vrclient.config.AppConfig.platform
                    + "&spid=" + com.branetec.vrclient.config.AppConfig.partnerId;
            Logger.debug(RadarPersonFragment.TAG, "getAllSearch url=" + allSearchUrl);
            String result = NetUtils.readResponse(NetUtils.httpGet(allSearchUrl));

            Logger.debug(RadarPersonFragment.TAG, "getAllSearch dataStr: " + result);

            // 请求失败时读取缓存，成功时更新缓存
            String key = Md5Utils.md5(AppConfig.hotUrl);
            // The cache key hashes only AppConfig.hotUrl, without the platform or partner id, so
            // every request shares one cache entry. An empty network result reads that entry and a
            // non-empty one overwrites it.
            if(TextUtils.isEmpty(result)){
                result = (String) NetUtils.readCache(fragment.activity,key);
                Logger.debug(RadarPersonFragment.TAG, "getAllSearch cache dataStr: " + result);
            }else{
                NetUtils.saveCache(fragment.activity,result,key);
            }


            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                try {
                    JSONArray jsonArray = JsonUtils.optJSONArray("top", jsonObject);
                    List<String> hotWordDatas = new ArrayList<String>();
                    // The loop stops at the tenth entry or at the array end. With 15 entries only
                    // indices 0 to 9 are read, and empty words among them are dropped, so fewer
                    // than ten may remain. A missing "top" array gives an empty list, which is
                    // still posted.
                    for(int i=0;jsonArray!=null&&i<jsonArray.length()&&i<10;i++){
                        JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                        String k = JsonUtils.getString("k", jsonObject2);
                        if(!TextUtils.isEmpty(k)){
                            hotWordDatas.add(k);
                        }
                    }

                    //设置热搜词
                    fragment.searchText.post(new SearchHotWordsUpdater(this,hotWordDatas));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
