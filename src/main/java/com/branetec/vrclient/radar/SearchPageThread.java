/*
 * Fetches one page of search results on a background thread for a search screen. The run method
 * builds a GET URL from the screen's keyword, search type and page, reads the response and, unless
 * a newer search has started, parses it. A non-empty result is stored in the screen's page list,
 * and a numbered message is sent to its handler. Any exception ends in a refresh call instead.
 */
package com.branetec.vrclient.radar;

import java.net.URLEncoder;
import java.util.List;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.model.VideoList;

class SearchPageThread extends Thread
{
	final SearchResultActivity activity;
	final int page;
	final int search;

	SearchPageThread(SearchResultActivity activity, int page)
	{
		this.activity = activity;
		this.page = page;
		// Snapshot of the search counter, compared after the request to spot stale replies.
		this.search = activity.searchCount;
	}

	@Override
	public void run()
	{
		try
		{
			// The query's page number is one-based, so page index 0 requests p=1.
			int nextPage = 1 + this.page;
			// Percent-encodes the keyword as UTF-8 so spaces and non-ASCII text survive the query
			// string.
			String keyword = URLEncoder.encode(this.activity.searchKeyword, "UTF-8");
			String url = "";
			if (this.activity.searchType.compareTo("native") == 0) {
                      // The three branches differ only in the t value: vrld, pan or all.
                      StringBuilder builder = new StringBuilder().append(com.branetec.vrclient.radar.profile.AppConfig.searchUrl).append("q=");
                      url = builder.append(keyword).append("&m=&f=_all&s=&o=&json=yes&p=").append(nextPage).append("&t=vrld").toString();
                    }
                    else if (this.activity.searchType.compareTo("pan") == 0) {
                      StringBuilder builder = new StringBuilder().append(com.branetec.vrclient.radar.profile.AppConfig.searchUrl).append("q=");
                      url = builder.append(keyword).append("&m=&f=_all&s=&o=&json=yes&p=").append(nextPage).append("&t=pan").toString();
                    }
                    else if (this.activity.searchType.compareTo("all") == 0) {
                      StringBuilder builder = new StringBuilder().append(com.branetec.vrclient.radar.profile.AppConfig.searchUrl).append("q=");
                      url = builder.append(keyword).append("&m=&f=_all&s=&o=&json=yes&p=").append(nextPage).append("&t=all").toString();
                    }
                    String urlWithPlat = url + "&" + "plat" + "=" + AppConfig.platform;
                    String fullUrl = urlWithPlat + "&" + "spid" + "=" + AppConfig.partnerId;
                    System.out.println("strurl:" + fullUrl);
                    String response = NetUtils.readResponse(NetUtils.httpGet(fullUrl));
                    System.out.println("搜索结果返回数据:" + response);
                    // The counter changed during the request, so this reply is dropped without
                    // touching the page list or handler.
                    if (this.search != this.activity.searchCount) {
                      return; // a newer search has started
                    }
                    if (response != null) {
                      List results = this.activity.parseResults(response);
                      if ((results != null) && (results.size() > 0)) {
                        System.out.println("网络获取数据每一页 list.size()： " + results.size() + " page: " + this.activity.curPage + " curpage: " + this.page);
                        VideoList videoList = new VideoList(this.page, results);
                        // Inserts at the page index, so an index past the list size throws and
                        // falls to the catch.
                        this.activity.pageList.add(this.page, videoList);

                        // Message 1 marks the first page and message 2 any later page.
                        if (this.page == 0)
                          this.activity.handler.sendEmptyMessage(1);
                        else {
						  this.activity.handler.sendEmptyMessage(2);
						}
                        // Advances once per page stored.
                        this.activity.curPage += 1;
                        System.out.println("网络获取数据 page： " + this.activity.curPage + " curpage: " + this.page);
                      } else if (this.activity.totalPages == 0) {
    					this.activity.handler.sendEmptyMessage(3);
						}
                    } else {
                      // A null response sends message 4.
                      this.activity.handler.sendEmptyMessage(4);
					}
		}
		catch (Exception e)
		{
			// Reached on any failure, from encoding through parsing.
			this.activity.notifyRefresh();
			e.printStackTrace();
		}
	}
}
