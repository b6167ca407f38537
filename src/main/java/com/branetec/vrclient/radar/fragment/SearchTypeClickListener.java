/*
 * Handles taps in the search-type popup. The tag on the tapped view picks the label, the icon and
 * the searchType string, and then the popup closes.
 */
package com.branetec.vrclient.radar.fragment;

import android.view.View;

import com.pelvevik.lgplayer.R;

class SearchTypeClickListener implements View.OnClickListener
{
	final RadarSearchFragment fragment;

	SearchTypeClickListener(RadarSearchFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			// Tags 0, 1 and 2 select all, pan and native, and any other number keeps the current
			// type. A non-numeric tag jumps to the catch, which leaves the popup open.
			switch (Integer.parseInt(v.getTag().toString()))
			{
			case 0:
				fragment.searchTypeText.setText(R.string.search_all);
				fragment.searchTypeImage.setImageResource(R.drawable.searchtype_img_normal);
				fragment.searchType = "all";
				break;
			case 1:
				fragment.searchTypeText.setText(R.string.search_pan);
				fragment.searchTypeImage.setImageResource(R.drawable.searchtype_img_normal);
				fragment.searchType = "pan";
				break;
			case 2:
				fragment.searchTypeText.setText(R.string.search_native);
				fragment.searchTypeImage.setImageResource(R.drawable.searchtype_img_normal);
				fragment.searchType = "native";
				break;
			default:
				break;
			}
			fragment.searchTypeWindow.dismiss();
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
	}
}
