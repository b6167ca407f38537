/*
 * Logs in on a background thread with the phone and password saved in UserPrefs and applies the
 * server's reply to process state. It signs the request parameters with AppConfig.signKey and
 * sends an HTTP GET. Only on code "200" does it build a new current user and save nick, phone and
 * password back to preferences. It then reads the optional att, vip, goods_list and goods blocks
 * in that order, and finally reloads collections and uploads local danmu. Any exception, including
 * a malformed block, stops the remaining steps and is only printed.
 */
package com.branetec.vrclient.radar.profile;

import android.content.Context;
import android.text.TextUtils;

import com.branetec.vrclient.config.CollectionSync;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.config.ShareVoucherManager;
import com.branetec.vrclient.danmu.LocalDanmu;
import com.branetec.vrclient.radar.model.UserPrefs;
import com.branetec.vrclient.stat.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class LoginThread extends Thread
{

    LoginThread(Context context0){
        super();
        context = context0;
    }

    @Override
    public void run(){
    	try {
			String phone = UserPrefs.getPhone(this.context);
			String password = UserPrefs.getPassword(this.context);
			String devid = DeviceInfo.deviceId;
			// The timestamp is put into loginPara before signing, so it is one of the inputs to
			// _sign.
			String ts = System.currentTimeMillis() + "";
			// Read once before the request, so the same value decides both whether is_share is
			// sent and whether the goods block later updates share state.
			boolean isfpc_l = ShareVoucherManager
					.isFirstShareByLogin(this.context);
			Map<String, String> loginPara = new HashMap<String, String>();
			loginPara.put("devid", devid);
			loginPara.put("phone", phone);
			loginPara.put("pwd", NetUtils.encodePassword(password));
			loginPara.put("spid", com.branetec.vrclient.config.AppConfig.partnerId);
			loginPara.put("plat", com.branetec.vrclient.config.AppConfig.platform);
			loginPara.put("_ts", ts);
			if (isfpc_l) {
				loginPara.put("is_share", ShareVoucherManager.shareStatus);
			}
			// The query and the signature are built from the same map, so a parameter added after
			// this point would be neither sent nor signed.
			String loginurl = AppConfig.loginUrl
					+ NetUtils.buildQuery(loginPara, null) + "&_sign="
					+ NetUtils.buildSign(loginPara, AppConfig.signKey, "#");
			Logger.debug(LoginManager.TAG, "Login loginurl:" + loginurl);
			String dataStr = NetUtils.readResponse(NetUtils.httpGet(loginurl));
			System.out.println("登录返回dataStr: " + dataStr);
			if (dataStr != null) {
				JSONObject json = new JSONObject(dataStr);

				// Any other code, or a null body, ends the run quietly, with no user set and
				// nothing saved.
				if ("200".equals(NetUtils.getString("code", json))) {
					JSONObject obj = new JSONObject(NetUtils.getString("info",

					json));
					UserPrefs user = new UserPrefs();
					user.userId = NetUtils.getString("uid", obj);
					user.nick = NetUtils.getString("unick", obj);
					user.token = NetUtils.getString("token", obj);
					user.phone = NetUtils.getString("phone", obj);
					// Keeps the password read from preferences, not the encoded form sent in the
					// query.
					user.password = password;
					AppConfig.currentUser = user;
					if (obj.has("pmkey")) {
						com.branetec.vrclient.config.AppConfig.extraParam = NetUtils.getString("pmkey", obj);
					}
					Logger.debug("", "LoginbackResult unick: " + user.nick
							+ " uid: " + user.userId
							+ " phone: " + user.phone);
					UserPrefs.setNick(this.context, user.nick);
					UserPrefs.setPhone(this.context, user.phone);
					UserPrefs.setPassword(this.context, password);
					Logger.debug("", "登录之后从文件得到的账户: "
							+ UserPrefs.getPhone(this.context));

					String att = NetUtils.getString("att", json);
					Logger.debug("", "登录保存昵称之后得到的att: " + att);
					if (TextUtils.isEmpty(att)) {
					} else {
						// An "att" of "[]" is an empty JSON array, which new JSONObject would
						// reject, so it is skipped just like an empty string.
						String regEx = "[]";
						if (att.compareTo(regEx) == 0) {
						} else {
							JSONObject obj2 = new JSONObject(att);
							String zan = NetUtils.getString("zanval", obj2);
							String score = NetUtils.getString("score", obj2);
							String exp = NetUtils.getString("exp", obj2);
							String level = NetUtils.getString("level", obj2);
							String ltitle = NetUtils.getString("ltitle", obj2);
							long extime = JsonUtils.optLong("extime", obj2, 0L);
							ScoreInfo.setScore(zan, score, exp, level, ltitle, extime);
						}
					}

					String vip = NetUtils.getString("vip", json);
					Logger.debug("", "登录之后得到的vip: " + vip);
					if (TextUtils.isEmpty(vip)) {
					} else {
						// vipFlag and vipTime keep their old values when "vip" is absent, because
						// only a present block overwrites them.
						JSONObject obj3 = new JSONObject(vip);
						UserPrefs.vipFlag = JsonUtils.optInt("flag", obj3, 0);
						UserPrefs.vipTime = JsonUtils.optLong("stime", obj3, 0l);

						Logger.debug("", "登录之后得到的vipflag: " + UserPrefs.vipFlag
								+ " stime:" + UserPrefs.vipTime);
					}

					if (TextUtils.isEmpty(NetUtils
							.getString("goods_list", json))) {
					} else {
						JSONArray goodsList = JsonUtils.optJSONArray(
								"goods_list", json);
						// currentUser was set above, so the count lands on the new user; a
						// goods_list of three entries gives couponCount 3.
						if (AppConfig.currentUser != null) {
							AppConfig.currentUser.couponCount = goodsList
									.length();
							Logger.debug(
									LoginManager.TAG,
									"登录获取用户优惠券数目："
											+ AppConfig.currentUser.couponCount);
						}
					}
					String goods = NetUtils.getString("goods", json);
					if (TextUtils.isEmpty(goods)) {
					} else {
						JSONObject obj4 = new JSONObject(goods);
						boolean giveFlag = JsonUtils.optBoolean("give_flag",
								obj4, false);
						// Both branches clear the first-share flag and record a phone with "1";
						// they differ only in using the saved phone or the phone from the reply.
						if (isfpc_l) {
							if (giveFlag) {
								ShareVoucherManager.setFirstShareByLogin(
										this.context, false);
								ShareVoucherManager.savePhoneByShareVoucher(
										this.context, phone, "1");
								Logger.debug("", "进入登录之后领取优惠券");
							} else {
								ShareVoucherManager.setFirstShareByLogin(
										this.context, false);
								ShareVoucherManager.savePhoneByShareVoucher(
										this.context, AppConfig.currentUser.phone, "1");
								Logger.debug("", "进入登录之后已经领取过");
							}
						}
					}

					// Runs only after a successful login, once currentUser holds the new token.
					CollectionSync.getInstance().loadCollection(this.context,
							CollectionSync.briefAction);
					LocalDanmu.uploadLocalDanmu(this.context);
				}
			}
		} catch (Exception e) {
			System.out.print("err:" + e.toString());
		}
	}

    final Context context;

}
