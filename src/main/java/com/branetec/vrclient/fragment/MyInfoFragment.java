/*
 * Shows the user's profile page, with nickname, score, VIP state, an unread-message marker and an
 * update marker, and sends taps on its rows to other screens. onAttach keeps the Activity and
 * creates the Handler. onCreateView then inflates the layout, binds the views, reads the stored
 * update state and, when a user is signed in, starts a token-check thread. Login state, VIP text
 * and the unread marker are redrawn from static user state on each resume and each time the
 * fragment is shown again. The token and nickname callbacks only post message codes to the
 * handler, so the handler has to exist before any of them fire.
 */
package com.branetec.vrclient.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.pelvevik.update.UpdateManager;
import com.branetec.vrclient.AboutUsActivity;
import com.branetec.vrclient.EarnScoreActivity;
import com.branetec.vrclient.MyDevicesActivity;
import com.branetec.vrclient.FeedBackActivity;
import com.branetec.vrclient.MyMessageActivity;
import com.branetec.vrclient.MyCollectionActivity;
import com.branetec.vrclient.MyDownloadActivity;
import com.branetec.vrclient.MyVipActivity;
import com.branetec.vrclient.MyVoucherActivity;
import com.branetec.vrclient.NativeVideoActivity;
import com.branetec.vrclient.SettingActivity;
import com.branetec.vrclient.VideoPlayHistoryActivity;
import com.branetec.vrclient.config.ApkUpdater;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.ShareVoucherManager;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.config.PreferenceUtil;
import com.branetec.vrclient.noticemanager.PublicMessageCache;
import com.branetec.vrclient.radar.LoginActivity;
import com.branetec.vrclient.radar.RegisterActivity;
import com.branetec.vrclient.radar.profile.NickDialog;
import com.branetec.vrclient.radar.profile.ScoreInfo;
import com.branetec.vrclient.radar.model.ShareHelper;
import com.branetec.vrclient.radar.model.UserPrefs;
import com.branetec.vrclient.radar.view.ShareWindow;
import com.branetec.vrclient.transferfilm.TransferfilmActivity;
import com.branetec.vrclient.view.CommonLoadAnimView;
import com.torreria.TorreriaActivity;

/**
 * 我的信息展示
 */
public class MyInfoFragment extends Fragment implements View.OnClickListener, NickDialog.NickCallback {

	static final String TAG = MyInfoFragment.class.getName();

	/**
	 * Codes posted to handler by the callback methods below; each callback sends exactly one of
	 * them, and only errorInfo travels as the message object.
	 */
	private static final int MSG_LOAD_START = 10;
	private static final int MSG_LOAD_DONE = 11;
	private static final int MSG_RESULT_ERROR = 12;
	private static final int MSG_NETWORK_ERROR = 13;
	private static final int MSG_SERVER_ERROR = 14;
	private static final int MSG_UPDATE_AVAILABLE = 15;
	private static final int MSG_NICK_EDIT = 55;
	private static final int MSG_TOKEN_MESSAGE =56;
	/**
	 * Preference keys: the server version and the version flag decide the update marker in
	 * checkAppUpdate, and the download URL decides which download path downloadApk takes.
	 */
	public static final String SERVER_VERSION_KEY = "server_version"; // 服务器版本号
	public static final String VERSION_IS_NOW_KEY = "verson_is_now";
	public static final String DOWNLOAD_URL_KEY = "download_url";
	private static final int VIEW_MODE_LIST = 1;
	private static final int VIEW_MODE_GRID = 2;


