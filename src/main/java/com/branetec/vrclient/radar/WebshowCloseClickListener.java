/*
 * Click handler that closes the WebshowActivity it was built with by calling finish, whatever view
 * was clicked.
 */
package com.branetec.vrclient.radar;

import android.view.View;

class WebshowCloseClickListener
  implements View.OnClickListener
{
  final WebshowActivity activity;

  WebshowCloseClickListener(WebshowActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.finish();
  }
}
