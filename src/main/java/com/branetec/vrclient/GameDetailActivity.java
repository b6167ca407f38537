/*
 * Shows one game's detail screen: the id and optional name come from the launching intent, a
 * background GameDetailLoadTask fetches the detail, and parseGameDetail turns the response into
 * gameInfo and recommendList, which updateView binds to the header, tags, screenshots,
 * recommendations and an embedded description page. Comments arrive in pages through
 * requestComments, loadCommentPage and CommentLoadThread; parseComments records the count and
 * index range, pages gather in commentPages, and flattenCommentPages copies them into
 * commentInfos, the list given to CommentAdapter. Message codes such as MSG_COMMENTS_LOADED are
 * posted to mHandler, a GameDetailHandler. onCreate must set the layout, build the handler, read
 * the intent and find the views before any load starts, because the loaders and the methods they
 * feed read those fields. Collecting, sharing, downloading and commenting are driven from onClick
 * and the share and comment callbacks.
 */
package com.branetec.vrclient;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.download.manager.DownLoadTask;
import com.f.a.g;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.adapter.GameListAdapter2;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.CollectionSync;
import com.branetec.vrclient.config.GameCollectionStore;
import com.branetec.vrclient.config.GameLibChecker;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.KeyInitManager;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.fragment.NewGameFragment;
import com.branetec.vrclient.model.AdInfo;
import com.branetec.vrclient.model.PackInfo;
import com.branetec.vrclient.radar.LoginActivity;
import com.branetec.vrclient.radar.adapter.CommentAdapter;
import com.branetec.vrclient.radar.model.CommentInfo;
import com.branetec.vrclient.radar.model.CommentPage;
import com.branetec.vrclient.radar.model.QqShare;
import com.branetec.vrclient.radar.model.ShareHelper;
import com.branetec.vrclient.radar.model.ShareLinkSender;
import com.branetec.vrclient.radar.view.CommentEditWindow;
import com.branetec.vrclient.radar.view.ShareWindow;
import com.branetec.vrclient.stat.StatReporter;
import com.branetec.vrclient.view.CommonLoadAnimView;
import com.branetec.vrclient.view.MyScrollView;
import com.branetec.vrclient.view.PullToRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameDetailActivity extends BaseSwipeBackActivity implements View.OnClickListener,
		CommentAdapter.CommentListener, ShareWindow.ShareListener, CommentEditWindow.CommentCallback {

	final static String TAG = GameDetailActivity.class.getName();

	private static final int MSG_DETAIL_LOADED = 1;

	private static final int MSG_DETAIL_LOAD_FAILED = 2;

	private static final int MSG_CACHED_DETAIL_LOADED = 3;

	private static final int MSG_COMMENT_REQUEST_FAILED = 10;

	/**
	 * Sent by requestComments when starting the request for page 0 throws.
	 */
	private static final int MSG_FIRST_COMMENT_PAGE_FAILED = 11;

	private static final int MSG_COMMENT_LOAD_ERROR = 12;

	private static final int MSG_MORE_COMMENTS_LOADED = 13;

	/**
	 * Sent by onCommentSent once the page holding a newly posted comment has been placed in
	 * commentPages.
	 */
	private static final int MSG_COMMENTS_LOADED = 14;

	private static final int MSG_NO_MORE_COMMENTS = 15;

	private static final int MSG_COMMENT_SERVER_ERROR = 16;
	private static final int MSG_NO_COMMENTS = 17;

	private static final int MSG_NO_NEW_COMMENTS = 18;
	/**
	 * 顶部标题栏
	 */
	RelativeLayout topTitleLayout;

	/**
	 * 返回按钮
	 */
	private LinearLayout headBackLayout;

	/**
	 * 游戏标题
	 */
	private TextView headTitle;

	/**
	 * 分享
	 */
	private ImageView shareImage;

	/**
	 * 收藏
	 */
	ImageView collectImage;

	/**
	 * 滚动视图
	 */
	MyScrollView scrollView;

	/**
	 * 分享图片
	 */
	Bitmap shareBitmap;

	/**
	 * 游戏图标
	 */
	private ImageView gameImage;

	/**
	 * 游戏标题
	 */
	private TextView gameTitle;

	/**
	 * 游戏标签
	 */
	private LinearLayout gameTagLayout;

	/**
	 * 手柄标签
	 */
	private TextView gameHandText;

	/**
	 * 头控标签
	 */
	private TextView gameHeadControlText;

	/**
	 * 游戏平台标签
	 */
	private TextView gamePlatformText;

	/**
	 * 评价星级
	 */
	private RatingBar gameRatingBar;

	/**
	 * 游戏评分
	 */
	private TextView gameScoreText;

	/**
	 * 游戏大小
	 */
	private TextView gameSizeText;

	/**
	 * 下载按钮布局
	 */
	private LinearLayout downloadLayout;

	/**
	 * 下载图片按钮
	 */
	ImageView downloadImage;

	/**
	 * 图片指示布局
	 */
	private LinearLayout dotLayout;

	/**
	 * 图片点
	 */
	ImageView[] dotImages;

	/**
	 * 游戏详情介绍图片
	 */
	private ViewPager introViewPager;

	/**
	 * 游戏介绍
	 */
	private TextView gameIntroText;

	/**
	 * 推荐页面布局
	 */
	private LinearLayout recommendLayout;

	/**
	 * 推荐列表
	 */
	private LinearLayout recommendListLayout;

	/**
	 * 详情webview父类布局
	 */
	private LinearLayout webViewLayout;

	/**
	 * webview标题
	 */
	private TextView webViewTitle;

	/**
	 * 打开webview布局
	 */
	private RelativeLayout openWebViewLayout;

	/**
	 * webview状态文本
	 */
	private TextView webViewOpenState;

	/**
	 * webview容器
	 */
	private FrameLayout webViewContainer;

	/**
	 * 详情描述
	 */
	WebView introWebView;

	/**
	 * 加载失败图
	 */
	private ImageView webViewLoadFailImage;
	/**
	 * 加载栏
	 */
	ProgressBar webViewLoadingBar;

	/**
	 * 底部收起游戏介绍webview
	 */
	private TextView bottomOpenWebView;

	/**
	 * webview视图客户端
	 */
	private FullScreenChromeClient chromeClient;

	/**
	 * webview显示视图
	 */
	private View customView;

	/**
	 * webview显示绑定
	 */
	private WebChromeClient.CustomViewCallback customViewCallback;

	private final String detailPrefix = "game_detail_";

	/**
	 * 评论总数
	 */
	TextView commentNumText;

	/**
	 * 评论数量布局
	 */
	private LinearLayout commentNumLayout;

	/**
	 * 评论文本
	 */
	private TextView commentMetext;

	/**
	 * 评论listview
	 */
	ListView commentListView;

	/**
	 * 评论view
	 */
	PullToRefreshView commentRefreshView;

	/**
	 * 空评论
	 */
	ImageView commentEmptyImage;

	/**
	 * 加载失败图片
	 */
	ImageView commentLoadFailImage;

	/**
	 * 加载动画视图
	 */
	CommonLoadAnimView loadAnimView;

	/**
	 * 异步加载转圈
	 */
	ProgressBar commentProgressBar;

	/**
	 * loadmorelayout
	 */
	LinearLayout bottomLoadMoreLayout;

	/**
	 * 下载任务
	 */
	DownLoadTask downloadTask = null;

	/**
	 * 是否收藏
	 */
	boolean isCollected = false;

	/**
	 * 游戏id
	 */
	String gameId;

	/**
	 * 游戏名称
	 */
	private String gameName;

	/**
	 * 游戏信息
	 */
	PackInfo gameInfo;

	/**
	 * 图片加载配置
	 */
	private DisplayImageOptions imageOptions;

	/**
	 * 推荐信息
	 */
	private List<PackInfo> recommendList;

	/**
	 * 图片适配器
	 */
	private GameImagePagerAdapter imagePagerAdapter = null;

	/**
	 * 是否正在加载评论
	 */
	boolean isCommentLoading = false;

	/**
	 * Zero-based number of the comment page to request next; set back to 0 before reloading from
	 * the start and advanced by onCommentSent when it inserts a page.
	 */
	int commentPage = 0;

	/**
	 * 评论总数
	 */
	int totalCommentCount;

	/**
	 * 头索引
	 */
	int headIndex;

	/**
	 * 尾索引
	 */
	int tailIndex;

	/**
	 * 异步消息处理
	 */
	Handler mHandler;

	/**
	 * 分享对话框
	 */
	private ShareWindow shareDialog;

	/**
	 * 第三方分享接口
	 */
	private ShareHelper shareHelper;

	/**
	 * 详细评论信息
	 */
	List<CommentPage> commentPages = new ArrayList<CommentPage>();

	/**
	 * 评论适配器
	 */
	CommentAdapter commentAdapter;

	/**
	 * 游戏详情评论
	 */
	List<CommentInfo> commentInfos = new ArrayList<CommentInfo>();

	/**
	 * 展示广告
	 */
	AdInfo adInfo = null;

	/**
	 * 广告位置
	 */
	int adShowPos = -1;

	/**
	 * Created first in onCreate, because requestComments can already post to mHandler while
	 * onCreate is still running.
	 */
	private void initHandler() {
		mHandler = new GameDetailHandler(this);
	}

	/**
	 * Reads the extras written by start, startWithName and startFromPush; name is optional and
	 * gameName stays null without it. The download lookup uses the key "pack_" plus the id, the
	 * same key refreshDownloadState and the download click use, and is skipped for a missing or
	 * empty id.
	 */
	private void initIntentData() {
		try {
			Intent intent = getIntent();
			gameId = intent.getStringExtra("id");
			if (intent.hasExtra("name")) {
				gameName = intent.getStringExtra("name");
			}

			Logger.debug(TAG, "detail: name=" + intent.getStringExtra("name") + ", id=" + gameId);

			// Shared by every ImageLoader call on this screen: the same default drawable shows
			// while loading, for an empty URI and on failure, images are cached in memory and on
			// disk, and RGB_565 decodes them at two bytes per pixel.
			imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.video_ico_default).showImageForEmptyUri(R.drawable.video_ico_default).showImageOnFail(R.drawable.video_ico_default).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

			if (TextUtils.isEmpty(gameId)) {
				downloadTask = null;
			} else {
				downloadTask = AppConfig.downloadManager.getDownLoadTaskInfoByPack("pack_" + gameId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run after setContentView and initHandler; it first rebinds the shared CommentEditWindow
	 * to this activity, then finds the comment views. Both pull directions start disabled, and
	 * loading more is routed to GameDetailLoadMoreListener as the footer listener.
	 */
	private void initCommentView() {
		try {
			resetCommentHelper();

			commentRefreshView = (PullToRefreshView) findViewById(R.id.comment_pull_refresh_view);
			commentNumText = (TextView) findViewById(R.id.comment_num);
			commentNumLayout = (LinearLayout) findViewById(R.id.comment_num_lay);
			commentMetext = (TextView) findViewById(R.id.detail_comment_metxt);
			commentListView = (ListView) findViewById(R.id.comment_listview);
			commentEmptyImage = (ImageView) findViewById(R.id.comment_empty);
			commentLoadFailImage = (ImageView) findViewById(R.id.comment_loadfail);
			commentProgressBar = (ProgressBar) findViewById(R.id.commentProgressBar);
			bottomLoadMoreLayout = (LinearLayout) findViewById(R.id.bottom_load_more_lay);

			bottomLoadMoreLayout.setVisibility(View.GONE);

			commentRefreshView.setPullDownEnabled(false);
			commentRefreshView.setPullUpEnabled(false);
			commentRefreshView.setOnFooterRefreshListener(new GameDetailLoadMoreListener(this));

			commentMetext.setOnClickListener(this);
			commentLoadFailImage.setOnClickListener(this);

			// Built before any comment response is parsed, so it receives adInfo and adShowPos as
			// they are now, null and -1; it is given the commentInfos list object that
			// flattenCommentPages later refills.
			commentAdapter = new CommentAdapter(GameDetailActivity.this, commentInfos, adInfo, adShowPos, this);
			commentListView.setAdapter(commentAdapter);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将分页评论合并为单个评论列表
	 */
	final void flattenCommentPages() {
		// Rebuilds commentInfos from commentPages in page order, page 0 first: two cached pages of
		// 2 and 3 comments give 5 entries, the first page's two leading. The list is cleared and
		// refilled in place, so the field keeps the same object that was handed to CommentAdapter.
		// A page whose comments list is null makes addAll throw into the catch, leaving only the
		// pages before it.
		try {
			if (commentInfos != null) {
				if (commentInfos.size() > 0) {
					Logger.debug(TAG, "changeToList 清空commentinfodata(): " + commentInfos.size());
					commentInfos.clear();
				}
				int size = commentPages.size();
				Logger.debug(TAG, "changeToList commentpageList size: " + size);
				for (int i = 0; i < size; ++i) {
					List<CommentInfo> info = commentPages.get(i).comments;
					commentInfos.addAll(info);
				}
				Logger.debug(TAG, "changeToList commentinfodata: " + commentInfos.size());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * CommentEditWindow is a process-wide instance created with a context and a callback; an
	 * instance left from an earlier screen is released first so the new one is bound to this
	 * activity as both context and CommentCallback.
	 */
	private void resetCommentHelper() {
		if (CommentEditWindow.getInstance() != null) {
			CommentEditWindow.getInstance().release();
			CommentEditWindow.getInstance(this, this);
			Logger.debug(TAG, "非正常退出但是未释放重新释放初始化");
		} else {
			CommentEditWindow.getInstance(this, this);
		}
	}

	/**
	 * Called from initViews, so the webview and its controls exist before updateView calls
	 * loadDetailWebUrl. JavaScript, DOM storage, databases and an app cache in the private "cache"
	 * directory are enabled for the description page, and wide viewport with overview mode fits it
	 * to the screen width.
	 */
	private void initWebView() {
		try {
			webViewLayout = (LinearLayout) findViewById(R.id.common_webview_layout);
			webViewTitle = (TextView) findViewById(R.id.video_webview_title);
			openWebViewLayout = (RelativeLayout) findViewById(R.id.open_webview);
			webViewOpenState = (TextView) findViewById(R.id.webview_open_state);
			webViewContainer = (FrameLayout) findViewById(R.id.webview_lay);
			introWebView = (WebView) findViewById(R.id.video_intro_webview);
			webViewLoadingBar = (ProgressBar) findViewById(R.id.webview_loading_bar);
			webViewLoadFailImage = (ImageView) findViewById(R.id.webview_loadfail);
			// 底部介绍视图
			bottomOpenWebView = (TextView) findViewById(R.id.bottom_open_webview);

			webViewTitle.setText(R.string.game_detail_webview_title);
			openWebViewLayout.setOnClickListener(this);
			webViewLoadFailImage.setOnClickListener(this);
			bottomOpenWebView.setOnClickListener(this);

			// The selected state of this row records whether the description is expanded; it
			// starts collapsed and onClick flips it.
			openWebViewLayout.setSelected(false);

			WebSettings wSet = introWebView.getSettings();
			wSet.setJavaScriptEnabled(true);

			wSet.setBuiltInZoomControls(false);

			// 设置可以访问文件
			wSet.setAllowFileAccess(true);

			// 自适应屏幕
			wSet.setUseWideViewPort(true);

			// 设置是否可通过JS打开窗口, true=可以,false=不可以
			wSet.setJavaScriptCanOpenWindowsAutomatically(true);

			// 启用DOM存储
			wSet.setDomStorageEnabled(true);

			// 设置多窗口
			wSet.setSupportMultipleWindows(true);

			// 以概览模式加载页面
			wSet.setLoadWithOverviewMode(true);

			// 启用数据库
			wSet.setDatabaseEnabled(true);

			// 启用地理定位
			wSet.setGeolocationEnabled(true);

			// 设置应用缓存
			wSet.setAppCacheEnabled(true);

			// 设置应用缓存路径与缓存模式
			wSet.setAppCachePath(getDir("cache", Context.MODE_PRIVATE).getPath());
			wSet.setCacheMode(WebSettings.LOAD_DEFAULT);

			// FullScreenChromeClient is kept in chromeClient so hideCustomView can reach it later;
			// WebViewKeyListener receives the webview's key events.
			introWebView.setWebViewClient(new GameDetailWebViewClient(this));

			chromeClient = new FullScreenChromeClient();
			introWebView.setWebChromeClient(chromeClient);
			introWebView.setOnKeyListener(new WebViewKeyListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs gameInfo to be set; an empty url hides the whole description block. Without a network
	 * connection a toast appears and the failure image replaces the loading bar; that image is
	 * clickable, and onClick calls this method again as a retry.
	 */
	private void loadDetailWebUrl() {
		try {
			if (TextUtils.isEmpty(gameInfo.url)) {
				webViewLayout.setVisibility(View.GONE);
			} else {
				webViewLayout.setVisibility(View.VISIBLE);
				if (NetUtils.isNetworkAvailable(this.getApplicationContext())) {
					webViewLoadFailImage.setVisibility(View.INVISIBLE);
					webViewLoadingBar.setVisibility(View.VISIBLE);
					Logger.debug(TAG, "game webUrl=" + gameInfo.url);
					introWebView.loadUrl(gameInfo.url);
				} else {
					Toast.makeText(this.getApplicationContext(), "网络未连接", Toast.LENGTH_SHORT).show();
					webViewLoadFailImage.setVisibility(View.VISIBLE);
					webViewLoadingBar.setVisibility(View.INVISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 恢复webview，直接调用失败时通过反射调用
	 */
	private void resumeWebView() {
		// A null webview is skipped on both attempts; the reflective fallback looks up the public
		// onResume method by name at run time.
		try {
			if (introWebView != null) {
				introWebView.onResume();
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (introWebView != null) {
					introWebView.getClass().getMethod("onResume").invoke(introWebView, (Object[]) null);
				}
			} catch (Exception e1) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 暂停webview，直接调用失败时通过反射调用
	 */
	private void pauseWebView() {
		// Mirrors resumeWebView for onPause and is called from the activity's onPause.
		try {
			if (introWebView != null) {
				introWebView.onPause();
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (introWebView != null) {
					introWebView.getClass().getMethod("onPause").invoke(introWebView, (Object[]) null);
				}
			} catch (Exception e1) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Static forwarder taking the activity explicitly; it returns the instance method's result,
	 * including null for a null or unparsable string.
	 */
	static List parseComments(GameDetailActivity activity, String jsonstr, boolean isHead) {
		return activity.parseComments(jsonstr, isHead);
	}

	/**
	 * 解析评论字符串为列表，isHead为true时同时解析广告
	 */
	List<CommentInfo> parseComments(String jsonstr, boolean isHead) {
		// The local commentInfos shadows the field, so parsing never touches the adapter's list
		// and each caller gets a fresh list. totalCommentCount, headIndex and tailIndex are
		// overwritten on every successful parse, even when no comments come back. Comments are
		// read only when count is positive and neither index is -1; otherwise the result is an
		// empty list, while null means the input was null or parsing threw.
		if (jsonstr != null) {
			try {
				JSONObject jsonObject = null;
				List<CommentInfo> commentInfos = new ArrayList<CommentInfo>();
				jsonObject = new JSONObject(jsonstr);
				Logger.debug(TAG, "评论收到的数据" + jsonObject.toString());

				totalCommentCount = NetUtils.getInt("count", jsonObject);
				headIndex = NetUtils.getInt("hindex", jsonObject);
				tailIndex = NetUtils.getInt("lindex", jsonObject);

				Logger.debug(TAG, "getCommentDataFromNet totalCount:" + totalCommentCount + " hindex: " + headIndex + " lindex: " + tailIndex);

				if (totalCommentCount > 0 && headIndex != -1 && tailIndex != -1) {
					JSONArray jsonArray = new JSONArray(NetUtils.getString("list", jsonObject));

					// Each element goes through VideoDetailActivity.parseComment; an element that
					// is not a JSON object makes the cast throw, and the whole call then returns
					// null.
					for (int i = 0; i < jsonArray.length(); ++i) {
						JSONObject obj = (JSONObject) jsonArray.opt(i);
						if (obj != null) {
							commentInfos.add(VideoDetailActivity.parseComment(obj));
						}
					}

					// Only on the first page, and only when comments were read, are ad settings
					// taken: adShowPos is read even without ads, and when the adver array has
					// entries one is picked at random, so three ads give index 0, 1 or 2 with
					// equal chance. Failures here are caught separately, so the parsed comments
					// are still returned.
					if (isHead) {
						try {
							adShowPos = JsonUtils.optInt("adver_pos", jsonObject, -1);
							Logger.debug(TAG, "praseStringToList adShowPos=" + adShowPos);
							jsonArray = JsonUtils.optJSONArray("adver", jsonObject);
							if (jsonArray != null && jsonArray.length() > 0) {
								Random random = new Random();
								int pos = random.nextInt(jsonArray.length());
								JSONObject adObject = (JSONObject) jsonArray.opt(pos);
								adInfo = VideoDetailActivity.parseAdInfo(adObject);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				return commentInfos;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 加载评论
	 */
	private void loadCommentPage(int page, boolean isHead) {
		// isHead decides only the spinner here; the thread receives the same flag and the page
		// number and performs the request off the UI thread.
		if (isHead) {
			commentProgressBar.setVisibility(View.VISIBLE);
		}

		new CommentLoadThread(this, isHead, page).start();
	}

	/**
	 * 获取评论数据
	 */
	void requestComments(int curPage, boolean isHead, boolean isTail) {
		// isHead drops the cached pages so the next result starts a fresh set; the third argument,
		// not the second, is what loadCommentPage receives as its own isHead. The catch covers
		// only the synchronous part, starting the thread, and reports
		// MSG_FIRST_COMMENT_PAGE_FAILED when that throws for page 0; errors inside the thread do
		// not reach it. The log prints the commentPage field, which can differ from curPage.
		try {
			Logger.debug(TAG, "获取评论第" + commentPage + "页的数据 curpage: " + curPage + " isRefresh: " + isHead);

			if (isHead) {
				commentPages.clear();
			}

			loadCommentPage(curPage, isTail);
		} catch (Exception e) {
			e.printStackTrace();
			// Only a failure on the first page sends MSG_FIRST_COMMENT_PAGE_FAILED.
			if (0 == curPage) {
				mHandler.sendEmptyMessage(MSG_FIRST_COMMENT_PAGE_FAILED);
			}
		}
	}

	/**
	 * Opens the screen with only an id, so gameName stays null in initIntentData.
	 */
	public static void start(Context context, String id) {
		try {
			Intent intent = new Intent(context, GameDetailActivity.class);
			intent.putExtra("id", id);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The click is recorded through g.a and StatReporter only when both id and name are non-empty;
	 * the screen opens either way, with a possibly null name.
	 */
	public static void startWithName(Context context, String id, String name) {
		try {
			if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("gameId", id);
				map.put("gameName", name);
				g.a(context, "game_click", map);
				StatReporter.getInstance().enqueue("game_click", id);
			}

			Intent intent = new Intent(context, GameDetailActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("name", name);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * push进入
	 */
	public static void startFromPush(Context context, String id, String name, boolean isTop) {
		// Marks the intent with start_by_push and adds FLAG_ACTIVITY_NEW_TASK when isTop is set,
		// the flag Android requires when context is not an Activity.
		try {
			Intent intent = new Intent(context, GameDetailActivity.class);
			intent.putExtra("start_by_push", true);
			intent.putExtra("id", id);
			intent.putExtra("name", name);
			if (isTop) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static forwarders for requestComments and parseGameDetail that take the activity as their
	 * first argument.
	 */
	static void requestComments(GameDetailActivity activity, int curPage, boolean isHead, boolean isTail) {
		activity.requestComments(curPage, isHead, isTail);
	}

	static void parseGameDetail(GameDetailActivity activity, String response) {
		activity.parseGameDetail(response);
	}

	void parseGameDetail(String response) {
		// Only a code of "200" fills gameInfo and recommendList; any other code returns with both
		// untouched. Any exception, including a missing code, data, imgs or recom key, sets
		// gameInfo to null, while recommendList may keep entries added before the failure.
		String errorCode = "-1";
		try {
			String jsonKey = "code";
			JSONObject jsonObject = new JSONObject(response);
			errorCode = jsonObject.getString(jsonKey);
			if (errorCode.equals("200")) {
				jsonKey = "data";
				jsonObject = jsonObject.getJSONObject(jsonKey);

				Logger.debug(TAG, "praseStringToList:" + jsonObject.toString());

				// The rest of this class reads these keys back from the same PackInfo fields: desc
				// is loaded as the icon image, path is the download URL, updateTime is the
				// introduction text, md5 is parsed as the byte size and sizeText is shown and
				// parsed as the score.
				gameInfo = new PackInfo();
				gameInfo.packId = JsonUtils.getString("id", jsonObject);
				gameInfo.name = JsonUtils.getString("name", jsonObject);
				gameInfo.desc = JsonUtils.getString("icon", jsonObject);
				gameInfo.path = JsonUtils.getString("down_url", jsonObject);
				gameInfo.updateTime = JsonUtils.getString("des", jsonObject);
				gameInfo.md5 = JsonUtils.getString("bsize", jsonObject);
				gameInfo.author = JsonUtils.getString("sname", jsonObject);
				gameInfo.version = JsonUtils.getString("down_num", jsonObject);
				gameInfo.status = JsonUtils.getString("v_tag", jsonObject);
				gameInfo.sizeText = JsonUtils.getString("g_score", jsonObject);

				// Optional keys fall back to defaults: is_handle to "0", des_url and l_pack to
				// empty strings, the three integer flags to 0 and platform to -1, which updateTags
				// treats as no platform tag.
				gameInfo.localPath = JsonUtils.optString("is_handle", jsonObject, "0");

				// 游戏网页链接
				gameInfo.url = JsonUtils.optString("des_url", jsonObject, "");

				gameInfo.tip = JsonUtils.optString("l_pack", jsonObject, "");

				gameInfo.downloadState = JsonUtils.optInt("is_sj", jsonObject, 0);
				gameInfo.fileCount = JsonUtils.optInt("is_h", jsonObject, 0);
				gameInfo.speed = JsonUtils.optInt("is_tc", jsonObject, 0);
				// 手柄、头控标签为1时显示，平台标签按0、1、2显示
				gameInfo.flags = JsonUtils.optInt("platform", jsonObject, -1);

				// imgs and recom are required, since getJSONArray throws when either is missing;
				// each imgs entry is stored as its string form.
				JSONArray jsonArray = jsonObject.getJSONArray("imgs");
				gameInfo.files = new ArrayList<String>();
				for (int i = 0; i < jsonArray.length(); i++) {
					String img = jsonArray.get(i).toString();
					gameInfo.files.add(img);
				}

				jsonArray = jsonObject.getJSONArray("recom");
				recommendList = new ArrayList<PackInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					// jsonObject is reused for each recommendation, and every entry gets only the
					// ten basic fields, without url, tags or the optional values.
					jsonObject = (JSONObject) jsonArray.opt(i);
					PackInfo newGameInfo = new PackInfo();
					newGameInfo.packId = JsonUtils.getString("id", jsonObject);
					newGameInfo.name = JsonUtils.getString("name", jsonObject);
					newGameInfo.desc = JsonUtils.getString("icon", jsonObject);
					newGameInfo.path = JsonUtils.getString("down_url", jsonObject);
					newGameInfo.updateTime = JsonUtils.getString("des", jsonObject);
					newGameInfo.md5 = JsonUtils.getString("bsize", jsonObject);
					newGameInfo.author = JsonUtils.getString("sname", jsonObject);
					newGameInfo.version = JsonUtils.getString("down_num", jsonObject);
					newGameInfo.status = JsonUtils.getString("v_tag", jsonObject);
					newGameInfo.sizeText = JsonUtils.getString("g_score", jsonObject);
					recommendList.add(newGameInfo);
				}
			}
		} catch (Exception e) {
			gameInfo = null;
			e.printStackTrace();
		}
	}

	/**
	 * 设置webview高度，expand为true时按内容展开
	 */
	private void setWebViewHeight(boolean expand) {
		// Expanding sets the container to WRAP_CONTENT so it grows with the page, and the content
		// height is only logged; collapsing restores the fixed height from the
		// game_detail_webview_default_hieght dimension.
		try {
			ViewGroup.LayoutParams params;
			if (expand) {
				int height = introWebView.getContentHeight();
				Logger.debug(TAG, "webview height=" + height);
				params = webViewContainer.getLayoutParams();
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				webViewContainer.setLayoutParams(params);
			} else {
				params = webViewContainer.getLayoutParams();
				params.height = (int) getResources().getDimension(R.dimen.game_detail_webview_default_hieght);
				webViewContainer.setLayoutParams(params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 启动图片加载线程
	 */
	private void loadGameImages() {
		// GameIconLoadThread runs on its own thread and is started each time updateView runs.
		try {
			new GameIconLoadThread(this).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新下载状态
	 */
	private void refreshDownloadState() {
		// Looks up the task under "pack_" plus gameId. A finished task whose game is not installed
		// and whose file is gone has its history removed and counts as no task; a finished task
		// with the game installed or the file present is kept. The icon shows the pressed image
		// whenever a task remains. Called from initViews, updateView and onResume, so downloads
		// changed on another screen show on return.
		try {
			if (TextUtils.isEmpty(gameId)) {
				downloadTask = null;
			} else {
				downloadTask = AppConfig.downloadManager.getDownLoadTaskInfoByPack("pack_" + gameId);
				if (downloadTask != null && DownLoadTask.isSuccess(downloadTask.state)) {
					boolean s = NetUtils.isAppInstalled(this.getApplicationContext(), downloadTask.gamepack);
					// 游戏未安装且下载文件已不存在时删除下载记录
					if (!s && !downloadTask.fileIsExists()) {
						AppConfig.downloadManager.reMoveDownLoadHistory(downloadTask.downid);
						downloadTask = null;
					}
				}
			}

			if (downloadTask != null) {
				downloadImage.setImageResource(R.drawable.video_detail_download_press);
			} else {
				downloadImage.setImageResource(R.drawable.video_detail_download_bg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新收藏状态
	 */
	private void refreshCollectState() {
		// The game counts as collected when either the brief store or the history store holds its
		// id; the history check can only turn the state on, never off. The collect click passes
		// isCollected on to CollectionSync.
		try {
			if (TextUtils.isEmpty(gameId)) {
				isCollected = false;
			} else {
				isCollected = GameCollectionStore.containsBrief(this.getApplicationContext(), gameId);
				boolean temp = GameCollectionStore.containsHistory(this.getApplicationContext(), gameId);
				if (temp) {
					isCollected = temp;
					Logger.info(TAG, "未登录情况下兼容外网本地存在收藏");
				}
			}
			if (isCollected) {
				collectImage.setImageResource(R.drawable.video_detail_collection_press);
			} else {
				collectImage.setImageResource(R.drawable.video_detail_collection_bg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**************** 游戏详情加载方法　开始 *****************/

	private void initViews() {
		// Finds the header, game info, download and recommendation views, sets up the web views
		// through initWebView, and wires clicks to this activity. The download and collect icons
		// are refreshed here so they are right before the detail arrives; both need gameId, which
		// initIntentData has already read.
		try {
			loadAnimView = (CommonLoadAnimView) findViewById(R.id.common_loadview);

			topTitleLayout = (RelativeLayout) findViewById(R.id.top_title_lay);
			headBackLayout = (LinearLayout) findViewById(R.id.head_back);
			headTitle = (TextView) findViewById(R.id.head_title);
			shareImage = (ImageView) findViewById(R.id.share);
			collectImage = (ImageView) findViewById(R.id.collect);

			scrollView = (MyScrollView) findViewById(R.id.scrollView);

			gameImage = (ImageView) findViewById(R.id.game_detail_image);
			gameTitle = (TextView) findViewById(R.id.game_detail_title);

			gameTagLayout = (LinearLayout) findViewById(R.id.lay_gametype_tag);
			gameHandText = (TextView) findViewById(R.id.game_detail_hand);
			gameHeadControlText = (TextView) findViewById(R.id.game_detail_toukong);
			gamePlatformText = (TextView) findViewById(R.id.game_detail_platform);

			gameRatingBar = (RatingBar) findViewById(R.id.game_ratingbar);
			gameScoreText = (TextView) findViewById(R.id.game_detail_pingfen);
			gameSizeText = (TextView) findViewById(R.id.game_size);

			downloadLayout = (LinearLayout) findViewById(R.id.game_detail_download);
			downloadImage = (ImageView) findViewById(R.id.game_detail_download_imageview);

			initWebView();

			dotLayout = (LinearLayout) findViewById(R.id.gamedetail_viewPager_dot);

			introViewPager = (ViewPager) findViewById(R.id.game_intro_image);
			gameIntroText = (TextView) findViewById(R.id.game_detail_intro);

			recommendLayout = (LinearLayout) findViewById(R.id.recommend_lay);
			recommendListLayout = (LinearLayout) findViewById(R.id.recommendList);

			topTitleLayout.setOnClickListener(this);
			headBackLayout.setOnClickListener(this);
			collectImage.setOnClickListener(this);
			shareImage.setOnClickListener(this);
			downloadLayout.setOnClickListener(this);
			loadAnimView.setRetryListener(new GameDetailClickListener(this));
			topTitleLayout.setOnClickListener(this);
			scrollView.setOnScrollListener(new GameDetailScrollListener(this));

			refreshDownloadState();
			refreshCollectState();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 异步加载更新ｕｉ
	 */
	final synchronized void updateView() {
		// Binds gameInfo to the screen once it has loaded and is synchronized on the activity, so
		// two calls cannot overlap. gameInfo must not be null: the path check dereferences it, and
		// a null value ends the method in the catch with the scroll content already made visible.
		try {
			Logger.debug(TAG, "updateView");
			scrollView.setVisibility(View.VISIBLE);
			collectImage.setVisibility(View.VISIBLE);
			shareImage.setVisibility(View.VISIBLE);

			refreshDownloadState();
			refreshCollectState();

			// The download entry appears only when PackInfo.hasFlagBit2 accepts
			// NewGameFragment.filterMode and the detail carries a download URL.
			if (PackInfo.hasFlagBit2(NewGameFragment.filterMode) && !TextUtils.isEmpty(gameInfo.path)) {
				downloadLayout.setVisibility(View.VISIBLE);
			} else {
				downloadLayout.setVisibility(View.GONE);
			}

			ImageLoader.getInstance().displayImage(gameInfo.desc, gameImage, imageOptions);
			loadGameImages();

			gameTitle.setText(gameInfo.name);

			updateTags();

			// The score text is shown as given and also drives the stars: "4.5" parses to 4.5f and
			// truncates to 4 for setProgress. A non-numeric score leaves the bar unchanged, and a
			// byte size that does not parse shows as zero.
			int num = 0;
			if (!TextUtils.isEmpty(gameInfo.sizeText)) {
				gameScoreText.setText(gameInfo.sizeText);
				gameScoreText.setVisibility(View.VISIBLE);
			} else {
				gameScoreText.setVisibility(View.INVISIBLE);
			}

			try {
				num = (int) Float.parseFloat(gameInfo.sizeText);
				gameRatingBar.setProgress(num);
			} catch (Exception e) {
				e.printStackTrace();
			}

			long size = 0;
			try {
				size = Long.parseLong(gameInfo.md5);
			} catch (Exception e) {
				e.printStackTrace();
			}

			gameSizeText.setText(Formatter.formatFileSize(this, size));

			gameIntroText.setText(gameInfo.updateTime);

			initIntroImages();

			updateRecommendList();

			loadDetailWebUrl();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新游戏标签
	 */
	private void updateTags() {
		// fileCount and speed hold is_h and is_tc, and each tag shows only for 1; flags holds
		// platform, where 0, 1 and 2 pick one of three strings. Any other platform hides its tag,
		// and the whole row too when the other two are hidden: is_h=1, is_tc=0, platform=-1 shows
		// just the hand tag, while 0, 0, -1 hides the row.
		try {
			if (gameInfo == null) {
				Logger.info(TAG, "没有标签");
				gameTagLayout.setVisibility(View.GONE);
				gameHandText.setVisibility(View.GONE);
				gameHeadControlText.setVisibility(View.GONE);
				gamePlatformText.setVisibility(View.GONE);
			} else {
				gameTagLayout.setVisibility(View.VISIBLE);
				if (1 == gameInfo.fileCount) {
					gameHandText.setVisibility(View.VISIBLE);
				} else {
					gameHandText.setVisibility(View.GONE);
				}

				if (1 == gameInfo.speed) {
					gameHeadControlText.setVisibility(View.VISIBLE);
				} else {
					gameHeadControlText.setVisibility(View.GONE);
				}

				if (gameInfo.flags == 0) {
					gamePlatformText.setText(R.string.new_txt12);
					gamePlatformText.setVisibility(View.VISIBLE);
				} else if (gameInfo.flags == 1) {
					gamePlatformText.setText(R.string.new_txt13);
					gamePlatformText.setVisibility(View.VISIBLE);
				} else if (gameInfo.flags == 2) {
					gamePlatformText.setText(R.string.new_txt14);
					gamePlatformText.setVisibility(View.VISIBLE);
				} else {
					gamePlatformText.setVisibility(View.GONE);
					if (gameHeadControlText.getVisibility() == View.GONE && gameHandText.getVisibility() == View.GONE) {
						gameTagLayout.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化图片指示器
	 */
	private void initDotViews() {
		// Builds one square dot per screenshot, sized by NetUtils.dip2px(this, 5) with 5-pixel
		// side margins, and keeps them in dotImages, whose first entry initIntroImages selects.
		// With no screenshots nothing is rebuilt and dotImages keeps its earlier value, null on
		// first use.
		if (dotLayout != null && gameInfo.files != null && gameInfo.files.size() > 0) {
			int size = gameInfo.files.size();
			dotLayout.removeAllViews();
			int width = NetUtils.dip2px(this, 5);
			dotImages = new ImageView[size];
			for (int i = 0; i < size; ++i) {
				ImageView imageView = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
				params.width = width;
				params.height = width;
				params.setMargins(5, 0, 5, 0);
				imageView.setLayoutParams(params);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageResource(R.drawable.dot_bg);
				dotLayout.addView(imageView);
				dotImages[i] = imageView;
			}
		}
	}

	/**
	 * 初始化介绍图片
	 */
	private void initIntroImages() {
		// Creates one full-size image view per screenshot URL and gives each a
		// PhotoPreviewClickListener with the total count and its own index. With no screenshots on
		// first use, dotImages stays null, so the dotImages[0] step throws into the catch and the
		// page-change listener is not added, though the empty adapter is already set.
		try {
			List<ImageView> views = new ArrayList<ImageView>();
			if (gameInfo.files != null && gameInfo.files.size() > 0) {
				int size = gameInfo.files.size();
				for (int i = 0; i < size; ++i) {
					String url = gameInfo.files.get(i);
					ImageView imageView = new ImageView(this);
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setLayoutParams(params);
					ImageLoader.getInstance().displayImage(url, imageView, imageOptions);
					views.add(imageView);
					imageView.setOnClickListener(new PhotoPreviewClickListener(this, size, i));
				}
			}

			initDotViews();

			imagePagerAdapter = new GameImagePagerAdapter(views);
			introViewPager.setAdapter(imagePagerAdapter);

			// 设置默认显示第一个
			introViewPager.setCurrentItem(0);
			// 初始化默认按钮
			dotImages[0].setSelected(true);
			introViewPager.addOnPageChangeListener(new GameDetailPageChangeListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新推荐列表布局
	 */
	private void updateRecommendList() {
		// Lays out one inflated item per recommendation with equal weight and hides the section
		// when the list is null or empty. Icons are scaled only down, by the screen width over
		// 720: on a 540-pixel-wide screen the scale is 0.75, so a 100-pixel icon becomes 75 by 75,
		// while wider screens keep the layout size. A non-positive layout width such as
		// WRAP_CONTENT is left unchanged.
		try {
			if (recommendList != null && recommendList.size() > 0) {
				recommendLayout.setVisibility(View.VISIBLE);
				if (recommendListLayout != null) {
					recommendListLayout.removeAllViews();
				}

				Display display = getWindowManager().getDefaultDisplay();
				DisplayMetrics metrics = new DisplayMetrics();
				display.getMetrics(metrics);
				float scale = metrics.widthPixels * 1.0f / 720;

				LayoutInflater inflater = LayoutInflater.from(this);

				Logger.debug(TAG, "recom size=" + recommendList.size());

				for (int i = 0; i < recommendList.size(); ++i) {
					PackInfo info = recommendList.get(i);
					LinearLayout detailItem = (LinearLayout) inflater.inflate(R.layout.game_detail_recom_item, recommendListLayout, false);

					ImageView iconImageView = (ImageView) detailItem.findViewById(R.id.game_detail_recom_image);
					TextView titleText = (TextView) detailItem.findViewById(R.id.game_detail_recom_title);
					TextView sizeText = (TextView) detailItem.findViewById(R.id.game_detail_recom_size);
					LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) iconImageView.getLayoutParams();
					int imageWidth = (int) (imageParams.width * scale);
					if (imageWidth > 0 && scale < 1) {
						imageParams.width = imageWidth;
						imageParams.height = imageWidth;
						iconImageView.setLayoutParams(imageParams);
					}

					ImageLoader.getInstance().displayImage(info.desc, iconImageView, imageOptions);

					titleText.setText(info.name);
					// md5 holds the byte size; text that does not parse shows as zero.
					long size = 0;
					try {
						size = Long.parseLong(info.md5);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

					sizeText.setText(Formatter.formatFileSize(this, size));

					detailItem.setOnClickListener(new GameActionClickListener(this, info));

					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) detailItem.getLayoutParams();
					params.weight = 1;

					// Every item after the first gets a left margin of NetUtils.dip2px(this, 20),
					// spacing the row.
					if (i != 0) {
						int margin = NetUtils.dip2px(this, 20);
						params.setMargins(margin, 0, 0, 0);
					}
					recommendListLayout.addView(detailItem);
				}
			} else {
				recommendLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 加载数据
	 */
	final void loadData() {
		// Shows the loading animation on the calling thread before GameDetailLoadTask starts, so
		// it is visible while the request runs; loadAnimView must already have been found by
		// initViews.
		showLoadAnim();
		Thread loadDataThread = new Thread(new GameDetailLoadTask(this));
		loadDataThread.start();
	}

	/**
	 * 显示加载失败视图
	 */
	final void showLoadFailView() {
		// Does nothing before loadAnimView exists; otherwise hides the detail content and gives
		// the title bar the menu background colour while the failure view is shown, whose retry
		// listener initViews set.
		if (loadAnimView != null) {
			scrollView.setVisibility(View.INVISIBLE);
			topTitleLayout.setBackgroundResource(R.color.menu_bg_color);
			loadAnimView.showLoadFailed();
		}
	}

	/**
	 * 收藏状态处理
	 */
	final void saveCollectState() {
		try {
			// Stores only the id in the brief store, and only once gameInfo has loaded;
			// refreshCollectState reads the same store.
			if (gameInfo != null) {
				GameCollectionStore.saveBrief(this, gameId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示加载动画
	 */
	public void showLoadAnim() {
		if (loadAnimView != null) {
			loadAnimView.showLoading();
		}
	}

	/**
	 * 结束加载动画
	 */
	public void hideLoadAnim() {
		if (loadAnimView != null) {
			loadAnimView.hideLoading();
		}
	}

	/**
	 * Shows an HTML5 full-screen element over the whole window and rotates the activity for it;
	 * customView and customViewCallback are activity fields, so hasCustomView and hideCustomView
	 * share this state.
	 */
	public class FullScreenChromeClient extends WebChromeClient {
		private View videoLoadingView;

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// 横屏
			Logger.debug(TAG, "WebView onShowCustomView");
			// Landscape is requested even when the new view is then refused because one is already
			// showing; in that case the callback is told at once that the new view is hidden.
			GameDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (customView != null) {
				callback.onCustomViewHidden();
				return;
			}
			// Adding to the decor view places the element above every other view of the activity.
			ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
			viewGroup.addView(view);
			customView = view;
			customViewCallback = callback;

		}

		@Override
		public void onHideCustomView() {
			System.out.println("WebView onHideCustomView");
			// Without a showing view there is nothing to undo; otherwise orientation returns to
			// portrait, the view is removed from the decor view and the webview is notified
			// through the stored callback.
			if (customView == null) {
				return;
			}

			// 竖屏
			GameDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			customView.setVisibility(View.GONE);

			// 移除之前的全屏
			ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
			viewGroup.removeView(customView);

			customView = null;
			customViewCallback.onCustomViewHidden();
		}

		@Override
		public View getVideoLoadingProgressView() {
			// Inflated on first request and reused afterwards.
			if (videoLoadingView == null) {
				LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
				videoLoadingView = inflater.inflate(R.layout.video_loading_progress, (ViewGroup) null);
			}
			return videoLoadingView;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {

		}
	}

	/**
	 * 图片适配器
	 */
	class GameImagePagerAdapter extends PagerAdapter {

		/**
		 * Filled by initIntroImages; each page object is the view itself, which is why
		 * isViewFromObject compares by identity.
		 */
		private List<ImageView> images;

		public GameImagePagerAdapter(List<ImageView> images) {
			this.images = images;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Because getCount equals the list size, positions are already in range and the modulo
			// leaves them unchanged.
			int version = position % images.size();
			((ViewPager) container).removeView(images.get(version));
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			if (images != null) {
				return images.size();
			}
			return 0;
		}

		@Override
		public int getItemPosition(Object object) {

			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			int version = position % images.size();
			((ViewPager) container).addView(images.get(version));
			return images.get(version);
		}

		@Override
		public boolean isViewFromObject(View container, Object object) {
			return container == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// Returning null saves no pager state.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**************** 游戏详情加载方法　结束 *****************/

	/**************** 游戏评论相关方法　开始 *****************/

	public void showCommentWindow(CommentInfo info) {
		// Opens the comment editor, or the login screen when no user is signed in. info is the
		// comment being replied to, null for a new comment from the comment button. Nothing
		// happens when CommentEditWindow has no instance; otherwise the editor is given the game
		// id as prefix before the index is set.
		try {
			if (com.branetec.vrclient.radar.profile.AppConfig.currentUser == null) {
				// 未登录 先登录
				LoginActivity.start(this);
			} else {
				// 登录情况下评论
				if (CommentEditWindow.getInstance() != null) {
					CommentEditWindow.getInstance().setPrefix(gameId);
					CommentEditWindow.getInstance().setReplyTo(info);
					// The newest comment number shown (hindex of the first cached page), or 0 when
					// no page is cached; onCommentSent compares the reply's lindex with it.
					if (commentPages.size() > 0) {
						CommentEditWindow.getInstance().setIndex(commentPages.get(0).headIndex);
					} else {
						CommentEditWindow.getInstance().setIndex(0);
					}

					CommentEditWindow.getInstance().show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 调整评论
	 */
	public void resizeCommentList() {
		// Sets the list's height to the sum of its rows: each row is measured at most the screen
		// width less NetUtils.dip2px(this, 12) wide, with unlimited height, and dividers are added
		// between rows. For three rows of 100, 200 and 150 pixels and a divider of 2, the height
		// becomes 450 + 2 × 2 = 454.
		try {
			ListAdapter listAdapter = commentListView.getAdapter();
			if (listAdapter == null) {
				return;
			}

			int totalHeight = 0;
			int count = listAdapter.getCount();
			Logger.debug(TAG, "listAdapter.getCount(): " + count);
			int right = NetUtils.dip2px(this, 12);
			int width = com.branetec.vrclient.radar.profile.AppConfig.screenWidth - right;

			int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			for (int i = 0; i < count; i++) {
				View listItem = listAdapter.getView(i, null, commentListView);
				listItem.measure(widthSpec, heightSpec);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams listviewParams = commentListView.getLayoutParams();
			Logger.debug(TAG, "listView.getDividerHeight(): " + commentListView.getDividerHeight());

			listviewParams.height = totalHeight + commentListView.getDividerHeight() * (count - 1);
			Logger.debug(TAG, "初始化时listviewParams.height" + listviewParams.height);
			commentListView.setLayoutParams(listviewParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**************** 评论回调 ****************************/

	/**
	 * 回复评论
	 */
	@Override
	public void onReply(CommentInfo info) {
		showCommentWindow(info);
	}

	/**
	 * 评论发送成功
	 */
	@Override
	public void onCommentSent() {
		// Merges the page returned after posting and takes the total count from the editor.
		// showCommentWindow set the editor's index to the newest cached hindex; if the new
		// lastIndex is exactly one above it, say 58 after 57, the new page goes in front of the
		// cached ones. Otherwise, say 60 after 57, the cache is cleared and holds only the new
		// page. Either way commentPage advances and MSG_COMMENTS_LOADED is posted.
		try {
			if (CommentEditWindow.getInstance() != null) {

				totalCommentCount = CommentEditWindow.getInstance().getTotalCount();
				System.out.println("commentSuc getlindex(): " + CommentEditWindow.getInstance().getLastIndex());
				System.out.println("commentSuc getPindex(): " + CommentEditWindow.getInstance().getIndex());
				System.out.println("commentSuc totalCount: " + totalCommentCount);
				if (CommentEditWindow.getInstance().getLastIndex() == CommentEditWindow.getInstance().getIndex() + 1) {
					Logger.debug(TAG, "相邻： page： " + commentPage);
					commentPages.add(0, CommentEditWindow.getInstance().getCommentInfo());
					commentPage++;
				} else {
					Logger.debug(TAG, "不相邻： page： " + commentPage);
					commentPages.clear();
					commentPage = 0;
					commentPages.add(commentPage, CommentEditWindow.getInstance().getCommentInfo());
					commentPage++;
				}

				mHandler.sendEmptyMessage(MSG_COMMENTS_LOADED);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True while FullScreenChromeClient has an element on screen; together with hideCustomView it
	 * lets callers outside the client leave full-screen mode.
	 */
	public boolean hasCustomView() {
		return customView != null;
	}

	public void hideCustomView() {
		chromeClient.onHideCustomView();
	}

	/**************** 分享回调 ****************************/

	/**
	 * 分享到微信好友
	 */
	@Override
	public void onWeixinFriend() {
		// The link carries act=game, the game id as mid, the partner id as spid and the platform;
		// gameInfo must be loaded. The saved share bitmap is used while it exists and is not
		// recycled; otherwise the launcher icon is decoded, and the last argument is true only for
		// that fallback. This method passes 1 where onWeixinQuan passes 0.
		try {
			Logger.debug(TAG, "share_weixin_friend");
			String shareUrl = AppConfig.shareUrl + "act=game" + "&mid=" + gameId + "&spid=" + AppConfig.partnerId + "&plat=" + AppConfig.platform;
			ShareLinkSender shareSender = new ShareLinkSender(this);
			if (shareBitmap != null && !shareBitmap.isRecycled()) {
				shareSender.shareWebPage(shareUrl, shareBitmap, 1, gameInfo.updateTime, gameInfo.name, false);
			} else {
				Bitmap bitmap = NetUtils.decodeBitmap(this, R.drawable.ic_launcher);
				shareSender.shareWebPage(shareUrl, bitmap, 1, gameInfo.updateTime, gameInfo.name, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分享到微信朋友圈
	 */
	@Override
	public void onWeixinQuan() {
		// Same link and image choice as onWeixinFriend, with 0 in place of 1 and a sentence built
		// around the game name in place of the plain name.
		try {
			Logger.debug(TAG, "share_weixin_quan");
			String shareUrl = AppConfig.shareUrl + "act=game" + "&mid=" + gameId + "&spid=" + AppConfig.partnerId + "&plat=" + AppConfig.platform;
			String description = "我在用示例影音玩《" + gameInfo.name + "》，海量游戏等你来";
			ShareLinkSender shareSender = new ShareLinkSender(this);
			if (shareBitmap != null && !shareBitmap.isRecycled()) {
				shareSender.shareWebPage(shareUrl, shareBitmap, 0, gameInfo.updateTime, description, false);
			} else {
				Bitmap bitmap = NetUtils.decodeBitmap(this, R.drawable.ic_launcher);
				shareSender.shareWebPage(shareUrl, bitmap, 0, gameInfo.updateTime, description, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分享到qq好友
	 */
	@Override
	public void onQqFriend() {
		// The ShareHelper is created on first use and kept. When gameInfo.desc, the icon URL, is
		// empty, the app logo URL is shared instead; title, description and app name are the same
		// in both branches. share receives 0 here and 1 in onQqQuan.
		try {
			Logger.debug(TAG, "share_qqfriend");

			if (shareHelper == null) {
				shareHelper = new ShareHelper(GameDetailActivity.this);
			}

			String shareUrl = AppConfig.shareUrl + "act=game" + "&mid=" + gameId + "&spid=" + AppConfig.partnerId + "&plat=" + AppConfig.platform;
			String title = null;
			String description = null;
			String imageUrl = null;
			String name = null;
			QqShare qzoneShare = new QqShare(GameDetailActivity.this, shareHelper);
			if (TextUtils.isEmpty(gameInfo.desc)) {
				title = gameInfo.name;
				description = gameInfo.updateTime;
				imageUrl = AppConfig.LOGO_URL;
				name = getString(R.string.app_name);
			} else {
				title = gameInfo.name;
				description = gameInfo.updateTime;
				imageUrl = gameInfo.desc;
				name = (getString(R.string.app_name));
			}
			qzoneShare.share(title, description, shareUrl, imageUrl, name, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分享到qq空间
	 */
	@Override
	public void onQqQuan() {
		// Same as onQqFriend except that share receives 1 as its last argument.
		try {
			Logger.debug(TAG, "share_qqquan");

			if (shareHelper == null) {
				shareHelper = new ShareHelper(GameDetailActivity.this);
			}

			String shareUrl = AppConfig.shareUrl + "act=game" + "&mid=" + gameId + "&spid=" + AppConfig.partnerId + "&plat=" + AppConfig.platform;
			String title = null;
			String description = null;
			String imageUrl = null;
			String name = null;
			QqShare qzoneShare = new QqShare(GameDetailActivity.this, shareHelper);
			if (TextUtils.isEmpty(gameInfo.desc)) {
				title = gameInfo.name;
				description = gameInfo.updateTime;
				imageUrl = AppConfig.LOGO_URL;
				name = getString(R.string.app_name);
			} else {
				title = gameInfo.name;
				description = gameInfo.updateTime;
				imageUrl = gameInfo.desc;
				name = (getString(R.string.app_name));
			}
			qzoneShare.share(title, description, shareUrl, imageUrl, name, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.open_webview:
			case R.id.bottom_open_webview:
				// The header row and the bottom text toggle the same state: expanding shows the
				// bottom text so the page can be collapsed from its end, and collapsing hides it
				// again.
				if (openWebViewLayout.isSelected()) {
					setWebViewHeight(false);
					openWebViewLayout.setSelected(false);
					webViewOpenState.setText(R.string.video_webview_open);
					bottomOpenWebView.setVisibility(View.GONE);
				} else {
					setWebViewHeight(true);
					openWebViewLayout.setSelected(true);
					webViewOpenState.setText(R.string.video_webview_close);
					bottomOpenWebView.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.collect:
				if (com.branetec.vrclient.radar.profile.AppConfig.currentUser == null) {
					// 未登录 先登录
					LoginActivity.start(this);
				} else {
					// CollectionSync receives the loaded gameInfo and the current isCollected; the
					// outcome goes to GameDetailCallback.
					CollectionSync.getInstance().toggleGameFavorite(this.getApplicationContext(), gameInfo, isCollected, new GameDetailCallback(this));
				}
				break;
			case R.id.head_back:
				finish();
				break;
			case R.id.webview_loadfail:
				loadDetailWebUrl();
				break;
			case R.id.share:
				// The share window is created on the first click and reused afterwards.
				if (shareDialog == null) {
					shareDialog = new ShareWindow(this, null);
					shareDialog.setCallback(this);
					shareDialog.show();
					System.out.println("DetailActivity share onclick");
				} else {
					shareDialog.show();
				}

				break;
			case R.id.game_detail_download:
				// The task is looked up again instead of read from the field. With a task and the
				// game installed, the start is reported and KeyInitManager launches it with the
				// package, localPath (is_handle) and tip (l_pack); with a task but no installed
				// game the download list opens on its game tab; with no task GameLibChecker checks
				// tip first.
				downloadTask = AppConfig.downloadManager.getDownLoadTaskInfoByPack("pack_" + gameId);
				if (downloadTask != null) {
					boolean s = NetUtils.isAppInstalled(this.getApplicationContext(), downloadTask.gamepack);
					if (s) {
						GameListAdapter2.reportGameStart(this.getApplicationContext(), gameInfo.packId, gameInfo.name);
						KeyInitManager.getInstance().fetchKeyMapAndStart(this, downloadTask.gamepack, gameInfo.localPath, gameInfo.tip);
					} else {
						MyDownloadActivity.startGameTab(this);
					}
				} else {
					GameLibChecker.getInstance().checkGameLib(this, gameInfo.tip, new GameDetailPermissionCallback(this));
				}
				break;
			case R.id.detail_comment_metxt:
				showCommentWindow(null);
				break;
			case R.id.comment_loadfail:
				// A retry while a load is running is ignored; otherwise the counter returns to 0,
				// the failure image hides and comments are requested from the first page with the
				// cache cleared.
				if (isCommentLoading) {
					return;
				}

				isCommentLoading = true;
				commentPage = 0;
				commentLoadFailImage.setVisibility(View.INVISIBLE);
				requestComments(commentPage, true, true);

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters: the handler, then the intent data, since refreshDownloadState in
		// initViews needs gameId, then the views, then the comment views whose progress bar
		// requestComments touches; the detail load and the first comment page then start together.
		try {
			setContentView(R.layout.activity_game_detail);

			initHandler();

			initIntentData();

			initViews();

			initCommentView();

			loadData();

			requestComments(commentPage, true, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter exists only if initCommentView got as far as creating it.
		if (commentAdapter != null) {
			commentAdapter.release();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and recycles the share bitmap, then still passes the key on
		// to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			if (shareBitmap != null && !shareBitmap.isRecycled()) {
				shareBitmap.recycle();
				shareBitmap = null;
				Logger.info(TAG, "游戏详情分享图片回收");
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		pauseWebView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On each resume the comment list is made unfocusable again and the download icon is
		// refreshed, picking up download changes made on other screens.
		commentListView.setFocusable(false);
		refreshDownloadState();
		resumeWebView();
	}
}
