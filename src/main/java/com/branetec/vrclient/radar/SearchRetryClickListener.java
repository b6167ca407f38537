/*
 * Retry button handler: shows the loading view, then calls restartSearch on the activity.
 */
package com.branetec.vrclient.radar;

import android.view.View;

class SearchRetryClickListener
  implements View.OnClickListener
{
  final SearchResultActivity activity;

  SearchRetryClickListener(SearchResultActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.loadView.showLoading();
    this.activity.restartSearch();
  }
}
