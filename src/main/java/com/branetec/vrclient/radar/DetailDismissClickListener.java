/*
 * Click handler that only closes the given dialog; a null dialog makes the click do nothing, and
 * any exception from dismissal is printed rather than thrown.
 */
package com.branetec.vrclient.radar;

import android.app.Dialog;
import android.view.View;

class DetailDismissClickListener
  implements View.OnClickListener
{
  final DetailActivity activity;
  final Dialog dialog;

  DetailDismissClickListener(DetailActivity activity, Dialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    try
    {
      if (this.dialog != null)
        this.dialog.dismiss();
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
