/*
 * Fetches one page of the city search on a worker thread, parses it through the fragment and
 * stores it in fragment.pages at the page's own index. It reports back with handler codes: 114 for
 * the first page, 113 for later pages, and 110 for a null response, an empty parse or any
 * exception.
 */
package com.branetec.vrclient.radar;

import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.model.VideoList;
import com.branetec.vrclient.radar.profile.AppConfig;

import java.util.List;

class NearbyPageFetchThread extends Thread {
    final RadarPersonFragment fragment;
    final int page;

    NearbyPageFetchThread(RadarPersonFragment fragment,int page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void run() {
        try {

            // page is zero-based while the server's p is one-based, so page 0 requests p=1.
            String url = AppConfig.citySearchUrl+"p="+(page+1)+"&plat="
                    + com.branetec.vrclient.config.AppConfig.platform
                    + "&spid=" + com.branetec.vrclient.config.AppConfig.partnerId;
            System.out.println("getNearByDataFromNet strurl:" + url);
            String dataStr = NetUtils.readResponse(NetUtils.httpGet(url));

            System.out.println("getNearByDataFromNet dataStr： "+ dataStr);
            if (dataStr != null) {

                boolean ishead = false;
                if(page==0){
                    ishead = true;
                }

                List listVideo = fragment.parseNearbyJson(dataStr,ishead);
                if (listVideo != null && listVideo.size() > 0) {
                    System.out.println("网络获取数据每一页 list.size()： "+listVideo.size()+" page: "+fragment.curPage+" curpage: "+page+" nearbypageList: "+fragment.pages.size());
                    VideoList Videolist = new VideoList(page,listVideo);

                    // The page is stored at index page rather than appended, so stored pages line
                    // up with their page numbers.
                    fragment.pages.add(page,Videolist);

                    if (page == 0) {
                        fragment.handler.sendEmptyMessage(114);
                    }else{
                        fragment.handler.sendEmptyMessage(113);
                    }
                    // curPage advances only after a non-empty page. A failed request leaves it
                    // unchanged, so the listeners that pass curPage ask for the same page again.
                    fragment.curPage++;
                    System.out.println("网络获取数据 page： "+fragment.curPage+" curpage: "+page);
                } else {
                    fragment.handler.sendEmptyMessage(110);
                }

            } else {
                fragment.handler.sendEmptyMessage(110);
            }

        } catch (Exception e) {
            e.printStackTrace();
            fragment.handler.sendEmptyMessage(110);
        }
    }
}
