/*
 * Fetches one page of share search results for a keyword on a worker thread. It reports the
 * outcome through the activity's handler codes, and it updates currentPage and totalPages, which
 * the handler reads. Pages are zero-based here and one-based on the server. When an empty page
 * comes back even though totalPages is positive, totalPages is lowered to the number of pages
 * actually loaded. The thread then posts code 5 when at least one page is loaded, or code 3 when
 * none is.
 */
package com.branetec.vrclient.radar.fragment;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.stat.DeviceInfo;

import java.util.List;

class P2PShareSearchPageThread extends Thread {

    final int curpage;
    final String keyword;
    final P2PShareSearchActivity activity;

    P2PShareSearchPageThread(P2PShareSearchActivity owner, int i, String s)
    {
        activity = owner;
        curpage = i;
        keyword = s;
    }

    @Override
    public void run()
    {
        try {
        	int i = 1 + curpage;
        	// The keyword is inserted into the URL as given, and p is one-based: curpage 2
        	// requests p=3.
        	String url = com.branetec.vrclient.radar.profile.AppConfig.searchShareUrl+"q="+keyword+"&json=yes&p="+i+"&spid="+AppConfig.partnerId+"&plat="+AppConfig.platform+"&devid="+ DeviceInfo.deviceId;
        	// The a parameter is added only when userShareOnly is true, so its value is always the
        	// text true.
        	if(activity.userShareOnly) {
        		url = com.branetec.vrclient.radar.profile.AppConfig.searchShareUrl+"q="+keyword+"&json=yes&p="+i+"&a="+activity.userShareOnly+"&spid="+AppConfig.partnerId+"&plat="+AppConfig.platform+"&devid="+ DeviceInfo.deviceId;
        	}
	        Logger.debug(P2PShareSearchActivity.TAG, "getUserDataFromNet url:" + url);
	        String dataStr = NetUtils.readResponse(NetUtils.httpGet(url));
	        Logger.debug(P2PShareSearchActivity.TAG, "getUserDataFromNet返回dataStr: " + dataStr);
	        if (dataStr != null) {
	        	List list = activity.parseResponse(dataStr);
	            if (list != null && list.size() > 0) {
	            	Logger.debug(P2PShareSearchActivity.TAG, "网络获取数据每一页 list.size()： " + list.size() + " page: " + activity.currentPage + " curpage: " + curpage);
	                 // Each page is stored at its zero-based index, which must not exceed the
	                 // current size of pageLists.
	                 activity.pageLists.add(curpage, list);
	                 if (curpage == 0) {
	                	 // first page loaded
	                	 activity.handler.sendEmptyMessage(1);
	                 } else {
	                	 // further page loaded
	                	 activity.handler.sendEmptyMessage(2);
	                 }
	                 // currentPage counts the pages loaded successfully, and it is the index used
	                 // for the next request.
	                 activity.currentPage++;
	                 Logger.debug(P2PShareSearchActivity.TAG, "网络获取数据 page： "+ activity.currentPage + " curpage: " + curpage);
				} else {
	                // Empty-page cases are split by totalPages and currentPage; a negative
	                // totalPages matches none of them and posts nothing.
	                if (activity.totalPages == 0) {
	                	// nothing to show
	                	activity.handler.sendEmptyMessage(3);
	                } else if(activity.totalPages > 0 && activity.currentPage >= 1) {
	                	// Example: the server reported 5 pages but page index 2 comes back empty
	                	// with currentPage 2, so totalPages becomes 2 and code 5 follows after 500
	                	// ms.
	                	activity.totalPages = activity.currentPage;
	                	Logger.debug(P2PShareSearchActivity.TAG, "后台告诉的数量和页数与获取的不符合情况");
	                	// no more pages
	                	activity.handler.sendEmptyMessageDelayed(5, 500);
	                } else if(activity.totalPages > 0 && activity.currentPage == 0) {
	                	// Nothing has loaded yet, so totalPages becomes 0 and code 3 shows the
	                	// empty view.
	                	activity.totalPages = activity.currentPage;
	                	activity.handler.sendEmptyMessage(3);
	                	Logger.debug(P2PShareSearchActivity.TAG, "后台告诉的数量和页数与获取的不符合情况，且全部否是用户分享，没有机器人分享");
	                }
	            }
	        } else {
	        	// request failed
	        	activity.handler.sendEmptyMessage(4);
	        }
        } catch (Exception e) {
             e.printStackTrace();
        }
    }
}
