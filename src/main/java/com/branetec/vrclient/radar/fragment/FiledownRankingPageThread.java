/*
 * Fetches one page of the ranking list on a background thread and reports the result to the owning
 * fragment's handler as a numeric message code. The zero-based curpage is sent as the one-based
 * page parameter, together with spid, plat, a millisecond timestamp and the fragment's resourceId.
 * The URL also carries a signature computed over those same parameters. When a non-empty page
 * parses, it is stored at index curpage of fragment.pageLists and message 1 or 2 is sent. Only
 * after that is fragment.currentPage advanced.
 */
package com.branetec.vrclient.radar.fragment;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FiledownRankingPageThread extends Thread {

    final int curpage;
    final FiledownRankingListFragment fragment;

    /**
     * curpage is zero-based: 0 means the first page and picks message 1 on success.
     */
    FiledownRankingPageThread(FiledownRankingListFragment owner, int i)
    {
        fragment = owner;
        curpage = i;
    }

    @Override
	public void run()
    {
        try {
	        // The timestamp goes into the parameter map, so it is part of both the query and the
	        // signed data.
	        String s = System.currentTimeMillis() + "";
	        // The server counts pages from one, so curpage 0 is sent as page=1 and curpage 2 as
	        // page=3.
	        int i = 1 + curpage;
	        Map<String, String> params = new HashMap<String, String>();
            params.put("page", i + "");
            params.put("spid", AppConfig.partnerId);
            params.put("plat", AppConfig.platform);
            params.put("_ts", s);
            params.put("vtype", fragment.resourceId);
            // Query and signature both come from the same map, so a parameter put after this line
            // would be neither sent nor signed.
            String url = com.branetec.vrclient.radar.profile.AppConfig.adminRankUrl + NetUtils.buildQuery(params, null) + "&_sign=" + NetUtils.buildSign(params, com.branetec.vrclient.radar.profile.AppConfig.signKey, "#");
	        Logger.debug(FiledownRankingListFragment.TAG, "Get_down_rank_file url:" + url);
	        String dataStr = NetUtils.readResponse(NetUtils.httpGet(url));
	        Logger.debug(FiledownRankingListFragment.TAG, "Get_down_rank_file\u8FD4\u56DEdataStr: " + dataStr);
	        // A null response is treated as a failed request and becomes message 4; an empty
	        // string still goes to parseResponse.
	        if (dataStr != null) {
	        	List list = fragment.parseResponse(dataStr);
	            if (list != null && list.size() > 0) {
	            	Logger.debug(FiledownRankingListFragment.TAG, "\u7f51\u7edc\u83b7\u53d6\u6570\u636e\u6bcf\u4e00\u9875 list.size()\uff1a " + list.size() + " page: " + fragment.currentPage + " curpage: " + curpage);
	            	// List.add at an index needs curpage to be at most pageLists.size(); otherwise
	            	// it throws, the exception is caught below and no message is sent.
	            	fragment.pageLists.add(curpage, list);
	            	if (curpage == 0) {
	            		// first page loaded
	            		fragment.handler.sendEmptyMessage(1);
	            	} else {
	            		// further page loaded
	            		fragment.handler.sendEmptyMessage(2);
	            	}
	            	// The counter moves only after a non-empty page, so an empty or failed
	            	// response leaves it where it was.
	            	fragment.currentPage++;
	            	Logger.debug(FiledownRankingListFragment.TAG, "\u7F51\u7EDC\u83B7\u53D6\u6570\u636E page\uFF1A "+ fragment.currentPage + " curpage: " + curpage);
				} else {
	                // An empty page sends message 3 only while totalPages is 0; with a positive
	                // total no message is sent at all.
	                if (fragment.totalPages == 0) {
	                	// nothing to show
	                	fragment.handler.sendEmptyMessage(3);
	                }
	            }
	        } else {
	        	// request failed
	        	fragment.handler.sendEmptyMessage(4);
	        }
        } catch (Exception e) {
             // Any exception here, from the network, parsing or the index, is only printed, and
             // the handler gets no message.
             e.printStackTrace();
        }
    }
}
