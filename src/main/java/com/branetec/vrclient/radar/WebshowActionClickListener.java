/*
 * Click handler that just calls loadPage on the WebshowActivity it was built with.
 */
package com.branetec.vrclient.radar;

import android.view.View;

class WebshowActionClickListener
  implements View.OnClickListener
{
  final WebshowActivity activity;

  WebshowActionClickListener(WebshowActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.loadPage();
  }
}
