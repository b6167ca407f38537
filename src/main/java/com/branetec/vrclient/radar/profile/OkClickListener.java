/*
 * Validates the trimmed nick when OK is tapped, checking in order for empty, longer than
 * maxNickLength, and NetUtils.isValidNickname, and reports the first failure while the dialog
 * stays open. For example, "  abc  " trims to length 3 and passes the length check. Only a nick
 * that passes all three checks closes the dialog and is submitted.
 */
package com.branetec.vrclient.radar.profile;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.branetec.vrclient.config.NetUtils;

class OkClickListener implements View.OnClickListener {
    final NickDialog owner;
    final EditText input;
    final AlertDialog dialog;

    OkClickListener(NickDialog owner, EditText etNickName, AlertDialog alertDialog) {
        this.owner = owner;
        this.input = etNickName;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        // 输入的内容合法性判断
        if (TextUtils.isEmpty(input.getText().toString().trim())) {
            owner.callback.onEmpty();
        } else if (input.getText().toString().trim().length() > owner.maxNickLength) {
            owner.callback.onTooLong();
        } else if (!NetUtils.isValidNickname(input.getText().toString().trim())) {
            owner.callback.onInvalid();
        } else {
            dialog.cancel();// 关闭Dialog
            // 修改昵称
            owner.submitNick(input.getText().toString().trim());
        }
    }
}
