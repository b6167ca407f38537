/*
 * Background thread that sends a signed GET request to the giveGoodsUrl endpoint. It parses the
 * returned list into Voucher objects appended to the ShareVoucherManager's voucherItems, and
 * reports the outcome to the manager's handler as a message code. Success sends 3 for the share
 * scope with the receive action and 1 otherwise. Code 4 is sent when a share-receive call returns
 * CODE_3091, after the share state has been recorded. Every other path ends in message 2,
 * sometimes carrying the server's msg text.
 */
package com.branetec.vrclient.config;

import android.os.Message;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.branetec.vrclient.model.Voucher;
import com.branetec.vrclient.radar.profile.AppConfig;
import com.branetec.vrclient.radar.profile.ResultCodes;

class GoodsClaimThread extends Thread {
    final ShareVoucherManager owner;
    final String action;
    final String scope;

    GoodsClaimThread(ShareVoucherManager shareVoucherManager, String action, String scope) {
        this.owner = shareVoucherManager;
        this.action = action;
        this.scope = scope;
    }

    @Override
    public void run() {
        try {
            Map<String, String> params = new HashMap<>();
            // The millisecond timestamp goes out as _ts and is part of the signed parameter set,
            // so each request gets a different signature.
            String timestamp = "" + System.currentTimeMillis();
            // The token is added only when a user is logged in, so an anonymous request is built
            // and signed without it.
            if (AppConfig.currentUser != null) {
                params.put("token", AppConfig.currentUser.token);
            }
            params.put("act", this.action);
            params.put("scope", this.scope);
            // partnerId and platform come from the config package's AppConfig, while currentUser,
            // giveGoodsUrl and signKey come from the imported profile AppConfig.
            params.put("spid", com.branetec.vrclient.config.AppConfig.partnerId);
            params.put("plat", com.branetec.vrclient.config.AppConfig.platform);
            params.put("_ts", timestamp);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(AppConfig.giveGoodsUrl);
            // The query and the signature are both built from the same map, so every parameter
            // must be put before these lines to be sent and signed.
            stringBuilder.append(NetUtils.buildQuery(params, null));
            stringBuilder.append("&_sign=");
            stringBuilder.append(NetUtils.buildSign(params, AppConfig.signKey, "#"));
            String url = stringBuilder.toString();
            Logger.debug(ShareVoucherManager.logTag, "getUserGoodsurl:" + url);
            String dataStr = NetUtils.readResponse(NetUtils.httpGet(url));
            Logger.debug(ShareVoucherManager.logTag, "getUserGood返回dataStr: " + dataStr);
            // A null response skips all parsing and falls through to the final message 2.
            if (dataStr != null) {
                JSONObject jsonObject = new JSONObject(dataStr);
                String code = NetUtils.getString("code", jsonObject);
                if ("200".equals(code)) {
                    // When ret reads as empty or null, parsing is skipped and the code falls
                    // through to message 2.
                    if (!TextUtils.isEmpty(NetUtils.getString("ret", jsonObject))) {
                        JSONArray array = JsonUtils.optJSONArray("ret", jsonObject);
                        for (int i = 0; i < array.length(); i++) {
                            // A non-object element makes this cast throw, and the catch below sends
                            // message 2.
                            JSONObject item = (JSONObject) array.opt(i);
                            Voucher voucher = new Voucher();
                            voucher.name = JsonUtils.optString("name", item, "");
                            // A missing etime leaves expireTime at 0, and the missing string
                            // fields become empty strings.
                            voucher.expireTime = JsonUtils.optLong("etime", item, 0L);
                            voucher.content = JsonUtils.optString("content", item, "");
                            voucher.condition = JsonUtils.optString("con", item, "");
                            voucher.conditionValue = JsonUtils.optString("cval", item, "");
                            voucher.conditionMin = JsonUtils.optString("cmin", item, "");
                            voucher.conditionMax = JsonUtils.optString("cmax", item, "");
                            // Vouchers are appended to the manager's shared list, and this thread
                            // never clears it, so the size check below also counts items left from
                            // earlier runs.
                            this.owner.voucherItems.add(voucher);
                        }
                        if (this.owner.voucherItems.size() > 0) {
                            // For example, scope shareType with action recvAction sends 3, while
                            // the same scope with giveAction sends 1.
                            if (this.scope.equals(this.owner.shareType) && this.action.equals(this.owner.recvAction)) {
                                this.owner.handler.sendEmptyMessage(3);
                                Logger.debug(ShareVoucherManager.logTag, "首次分享成功，领取成功");
                                return;
                            }
                            this.owner.handler.sendEmptyMessage(1);
                            return;
                        }
                    }
                } else if (this.scope.equals(this.owner.shareType) && this.action.equals(this.owner.recvAction)) {
                    // This branch reads AppConfig.currentUser.phone. If currentUser is null, the
                    // exception path sends message 2 instead of 4.
                    if (code.equals(ResultCodes.CODE_3091)) {
                        ShareVoucherManager.setFirstShareByLogin(this.owner.context, false);
                        ShareVoucherManager.savePhoneByShareVoucher(this.owner.context, AppConfig.currentUser.phone, "1");
                        Logger.debug(ShareVoucherManager.logTag, "已登录情况下已经领取过");
                        this.owner.handler.sendEmptyMessage(4);
                        return;
                    }
                    Logger.debug(ShareVoucherManager.logTag, "已登录情况下领取失败");
                    Message message = new Message();
                    message.what = 2;
                    // The server's msg text rides along as the message object so the handler can
                    // show it.
                    message.obj = NetUtils.getString("msg", jsonObject);
                    this.owner.handler.sendMessage(message);
                    return;
                } else if (this.scope.equals(this.owner.shareType) && this.action.equals(this.owner.giveAction) && this.owner.fromShareFlow) {
                    Logger.debug(ShareVoucherManager.logTag, "未登录领取失败");
                    Message message2 = new Message();
                    message2.what = 2;
                    message2.obj = NetUtils.getString("msg", jsonObject);
                    this.owner.handler.sendMessage(message2);
                    return;
                }
            }
            // This is the fallback for a null response, an empty ret, or no vouchers gathered.
            this.owner.handler.sendEmptyMessage(2);
        } catch (Exception e) {
            // Any exception, including a JSON parse error, is printed and reported as message 2
            // with no text.
            e.printStackTrace();
            this.owner.handler.sendEmptyMessage(2);
        }
    }
}
