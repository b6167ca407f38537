package com.branetec.vrclient.config;

import android.view.View;

/**
 * Advances HelpTipPanel's index; past the last tip it calls finish() instead.
 */
class NextTipClickListener implements View.OnClickListener{
	final HelpTipPanel owner;


	NextTipClickListener(HelpTipPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.currentIndex ++;
		if (owner.currentIndex < owner.tips.size()) {
			owner.showCurrentTip();
		}else {
			owner.finish();
		}
	}
}
