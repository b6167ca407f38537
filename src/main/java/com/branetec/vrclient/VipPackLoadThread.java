/*
 * Fetches the list of VIP packages with a signed GET request on a background thread and rebuilds
 * the activity's shared packages list from the reply. On success it also updates tips from
 * package_desc and posts message 1, whose handler picks the selected package. On a failure code, a
 * null response or an exception it posts 2, carrying the server msg when one is read, but only
 * when showError is true; otherwise it ends without posting. The list is cleared and refilled from
 * this thread before message 1 is sent.
 */
package com.branetec.vrclient;

import android.os.Message;
import android.text.TextUtils;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.profile.AppConfig;
import com.branetec.vrclient.model.VipPackage;
import com.branetec.vrclient.radar.profile.ResultCodes;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class VipPackLoadThread extends Thread {
    final MyVipActivity p;
    /**
     * When false, every failure path ends without posting any message.
     */
    final boolean showError;

    VipPackLoadThread(MyVipActivity activity, boolean showError) {
        super();
        p = activity;
        this.showError = showError;
    }

    @Override
    public void run() {
        try {
            long now = System.currentTimeMillis();
            String timestamp = (new StringBuilder(String.valueOf(now))).toString();
            Map map = new HashMap();
            // The token is optional here, so packages can load without a logged-in user, unlike
            // the voucher and order-query threads, which read it unconditionally.
            if(AppConfig.currentUser != null)
                map.put("token", AppConfig.currentUser.token);
            map.put("spid", com.branetec.vrclient.config.AppConfig.partnerId);
            map.put("plat", com.branetec.vrclient.config.AppConfig.platform);
            map.put("_ts", timestamp);
            // Every parameter, including _ts, goes into both the query string and the signature.
            // _sign is appended outside the map.
            String url = (new StringBuilder(String.valueOf(AppConfig.availablePackageUrl))).append(NetUtils.buildQuery(map, null)).append("&_sign=").append(NetUtils.buildSign(map, AppConfig.signKey, "#")).toString();
            Logger.debug(MyVipActivity.TAG, (new StringBuilder("getVipPackFromNet url:")).append(AppConfig.availablePackageUrl).toString());
            String dataStr = NetUtils.readResponse(NetUtils.httpGet(url));
            Logger.debug(MyVipActivity.TAG, (new StringBuilder("getVipPackFromNet\u8FD4\u56DEdataStr: ")).append(dataStr).toString());
            if(dataStr != null)
            {
                JSONObject jsonobject = new JSONObject(dataStr);
                String code = NetUtils.getString("code", jsonobject);
                // Both "200" and CODE_3041 count as success.
                if(!"200".equals(code) && !ResultCodes.CODE_3041.equals(code))
                {
                    // With showError false, a failure code falls through to the end, where the
                    // same flag again suppresses message 2.
                    if(showError)
                    {
                        Message message = new Message();
                        message.what = 2;
                        String msg = NetUtils.getString("msg", jsonobject);
                        message.obj = msg;
                        p.handler.sendMessage(message);
                        return;
                    }
                } else
                {
                    // Old entries are dropped only once a success code arrives, so a failed
                    // response leaves the previous list in place.
                    if(p.packages != null && p.packages.size() > 0)
                        p.packages.clear();
                    String packageDesc = NetUtils.getString("package_desc", jsonobject);
                    if(!TextUtils.isEmpty(packageDesc))
                    {
                        JSONObject descJson = new JSONObject(packageDesc);
                        p.tips = NetUtils.getString("des", descJson);
                    }
                    // data is read as a string and parsed again as an array. A value that does not
                    // parse as an array throws into the catch, which posts 2 only when showError
                    // is set.
                    JSONArray jsonarray = new JSONArray(NetUtils.getString("data", jsonobject));
                    for(int i = 0; i < jsonarray.length(); i++)
                    {
                        // Each entry must be a JSON object, or the cast throws and the whole load
                        // ends in the catch.
                        JSONObject packageJson = (JSONObject)jsonarray.opt(i);
                        VipPackage vipbean = new VipPackage();
                        vipbean.productId = NetUtils.getString("id", packageJson);
                        vipbean.name = NetUtils.getString("name", packageJson);
                        vipbean.price = NetUtils.getString("price", packageJson);
                        vipbean.utime = NetUtils.getString("utime", packageJson);
                        vipbean.desc = NetUtils.getString("des", packageJson);
                        vipbean.state = NetUtils.getString("state", packageJson);
                        vipbean.isOnce = NetUtils.getString("is_once", packageJson);
                        String attr = NetUtils.getString("attr", packageJson);
                        Logger.debug(MyVipActivity.TAG, (new StringBuilder("vipbean attr")).append(attr).append(" vipbean.name = ").append(vipbean.name).toString());
                        // An empty attr, or the literal text [], leaves vipbean.attr as it was.
                        if(!TextUtils.isEmpty(attr) && attr.compareTo("[]") != 0)
                        {
                            JSONArray attrArray = new JSONArray(attr);
                            // join the attributes with commas
                            for(int vi = 0; vi < attrArray.length(); vi++)
                                if(vi == attrArray.length() - 1)
                                {
                                    // This avoids appending to a null attr, which String.valueOf
                                    // would render as the text null.
                                    if(TextUtils.isEmpty(vipbean.attr))
                                        vipbean.attr = "";
                                    vipbean.attr = (new StringBuilder(String.valueOf(vipbean.attr))).append(attrArray.opt(vi)).toString();
                                    Logger.debug(MyVipActivity.TAG, (new StringBuilder("vipbean.att: ")).append(vipbean.attr).toString());
                                    break;
                                } else
                                {
                                    vipbean.attr = (TextUtils.isEmpty(vipbean.attr) ? "" : vipbean.attr) + String.valueOf(attrArray.opt(vi)) + ",";
                                }

                        }
                        // Packages are appended in server order, so selectedIndex refers to
                        // positions in that order.
                        p.packages.add(vipbean);
                    }

                    // Sent only after the list is fully rebuilt, so the handler sees the complete
                    // set.
                    p.handler.sendEmptyMessage(1);
                    return;
                }
            }
        }
        catch(Exception exception) {
            exception.printStackTrace();
        }
        if(showError)
            p.handler.sendEmptyMessage(2);
    }
}
