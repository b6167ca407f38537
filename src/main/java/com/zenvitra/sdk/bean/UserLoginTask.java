/*
 * Logs a user in through the UserGate endpoint and reports the account data to a
 * UserActionListener. doRequest builds a secret from cp_appkey plus ConstValue.SDK_PRIVATE_KEY. It
 * then MD5-signs the '#'-joined fields using one of four layouts, chosen by whether vcode and spid
 * are empty. Every field and the sign go out as query parameters of a GET through SdkHttpTask. The
 * anonymous listener parses the JSON reply and calls onGetUserActionResult on each path, while
 * sSdkHttpTask tracks the request in flight so a newer call cancels an older one.
 */
package com.zenvitra.sdk.bean;

import android.util.Log;

import com.zenvitra.sdk.common.ConstValue;
import com.zenvitra.sdk.common.SdkHttpListener;
import com.zenvitra.sdk.common.SdkHttpTask;
import com.zenvitra.sdk.common.SdkTool;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginTask
{
    static final String TAG = UserLoginTask.class.getSimpleName();

    /**
     * The request in flight, or null once a callback has finished with it; doRequest cancels any
     * non-null value before starting a new request.
     */
    SdkHttpTask sSdkHttpTask;

    public static UserLoginTask newInstance()
    {
        UserLoginTask task = new UserLoginTask();
        return task;
    }

    /**
     * vcode and spid must be non-null because they are compared with the empty string; vkey is
     * only signed when vcode is non-empty, but it is always put in the URL.
     */
    public void doRequest(String act, String user_name, String spid,
            String user_pwd, String vcode, String vkey, String cp_appkey,
            String dev_id, final UserActionListener listener)
    {
        String secret = "";
        String totalstr = "";
        String sign = "";
        // The secret is the app key with the private key appended, so cp_appkey appears twice in
        // the signed string: once as a field and once inside the secret.
        secret = new StringBuilder(String.valueOf(cp_appkey)).append(ConstValue.SDK_PRIVATE_KEY).toString();
        
        // The sign covers the '#'-joined fields; spid and vcode/vkey are only included when set.
        if (vcode.equals(""))
        {
            if (spid.equals(""))
            {
                // Shortest layout, act#cp_appkey#dev_id#user_name#user_pwd#secret; e.g. act=a,
                // cp_appkey=k, dev_id=d, user_name=u, user_pwd=p gives a#k#d#u#p#k followed by the
                // private key.
                totalstr = new StringBuilder(String.valueOf(act)).append("#")
                        .append(cp_appkey).append("#").append(dev_id)
                        .append("#").append(user_name).append("#")
                        .append(user_pwd).append("#").append(secret).toString();
                sign = SdkTool.MD5(totalstr);
                // The log masks the password as *** and leaves out the secret, so the logged text
                // is not the exact string that was hashed.
                Log.d(TAG, "11login md5 = " + act + "#" + cp_appkey + "#"
                        + dev_id + "#" + user_name + "#" + "***");
            } else
            {
                // spid goes between dev_id and user_name; the server must rebuild the string in
                // this exact order for the sign to match.
                totalstr = new StringBuilder(String.valueOf(act)).append("#")
                        .append(cp_appkey).append("#").append(dev_id)
                        .append("#").append(spid).append("#")
                        .append(user_name).append("#").append(user_pwd)
                        .append("#").append(secret).toString();
                sign = SdkTool.MD5(totalstr);
                Log.d(TAG, "11login md5 = " + act + "#" + cp_appkey + "#"
                        + dev_id + "#" + spid + "#" + user_name + "#"
                        + "***");
            }

        } else
        {
            if (spid.equals(""))
            {
                // With a vcode present, vcode and vkey are inserted after user_pwd and before the
                // secret.
                totalstr = new StringBuilder(String.valueOf(act)).append("#")
                        .append(cp_appkey).append("#").append(dev_id)
                        .append("#").append(user_name).append("#")
                        .append(user_pwd).append("#").append(vcode)
                        .append("#").append(vkey).append("#").append(secret)
                        .toString();
                sign = SdkTool.MD5(totalstr);
                Log.d(TAG, "22login md5 = " + act + "#" + cp_appkey + "#"
                        + dev_id + "#" + user_name + "#" + "***" + "#"
                        + vcode + "#" + vkey);
            } else
            {
                // Longest layout: spid after dev_id, and vcode and vkey after user_pwd.
                totalstr = new StringBuilder(String.valueOf(act)).append("#")
                        .append(cp_appkey).append("#").append(dev_id)
                        .append("#").append(spid).append("#")
                        .append(user_name).append("#").append(user_pwd)
                        .append("#").append(vcode).append("#").append(vkey)
                        .append("#").append(secret).toString();

                sign = SdkTool.MD5(totalstr);
                Log.d(TAG, "22login md5 = " + act + "#" + cp_appkey + "#"
                        + dev_id + "#" + spid + "#" + user_name + "#"
                        + "***" + "#" + vcode + "#" + vkey);
            }
        }

        // Every field is sent here, including an empty spid, vcode or vkey, even though the sign
        // leaves empty ones out.
        String url = "http://api.sdk-host.example/UserGate.php?act=" + act + "&cp_appkey="
                + cp_appkey + "&dev_id=" + dev_id + "&spid=" + spid
                + "&user_name=" + user_name + "&user_pwd=" + user_pwd
                + "&vcode=" + vcode + "&vkey=" + vkey + "&sign=" + sign;

        // Only the latest login request per instance is kept running; the earlier one is
        // cancelled.
        if (sSdkHttpTask != null)
        {
            Log.d(TAG, "cancel");
            sSdkHttpTask.cancel(true);
        }

        sSdkHttpTask = new SdkHttpTask();

        sSdkHttpTask.doGet(new SdkHttpListener()
        {
            @Override
            public void onResponse(String resp)
            {
                Log.d(TAG, "onResponse=" + resp);
                try
                {
                    String errCode = "";
                    String errMsg = "";
                    String userToken = "";
                    String userId = "";
                    String userNick = "";
                    String time = "";
                    String interval = "";
                    if (resp != null)
                    {

                        JSONObject jsonObj = new JSONObject(resp);
                        errCode = jsonObj.getString("err_code");

                        // err_code "1" is success and requires user_token, user_id, user_nick,
                        // time and interval. A missing key throws JSONException and is reported
                        // through the catch below.
                        if (errCode.equals("1"))
                        {
                            errMsg = jsonObj.getString("err_msg");
                            userToken = jsonObj.getString("user_token");
                            userId = jsonObj.getString("user_id");
                            userNick = jsonObj.getString("user_nick");
                            time = jsonObj.getString("time");
                            interval = jsonObj.getString("interval");
                            listener.onGetUserActionResult(errCode, errMsg,
                                    userToken, userId, userNick, time, interval);
                        } else
                        {
                            // Failure codes pass through with the server's err_msg and empty
                            // account fields.
                            errMsg = jsonObj.getString("err_msg");
                            listener.onGetUserActionResult(errCode, errMsg,
                                    "", "", "", "", "");
                        }
                    } else
                    {
                        // A null resp is reported with the fixed code "10155" and a fixed message.
                        listener.onGetUserActionResult("10155", "服务器没有响应，请稍后重试！",
                                "", "", "", "", "");
                    }

                    sSdkHttpTask = null;
                } catch (JSONException e)
                {
                    // Unlike UpdateTask, a parse failure here is reported with the same "10155"
                    // code and message as a null response.
                    e.printStackTrace();
                    listener.onGetUserActionResult("10155", "服务器没有响应，请稍后重试！",
                            "", "", "", "", "");
                    sSdkHttpTask = null;
                }
            }

            @Override
            public void onCancelled()
            {
                // Cancellation is reported with all seven fields empty, so callers cannot tell it
                // apart by err_code alone.
                listener.onGetUserActionResult("", "", "", "", "", "", "");
                sSdkHttpTask = null;
            }
        }, url, 0);
    }
}
