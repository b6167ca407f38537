/*
 * Reacts to edits in the search field of an AllSearchResultActivity. The cancelSearch control is
 * shown only while the field holds text. Each edit makes the cursor visible again, and the
 * remaining callback only logs.
 */
package com.branetec.vrclient;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.branetec.vrclient.config.Logger;

class SearchTextWatcher implements TextWatcher
{
        final AllSearchResultActivity activity;

        SearchTextWatcher(AllSearchResultActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            try
            {
                // TextUtils.isEmpty is true for "", so deleting the last character hides the
                // control again, while a single space keeps it visible.
                if (TextUtils.isEmpty(editable.toString()))
                {
                    activity.cancelSearch.setVisibility(View.GONE);
                }
                else
                {
                    activity.cancelSearch.setVisibility(View.VISIBLE);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1,
                int paramInt2, int paramInt3)
        {
            // Only the text before the change is logged; the start and count arguments are
            // ignored.
            Logger.debug(AllSearchResultActivity.TAG, "beforeTextChanged: " + paramCharSequence);
        }

        @Override
        public void onTextChanged(CharSequence content, int paramInt1, int paramInt2,
                int paramInt3)
        {
            // onTextChanged runs before afterTextChanged for each edit, so the cursor is shown as
            // soon as typing starts.
            activity.searchText.setCursorVisible(true);
            Logger.debug(AllSearchResultActivity.TAG, "content: " + content.toString());
        }
    }
