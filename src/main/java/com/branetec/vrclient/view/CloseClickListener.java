/*
 * Click handler for the season dialog's close button. It dismisses the dialog, and any exception
 * thrown while dismissing is printed and swallowed, so the click itself never throws.
 */
package com.branetec.vrclient.view;

import android.view.View;

class CloseClickListener
  implements View.OnClickListener
{
  final MutiSeasonDialog dialog;

  CloseClickListener(MutiSeasonDialog mutiSeasonDialog)
  {
    dialog = mutiSeasonDialog;
  }

  public void onClick(View paramView)
  {
    try
    {
      dialog.dismiss();
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
