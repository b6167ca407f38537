/*
 * Runs the app's main screen, a five-tab bottom menu in which each tab shows one fragment, and
 * also starts and stops app-wide services. onCreate works in a fixed order: storage, image loader
 * and ad setup, screen scale factors, fragment and menu construction, optional auto-login, DLNA
 * binding, receivers, background threads, update check, push-intent handling and the upload and
 * message services. A tab click reaches selectTab, which hides the current fragment and shows or
 * adds the new one, and records how long the previous tab was visible. Two back presses within two
 * seconds exit, and onDestroy tears down receivers, hotspot and services. It also builds a
 * launcher shortcut whose icon is a grid of installed downloaded games.
 */
package com.branetec.vrclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.BaiduManager;
import com.baidu.mobads.InterstitialAdUtil;
import com.download.manager.CompleteReceiver;
import com.download.manager.DownLoadTask;
import com.download.manager.DownloadManagerPro;
import com.edge.pcdn.PcdnManager;
import com.f.a.g;
import com.pelvevik.adapk.listener.ApkChangeBroadcastReceiver;
import com.pelvevik.dlna.DlnaController;
import com.pelvevik.lgplayer.R;
import com.pelvevik.update.UpdateManager;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.config.PreferenceUtil;
import com.branetec.vrclient.config.WifiBroadcastReceiver;
import com.branetec.vrclient.fragment.BlankFragment;
import com.branetec.vrclient.fragment.MyInfoFragment;
import com.branetec.vrclient.fragment.NewGameFragment;
import com.branetec.vrclient.fragment.SanDFragment;
import com.branetec.vrclient.fragment.WebFragment;
import com.branetec.vrclient.game.key.InputMethodHelper;
import com.branetec.vrclient.model.AdInfo2;
import com.branetec.vrclient.model.AppInfo;
import com.branetec.vrclient.model.TabPage;
import com.branetec.vrclient.noticemanager.AskNoticeManager;
import com.branetec.vrclient.noticemanager.LgMessageService;
import com.branetec.vrclient.radar.RadarPersonFragment;
import com.branetec.vrclient.radar.fragment.P2PRadarFragment;
import com.branetec.vrclient.radar.model.UserPrefs;
import com.branetec.vrclient.radar.profile.LoginManager;
import com.branetec.vrclient.radar.profile.ScoreInfo;
import com.branetec.vrclient.radar.uploadtask.PhoneDownTaskManager;
import com.branetec.vrclient.radar.service.UploadService;
import com.branetec.vrclient.radar.uploadtask.UpLoadTaskService;
import com.branetec.vrclient.stat.StatReporter;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.torreria.ShareUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;

public class MainActivity extends FragmentActivity {

	private static final String TAG = MainActivity.class.getName();

	/**
	 * Indexed by tab position 0..4 in the same order as fragments; createMenuItems uses entry i
	 * only when the TabPage for tab i reports isVisible().
	 */
	private final int[] menuTitleIds = { R.string.main_menu_game, R.string.main_menu_movie, R.string.main_menu_3d, R.string.main_menu_radar, R.string.main_menu_myinfo };

	private final int[] menuIconIds = { R.drawable.menu_vrgame, R.drawable.menu_3d_movie, R.drawable.menu_3d, R.drawable.menu_leida, R.drawable.menu_my_info };

	private DisplayImageOptions imageOptions;

	private LinearLayout menuLayout;

	private ImageView[] menuImageViews;
	private TextView[] menuTextViews;
	private RelativeLayout[] menuItemViews;

	private Fragment currentFragment;
	private FragmentManager fragmentManager;
	private TabPage[] menuItems;

	/**
	 * Chosen at startup when the network is available; FALLBACK_TAB_INDEX is used instead when it
	 * is not.
	 */
	private static final int DEFAULT_TAB_INDEX = 1;
	private static final int FALLBACK_TAB_INDEX = 4;
	/**
	 * Tab whose visible time is being measured; only switchFragment changes it, after that tab's
	 * time has been recorded.
	 */
	private int currentTabIndex = DEFAULT_TAB_INDEX;

