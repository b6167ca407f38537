/*
 * Whenever the search-type popup closes, by a choice or otherwise, the type icon goes back to its
 * normal image.
 */
package com.branetec.vrclient.radar.fragment;

import android.widget.PopupWindow;

import com.pelvevik.lgplayer.R;

class SearchTypeDismissListener implements PopupWindow.OnDismissListener
{
	final RadarSearchFragment fragment;

	SearchTypeDismissListener(RadarSearchFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onDismiss()
	{
		fragment.searchTypeImage.setImageResource(R.drawable.searchtype_img_normal);
	}
}
