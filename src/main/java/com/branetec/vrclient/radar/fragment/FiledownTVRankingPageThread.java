/*
 * Loads one page of the TV ranking on a worker thread and turns the outcome into handler codes for
 * FiledownTVRankingHandler. The request has signed parameters: a one-based page number, spid,
 * plat, a timestamp and the fragment's resourceId. A parsed non-empty page is stored in
 * fragment.pageLists at its zero-based index. Code 1 or 2 is then posted and currentPage is
 * incremented. An empty page posts 3 only when totalPages is 0, and a null response posts 4.
 */
package com.branetec.vrclient.radar.fragment;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FiledownTVRankingPageThread extends Thread {

    final int curpage;
    final FiledownTVRankingListFragment fragment;

    FiledownTVRankingPageThread(FiledownTVRankingListFragment owner, int i)
    {
        fragment = owner;
        curpage = i;
    }

    @Override
	public void run()
    {
        try {
	        String s = System.currentTimeMillis() + "";
	        // Converts the zero-based index to the server's numbering: curpage 0 requests page 1.
	        int i = 1 + curpage;
	        Map<String, String> params = new HashMap<String, String>();
            params.put("page", i + "");
            params.put("spid", AppConfig.partnerId);
            params.put("plat", AppConfig.platform);
            params.put("_ts", s);
            params.put("vtype", fragment.resourceId);
            // The signature is computed over the same map that builds the query, so the two stay
            // consistent.
            String url = com.branetec.vrclient.radar.profile.AppConfig.adminRankUrl + NetUtils.buildQuery(params, null) + "&_sign=" + NetUtils.buildSign(params, com.branetec.vrclient.radar.profile.AppConfig.signKey, "#");
	        Logger.debug(FiledownTVRankingListFragment.TAG, "Get_down_rank_file url:" + url);
	        String dataStr = NetUtils.readResponse(NetUtils.httpGet(url));
	        Logger.debug(FiledownTVRankingListFragment.TAG, "Get_down_rank_file返回dataStr: " + dataStr);
	        // Only a null response counts as a failure; empty text is still handed to
	        // parseResponse.
	        if (dataStr != null) {
	        	List list = fragment.parseResponse(dataStr);
	            if (list != null && list.size() > 0) {
	            	Logger.debug(FiledownTVRankingListFragment.TAG, "网络获取数据每一页 list.size()： " + list.size() + " page: " + fragment.currentPage + " curpage: " + curpage);
	                 // Inserting at curpage keeps pages in request order, but it throws when the
	                 // index is beyond the list's current size.
	                 fragment.pageLists.add(curpage, list);
	                 // Page 0 sends code 1, which also makes the list visible; later pages send
	                 // code 2, which only merges the data.
	                 if (curpage == 0) {
	                	 // first page loaded
	                	 fragment.handler.sendEmptyMessage(1);
	                 } else {
	                	 // further page loaded
	                	 fragment.handler.sendEmptyMessage(2);
	                 }
	                 // The increment comes after sendEmptyMessage, so the handler may run before
	                 // or after it depending on thread timing.
	                 fragment.currentPage++;
	                 Logger.debug(FiledownTVRankingListFragment.TAG, "网络获取数据 page： "+ fragment.currentPage + " curpage: " + curpage);
				} else {
	                // With totalPages above 0, an empty page posts nothing and the list keeps its
	                // current state.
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
             // Exceptions are printed only, so the UI gets no code for them.
             e.printStackTrace();
        }
    }
}
