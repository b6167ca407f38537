/*
 * Keeps codeDeleteLayout on ResetPasswordActivity visible only while the verification code field
 * holds text; each edit also logs the current code at debug level.
 */
package com.branetec.vrclient.radar;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.branetec.vrclient.config.Logger;

class ResetVerifyCodeWatcher
  implements TextWatcher
{
  final ResetPasswordActivity activity;

  ResetVerifyCodeWatcher(ResetPasswordActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void afterTextChanged(Editable editable)
  {
    String text = editable.toString();
    Logger.debug(ResetPasswordActivity.TAG, "register_input_vertifycode : " + text);
    // A single character such as "4" already counts as non-empty and shows the layout.
    if ((text == null) || (text.compareTo("") == 0))
    {
      this.activity.codeDeleteLayout.setVisibility(View.GONE);
      return;
    }
    this.activity.codeDeleteLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public void beforeTextChanged(CharSequence sequence, int start, int count, int after)
  {
  }

  @Override
  public void onTextChanged(CharSequence sequence, int start, int before, int count)
  {
  }
}
