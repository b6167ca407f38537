/*
 * Click handler for one cell of the season grid. It opens the detail screen for that season's key,
 * reports the cell position to the dialog's listener if one is set, then dismisses the dialog.
 */
package com.branetec.vrclient.view;

import android.view.View;

import com.branetec.vrclient.VideoDetailActivity;

class ItemClickListener
  implements View.OnClickListener
{
  final MutiSeasonDialog.SeasonAdapter adapter;
  final int index;

  ItemClickListener(MutiSeasonDialog.SeasonAdapter adapter, int index)
  {
    this.adapter = adapter;
    this.index = index;
  }

  public void onClick(View paramView)
  {
    VideoDetailActivity.startDetail(adapter.getDialog().context, adapter.seasons.get(index).key);
    if (adapter.getDialog().listener!= null)
    	adapter.getDialog().listener.onSeasonSelected(index);
    adapter.getDialog().dismiss();
  }
}
