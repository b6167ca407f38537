/*
 * Turns result codes from MyInfoFragment's background work into toasts and login-state refreshes,
 * on the handler's thread. Nothing happens once the fragment's activity has finished. Codes 10 and
 * 11 choose between two texts by fragment.nickEditing, and 55 ends the session when the token
 * check reports an invalid token. Code 56 from the token check falls to the default case and does
 * nothing.
 */
package com.branetec.vrclient.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.model.UserPrefs;

/**
 * 消息处理器
 */
class MyInfoHandler extends Handler {
    final MyInfoFragment fragment;

    MyInfoHandler(MyInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        try {

            // Checked before any toast, so nothing is shown for a finished activity.
            if (NetUtils.isActivityFinished(fragment.activity)) {
                return;
            }

            switch (msg.what) {

                // Codes 1 and 2 are accepted and ignored.
                case 1:
                case 2:
                    break;

                case 10: {
                    Toast toast;
                    if (fragment.nickEditing) {
                        toast = Toast.makeText(fragment.activity, R.string.nick_modify_succ1, Toast.LENGTH_SHORT);
                    } else {
                        toast = Toast.makeText(fragment.activity, R.string.login_txt15, Toast.LENGTH_SHORT);
                    }
                    toast.show();
                    // Only success refreshes the login state; the failure case below just shows a
                    // toast.
                    fragment.refreshLoginState();
                }
                break;

                case 11: {
                    Toast toast;
                    if (fragment.nickEditing) {
                        toast = Toast.makeText(fragment.activity, R.string.nick_modify_fail,
                                Toast.LENGTH_SHORT);
                    } else {
                        toast = Toast.makeText(fragment.activity, R.string.login_txt16,
                                Toast.LENGTH_SHORT);
                    }
                    toast.show();
                }
                break;

                case 15: {
                    Toast toast = Toast.makeText(fragment.activity, R.string.nick_register_noright, Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;

                case 12: {
                    // obj must be a String, or the cast throws, the catch below prints it and no
                    // toast appears; the text is shown with "!" appended.
                    String str = (String) msg.obj;
                    Toast toast = Toast.makeText(fragment.activity, str + "!", Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;

                case 14: {
                    Toast toast = Toast.makeText(fragment.activity, R.string.nick_register_zero, Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;

                case 13: {
                    Toast toast = Toast.makeText(fragment.activity, R.string.nick_register_more7, Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;

                case 55: {
                    Logger.info(MyInfoFragment.TAG, "登录token失效");
                    Toast.makeText(fragment.activity, R.string.login_err, Toast.LENGTH_SHORT).show();
                    // The session is cleared first, so the login and VIP refreshes after it run
                    // once the session is gone; tokenChecked is reset in between.
                    UserPrefs.clearSession();
                    fragment.tokenChecked = false;
                    fragment.refreshLoginState();
                    fragment.refreshVipText();
                }
                break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