	/**
	 * Inflated once in onCreateView; every view lookup in the init methods goes through it, so
	 * they must run after inflation.
	 */
	private View rootView;
	private CommonLoadAnimView loadView;
	/** 头像 **/
	private ImageView headView;
	/** 昵称 **/
	private TextView nickText;
	/** 积分 **/
	private TextView scoreText;
	/** 头像标签,可显示会员或皇冠 **/
	private ImageView gradeIcon;
	/** 顶部4个按钮的父布局 **/
	private LinearLayout topFun1Layout;
	private LinearLayout topFun2Layout;
	private LinearLayout topFun3Layout;
	private LinearLayout topFun4Layout;
	/** VIP信息部分 **/
	private LinearLayout vipLayout;
	/** vip文本 **/
	private TextView vipText;
	/** 优惠券 **/
	private LinearLayout voucherLayout;
	private LinearLayout screenLayout;
	/** 邀请 **/
	private LinearLayout inviteLayout;
	/** 无线传片 **/
	private LinearLayout transferFilmLayout;
	/** 我的设备 **/
	private LinearLayout devicesLayout;
	/** 关于我们 **/
	private LinearLayout aboutUsLayout;
	/** 意见反馈 **/
	private LinearLayout feedbackLayout;
	/** 分享好友 **/
	private LinearLayout shareLayout;
	/** 退出 **/
	private LinearLayout exitLayout;
	/** 退出文本 **/
	private TextView exitText;
	/** 登录 **/
	private TextView loginText;
	/** 注册 **/
	private TextView registerText;

	/** 未登录状态 **/
	private RelativeLayout loginLayout;
	/** 已登录状态的昵称展示布局 **/
	private RelativeLayout nickLayout;
	/** 编辑(修改) **/
	private View editLayout;
	/** 赚取积分 **/
	private View earnScoreView;
	/** 消息面板 **/
	private RelativeLayout msgLayout;
	/** 新消息未读提醒 **/
	private ImageView messageNoSeeIcon;
	/** 设置按钮布局 **/
	private RelativeLayout settingLayout;
	/** 更新提示 **/
	private ImageView updateFlagIcon;
	/** 昵称修改对话框 **/
	private NickDialog nickDialog;
	/** true:修改昵称,false:设置昵称 **/
	boolean nickEditing = false;
	/** Activity引用 **/
	Activity activity;

	/**
	 * 是否已检查过token,false:表示未检查,true:已检查
	 */
	boolean tokenChecked = false;


	/**
	 * Built on the first share tap and kept, so later taps reopen the same window with the same
	 * callback.
	 */
	private ShareWindow shareDialog;

    ShareHelper userDataStore;

