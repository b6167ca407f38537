/*
 * Fetches one page of the live video list on a background thread, signing the request with an MD5
 * of the page, platform, partner id, time and type id. The raw response is cached under cacheKey,
 * parsed by the activity and stored in its pages. The activity's handler then gets message 5 for
 * page 0 or 4 for any later page.
 */
package com.branetec.vrclient;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.profile.Md5Utils;

import java.io.Serializable;
import java.util.List;

class LiveListLoader extends Thread
{
	final VROnlineTypeActivity activity;
	final int page;
	final String cacheKey;
	/**
	 * When true an existing page is swapped in place and pageCount is left alone; when false the
	 * page is added and pageCount grows by one.
	 */
	final boolean replace;

	LiveListLoader(VROnlineTypeActivity activity, int page, String cacheKey, boolean replace)
	{
		this.activity = activity;
		this.page = page;
		this.cacheKey = cacheKey;
		this.replace = replace;
	}

	@Override
	public void run()
	{
		try
		{
			// The same timestamp goes into both the signed string and the t parameter, so the
			// signature and the query carry one value.
			long t = System.currentTimeMillis();
			String MD5STR;
			// The partner id is only part of the signed string when it is not "0"
			if (AppConfig.partnerId.equals("0"))
			{
				MD5STR = "zhibo#" + page + "#" + AppConfig.platform + "#" + t + "#" + activity.tid + "#" + "YOUR_SIGN_SALT";
			}
			else
			{
				MD5STR = "zhibo#" + page + "#" + AppConfig.platform + "#" + AppConfig.partnerId + "#" + t + "#" + activity.tid + "#" + "YOUR_SIGN_SALT";
			}
			// The c parameter is the MD5 of the string built above, while spid is sent even when
			// it is "0" and left out of the signature.
			String url = AppConfig.HLIST_URL + AppConfig.platform + "&act=zhibo&t=" + t + "&c=" + Md5Utils.md5(MD5STR) + "&p=" + page + "&spid=" + AppConfig.partnerId + "&tid=" + activity.tid;
			Logger.debug(VROnlineTypeActivity.TAG, "getDataFromNet() url=" + url);
			try
			{
				String data = NetUtils.readResponse(NetUtils.httpGet(url));
				Logger.debug(VROnlineTypeActivity.TAG, "数据:" + data);
				if (data != null)
				{
					// The response is cached before parsing, so it is stored even if it yields no
					// videos.
					NetUtils.saveCache(activity, (Serializable) data, cacheKey);
					List videoList = activity.parseVideoList(data);
					if (videoList != null && videoList.size() > 0)
					{
						if (replace)
						{
							activity.pages.remove(page);
							activity.pages.add(page, videoList);
							if (page == 0)
							{
								activity.handler.sendEmptyMessage(5);
							}
							else
							{
								activity.handler.sendEmptyMessage(4);
							}
						}
						else
						{
							activity.pages.add(page, videoList);
							if (page == 0)
							{
								activity.handler.sendEmptyMessage(5);
							}
							else
							{
								activity.handler.sendEmptyMessage(4);
							}
							++activity.pageCount;
						}
						// Returning here skips the failure message below; null data, an empty list
						// or any exception falls through to it.
						return;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// A failed replace posts nothing, and pages is untouched because removal only happens
		// after a successful parse.
		if (!replace)
		{
			activity.handler.sendEmptyMessage(1);
		}
	}
}
