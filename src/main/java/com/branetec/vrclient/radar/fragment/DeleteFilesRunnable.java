/*
 * Deletes each path in the list through RadarDownloadActivity.deleteLocalFile, and a null list
 * deletes nothing.
 */
package com.branetec.vrclient.radar.fragment;

import java.util.List;

class DeleteFilesRunnable implements Runnable
{
	final RadarDownloadActivity activity;
	final List list;

	DeleteFilesRunnable(RadarDownloadActivity activity, List list)
	{
		this.activity = activity;
		this.list = list;
	}

	@Override
	public void run()
	{
		try
		{
			// One try covers the whole loop, so the first path that throws stops the deletion of
			// every path after it.
			if(list != null) {
				for (Object path : list) {
					activity.deleteLocalFile((String) path);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