	/**
	 * 刷新消息未读提醒状态
	 * @param activity
	 * @param messageNoSeeIcon
	 */
	public static void setNoticeVisibility(Context activity,ImageView messageNoSeeIcon){
		// A failure in the cache lookup is swallowed, and the icon keeps whatever visibility it
		// had before.
		try {
			if(PublicMessageCache.hasNoSawPublicMessage(activity)){
				messageNoSeeIcon.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE keeps the icon's layout space, so the row does not shift when the
				// marker comes and goes.
				messageNoSeeIcon.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If isForce is set or no download URL is saved, the update goes through UpdateManager.
	 * Otherwise the saved URL is downloaded to a file named packageName_newVer.apk, for example
	 * "pkg_2.3.apk" for newVer "2.3". newVer is only read on that second path.
	 */
	private void downloadApk(boolean isForce, String newVer) {
		try {
			// Without a network only a toast is shown; neither update path runs.
			if (NetUtils.isNetworkAvailable(activity.getApplicationContext())) {
				String Url = PreferenceUtil.getString2(activity, DOWNLOAD_URL_KEY, "");
				if (isForce || TextUtils.isEmpty(Url)) {
					new UpdateManager(activity).startUpdate(true);
				} else {
					String newApkName = activity.getPackageName() + "_" + newVer + ".apk";
					new ApkUpdater(activity, Url, newApkName).checkApkAndInstall();
				}

			} else {
				Toast.makeText(activity.getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from onAttach, so handler exists before onCreateView and before any callback can post
	 * to it.
	 */
	private void initHandler() {
		handler = new MyInfoHandler(this);
	}

	/**
	 * 检查APK更新
	 */
	private void checkAppUpdate() {
		// The marker is only changed when the stored version flag is true; otherwise the icon
		// keeps its layout default, and the installed versionName is only logged.
		try {
			PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			String cur_version = pi.versionName;
			Logger.info(TAG, "apk cur_version:" + cur_version);
			boolean checkdown = PreferenceUtil.getBoolean2(activity.getApplicationContext(), VERSION_IS_NOW_KEY, false);
			if (checkdown) {
				String last_version = PreferenceUtil.getString2(activity.getApplicationContext(), SERVER_VERSION_KEY, "");
				// Both version strings are parsed as floats: with appVersion "2.1" and stored
				// "2.0" the result is 1 and the marker is hidden; with stored "2.2" or an empty
				// value it is shown. A non-numeric string throws, and the catch leaves the icon
				// unchanged.
				if (!TextUtils.isEmpty(last_version)
						&& Float.compare(Float.valueOf(AppConfig.appVersion), Float.valueOf(last_version)) >= 0) {
					updateFlagIcon.setVisibility(View.INVISIBLE);
				} else {
					updateFlagIcon.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * 刷新 VIP信息
     */
    final void refreshVipText() {
        try {
        	// The signed-out case is checked first so it wins over any leftover vipFlag; a vipFlag
        	// other than 0, 1 or 200 leaves the previous text in place.
        	if(com.branetec.vrclient.radar.profile.AppConfig.currentUser==null){
        		vipText.setText(getString(R.string.fragment_myinfo_nologin));
        	}else if(UserPrefs.vipFlag==1){
    			vipText.setText(getString(R.string.fragment_myinfo_viplastover));
    		}else if(UserPrefs.vipFlag==200){
    			vipText.setText(getString(R.string.fragment_myinfo_vipopen));
    		}else if(UserPrefs.vipFlag==0){
    			vipText.setText(getString(R.string.fragment_myinfo_vipnoopen));
    		}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
	 * 初始化顶部视图
	 */
	private void initTopViews() {
		// If any lookup or cast throws, binding stops there and the error is swallowed, so the
		// views after it stay null and get no click listener.
		try {
			loadView = (CommonLoadAnimView) rootView.findViewById(R.id.common_loadview);
			headView = (ImageView) rootView.findViewById(R.id.fragment_my_info_headView);
			exitLayout = (LinearLayout) rootView.findViewById(R.id.lay_myinfo_exit);
			exitText = (TextView) rootView.findViewById(R.id.myinfo_exit);
			loginText = (TextView) rootView.findViewById(R.id.myinfo_login);
			registerText = (TextView) rootView.findViewById(R.id.myinfo_register);
			loginLayout = (RelativeLayout) rootView.findViewById(R.id.lay_login);
			nickLayout = (RelativeLayout) rootView.findViewById(R.id.lay_shownick);
			// Hidden until refreshLoginState picks between the signed-in and signed-out layouts.
			nickLayout.setVisibility(View.INVISIBLE);
			nickText = (TextView) rootView.findViewById(R.id.fragment_my_info_nick);
			gradeIcon = (ImageView) rootView.findViewById(R.id.fragment_my_info_grade);
			scoreText = (TextView) rootView.findViewById(R.id.fragment_my_info_score);
			earnScoreView = rootView.findViewById(R.id.earnScore);
			editLayout = rootView.findViewById(R.id.fragment_my_info_edit_lay);

			topFun1Layout = (LinearLayout) rootView.findViewById(R.id.fragment_my_info_top_fun1);
			topFun2Layout = (LinearLayout) rootView.findViewById(R.id.fragment_my_info_top_fun2);
			topFun3Layout = (LinearLayout) rootView.findViewById(R.id.fragment_my_info_top_fun3);
			topFun4Layout = (LinearLayout) rootView.findViewById(R.id.fragment_my_info_top_fun4);
			msgLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_my_info_lay_msg);
			messageNoSeeIcon=(ImageView)rootView.findViewById(R.id.message_no_see);
			settingLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_my_info_laysetting);
			updateFlagIcon = (ImageView) rootView.findViewById(R.id.fragment_my_info_need_update_flag);

			// The loading animation is stopped and removed from layout from the start; nothing in
			// this class shows it again.
			loadView.hideLoading();
			loadView.setVisibility(View.GONE);
			exitText.setOnClickListener(this);
			loginText.setOnClickListener(this);
			registerText.setOnClickListener(this);
			earnScoreView.setOnClickListener(this);
			msgLayout.setOnClickListener(this);

			settingLayout.setOnClickListener(this);
			editLayout.setOnClickListener(this);
			topFun1Layout.setOnClickListener(this);
			topFun2Layout.setOnClickListener(this);
			topFun3Layout.setOnClickListener(this);
			topFun4Layout.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化菜单视图区域
	 */
	private void initMenuViews() {
		// Binds the menu rows and vipText; refreshVipText relies on vipText being set here.
		try {
			vipLayout = (LinearLayout) rootView.findViewById(R.id.fragment_my_info_vip);
			voucherLayout = (LinearLayout) rootView.findViewById(R.id.fragment_my_info_voucher);
			devicesLayout = (LinearLayout) rootView.findViewById(R.id.fragment_my_info_devices);
			inviteLayout = (LinearLayout) rootView.findViewById(R.id.fragment_my_info_invite);
			screenLayout = (LinearLayout) rootView.findViewById(R.id.fragment_my_info_screen);
			transferFilmLayout = (LinearLayout) rootView.findViewById(R.id.fragment_my_info_transferfilm);
			aboutUsLayout = (LinearLayout) rootView.findViewById(R.id.fragment_my_info_about_us);
			feedbackLayout = (LinearLayout) rootView.findViewById(R.id.fragment_my_info_feedback);
			shareLayout = (LinearLayout) rootView.findViewById(R.id.fragment_my_info_share);
			vipText = (TextView) rootView.findViewById(R.id.fragment_my_info_vip_text);
			vipLayout.setOnClickListener(this);
			voucherLayout.setOnClickListener(this);
			devicesLayout.setOnClickListener(this);
			inviteLayout.setOnClickListener(this);
			screenLayout.setOnClickListener(this);
			transferFilmLayout.setOnClickListener(this);
			aboutUsLayout.setOnClickListener(this);
			feedbackLayout.setOnClickListener(this);
			shareLayout.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passing true always takes the UpdateManager path, so the null version is never read.
	 */
	private void downloadLatestApk() {
		try {
			downloadApk(true, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    /**
     * 刷新登录状态
     */
	final void refreshLoginState() {
			// Signed-out resets the head frame and hides the edit and exit controls; signed-in
			// shows them and fills nickname, score and VIP marks through refreshUserInfo.
			try {
				if(com.branetec.vrclient.radar.profile.AppConfig.currentUser==null){
					loginLayout.setVisibility(View.VISIBLE);
					nickLayout.setVisibility(View.GONE);
					exitLayout.setVisibility(View.GONE);
					headView.setBackgroundResource(R.drawable.my_info_head_default);
					editLayout.setVisibility(View.INVISIBLE);
				}else{
					loginLayout.setVisibility(View.GONE);
					nickLayout.setVisibility(View.VISIBLE);
					exitLayout.setVisibility(View.VISIBLE);
					editLayout.setVisibility(View.VISIBLE);
					refreshUserInfo();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
    /**
     * 更新用户信息
     */
    private void refreshUserInfo() {
        try {
        	// An empty stored nickname falls back to the resource placeholder text.
        	if(TextUtils.isEmpty(UserPrefs.getNick(activity))){
        		nickText.setText(activity.getResources().getString(R.string.myinfo_no_nick));
        	}else{
        		nickText.setText(UserPrefs.getNick(activity));
        	}
        	// Score info is loaded only when the cached score is empty; if it is still empty after
        	// loading, "0" is shown rather than a blank.
        	if(TextUtils.isEmpty(ScoreInfo.getScore())){
        		ScoreInfo.loadScoreInfo(activity);
        		if(TextUtils.isEmpty(ScoreInfo.getScore())){
        			scoreText.setText("0");
        		}else{
        			scoreText.setText(ScoreInfo.getScore());
        		}
        	}else{
        		scoreText.setText(ScoreInfo.getScore());
        	}
        	// Any positive vipTime, even 1, shows the VIP tag and VIP head frame; 0 or less hides
        	// the tag and restores the default frame.
        	if(UserPrefs.vipTime>0L){
				Logger.debug(TAG, "显示会员皇冠");
				gradeIcon.setVisibility(View.VISIBLE);
		    	gradeIcon.setBackgroundResource(R.drawable.myinfo_viptag);
		    	headView.setBackgroundResource(R.drawable.my_info_head_vip);
        	}else{
        		gradeIcon.setVisibility(View.GONE);
        		headView.setBackgroundResource(R.drawable.my_info_head_default);
        	}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	private void loadUserInfo() {
		try {
			// Offline means no check and no retry here; a later show or create can start one.
			if(!NetUtils.isNetworkAvailable(activity)){
				return;
			}
			// The thread gets this fragment, and a new thread is started on each call with no
			// guard against one already running.
			new com.branetec.vrclient.fragment.MyInfoTokenCheckThread(this).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showShareDialog() {
		try {
			// The ShareWindow is created with a null second argument and wired to
			// ShareCallbackImpl only once.
			if (shareDialog == null) {
				shareDialog = new ShareWindow(activity, null);
				shareDialog.setCallback(new ShareCallbackImpl(this));
			}
			shareDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each callback below only posts one code to handler and does no view work itself; handler is
	 * created in onAttach and is not null-checked.
	 */
	@Override
	public void onSuccess() {

		handler.sendEmptyMessage(MSG_LOAD_START);
	}

	@Override
	public void onServerError(String errorInfo) {
		Message message = new Message();
		message.what = MSG_RESULT_ERROR;
		message.obj = errorInfo;
		handler.sendMessage(message);
	}

	@Override
	public void onNetworkError() {

		handler.sendEmptyMessage(MSG_LOAD_DONE);
	}

	@Override
	public void onTooLong() {

		handler.sendEmptyMessage(MSG_NETWORK_ERROR);
	}

	@Override
	public void onEmpty() {

		handler.sendEmptyMessage(MSG_SERVER_ERROR);
	}

	@Override
	public void onInvalid() {

		handler.sendEmptyMessage(MSG_UPDATE_AVAILABLE);
	}

	@Override
	public void onSessionExpired() {

		handler.sendEmptyMessage(MSG_NICK_EDIT);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The stored Activity is used for every Intent, toast and preference call in this class,
		// and is needed before onCreateView builds nickDialog.
		this.activity = activity;
		initHandler();
	}
	@Override
	public void onClick(View v) {
		try {
			// Taps are told apart by view id; ids without a case are ignored.
			switch (v.getId()) {
				case R.id.fragment_my_info_devices:
					//我的设备
					MyDevicesActivity.start(activity);
					break;
				case R.id.fragment_my_info_transferfilm:
					//无线传片
					Intent intent = new Intent(activity,TransferfilmActivity.class);
					startActivity(intent);
					break;
				case R.id.fragment_my_info_about_us:
					//关于我们
					startActivity(new Intent(activity,AboutUsActivity.class));
					break;
				case R.id.fragment_my_info_feedback:
					//意见反馈
					FeedBackActivity.start(activity);
					break;
				case R.id.fragment_my_info_share:
					// 分享好友
					showShareDialog();
					break;
				case R.id.fragment_my_info_invite:
					//邀请
					Intent inviteIntent = new Intent(activity,TorreriaActivity.class);
					startActivity(inviteIntent);
					break;
				// The screen row has a listener, but a tap does nothing.
				case R.id.fragment_my_info_screen:
					break;
				case R.id.fragment_my_info_voucher:
					//我的优惠券
					MyVoucherActivity.start(activity);
					break;
				case R.id.fragment_my_info_vip:
					//我的VIP
					MyVipActivity.start(activity);
					break;
				case R.id.fragment_my_info_top_fun1:
					MyDownloadActivity.startVideoTab(activity);
					break;
				case R.id.fragment_my_info_top_fun2:
					//打开本地视频页
					Intent localVideos = new Intent(activity, NativeVideoActivity.class);
					startActivity(localVideos);
					break;
				case R.id.fragment_my_info_top_fun3:
				//打开播放记录的页面
					Intent playRecordsIntent = new Intent(activity,VideoPlayHistoryActivity.class);
					startActivity(playRecordsIntent);
					break;
				case R.id.fragment_my_info_top_fun4:
					//我的收藏
					if(com.branetec.vrclient.radar.profile.AppConfig.currentUser==null){
						LoginActivity.start(activity);
						return;
					}
					MyCollectionActivity.start(activity,true);
					break;
				case R.id.myinfo_login:
					LoginActivity.start(activity);
					break;
				case R.id.myinfo_register:
					RegisterActivity.start(activity);
					break;
				case R.id.myinfo_exit:
					// The voucher flag is set before the session is cleared, and both views are
					// redrawn at once so the signed-out layout and VIP text show without waiting
					// for a resume.
					ShareVoucherManager.isShowing=true;
					UserPrefs.clearSession();
                    refreshLoginState();
					refreshVipText();
					break;
				case R.id.fragment_my_info_lay_msg:
					//点击消息
					MyMessageActivity.start(activity, true);
					break;
				case R.id.fragment_my_info_laysetting:
					//点击了设置按钮进入设置界面
					intent=new Intent(activity,SettingActivity.class);
					startActivity(intent);
					break;
				case R.id.fragment_my_info_edit_lay:
						// Offline, the edit tap only shows a toast; signed out, it does nothing
						// (the edit control is also invisible then).
						if(!NetUtils.isNetworkAvailable(activity)){
							Toast.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show();
							return;
						}
						if(com.branetec.vrclient.radar.profile.AppConfig.currentUser!=null){
							// A missing nickname or token opens the dialog in set mode, and
							// otherwise in modify mode; nickEditing records which mode was chosen.
							if(TextUtils.isEmpty(UserPrefs.getNick(activity))||TextUtils.isEmpty(com.branetec.vrclient.radar.profile.AppConfig.currentUser.token)){
								Logger.debug(TAG,"设置昵称");
								nickEditing=false;
								nickDialog.show(false);
							}else{
								Logger.debug(TAG,"修改昵称");
								nickEditing=true;
								nickDialog.show(true);
							}
						}
					break;
                case R.id.earnScore:
                	EarnScoreActivity.start(activity);
                    break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// nickDialog is built before the views are bound and relies on the Activity stored in
		// onAttach.
		rootView = inflater.inflate(R.layout.fragment_myinfo_layout, container, false);
		nickDialog = new NickDialog(activity, this);
		initTopViews();
		initMenuViews();
		// Must come after initTopViews, because it writes to updateFlagIcon.
		checkAppUpdate();
		// This check does not set tokenChecked, so the first later show with a signed-in user
		// starts a second check.
		if (com.branetec.vrclient.radar.profile.AppConfig.currentUser != null) {
			loadUserInfo();
		}
		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Logger.debug(TAG, "MyInfoFragment onHiddenChanged  hidden: "+hidden);
		// On becoming visible, the first show with a signed-in user runs the token check once;
		// otherwise the views are redrawn from current state.
		if (!hidden) {

			Logger.debug(TAG,"MyInfoFragment onHiddenChanged dochecktoken");
			// tokenChecked is set before the network test inside loadUserInfo, so an offline first
			// show still counts as checked and no later show retries.
			if(com.branetec.vrclient.radar.profile.AppConfig.currentUser!=null&&!tokenChecked){
				tokenChecked=true;
				loadUserInfo();
			}else{
				refreshLoginState();
				refreshVipText();
			}

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.info(TAG, "onPause");
		com.f.a.g.b("MyInfoFragment");
	}

	@Override
	public void onResume() {
		// Redrawing on each resume picks up sign-in, sign-out and VIP changes made in other
		// screens.
		super.onResume();
		com.f.a.g.a("MyInfoFragment");
		System.out.println("MyInfoFragment onResume");
		refreshLoginState();
		refreshVipText();
		// Uses the icon bound in initTopViews, so it relies on the views having been created
		// first.
		setNoticeVisibility(activity, messageNoSeeIcon);
	}


	/**
	 * Set in onAttach via initHandler; posting callbacks read it, so none may run before the
	 * fragment is attached.
	 */
	Handler handler;
}
