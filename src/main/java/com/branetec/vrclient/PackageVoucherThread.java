/*
 * Builds a signed GET request for the vouchers that apply to the package at selectedIndex, then
 * parses the reply on this background thread and reports to the activity's handler by message
 * code. On success it writes goodsList, usableCount and selectedVoucher straight into the
 * activity's fields before posting 20, so the handler reads values that are already set. A
 * logged-in user and a valid selectedIndex are needed, since both are read while the request is
 * built.
 */
package com.branetec.vrclient;

import android.os.Message;
import android.text.TextUtils;

import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.profile.AppConfig;
import com.branetec.vrclient.model.VipPackage;
import com.branetec.vrclient.model.Voucher;
import com.branetec.vrclient.radar.profile.ResultCodes;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches vouchers for the selected package. It posts 20 on success, with or without a best
 * voucher, and 22 for CODE_3088 (no voucher). Any other code, a null response or any exception posts 21.
 */
class PackageVoucherThread extends Thread {
    /**
     * Activity whose fields supply the request parameters and receive the parsed voucher state.
     */
    final MyVipActivity p;

    PackageVoucherThread(MyVipActivity activity) {
        super();
        p = activity;
    }

    @Override
    public void run() {
        try {
            long now = System.currentTimeMillis();
            String timestamp = (new StringBuilder(String.valueOf(now))).toString();
            // The same map feeds both the query string and the signature, so every parameter,
            // including _ts, is signed. _sign itself is appended outside the map.
            Map map = new HashMap();
            map.put("token", AppConfig.currentUser.token);
            map.put("spid", com.branetec.vrclient.config.AppConfig.partnerId);
            map.put("plat", com.branetec.vrclient.config.AppConfig.platform);
            map.put("_ts", timestamp);
            // An out-of-range selectedIndex throws here, and the catch then ends the run with
            // message 21.
            map.put("pid", ((VipPackage)p.packages.get(p.selectedIndex)).productId);
            String url = (new StringBuilder(String.valueOf(AppConfig.myGoodsUrl))).append(NetUtils.buildQuery(map, null)).append("&_sign=").append(NetUtils.buildSign(map, AppConfig.signKey, "#")).toString();
            Logger.debug(MyVipActivity.TAG, (new StringBuilder("getPackageVoucher url:")).append(AppConfig.myGoodsUrl).toString());
            String dataStr = NetUtils.readResponse(NetUtils.httpGet(url));
            Logger.debug(MyVipActivity.TAG, (new StringBuilder("getPackageVoucher\u8FD4\u56DEdataStr: ")).append(dataStr).toString());
            if(dataStr != null)
            {
                JSONObject jsonobject = new JSONObject(dataStr);
                String code = NetUtils.getString("code", jsonobject);
                // The code is compared as text, so a numeric 200 only matches if getString yields
                // the string "200".
                if("200".equals(code))
                {
                    // ret is itself JSON text that is parsed again, and use inside it is nested
                    // JSON text once more.
                    String ret = NetUtils.getString("ret", jsonobject);
                    JSONObject retJson = new JSONObject(ret);
                    p.goodsList = JsonUtils.optString("goods_list", retJson, "");
                    String use = JsonUtils.optString("use", retJson, "");
                    // Without "use", usableCount and selectedVoucher keep whatever values they held
                    // before.
                    if(!TextUtils.isEmpty(use))
                    {
                        JSONObject useJson = new JSONObject(use);
                        // usable is kept as a string. The handler for 20 shows the best voucher
                        // and a discounted price only when it is non-empty.
                        p.usableCount = NetUtils.getString("usable", useJson);
                        String best = NetUtils.getString("best", useJson);
                        JSONObject bestJson = new JSONObject(best);
                        // A new Voucher replaces any earlier one. Missing text fields default to
                        // empty strings, and a missing etime defaults to 0.
                        p.selectedVoucher = new Voucher();
                        p.selectedVoucher.rid = JsonUtils.optString("rid", bestJson, "");
                        p.selectedVoucher.gid = JsonUtils.optString("gid", bestJson, "");
                        p.selectedVoucher.name = JsonUtils.optString("name", bestJson, "");
                        p.selectedVoucher.expireTime = JsonUtils.optLong("etime", bestJson, 0L);
                        p.selectedVoucher.content = JsonUtils.optString("content", bestJson, "");
                        p.selectedVoucher.condition = JsonUtils.optString("con", bestJson, "");
                        p.selectedVoucher.conditionValue = JsonUtils.optString("cval", bestJson, "");
                        p.selectedVoucher.conditionMin = JsonUtils.optString("cmin", bestJson, "");
                        p.selectedVoucher.conditionMax = JsonUtils.optString("cmax", bestJson, "");
                    }
                    p.handler.sendEmptyMessage(20);
                    return;
                } else
                if(code.equals(ResultCodes.CODE_3088))
                {
                    p.handler.sendEmptyMessage(22);
                    return;
                }
                else
                {
                    // The server's msg travels in obj here, unlike the 21 sent after the catch,
                    // which carries nothing.
                    Message message = new Message();
                    message.what = 21;
                    String msg = NetUtils.getString("msg", jsonobject);
                    message.obj = msg;
                    p.handler.sendMessage(message);
                    return;
                }
            }
        }
        catch(Exception exception) {
            exception.printStackTrace();
        }
        p.handler.sendEmptyMessage(21);
    }
}
