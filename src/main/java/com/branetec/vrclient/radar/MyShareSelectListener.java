/*
 * Forwards ShareFileAdapter2's selection callback to the activity. All counting and button state
 * are handled in updateSelectionUi, so this class only passes each change on.
 */
package com.branetec.vrclient.radar;

import com.branetec.vrclient.radar.adapter.ShareFileAdapter2;

/**
 * A row was ticked or unticked: updates the count and the select-all button.
 */
class MyShareSelectListener implements ShareFileAdapter2.ShareSelectionListener {

	final FileMyShareActivity activity;

	MyShareSelectListener(FileMyShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelectionChanged() {
		activity.updateSelectionUi();
	}
}
