/*
 * Fetches the movie or collection list for MovieHejiFragment on a worker thread and reports the
 * outcome to the fragment's handler by message code. It first checks the network, then builds a
 * signed query from shared AppConfig values, sends an HTTP GET and parses the JSON through the
 * fragment's parseMovies. Parsed items reach fragment.movieList through a Runnable posted to the
 * handler, so this loader changes that list only on the handler's thread. Each run ends with one
 * status message: 2 for items, 7 for an empty list, or 1 for no network or any failure.
 */
package com.branetec.vrclient.fragment;

import android.os.Message;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

class MovieHejiLoader implements Runnable {
    final MovieHejiFragment fragment;

    MovieHejiLoader (MovieHejiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run () {
        try {
            // Without a network the run sends message 1 and makes no request.
            if (!NetUtils.isNetworkAvailable(fragment.activity)) {
                Message msg = new Message();
                msg.what = 1;
                fragment.handler.sendMessage(msg);
                return;
            }

            long t = NetUtils.getTimestamp();
            Map<String, String> maps = new HashMap<>();
            maps.put("plat", AppConfig.platform);
            maps.put("act", "game");
            maps.put("t", t + "");
            maps.put("spid", AppConfig.partnerId);
            maps.put("act", "video");
            // isMovie true sends type=1; otherwise type=2.
            maps.put("type", fragment.isMovie ? "1" : "2");
            String md5 = NetUtils.buildQuery(maps, null);
            // The sign is built from the same map as the query, with its values joined by "#", and
            // is appended as parameter c after the query string.
            md5 = md5 + "&c=" + NetUtils.buildSign(maps, "YOUR_SIGN_KEY", "#");
            String url = AppConfig.hejiTypeUrl + md5;
            Logger.debug(MovieHejiFragment.TAG, "get heji type url=" + url);
            String data = NetUtils.readResponse(NetUtils.httpGet(url));
            Logger.debug(MovieHejiFragment.TAG, "heji type data=" + data);

            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                // getString throws when "code" is absent, and the catch below turns that into
                // message 1.
                String code = jsonObject.getString("code");
                if ("200".equals(code)) {
                    List list = fragment.parseMovies(jsonObject);
                    Logger.debug(MovieHejiFragment.TAG, "list size=" + (list == null ? 0 : list.size()));
                    if (list != null && list.size() > 0) {
                        final List items = list;
                        // The Runnable is posted before message 2 is sent, and both wait in the
                        // same handler's queue in that order, so movieList already holds the items
                        // when message 2 is handled.
                        fragment.handler.post(new Runnable() {
                            @Override
                            public void run () {
                                fragment.movieList.addAll(items);
                            }
                        });
                        fragment.handler.sendEmptyMessage(2);
                    } else {
                        fragment.handler.sendEmptyMessage(7);
                    }
                    // Returning here skips the failure message below, which is reached by empty
                    // data, a non-200 code or any exception.
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        fragment.handler.sendEmptyMessage(1);
    }

}
