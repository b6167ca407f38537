/*
 * Holds process-wide static state for the client: the current user, the login and TV-binding
 * flags, the server endpoint URLs, the signing key, paging and history limits, and the screen
 * design size and scale. Every field is public and mutable, so any class can read or reassign it.
 * LoginThread sets currentUser on a successful login and UserPrefs.clearSession clears it.
 * isLoggedIn and getToken read the token from currentUser, not the loggedIn flag, so the two can
 * disagree.
 */
package com.branetec.vrclient.radar.profile;

import android.text.TextUtils;

import com.branetec.vrclient.radar.model.UserPrefs;

public class AppConfig{

    private static final boolean DEBUG_ENABLED = true;
    private static final boolean RELEASE_FLAG = false;
    public static int loginAttempts = 0;
    /**
     * Replaced by a fresh UserPrefs on each successful login and set to null by
     * UserPrefs.clearSession.
     */
    public static UserPrefs currentUser;
    public static long lastActiveTime = 0L;
    public static String channel = "";
    public static String userStatus = "0";
    public static String userFlag = "0";
    public static long startTime = 0L;
    public static int maxFileCount = 8;
    public static int maxHistory = 7;
    /**
     * Most URLs end in "?" so a query string can be appended directly, as LoginThread does with
     * loginUrl followed by the built query and "&_sign="; userUploadFileUrl has no such ending.
     */
    public static String searchUrl = "http://s.vrservice.example/search_v2.php?";
    public static String refreshUrl = "http://s.vrservice.example/refresh_new.php?";
    public static String citySearchUrl = "http://s.vrservice.example/citysearch_new.php?";
    public static String hotUrl = "http://s.vrservice.example/get_hot_v2.php?plat=";
    public static String zanUrl = "http://s.vrservice.example/zan_v2.php?";
    public static String commentUrl = "http://s.vrservice.example/pinglun_new.php?";
    public static String tvGateUrl = "http://tv.vrservice.example/tv_gate.php?";
    public static String loginUrl = "http://key.vrservice.example/user_login.php?";
    public static String registerUrl = "http://key.vrservice.example/user_reg.php?";
    public static String getShareUrl = "http://s.vrservice.example/get_share.php?";
    public static String shareUrl = "http://s.vrservice.example/share.php?";
    public static String aliveWatchUrl = "http://act.vrservice.example/user_watch_alive.php?";
    public static String tokenUrl = "http://tk.vrservice.example/get_access_token_new.php?";
    public static String modifyInfoUrl = "http://key.vrservice.example/modify_uinfo_new.php?";
    public static String phoneCodeUrl = "http://key.vrservice.example/getPhoneVcode.php?";
    public static String userCostUrl = "http://key.vrservice.example/get_user_cost_info.php?";
    public static String queryOrderUrl = "http://key.vrservice.example/query_order.php?";
    public static String reportUrl = "http://key.vrservice.example/report.php?";
    public static String resetPwdUrl = "http://key.vrservice.example/reset_pwd.php?";
    public static String orderUrl = "http://key.vrservice.example/get_order.php?";
    public static String availablePackageUrl = "http://key.vrservice.example/get_available_package.php?";
    public static String checkTokenUrl = "http://key.vrservice.example/checkToken.php?";
    public static String giveGoodsUrl = "http://key.vrservice.example/give_user_goods.php?";
    public static String myGoodsUrl = "http://key.vrservice.example/get_my_goods.php?";
    public static String cityUserUrl = "http://ldi.vrservice.example/cityuser.php?";
    public static String shareListUrl = "http://ldi.vrservice.example/get_share_list.php?";
    public static String shareFileUrl = "http://ld.vrservice.example/share_file.php?";
    public static String myUploadTaskUrl = "http://ld.vrservice.example/get_my_upload_task.php?";
    public static String addUploadTaskUrl = "http://ld.vrservice.example/add_upload_task.php?";
    public static String userUploadFileUrl = "http://ld.vrservice.example/user_upload_file.php";
    public static String searchShareUrl = "http://s.vrservice.example/search_share.php?";
    public static String hotP2pUrl = "http://s.vrservice.example/get_hot_p2p.php?plat=";
    public static String delShareUrl = "http://s.vrservice.example/del_user_share_file.php?";
    public static String adminRankUrl = "http://s.vrservice.example/get_admin_upload_rank_file.php?";
    public static String collectUrl = "http://s.vrservice.example/user_collect.php?";
    public static String myCollectUrl = "http://s.vrservice.example/get_my_collect.php?";
    public static String p2pTypeUrl = "http://list.vrservice.example/api/vr_p2p_ftype.php?";
    public static String shareActUrl = "http://s.vrservice.example/user_share_act.php?";
    public static String adminFileByNameUrl = "http://s.vrservice.example/get_admin_upload_file_by_fname.php?";
    public static String barrageUrl = "http://s.vrservice.example/get_barrage.php?";
    public static String saveBarrageUrl = "http://s.vrservice.example/save_barrage.php?";
    public static final String PREF_LAST_SEARCH = "lastsearch";
    public static String TAG = "androiddebug";
    /**
     * Key that LoginThread passes to NetUtils.buildSign when it signs the login parameters.
     */
    public static String signKey="SIGN_KEY_PLACEHOLDER";
    /**
     * Reference size in pixels; screenWidth, screenHeight, scaleX and scaleY start at zero and are
     * never assigned in this class.
     */
    public static float screenWidthDesign=720F;
    public static float screenHeightDesign=1280F;
    public static int screenWidth;
    public static int screenHeight;
    public static float scaleX;
    public static float scaleY;
    public static String currentKeyword="";
    public static int pageSize=30;
    //是否已登录　
    public static boolean loggedIn;
    //是否已绑定电视
    public static boolean tvBound;

    /**
     * True only when a user exists and its token is neither null nor empty.
     */
    public static boolean isLoggedIn()
    {
        return currentUser != null && !TextUtils.isEmpty(currentUser.token);
    }
    /**
     * Never returns null: a missing user or a null token yields "", so the result can go straight
     * into a query string.
     */
    public static String getToken()
    {
        if(currentUser != null && currentUser.token != null)
            return currentUser.token;
        else
            return "";
    }
}
