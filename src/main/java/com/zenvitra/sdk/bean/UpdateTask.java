/*
 * Asks the server whether a newer app version exists and hands the outcome to an UpdateListener.
 * doRequest packs nine request fields into a map and adds an MD5 sign built from the same fields
 * plus ConstValue.SDK_PRIVATE_KEY. It then posts the map as UTF-8 form data through SdkHttpTask.
 * The anonymous SdkHttpListener parses the JSON reply and calls onGetUpdateResult on each of its
 * paths, using empty strings for anything it did not get. The sSdkHttpTask field holds the request
 * in flight: a new doRequest cancels it first, and the callbacks reset it to null when they
 * finish.
 */
package com.zenvitra.sdk.bean;

import android.content.Context;
import android.util.Log;

import com.alipay.d.d;
import com.zenvitra.sdk.common.ConstValue;
import com.zenvitra.sdk.common.SdkHttpListener;
import com.zenvitra.sdk.common.SdkHttpTask;
import com.zenvitra.sdk.common.SdkTool;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateTask
{
    static final String TAG = UpdateTask.class.getSimpleName();

    /**
     * The request in flight, or null after its callback has run; doRequest and the listener
     * callbacks share it so a later call can cancel an earlier one.
     */
    SdkHttpTask sSdkHttpTask;

    /**
     * Each instance keeps its own in-flight task, so cancelling a previous request only happens
     * when the same instance is reused.
     */
    public static UpdateTask newInstance()
    {
        UpdateTask task = new UpdateTask();
        return task;
    }

    /**
     * The result arrives asynchronously through listener, not as a return value; spid must be
     * non-null because it is compared with the empty string before signing.
     */
    public void doRequest(Context context, String act,
            String cp_appkey, String os, String sdkver, String appver,
            String dev_id, String dev_type, String spid, String time,
            final UpdateListener listener)
    {

        // keys and values are parallel lists whose entries pair up by index, so a new field must
        // be appended to both at the same position.
        List<String> keys = new ArrayList<String>();
        keys.add("act");
        keys.add("cp_appkey");
        keys.add("os");
        keys.add("sdkver");
        keys.add("appver");
        keys.add("dev_id");
        keys.add("dev_type");
        keys.add("spid");
        keys.add("time");

        List<String> values = new ArrayList<String>();
        values.add(act);
        values.add(cp_appkey);
        values.add(os);
        values.add(sdkver);
        values.add(appver);
        values.add(dev_id);
        values.add(dev_type);
        values.add(spid);
        values.add(time);

        // spid is sent in the body even when empty, though the sign below only covers it when it
        // is non-empty.
        Map<String, String> parameters = new HashMap<String, String>();
        for (int i = 0; i < values.size(); i++)
        {
            parameters.put(keys.get(i), values.get(i));
        }

        String totalstr = "";
        String sign = "";

        // The sign is the MD5 of the '#'-joined fields followed by the private key;
        // spid is only part of it when it is set.
        if (spid.equalsIgnoreCase(""))
        {
            // Fields are joined in alphabetical order of their parameter names, not in list order;
            // e.g. act=a, appver=1, cp_appkey=k, dev_id=d, dev_type=t, os=o, sdkver=s, time=9
            // gives a#1#k#d#t#o#s#9# followed by the private key.
            totalstr = new StringBuilder(String.valueOf(act)).append("#").append(appver)
                    .append("#").append(cp_appkey).append("#").append(dev_id)
                    .append("#").append(dev_type).append("#").append(os)
                    .append("#").append(sdkver).append("#").append(time)
                    .append("#").append(ConstValue.SDK_PRIVATE_KEY).toString();

            sign = SdkTool.MD5(totalstr);
            d.c("update spid is null sign = " + sign);
        } else
        {
            // Same layout with spid placed between sdkver and time, which keeps the alphabetical
            // order.
            totalstr = new StringBuilder(String.valueOf(act)).append("#").append(appver)
                    .append("#").append(cp_appkey).append("#").append(dev_id)
                    .append("#").append(dev_type).append("#").append(os)
                    .append("#").append(sdkver).append("#").append(spid)
                    .append("#").append(time).append("#")
                    .append(ConstValue.SDK_PRIVATE_KEY).toString();

            sign = SdkTool.MD5(totalstr);
            d.c("update spid is not null sign = " + sign);
        }

        // The sign is added only after hashing, so it is never part of its own input.
        parameters.put("sign", sign);

        // Cancelling the earlier request before creating a new one keeps at most one update
        // request per instance.
        if (sSdkHttpTask != null)
        {
            Log.d(TAG, "cancel");
            sSdkHttpTask.cancel(true);
        }

        sSdkHttpTask = new SdkHttpTask();

        sSdkHttpTask.doPost(new SdkHttpListener()
        {
            @Override
            public void onResponse(String resp)
            {
                Log.d(TAG, "update onResponse=" + resp);
                try
                {
                    String err_code = "";
                    String err_msg = "";
                    String daVersion = "";
                    String update_ver = "";
                    String update_des = "";
                    String update_url = "";
                    String update_size = "";

                    // A null resp counts as no answer from the server and is reported with
                    // err_code "10155" and a fixed message.
                    if (resp != null)
                    {
                        JSONObject jsonObj = new JSONObject(resp);
                        err_code = jsonObj.getString("err_code");
                        // err_code "1" marks success; any other code is passed on with the
                        // server's err_msg and empty update fields.
                        if (err_code.equals("1"))
                        {
                            err_msg = jsonObj.getString("err_msg");
                            JSONObject daObj = jsonObj.getJSONObject("data");
                            daVersion = daObj.getString("update");
                            d.c("成功获取到更新信息   update = " + daVersion);
                            // update "0" means there is no newer version, so ver, des, url and
                            // size are not read and stay empty. Any other value requires all four
                            // keys, and a missing one throws JSONException.
                            if (daVersion.equalsIgnoreCase("0"))
                            {
                                update_ver = "";
                                update_des = "";
                                update_url = "";
                                update_size = "";
                            } else
                            {
                                update_ver = daObj.getString("ver");
                                update_des = daObj.getString("des");
                                update_url = daObj.getString("url");
                                update_size = daObj.getString("size");
                            }
                            listener.onGetUpdateResult(err_code, err_msg,
                                    daVersion, update_ver, update_des,
                                    update_url, update_size);
                        } else
                        {
                            err_msg = jsonObj.getString("err_msg");
                            d.c(" 检测更新失败! ");
                            listener.onGetUpdateResult(err_code, err_msg, "",
                                    "", "", "", "");
                        }
                    } else
                    {
                        d.c(" 服务器没有响应，请稍后重试！");
                        listener.onGetUpdateResult("10155",
                                "服务器没有响应，请稍后重试！", "", "", "", "", "");
                    }
                    // Resetting the field marks the request as finished, so the next doRequest has
                    // nothing to cancel.
                    sSdkHttpTask = null;
                } catch (JSONException e)
                {
                    // Malformed JSON or a missing key ends up here and is reported with every
                    // field empty, err_code included, which differs from the "10155" no-response
                    // case.
                    e.printStackTrace();
                    sSdkHttpTask = null;
                    listener.onGetUpdateResult("", "", "", "", "", "", "");
                }
            }

            @Override
            public void onCancelled()
            {
                // A cancelled request is reported with all seven fields empty.
                listener.onGetUpdateResult("", "", "", "", "", "", "");
                sSdkHttpTask = null;
            }
        }, "http://api.sdk-host.example/update.php", parameters, "UTF-8");
    }

}
