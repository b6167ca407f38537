/*
 * Applies search outcomes posted by SearchPageThread to SearchResultActivity's views. Code 1 shows
 * the first page and records the search, and 2 refreshes after a later page. Code 3 records the
 * search and shows the no-result view, 4 handles a missing response, and 5 marks the last page.
 * After a stored page, flattenPages runs before the adapter is notified, and the load-more footer
 * is closed once curPage equals totalPages.
 */
package com.branetec.vrclient.radar;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.branetec.vrclient.config.NetUtils;

class SearchResultHandler extends Handler
{
	final SearchResultActivity activity;

	SearchResultHandler(SearchResultActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message)
	{
		try
		{
			switch (message.what)
			{
			case 1:
				System.out.println("网络获取第一页数据刷新");
				this.activity.hideLoading();
				if (!this.activity.fromIntent)
				{
					// The record is millis$keyword$type, stored under the keyword with the
					// "lastsearch" argument; searches that arrived with fromIntent set are not
					// recorded here.
					String record = String.valueOf(System.currentTimeMillis()) + "$" + this.activity.searchKeyword + "$" + this.activity.searchType;
					this.activity.radarHelper.putString(this.activity.searchKeyword, record, "lastsearch");
				}
				this.activity.resultList.setVisibility(View.VISIBLE);
				this.activity.noResultView.setVisibility(View.GONE);
				this.activity.flattenPages();
				if (this.activity.adapter != null)
					this.activity.adapter.notifyDataSetChanged();
				// Example: with totalPages 3, loading the third page makes curPage 3 and turns off
				// further load-more.
				if (this.activity.curPage - 0 == this.activity.totalPages)
				{
					this.activity.resultList.setLoadEnd(true);
					return;
				}
				this.activity.resultList.setLoadEnd(false);
				break;
			case 2:
				 System.out.println("网络获取非第一页数据刷新");
                this.activity.flattenPages();
                if (this.activity.adapter != null)
                  this.activity.adapter.notifyDataSetChanged();
                if (this.activity.curPage - 0 == this.activity.totalPages)
                  this.activity.resultList.setLoadEnd(true);
                else
                  this.activity.resultList.setLoadEnd(false);
				break;
			case 3:
				String record = String.valueOf(System.currentTimeMillis()) + "$" + this.activity.searchKeyword + "$" + this.activity.searchType;
				this.activity.radarHelper.putString(this.activity.searchKeyword, record, "lastsearch");
				this.activity.hideLoading();
				this.activity.noResultView.setVisibility(View.VISIBLE);
				this.activity.resultList.setVisibility(View.GONE);
				break;
			case 4:
				this.activity.resultList.setLoadEnd(false);
				// A failure before any page loaded shows the activity's empty view; later failures
				// leave the loaded list in place.
				if (this.activity.curPage == 0)
				{
					this.activity.showEmpty();
					this.activity.noResultView.setVisibility(View.GONE);
				}
				if (!NetUtils.isNetworkAvailable(this.activity.getApplicationContext()))
				{
					Toast networkToast = Toast.makeText(this.activity.getApplicationContext(), "网络未开启", Toast.LENGTH_SHORT);
					networkToast.show();
				}
				break;
			case 5:
				this.activity.resultList.setLoadEnd(true);
				Toast lastPageToast = Toast.makeText(this.activity.getApplicationContext(), "已经是最后一页了！", Toast.LENGTH_SHORT);
				lastPageToast.show();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
