/*
 * Clears search history from a dialog button. The dialog is dismissed and lastGameList is emptied.
 * Message 31 then lets the fragment's handler react to the empty list, and any exception is
 * printed.
 */
package com.branetec.vrclient.radar.fragment;

import android.app.Dialog;
import android.view.View;

class SearchClearClickListener implements View.OnClickListener {

	final RadarSearchFragment fragment;
	final Dialog dialog;

	SearchClearClickListener(RadarSearchFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		try {
			// 清除历史搜索记录
			if (dialog != null) dialog.dismiss();
			fragment.lastGameList.clear();
			fragment.handler.sendEmptyMessage(31);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
