/*
 * Result callback for refreshing one followed series' episode info. On success it copies total
 * into lastNum, resets the retry counter index and asks the handler to redraw with code 101. An
 * error that is not a sign error retries through the adapter while index stays below 3, and a sign
 * error is only logged.
 */
package com.branetec.vrclient.fragment;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.SeriesFollowApi;
import com.branetec.vrclient.model.VideoItem;

class UpdateCallback implements SeriesFollowApi.SeriesFollowCallback {
	final MyZhuiJuFragment.VideoAdapter adapter;
	final VideoItem item;

	UpdateCallback(MyZhuiJuFragment.VideoAdapter adapter, VideoItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onStart(boolean fromCache) {
	}

	@Override
	public void onFinish(boolean fromCache, boolean hasMore) {
		Logger.debug(adapter.fragment.TAG, "追剧更新成功");
		if (item != null) {
			item.lastNum = item.total;
			item.index = 0;
			if (adapter.fragment.handler != null) {
				Logger.debug(adapter.fragment.TAG, "追剧更新后，notifyDataSetChanged");
				adapter.fragment.handler.sendEmptyMessage(101);
			}
		}
	}

	@Override
	public void onError(boolean fromCache, boolean isSignError, String err) {
		if (item != null) {
			Logger.debug(adapter.fragment.TAG, "追剧更新失败,updateTryNum=" + item.index);
			if (!isSignError) {
				item.index++;
				// 更新失败 自动尝试重新更新3次
				if (item.index < 3) {
					adapter.updateVideoInfo(item);
				}
			} else {
				Logger.debug(adapter.fragment.TAG, "更新失败，登录失效");
			}
		} else {
			Logger.debug(adapter.fragment.TAG, "追剧更新失败");
		}
	}
}
