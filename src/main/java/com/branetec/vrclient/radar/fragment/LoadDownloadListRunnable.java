/*
 * Collects download records for RadarDownloadActivity.updateList, with games in one list and the
 * four video download types merged into another.
 */
package com.branetec.vrclient.radar.fragment;

import com.download.manager.DownLoadTask;

import java.util.ArrayList;
import java.util.List;

class LoadDownloadListRunnable implements Runnable
{
	final RadarDownloadActivity activity;

	LoadDownloadListRunnable(RadarDownloadActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		try
		{
			List game = activity.getDownloadItems(DownLoadTask.DownLoad_Type.GAME_TYPE.getValue());
			List video = activity.getDownloadItems(DownLoadTask.DownLoad_Type.VIDEO_TYPE.getValue());
			List video_share = activity.getDownloadItems(DownLoadTask.DownLoad_Type.VIDEO_TYPE_SHARE.getValue());
			List video_face = activity.getDownloadItems(DownLoadTask.DownLoad_Type.VIDEO_TYPE_FACETOFACE.getValue());
			List video_phone = activity.getDownloadItems(DownLoadTask.DownLoad_Type.VIDEO_TYPE_PHONE.getValue());

			// Video lists are appended in the fixed order plain, share, face-to-face, phone, and
			// any null list is skipped. If all four are null, updateList still gets an empty list,
			// while the game list is passed as returned and may be null.
			List videoList = new ArrayList();
			if (video != null)
			{
				videoList.addAll(video);
			}
			if (video_share != null)
			{
				videoList.addAll(video_share);
			}
			if (video_face != null)
			{
				videoList.addAll(video_face);
			}
			if (video_phone != null)
			{
				videoList.addAll(video_phone);
			}

			activity.updateList(game, videoList);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
