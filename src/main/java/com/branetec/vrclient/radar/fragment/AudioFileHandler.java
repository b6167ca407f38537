/*
 * Applies audio-scan results to AudioFileFragment on the handler's thread. Message 10 hides the
 * list and shows the empty state. Message 11 replaces the contents of audioItems with the list
 * carried in obj.
 */
package com.branetec.vrclient.radar.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

class AudioFileHandler extends Handler
{
	final AudioFileFragment fragment;

	AudioFileHandler(AudioFileFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg)
	{
		try
		{
			fragment.hideLoading();
			switch (msg.what)
			{
			case 10:
				fragment.hideLoading();
				fragment.listView.setVisibility(View.GONE);
				fragment.loadAnimView.showEmpty();
				break;
			case 11:
				fragment.hideLoading();
				List result = (List) msg.obj;
				if (fragment.audioItems != null && fragment.audioItems.size() > 0)
				{
					fragment.audioItems.clear();
				}
				fragment.audioItems.addAll(result);
				// Checked flags are restored before the adapter redraws, so the new rows show
				// them, and the selection listener is called after the redraw.
				fragment.restoreCheckedState();
				fragment.adapter.notifyDataSetChanged();
				if (fragment.selectionListener != null)
				{
					fragment.selectionListener.onSelectionChanged();
				}
				break;
			default:
				break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
}
