/*
 * Runs a search when the keyboard's search key is pressed in SearchResultActivity's search box. It
 * hides the soft keyboard and trims the entered text, then either warns about an empty query or
 * stores the text as the new keyword and restarts the search.
 */
package com.branetec.vrclient.radar;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;

class SearchEditorActionListener
  implements TextView.OnEditorActionListener
{
  final SearchResultActivity activity;

  SearchEditorActionListener(SearchResultActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
  {
    // 3 is the IME search action
    if (actionId == 3)
    {
      InputMethodManager inputMethodManager = (InputMethodManager)this.activity.searchEdit.getContext().getSystemService("input_method");
      if (inputMethodManager.isActive())
        inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
      String keyword = this.activity.searchEdit.getText().toString().trim();
      if ((keyword.compareTo("") == 0) || (keyword == null))
      {
        Toast emptyToast = Toast.makeText(this.activity.getApplicationContext(), R.string.postmsg_tips8, Toast.LENGTH_SHORT);
        emptyToast.show();
      }
      else
      {
        this.activity.searchKeyword = keyword;
        this.activity.restartSearch();
      }
      // Returning true marks the search action as handled even when the query was empty; other
      // actions return false and keep their default handling.
      return true;
    }
    return false;
  }
}
