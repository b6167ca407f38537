/*
 * Handles the keyboard's search action by hiding the soft keyboard. Blank input is rejected with a
 * toast; otherwise the trimmed text goes to startSearch.
 */
package com.branetec.vrclient.radar.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

	final RadarSearchFragment fragment;

	SearchEditorActionListener(RadarSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// 3 is EditorInfo.IME_ACTION_SEARCH; other actions return false so default handling runs.
		if (actionId == 3) {
			InputMethodManager imm = (InputMethodManager) fragment.searchEditText.getContext()
					.getSystemService("input_method");
			boolean isOpen = imm.isActive();
			if (isOpen) {
				// 隐藏软键盘
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
			// 获取输入框内容
			String txt = fragment.searchEditText.getText().toString().trim();
			if (txt.compareTo("") == 0 || txt == null) {
				Toast.makeText(fragment.activity.getApplicationContext(), R.string.postmsg_tips8,
						Toast.LENGTH_SHORT).show();
				// Returning true consumes the action even when input is rejected.
				return true;
			}
			System.out.println("输入内容txt：　" + txt);
			// 检索请求数据
			fragment.startSearch(txt);
			return true;
		}
		return false;
	}

}
