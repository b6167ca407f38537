package com.branetec.vrclient.config;

import android.view.View;

/**
 * Advances HelpTipManager to the next tip; past the last tip it dismisses and tells the finish listener.
 */
class NextTipClickListener implements View.OnClickListener{
	final HelpTipManager owner;


	NextTipClickListener(HelpTipManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.showNext();
	}
}
