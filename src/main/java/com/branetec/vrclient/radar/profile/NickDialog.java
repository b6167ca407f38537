/*
 * Shows a nickname entry dialog and routes each outcome to a NickCallback. show() builds the
 * dialog and wires OkClickListener and CancelClickListener to its buttons. OK validation calls
 * onEmpty, onTooLong or onInvalid during the click, while a valid nick goes to submitNick, which
 * starts a NickSubmitThread. That thread reads context, callback and both JSON builders from this
 * object and reports the remaining outcomes from its own thread, not the UI thread.
 */
package com.branetec.vrclient.radar.profile;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;

import org.json.JSONObject;

/** 修改昵称或输入昵称的对话框 */
public class NickDialog {
    Context context;
    /**
     * Upper bound on the trimmed nick length, checked by OkClickListener; a nick of exactly 10
     * characters passes.
     */
    int maxNickLength = 10;
    NickCallback callback;

    public NickDialog(Context context, NickCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** 修改昵称 */
    final void submitNick(String changeName) { // 提交修改的名字
        try {
            new NickSubmitThread(this, changeName).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * NickSubmitThread passes the URL-encoded nick here for the query's data field; returns null
     * if building the JSON throws.
     */
    protected String buildNickJson(String unick) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("unick", unick);
            return obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public interface NickCallback {
        void onEmpty();
        void onTooLong();
        void onInvalid();
        void onSuccess();
        void onNetworkError();
        void onServerError(String errorMsg);
        void onSessionExpired();
    }

    public void show(boolean isModify) {
        try {
            android.app.AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            EditText et = new EditText(context);
            // setContentView after show() replaces this placeholder EditText, so the user types
            // into dialog_nick_input from the layout.
            alertDialog.setView(et);
            alertDialog.show();

            Window window = alertDialog.getWindow();
            window.setContentView(R.layout.dialog_modify_nick);
            final EditText etNickName = (EditText) window.findViewById(R.id.dialog_nick_input);
            final TextView cancel = (TextView) window.findViewById(R.id.dialog_nick_cancel);
            final TextView ok = (TextView) window.findViewById(R.id.dialog_nick_ok);
            TextView alertTitle = (TextView) window.findViewById(R.id.title_exit);
            if (isModify) {
                alertTitle.setText(R.string.dlg_modify_nick);
            } else {
                alertTitle.setText(R.string.login_txt14);
            }
            ok.setOnClickListener(new OkClickListener(this, etNickName, alertDialog));
            cancel.setOnClickListener(new CancelClickListener(this, alertDialog));
        } catch (Exception e) {
            System.out.println("err in showExitGameAlert: " + e.toString());
        }
    }
    

    /**
     * Builds the same JSON as buildNickJson, but NickSubmitThread feeds it the raw nick for the
     * signed parameter set.
     */
    protected String buildNickPayload(String unick) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("unick", unick);
            return payload.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
