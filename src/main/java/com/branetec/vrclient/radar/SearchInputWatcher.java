/*
 * Shows SearchResultActivity's cancel button while the search box holds text and hides it when the
 * box is emptied; each edit also makes the cursor visible and prints the text to standard output.
 */
package com.branetec.vrclient.radar;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchInputWatcher
	implements TextWatcher
{
	final SearchResultActivity activity;

	SearchInputWatcher(SearchResultActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable editable)
	{
		System.out.println("afterTextChanged: " + editable);
		String text = editable.toString();
		System.out.println("afterTextChanged: " + text);
		if ((text == null) || (text.compareTo("") == 0))
		{
			this.activity.cancelButton.setVisibility(View.GONE);
			return;
		}
		try
		{
			this.activity.cancelButton.setVisibility(View.VISIBLE);
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void beforeTextChanged(CharSequence sequence, int start, int count, int after)
	{
		System.out.println("beforeTextChanged: " + sequence);
	}

	@Override
	public void onTextChanged(CharSequence sequence, int start, int before, int count)
	{
		// Called on every change, so the cursor is shown as soon as the user edits.
		this.activity.searchEdit.setCursorVisible(true);
		System.out.println("content: " + sequence.toString());
	}
}