	/**
	 * Time of the last back press that showed the exit toast, in milliseconds; starting at 0 makes
	 * the first press always show the toast.
	 */
	private long lastBackPressTime;

	private com.e.a.a_2 tintManager;

	private Fragment[] fragments;
	/**
	 * Must equal the length of the title and icon arrays and the number of children in
	 * R.id.menu_layout, because initMenuViews casts children 0..4.
	 */
	private final int menuCount = 5;

	private CompleteReceiver downloadCompleteReceiver = new CompleteReceiver();
	private WifiBroadcastReceiver wifiReceiver = new WifiBroadcastReceiver();
	private ApkChangeBroadcastReceiver apkChangeReceiver = new ApkChangeBroadcastReceiver();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// All setup shares one try block, so an exception in any step skips every later step,
		// including receiver registration and service start.
		super.onCreate(savedInstanceState);
		try {
			Logger.debug(TAG, "MainActivity onCreate");
			MyApplication.setLocale(this);
			setContentView(R.layout.activity_main);
			initServices(); // 初始话
			// initServices must run before initMainContent, because initMenuViews passes
			// imageOptions to the ImageLoader that initServices configures.
			initScreenZoom(this);
			initMainContent(); // 主界面
			// Auto-login happens only when both a phone number and a password are already stored;
			// otherwise the user stays logged out.
			if (!TextUtils.isEmpty(UserPrefs.getPhone(getApplicationContext())) && !TextUtils.isEmpty(UserPrefs.getPassword(getApplicationContext()))) {
				Logger.info(TAG, "首次登陆");
				LoginManager.startLogin(this); // 登陆
			}
			bindUpnpService();
			registerReceivers();
			startBackgroundSync();
			PreferenceUtil.putBoolean2(getApplicationContext(), "verson_is_now", false);
			if (NetUtils.isNetworkAvailable(getApplicationContext())) {
				new UpdateManager(this).startUpdate(false); // 检测更新
			}
			MyApplication.getInstance().pushActivity(this); // 添加到栈中
			if (MyApplication.getInstance() != null) {
				MyApplication.getInstance().setExiting(true);
			}
			handlePushIntent(); // 处理推送
			UpLoadTaskService.startUploadService(this); // 启动上传任务
			startService(new Intent(this, UploadService.class)); // serves the shared files; MY_DELETE_SERVICE stops it
			LgMessageService.start(this);
			resetPendingShareDownloads(); // 重置分享下载
			PcdnManager.start(this, "vod", "YOUR_PCDN_TOKEN", null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only recycles when peekInstance returns a manager; with none, nothing is touched.
	 */
	private void resetPendingShareDownloads() { // sharePhoneDown处理
		try {
			if (PhoneDownTaskManager.peekInstance() != null) {
				Logger.info(TAG, "首次进入，下载用户手机分享文件特殊处理的暂停和失败未回收");
				PhoneDownTaskManager.peekInstance().recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onMenuIndexChanged(final int color)
	{
	}

	/**
	 * Limits media-scan broadcasts to one per five hours. The difference is integer division into
	 * whole hours: a last send 4 h 59 min ago gives 4 and is skipped, while 5 h 1 min gives 5 and
	 * sends. With no stored time the default 0 makes the difference huge, so the first call always
	 * sends.
	 */
	private void sendMediaScanBroadcast() {
		try {
			long time = PreferenceUtil.getLong2(this, "send_time", 0);
			long cha = (System.currentTimeMillis() - time) / (1000 * 60 * 60);
			if (cha >= 5) {
				Logger.debug(TAG, "发送扫描广播");
				Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
				PreferenceUtil.putLong2(this, "send_time", System.currentTimeMillis());
			} else {
				Logger.debug(TAG, "时间不到，不发送扫描广播");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void initImageLoader(Context context) {
		try {
			// The isInited check makes repeated calls keep the first configuration; the loader
			// uses 3 threads at priority NORM_PRIORITY - 2, a 2 MB memory cache and LIFO order, so
			// the most recently requested images load first.
			if (!ImageLoader.getInstance().isInited()) {
				ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).memoryCacheSize(2 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO).build();
				ImageLoader.getInstance().init(config);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the controller in the static AppConfig.playerCore so other screens reach it, and
	 * binds the UPnP service through the application context rather than the activity.
	 */
	private void bindUpnpService() { // 绑定dlna
		AppConfig.playerCore = new DlnaController(this);
		AppConfig.playerCore.init();
		getApplicationContext().bindService(new Intent(this, AndroidUpnpServiceImpl.class), AppConfig.playerCore.getServiceConnection(), Context.BIND_AUTO_CREATE);
	}

	/**
	 * Besides registering receivers, this creates the shared download manager and starts the
	 * torrent-build thread; a failed registration skips both because they share the try block.
	 */
	private void registerReceivers() {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			registerReceiver(wifiReceiver, filter); // wifi接收
			IntentFilter  filter2= new IntentFilter();
			filter2.addAction("android.intent.action.MY_DOWNLOAD_COMPLETE");
			registerReceiver(downloadCompleteReceiver,filter2); // 监听下载
			initDownloadManager(getApplicationContext());
			new Thread(new MainTorrentBuildTask(this)).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each receiver is unregistered separately from the apk-change receiver, which onDestroy
	 * handles itself; the static download manager is told to exit here as well.
	 */
	private void unregisterReceivers() {
		try {
			if (wifiReceiver != null) {
				unregisterReceiver(wifiReceiver);
			}
			if (downloadCompleteReceiver != null) {
				unregisterReceiver(downloadCompleteReceiver);
			}
			if (AppConfig.downloadManager != null) {
				AppConfig.downloadManager.exit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves and clears score data and the session before finishing; the remaining teardown then
	 * happens in onDestroy.
	 */
	final void exitApp() { // 清除
		try {
			UserPrefs.clearSession();
			stopRadarService();
			this.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Order matters: createMenuItems reads the fragments array, and initMenuViews reads menuItems,
	 * so each must follow the one before it.
	 */
	private void initMainContent() {
		try {
			createFragments(); // fragment的初始化
			createMenuItems(); // 头部菜单的初始化
			initMenuViews(); // 头部菜单item
			fragmentManager = this.getSupportFragmentManager(); // fragment管理者
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction(); // 开启transaction
			// Starting the timer here lets the first tab switch report time measured from launch.
			tabStartTime = System.currentTimeMillis(); // tab数据统计
			if (NetUtils.isNetworkAvailable(getApplicationContext())) // 网络是否可用
			{
				selectMenuItem(DEFAULT_TAB_INDEX);
				currentFragment = menuItems[DEFAULT_TAB_INDEX].fragment;
			} else {
				selectMenuItem(FALLBACK_TAB_INDEX);
				currentFragment = menuItems[FALLBACK_TAB_INDEX].fragment;
			}
			// The first fragment goes in through replace, so later switchFragment calls find it
			// added and only hide it.
			fragmentTransaction.replace(R.id.content, currentFragment); // 第一个显示的fragment
			fragmentTransaction.commit(); // 提交
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Array position i is tab i and pairs with menuTitleIds[i] and menuIconIds[i].
	 */
	private void createFragments() {
		try {
			NewGameFragment newGameFragment = new NewGameFragment();
			SanDFragment s3dFragment = new SanDFragment();
			RadarPersonFragment radarPersonFragment = new RadarPersonFragment();
			P2PRadarFragment p2pradarFragment = new P2PRadarFragment();
			MyInfoFragment myInfoFragment = new MyInfoFragment();
			fragments = new Fragment[menuCount];
			fragments[0] = newGameFragment;
			fragments[1] = s3dFragment;
			fragments[2] = radarPersonFragment;
			fragments[3] = p2pradarFragment;
			fragments[4] = myInfoFragment;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void createMenuItems() {
		try {
			menuItems = new TabPage[menuCount];
			for (int i = 0; i < menuCount; i++) {
				// Tab i looks up remote entry "m" + (i + 1), so tab 0 uses "m1"; findMenuItem
				// returns null when no entry matches.
				TabPage item = new TabPage(findMenuItem(i + 1));
				Logger.debug(TAG, i + "[index] is native:" + item.isVisible());
				if (item.isVisible()) {
					String title = getResources().getString(menuTitleIds[i]);
					item.setFragmentWithTitle(fragments[i], menuIconIds[i], title);
				} else {
					// Tabs not shown natively get a WebFragment or a BlankFragment titled from the
					// remote entry.
					Fragment fragment = null;
					if (item.isWeb()) {
						fragment = new WebFragment(item.getDisplayTitle(), item.getWebUrl());
					} else {
						fragment = new BlankFragment(item.getDisplayTitle());
					}
					if (item.hasLabel()) {
						item.setFragment(fragment);
					} else {
						// Without a remote label the icon is a local drawable looked up by name,
						// such as "menu_m3" for tab 2.
						item.setFragmentAt(fragment, NetUtils.getDrawableId(this, "menu_m" + (i + 1)));
					}
				}
				menuItems[i] = item;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects each menu child to be a RelativeLayout holding an ImageView at index 0 and a
	 * TextView at index 1; the tag i tells the click listener which tab to open.
	 */
	private void initMenuViews() {
		try {
			menuLayout = (LinearLayout) findViewById(R.id.menu_layout);
			menuItemViews = new RelativeLayout[menuCount];
			menuImageViews = new ImageView[menuCount];
			menuTextViews = new TextView[menuCount];
			for (int i = 0; i < menuCount; i++) {
				menuItemViews[i] = (RelativeLayout) menuLayout.getChildAt(i);
				menuItemViews[i].setTag(i);
				menuImageViews[i] = (ImageView) menuItemViews[i].getChildAt(0);
				menuTextViews[i] = (TextView) menuItemViews[i].getChildAt(1);
				if (menuItems[i].hasLabel()) {
					// Remote label images load asynchronously with imageOptions, which shows the
					// default menu drawable while loading, on empty URI and on failure.
					ImageLoader.getInstance().displayImage(menuItems[i].getLabel(), menuImageViews[i], imageOptions);
				} else {
					menuImageViews[i].setImageResource(menuItems[i].position);
				}
				// Tab 2 keeps whatever text the layout gives it.
				if (i != 2) {
					menuTextViews[i].setText(menuItems[i].getDisplayTitle());
				}
				menuItemViews[i].setOnClickListener(new MainTabClickListener(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An index outside 0..4 throws inside the try and is only printed, leaving the current tab
	 * unchanged.
	 */
	public void selectTab(int idx) {
		try {
			switchFragment(menuItems[idx].fragment, idx);
			selectMenuItem(idx);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reselecting the current tab does nothing, not even a stay-time record. Hiding rather than
	 * replacing keeps each fragment's state, and a fragment is added only the first time it is
	 * shown.
	 */
	private synchronized void switchFragment(Fragment fragment, int tabIndex) {
		try {
			Logger.debug(TAG, "mContent != to " + (currentFragment != fragment));
			if (currentFragment != fragment) {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				if (!fragment.isAdded()) {
					transaction.hide(currentFragment).add(R.id.content, fragment).commit();
				} else {
					transaction.hide(currentFragment).show(fragment).commit();
				}
				currentFragment = fragment;
				// The old tab's time must be recorded before currentTabIndex and tabStartTime are
				// overwritten, or the time would be credited to the new tab.
				recordTabStayTime(currentTabIndex);
				currentTabIndex = tabIndex;
				tabStartTime = System.currentTimeMillis();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports whole seconds spent on the current tab, only when the timer has started and the
	 * value is between 1 and 86400. Example: start at 10:00:00.000 and switch at 10:00:45.900
	 * gives 45, enqueued as "1|45" for tab 1; a switch within 999 ms gives 0 and is skipped.
	 */
	private void recordTabStayTime(int currentTabIndex2) {
		try {
			Logger.debug(TAG, "countStayTime");
			long curTime = System.currentTimeMillis();
			long during = (curTime - tabStartTime) / 1000;
			if (tabStartTime > 0 && during > 0 && during <= 24 * 60 * 60) {
				StatReporter.getInstance().enqueue("item_playtime", "" + currentTabIndex + "|" + during);
				Logger.debug(TAG, "startTime=" + tabStartTime + ", during=" + during);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("itemId", "" + currentTabIndex);
				g.a(this, "item_playtime", params, (int) during);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Zero means the timer has not started; set in initMainContent and on each successful switch.
	 */
	private long tabStartTime = 0;

	/**
	 * Marks exactly the item at idx as selected and all others as not selected, then passes black
	 * for the fallback tab and white for any other.
	 */
	private void selectMenuItem(int idx) {
		try {
			for (int i = 0; i < menuCount; i++) {
				if (i == idx) {
					updateMenuItemState(i, true);
				} else {
					updateMenuItemState(i, false);
				}
			}
			onMenuIndexChanged(FALLBACK_TAB_INDEX == idx ? getResources().getColor(R.color.black) : getResources().getColor(R.color.white));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For tabs with a remote label only the text's selected state changes; the image's selected
	 * state is toggled only for tabs using local drawables.
	 */
	private void updateMenuItemState(int idx, boolean selected) {
		try {
			if (menuItems[idx].hasLabel()) {
				setTextSelected(menuTextViews[idx], selected);
			} else {
				setTextSelected(menuTextViews[idx], selected);
				setImageSelected(menuImageViews[idx], selected);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setImageSelected(ImageView imageView, boolean selected) {
		if (imageView != null)
			imageView.setSelected(selected);
	}

	private void setTextSelected(TextView textView, boolean selected) {
		if (textView != null)
			textView.setSelected(selected);
	}

	/**
	 * Returns the first cached entry whose id equals "m" + idx and whose desc equals "1"; idx is
	 * 1-based. Returns null when the list is null or empty, when nothing matches, or on any
	 * exception.
	 */
	private AdInfo2 findMenuItem(int idx) {
		try {
			Logger.debug(TAG, "ConstVar.menuItemList.isEmpty() " + AppConfig.cachedItems.isEmpty());
			Logger.debug(TAG, "menuEnable index " + idx);
			if (AppConfig.cachedItems != null && !AppConfig.cachedItems.isEmpty()) {
				for (int i = 0; i < AppConfig.cachedItems.size(); i++) {
					AdInfo2 adItem = AppConfig.cachedItems.get(i);
					String num = "m" + idx;
					if (adItem.id.equals(num) && adItem.desc.equals("1")) {
						return adItem;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Lazily creates one static download manager for the whole app; later calls reuse it.
	 */
	public static void initDownloadManager(Context context) {
		try {
			if (AppConfig.downloadManager == null) {
				Logger.debug(TAG, "ConstVar.downloadManagerPro == null");
				AppConfig.downloadManager = new DownloadManagerPro(context, AppConfig.downloadDir);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Acts only when the start_by_push extra is true and a content id is present; type "video"
	 * opens the video detail screen and "game" the game detail screen, and any other type is
	 * ignored. Missing extras default to empty strings.
	 */
	private void handlePushIntent() {
		try {
			Intent in = getIntent();
			if (in.hasExtra("start_by_push")) {
				boolean isPush = in.getBooleanExtra("start_by_push", false);
				if (isPush) {
					String type = "";
					if (in.hasExtra("push_type")) {
						type = in.getStringExtra("push_type");
					}
					String contentId = "";
					if (in.hasExtra("push_content_id")) {
						contentId = in.getStringExtra("push_content_id");
					}
					String title = "";
					if (in.hasExtra("push_content_name")) {
						title = in.getStringExtra("push_content_name");
					}
					if (!TextUtils.isEmpty(contentId)) {
						if ("video".equals(type)) {
							VideoDetailActivity.startDetailFromPush(this, contentId, title, false);
						} else if ("game".equals(type)) {
							GameDetailActivity.startFromPush(this, contentId, title, false);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back always returns true, so the default finish never runs. Example: a press at t=10000
	 * shows the toast; a second at t=11500 is within 2000 ms and exits, while one at t=12500 shows
	 * the toast again and restarts the window.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				long curTime = System.currentTimeMillis();
				if (curTime - lastBackPressTime > 2000) {
					Toast.makeText(this, R.string.main_back_down_tips, Toast.LENGTH_SHORT).show();
					lastBackPressTime = curTime;
				} else {
					// When the game input method is enabled, the user is asked through a dialog
					// instead of exiting at once.
					if (InputMethodHelper.isGameInputMethodEnabled(getApplicationContext())) {
						showExitDialog();
					} else {
						exitApp();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The dialog cannot be cancelled by touch or back, so the user must press one of its two
	 * buttons.
	 */
	private void showExitDialog() {
		try {
			LayoutInflater layoutInflater = LayoutInflater.from(MainActivity.this);
			LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.dlg_layout, null);
			TextView msgTextView = (TextView) layout.findViewById(R.id.dlg_msg);
			TextView cancleTextView = (TextView) layout.findViewById(R.id.dlg_cancel);
			TextView confirmTextView = (TextView) layout.findViewById(R.id.dlg_confirm);
			msgTextView.setText(R.string.exit_app_switch_input);
			cancleTextView.setText(R.string.dlg_cancel);
			confirmTextView.setText(R.string.dlg_confirm);
			AlertDialog exitDialog = new AlertDialog.Builder(MainActivity.this).create();
			exitDialog.setCanceledOnTouchOutside(false);
			exitDialog.setCancelable(false);
			exitDialog.show();
			Window window = exitDialog.getWindow();
			window.setAttributes(window.getAttributes());
			window.setGravity(Gravity.CENTER);
			// The custom layout is set on the window after show(), replacing the dialog's default
			// content.
			window.setContentView(layout);
			cancleTextView.setOnClickListener(new DismissDialogClickListener(this, exitDialog));
			confirmTextView.setOnClickListener(new DismissAndInitClickListener(this, exitDialog));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopRadarService() {
		// Saving must come before clearing, or the saved score would be empty.
		ScoreInfo.saveScoreInfo(this);
		ScoreInfo.clearScoreInfo();
	}

	@Override
	public void onPause() {
		super.onPause();
		g.a(this);
		// Message pop-ups are blocked while the activity is not in the foreground; onResume allows
		// them again.
		LgMessageService.setCanShow(false);

	}

	@Override
	public void onResume() {
		super.onResume();
		g.b(this);
		if (MyApplication.getInstance() != null) {
			MyApplication.getInstance().setExiting(true);
		}
		LgMessageService.setCanShow(true);
		UpLoadTaskService.setUploadEnabled(true);
		Logger.info(TAG, "MainActivity onResume()");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.debug(TAG, "MainActivity onDestroy");
		try {
			if (apkChangeReceiver != null) {
				ApkChangeBroadcastReceiver.unregister(this, apkChangeReceiver);
			}
			unregisterReceivers();
			// When the hotspot is on, the broadcast stops the file-sharing service started in
			// onCreate, and then the hotspot is switched off.
			if (ShareUtils.isWifiApEnabled(this)) {
				Logger.debug(TAG, "退出应用onDestroy关闭热点");
				Intent intent = new Intent();
				intent.setAction("android.intent.action.MY_DELETE_SERVICE");
				sendBroadcast(intent);
				ShareUtils.setWifiHotspot(false, this);
			}
			if (MyApplication.getInstance() != null) {
				MyApplication.getInstance().setExiting(false);
			}
			if (AskNoticeManager.getInstance() != null) {
				AskNoticeManager.getInstance().destroy();
			}
			UpLoadTaskService.stopUploadService(this);
			LgMessageService.stop(this);
			if (PhoneDownTaskManager.getInstance() != null) {
				Logger.info(TAG, "下载用户手机分享文件特殊处理的暂停和失败回收");
				PhoneDownTaskManager.getInstance().recycle(); // 处理用户分享的下载
			}
			// Finishing every activity and terminating the application makes closing this screen
			// end the whole app.
			MyApplication.getInstance().finishAllActivities(); // 退出
			MyApplication.getInstance().onTerminate(); // 中断程序
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startBackgroundSync() {
		new Thread(new RefreshListTask(this)).start();
	}

	/**
	 * Creates the storage directory first, then configures the image loader and the options used
	 * later by initMenuViews.
	 */
	private void initServices() { // 基本数据初始化
		try {
			ensureDownloadDir();
			Logger.debug(TAG, "and_plat=" + AppConfig.platform);
			com.f.a.a_2.a(true);
			g.d(false);
			initImageLoader(this);
			imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.menu_common_default).showImageForEmptyUri(R.drawable.menu_common_default).showImageOnFail(R.drawable.menu_common_default).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
			BaiduManager.init(this);
			InterstitialAdUtil.getInstance().prepareBaiduAd(this);
			ApkChangeBroadcastReceiver.register(this, apkChangeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void ensureDownloadDir() {
		try {
			File localFile = new File(AppConfig.rootDir);
			if (!localFile.exists()) {
				// mkdirs also creates missing parents; its result is not checked.
				localFile.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scans completed game downloads, including deleted ones, and keeps successful tasks whose
	 * package is installed, stopping at 9, which fills the 3x3 shortcut grid. A task whose app is
	 * not installed and whose file is gone has its history removed. The early return at 9 leaves
	 * later tasks unchecked. Returns null when the manager returns null or anything throws,
	 * including a missing manager.
	 */
	final List<DownLoadTask> getInstalledGameTasks() {
		try {
			List<DownLoadTask> list = AppConfig.downloadManager.getCompletionTaskContainsDeleted(DownLoadTask.DownLoad_Type.GAME_TYPE.getValue());
			if (list == null) {
				return null;
			}
			List<DownLoadTask> true_list = new ArrayList<DownLoadTask>();
			int size = list.size();
			Logger.debug(TAG, "query size=" + size);
			for (int i = 0; i < size; i++) {
				DownLoadTask task = list.get(i);
				if (task != null && DownLoadTask.isSuccess(task.state)) {
					boolean isinstall = NetUtils.isAppInstalled(getApplicationContext(), task.gamepack);
					if (isinstall) {
						true_list.add(task);
						if (true_list.size() >= 9) {
							return true_list;
						}
					} else {
						if (!isinstall && !task.fileIsExists()) {
							AppConfig.downloadManager.reMoveDownLoadHistory(task.downid);
						}
					}
				}
			}
			return true_list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Skips when no game info or no usable icon is produced; otherwise removes any existing
	 * shortcut, then installs a new one with duplicate set to false so the launcher keeps just
	 * one.
	 */
	void createShortCut(List<DownLoadTask> tasks) {
		try {
			Logger.debug(TAG, "createShortCut size=" + tasks.size());
			List<AppInfo> gameList = NetUtils.getGameInfoList(this, tasks);
			if (gameList == null || gameList.size() == 0) {
				Logger.debug(TAG, "createShortCut gameList is null");
				return;
			}
			Bitmap icon = createShortcutIcon(gameList);
			if (icon == null || icon.isRecycled()) {
				Logger.debug(TAG, "createShortCut icon is null");
				return;
			}
			removeShortcut(getApplicationContext());
			Logger.debug(TAG, "createShortCut 111");
			Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			intent.putExtra("android.intent.extra.shortcut.NAME", getString(R.string.installed_game_title));
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
			intent.putExtra("duplicate", false);
			Intent in = new Intent(Intent.ACTION_MAIN);
			in.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			in.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
			in.addCategory(Intent.CATEGORY_LAUNCHER);
			in.setClass(this, InstalledGameActivity.class);
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, in);
			sendBroadcast(intent);
			Logger.debug(TAG, "createShortCut 2222");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug(TAG, e.toString());
		}
	}

	/**
	 * The name and target intent must match those used when installing, so the launcher can find
	 * the shortcut to remove.
	 */
	public void removeShortcut(Context ctx) {
		try {
			Logger.debug(TAG, "delShortcut()");
			Intent intent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
			String string = ctx.getString(R.string.installed_game_title);
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, string);
			Intent localIntent = new Intent(Intent.ACTION_MAIN);
			localIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			localIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			localIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
			localIntent.setClass(this, InstalledGameActivity.class);
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, localIntent);
			ctx.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 将最多9个游戏图标按3x3网格拼成一张快捷方式图标
	private Bitmap createShortcutIcon(List<AppInfo> list) {
		// Lays icons out with equal gaps: four gaps and three cells across. Example: size 144 px
		// and a 5 dp gap of 15 px give bmp_size (144 - 60) / 3 = 28 and space (144 - 84) / 4 = 15,
		// so columns start at x = 15, 58 and 101. With fewer than 9 games the inner break leaves
		// remaining cells transparent. An icon that is not a BitmapDrawable throws, and the method
		// returns null.
		try {
			final int WIDTH = 3;
			final int HEIGHT = 3;
			int size = (int) getResources().getDimension(android.R.dimen.app_icon_size);
			float dim = NetUtils.dip2px(getApplicationContext(), 5);
			float gapCount = WIDTH + 1;
			int bmp_size = (int) ((size - dim * gapCount) / WIDTH);
			float space = (size - bmp_size * WIDTH) / gapCount;
			Bitmap vita = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas vitaCanvas = new Canvas(vita);
			Paint mDefaultPaint = new Paint();
			mDefaultPaint.setDither(true);
			mDefaultPaint.setFilterBitmap(true);
			for (int i = 0; i < HEIGHT; i++) {
				float off_Y = (i + 1) * space + i * bmp_size;
				for (int j = 0; j < WIDTH; j++) {
					int count = i * WIDTH + j;
					if (count >= list.size()) {
						break;
					}
					Bitmap bm = Bitmap.createScaledBitmap(((BitmapDrawable) list.get(count).icon).getBitmap(), bmp_size, bmp_size, true);
					float off_X = (j + 1) * space + j * bmp_size;
					vitaCanvas.drawBitmap(bm, null, new RectF(off_X, off_Y, off_X + bmp_size, off_Y + bmp_size), mDefaultPaint);
				}
			}

			return vita;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Swaps the metrics so width is always the shorter side, giving portrait values in either
	 * orientation; a 1920x1080 landscape screen is stored as width 1080 and height 1920 before the
	 * scale factors against the design size are computed.
	 */
	private void initScreenZoom(Context context) {
		try {
			DisplayMetrics outMetrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			int screenWidth = outMetrics.widthPixels;
			int screenHeight = outMetrics.heightPixels;
			Logger.debug(TAG, "screenWidth = " + screenWidth + " screenHeight = " + screenHeight);
			int screenWidth2;
			if (screenHeight <= screenWidth) {
				screenWidth2 = screenHeight;
				screenHeight = screenWidth;
				screenWidth = screenWidth2;
			}
			Logger.debug(TAG, "screenWidth2 = " + screenWidth + " screenHeight = " + screenHeight);
			com.branetec.vrclient.radar.profile.AppConfig.screenWidth = screenWidth;
			com.branetec.vrclient.radar.profile.AppConfig.screenHeight = screenHeight;
			com.branetec.vrclient.radar.profile.AppConfig.scaleX = screenWidth / com.branetec.vrclient.radar.profile.AppConfig.screenWidthDesign;
			com.branetec.vrclient.radar.profile.AppConfig.scaleY = screenHeight / com.branetec.vrclient.radar.profile.AppConfig.screenHeightDesign;
			Logger.debug(TAG, "ConstValue.xZoom = " + com.branetec.vrclient.radar.profile.AppConfig.scaleX + " ConstValue.yZoom = " + com.branetec.vrclient.radar.profile.AppConfig.scaleY);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
