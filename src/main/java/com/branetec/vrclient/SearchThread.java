/*
 * Fetches one page of search results on a background thread and hands them to
 * AllSearchResultActivity. The GET URL is built from the search base URL, the keyword, fixed
 * options (10 per page, JSON output), the platform, the partner id and the page number. Parsed
 * results go into the activity's pageList and its page counter advances. The handler gets 5 for
 * the first page, 4 for later pages and 1 when nothing usable came back.
 */
package com.branetec.vrclient;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

import java.util.List;

class SearchThread extends Thread {
    final AllSearchResultActivity activity;
    final String keyword;
    final int page;

    SearchThread(AllSearchResultActivity activity, String keyword, int page) {
        this.activity = activity;
        this.keyword = keyword;
        this.page = page;
    }

    @Override
    public void run() {
        try {
            String url = com.branetec.vrclient.radar.profile.AppConfig.searchUrl + "q=" + keyword + "&m=&f=_all&s=" + "&o=" + "&n=10" + "&json=yes" + "&t=vrld" + "&plat=" + AppConfig.platform
                    + "&spid=" + AppConfig.partnerId + "&p=" + page;
            Logger.debug(AllSearchResultActivity.TAG, "search url:" + url);
            String result = NetUtils.readResponse(NetUtils.httpGet(url));
            Logger.debug(AllSearchResultActivity.TAG, "search result=" + result);
            if (result != null) {
                List videoInfos = activity.parseResult(result);
                if (videoInfos != null && videoInfos.size() > 0) {
                    // Page n goes to index n-1, e.g. page 3 to index 2; an index past the list's
                    // size throws and falls through to message 1.
                    activity.pageList.add(page - 1, videoInfos);
                    if (page == 1) {
                        activity.handler.sendEmptyMessage(5);
                    } else {
                        activity.handler.sendEmptyMessage(4);
                    }
                    activity.page++;
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.handler.sendEmptyMessage(1);
    }
}
