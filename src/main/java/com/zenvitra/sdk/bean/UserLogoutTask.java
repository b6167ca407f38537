/*
 * Tells the server that a user token is being logged out, sending a signed GET whose reply is
 * never handled. The sign is the MD5 of act#cp_appkey#user_token# followed by app_secret and
 * ConstValue.SDK_PRIVATE_KEY. sSdkHttpTask lets a repeated call on the same instance cancel the
 * previous request.
 */
package com.zenvitra.sdk.bean;

import android.util.Log;

import com.zenvitra.sdk.common.ConstValue;
import com.zenvitra.sdk.common.SdkHttpTask;
import com.zenvitra.sdk.common.SdkTool;

public class UserLogoutTask
{
    private static final String TAG = UserLogoutTask.class.getSimpleName();

    private SdkHttpTask sSdkHttpTask;

    public static UserLogoutTask newInstance()
    {
        UserLogoutTask task = new UserLogoutTask();
        return task;
    }

    public void doRequest(String act, String cp_appkey, String user_token, String app_secret)
    {
        String secret = "";
        String totalstr = "";
        String sign = "";

        // Here the secret comes from the app_secret argument, not from cp_appkey as in the login
        // and register tasks.
        secret = new StringBuilder(String.valueOf(app_secret)).append(ConstValue.SDK_PRIVATE_KEY).toString();
        totalstr = new StringBuilder(String.valueOf(act)).append("#").append(cp_appkey)
                .append("#").append(user_token).append("#").append(secret)
                .toString();
        sign = SdkTool.MD5(totalstr);

        Log.d(TAG, "logout sign = " + sign);

        String url = "http://api.sdk-host.example/UserGate.php?act=" + act
                + "&cp_appkey=" + cp_appkey + "&user_token="
                + user_token + "&sign="
                + sign;

        if (sSdkHttpTask != null) {
            Log.d(TAG, "cancel");
            sSdkHttpTask.cancel(true);
        }

        sSdkHttpTask = new SdkHttpTask();

        // Fire-and-forget: the response is not handled.
        sSdkHttpTask.doGet(null, url, 0);
        Log.d(TAG, "url=" + url);
    }

}
