/*
 * Shows the detail screen for one video, chosen by the "id" extra, and runs its play, download,
 * favourite, share, comment and TV-projection actions. The detail JSON is fetched and parsed on a
 * worker thread into videoInfo. refreshDetailView then fills the header, the source lists, the
 * episode tabs and pager, the recommendations, the intro WebView and the season entry. Comments
 * are loaded page by page into commentPages, and those pages are flattened into the commentList
 * that the adapter holds. Play and download requests go through VIP and score checks before
 * startAction records pendingAction and requests an access token; actionRunning and vipRequesting
 * stop a second request while one is running. Worker threads and listener classes are built with
 * the activity itself, so most state lives in package-private fields, and onCreate must create the
 * handler and the views before it starts any load.
 */
package com.branetec.vrclient;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.download.manager.DownLoadTask;
import com.download.manager.DownloadManagerPro;
import com.f.a.g;
import com.pelvevik.app.VideoPlayerActivity;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.adapter.DownloadGridAdapter;
import com.branetec.vrclient.adapter.DownloadSourceAdapter;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.CollectionSync;
import com.branetec.vrclient.config.DownloadHelper;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.config.PayHelper;
import com.branetec.vrclient.config.P2pDownloadChecker;
import com.branetec.vrclient.config.SeriesFollowApi;
import com.branetec.vrclient.config.SharePlayDialog;
import com.branetec.vrclient.config.ShareVoucherManager;
import com.branetec.vrclient.config.StorageUtils;
import com.branetec.vrclient.config.VideoCollectionStore;
import com.branetec.vrclient.config.VideoHistoryStore;
import com.branetec.vrclient.config.VideoLauncher;
import com.branetec.vrclient.model.AdInfo;
import com.branetec.vrclient.model.AliveReporter;
import com.branetec.vrclient.model.DeviceType;
import com.branetec.vrclient.model.NameValue;
import com.branetec.vrclient.model.NetVideoInfo;
import com.branetec.vrclient.radar.LoginActivity;
import com.branetec.vrclient.radar.SearchResultActivity;
import com.branetec.vrclient.radar.adapter.CommentAdapter;
import com.branetec.vrclient.radar.model.CommentInfo;
import com.branetec.vrclient.radar.model.CommentPage;
import com.branetec.vrclient.radar.model.QqShare;
import com.branetec.vrclient.radar.model.ShareHelper;
import com.branetec.vrclient.radar.model.ShareLinkSender;
import com.branetec.vrclient.radar.model.UserPrefs;
import com.branetec.vrclient.radar.model.WifiChecker;
import com.branetec.vrclient.radar.profile.ProgressDialogUtil;
import com.branetec.vrclient.radar.profile.ScoreInfo;
import com.branetec.vrclient.radar.view.CommentEditWindow;
import com.branetec.vrclient.radar.view.ShareWindow;
import com.branetec.vrclient.stat.StatReporter;
import com.branetec.vrclient.view.CommonLoadAnimView;
import com.branetec.vrclient.view.MutiSeasonDialog;
import com.branetec.vrclient.view.MyGridView;
import com.branetec.vrclient.view.MyScrollView;
import com.branetec.vrclient.view.PasswordInputView;
import com.branetec.vrclient.view.PlayQueueDialog;
import com.branetec.vrclient.view.PullToRefreshView;
import com.branetec.vrclient.view.TvPostPopupWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zxing.android.CaptureActivity;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The implemented callbacks let the comment list, share window, comment editor, play-queue dialog
 * and TV episode picker call straight back into this activity, and each of them passes `this` as
 * its listener.
 */
public class VideoDetailActivity extends BaseSwipeBackActivity
    implements View.OnClickListener, CommentAdapter.CommentListener, ShareWindow.ShareListener, CommentEditWindow.CommentCallback, PlayQueueDialog.QueueCallback, TvPostPopupWindow.ItemSelectListener {

   /**
    * Logging tag used by every Logger call in this class and its inner classes.
    */
   static final String TAG = "VideoDetailActivity";
   private static final int COMMENT_PAGE_SIZE = 10;
   /**
    * Number of episodes on one tab page of the episode selector. For example, 23 episodes give
    * three tabs: 1 - 10, 11 - 20 and 21 - 23.
    */
   private static final int LEVEL_PAGE_SIZE = 10;
   private final String HELP_TIPS_KEY = "need_show_video_detail_help_tips";
   private final String VIDEO_DETAIL_PREFIX = "video_detail_";
   /**
    * Message codes for handler. Of the comment codes, loadCommentPage sends MSG_COMMENT_EMPTY when
    * loading the first page fails, and onCommentSent sends MSG_COMMENT_UPDATE after a comment is
    * posted.
    */
   private static final int MSG_COMMENT_EMPTY = 11;
   private static final int MSG_COMMENT_LOAD = 12;
   private static final int MSG_LEVEL_SHOW = 13;
   private static final int MSG_COMMENT_UPDATE = 14;
   private static final int MSG_LEVEL_SELECT = 15;
   private static final int MSG_PAGE_LOAD = 16;
   private static final int MSG_DETAIL_REFRESH = 17;
   private static final int MSG_SCROLL = 18;
   private static final String SEPARATOR = "  ";
   /**
    * Message codes for the TV-projection flow. They sit apart from the comment codes so that both
    * sets can share one handler.
    */
   private static final int MSG_TV_CAST_SUCCESS = 80;
   private static final int MSG_TV_CAST_FAILED = 81;
   private static final int MSG_TV_CONNECTION_ENDED = 82;
   private static final int MSG_TV_LIST_LOADED = 85;
   private static final int MSG_TV_LIST_LOGIN_EXPIRED = 86;
   private static final int MSG_TV_RECONNECT = 90;
   private static final int MSG_TV_LIST_FAILED = 87;
   private static final int MSG_TV_TOKEN_RECEIVED = 88;
   private static final int MSG_TV_CODE_WRONG = 89;
   /**
    * Message codes for the result of a video's score-cost check, as started by requestUserScore.
    */
   private static final int MSG_COST_INFO_ERROR = 70;
   private static final int MSG_COST_INFO_SUCCESS = 71;
   private static final int MSG_COST_INFO_FREE = 73;
   private static final int MSG_COST_INFO_LOGIN_REQUIRED = 72;
   /**
    * Message codes for the access-token request that startAction starts through
    * requestAccessToken.
    */
   private static final int MSG_ACCESS_TOKEN_SUCCESS = 62;
   private static final int MSG_ACCESS_TOKEN_ERROR = 63;
   private static final int MSG_ACCESS_TOKEN_QUEUED = 64;

   /**
    * Request codes for showVipTipDialog and requestUserScore. Those dialogs also accept the bare
    * codes 5, 6 and 7, which have no constant here.
    */
   private static final int VIP_TIP_PLAY = 1;
   private static final int VIP_TIP_QUEUE = 2;
   private static final int VIP_TIP_SCORE = 3;
   private static final int VIP_TIP_DOWNLOAD = 4;

   //返回按钮
   private LinearLayout headBack;

   //下载收藏分享
   ImageView downloadImage, collectImage, shareImage;
   /**
    * Stays null until parseVideoDetail succeeds, and is set back to null when parsing throws. Most
    * view-update methods dereference it without a check, so they must run only after a successful
    * parse.
    */
   NetVideoInfo videoInfo;
   /**
    * Recommended videos taken from the "recom" array. showRecommendVideos builds one row per
    * entry.
    */
   private List<NetVideoInfo> recomVideos;
   //评论
   PullToRefreshView commentRefreshView;
   TextView commentNumText;
   private LinearLayout commentNumLay;
   //写评论
   private TextView commentMeText;
   ListView commentListView;
   //评论为空，加载失败
   ImageView commentEmptyImage, commentLoadFailImage;
   ProgressBar commentProgress;
   LinearLayout bottomLoadMoreLay;

   /**
    * Holds a reference to commentList, so that list is cleared and refilled in place rather than
    * replaced.
    */
   CommentAdapter commentAdapter;
   //进度条
   CommonLoadAnimView loadView;
   //是否正在加载评论
   boolean commentLoading;

   //标题
   private TextView headTitle;
   private ImageView detailImage;
   private TextView titleText, scoreText;
   private RatingBar ratingBar;
   private TextView sizeText;
   /**
    * Made INVISIBLE by hideContent when loading fails, and VISIBLE again by refreshDetailView.
    */
   MyScrollView scrollView;

   private TextView videoDuringText, videoAreaText, videoTypeText, videoActorText, videoIntroText, videoFromText;

   //播放按钮
   private ImageView playImage;
   private LinearLayout playLay, seasonLay;
   ImageView tvPlayImage;
   private AlertDialog tipDialog;
   private DisplayImageOptions imageOptions;

   private LinearLayout recommendLay, recommendList;

   //tab选集
   private LinearLayout xuanjiLayout;
   //选集描述
   private TextView levelDesText;
   private HorizontalScrollView levelScrollView;
   private LinearLayout levelTabLayout;
   /**
    * One tab label per episode page, indexed by page number. It always has the same length as
    * levelSelectIcons and levelGridViews, because initLevelTabs builds all three in one loop.
    */
   private TextView[] levelTexts;
   private ImageView[] levelSelectIcons;
   //选集列表
   ViewPager levelViewPager;
   /**
    * One grid per tab page, built ahead of time by initLevelTabs and served unchanged by
    * LevelPagerAdapter.
    */
   private List<MyGridView> levelGridViews;
   private List<VideoDetailActivity.LevelGridAdapter> levelAdapters;
   //当前选中的集标签
   private TextView selectedLevelText;
   //选中图标
   private ImageView selectedLevelIcon;

   private LinearLayout webviewLayout;
   private TextView webviewTitle;
   private RelativeLayout openWebviewLay;
   private TextView webviewOpenState;
   private FrameLayout webviewContainer;
   WebView introWebView;
   private ImageView webviewLoadFailImage;
   ProgressBar webviewProgress;

   private TextView bottomOpenWebview;

   private View descExpandLay;
   private TextView descExpandText;
   private ImageView descExpandImage;

   /**
    * Read from the "id" intent extra. It keys the collection lookups, the share URLs and the
    * per-episode download package names.
    */
   String videoId;
   private String videoName;

   /**
    * The flattened comments shown by commentAdapter. flattenCommentPages rebuilds it from
    * commentPages in page order.
    */
   List<CommentInfo> commentList = new ArrayList<>();
   //第几页
   int commentPage = 0;
   //评论总数
   int totalCount;
   /**
    * hIndex and lIndex are the "hindex" and "lindex" values of the latest comment response.
    * parseCommentList reads the list only when both differ from -1 and the count is positive.
    */
   int hIndex;
   int lIndex;
   /**
    * The download record for the whole video, or null when there is none. updateDownloadState
    * refreshes it, and any record, in any state, switches the download icons to their pressed
    * image.
    */
   DownLoadTask downloadTask = null;
   //收藏
   boolean collected = false;

   private TvPostPopupWindow levelSelectDialog;

   /**
    * Loaded comment pages, newest first. onCommentSent inserts new pages at index 0, and
    * showCommentReply reads the head index of page 0.
    */
   List<CommentPage> commentPages = new ArrayList<>();
   /**
    * Watch-time reporter started by startToPlay for online playback. onResume stops and drops it
    * when the user comes back from the player.
    */
   private AliveReporter watchAlive;
   Handler handler;
   private View customView;
   private WebChromeClient.CustomViewCallback customViewCallback;

   //分享的dialog
   private ShareWindow shareDialog;
   private ShareHelper tencentHelper;

   PlayQueueDialog playQueueDialog;

   /**
    * adInfo and adShowPos come from the first comment page only: one ad is picked at random, and
    * the position defaults to -1 when the response gives none.
    */
   AdInfo adInfo = null;
   int adShowPos = -1;

   private View topShareView;
   ImageView collectTopImage;
   ImageView topDownloadImage;
   View topCollectView;
   private TextView topCollectText;
   //tv投屏
   private View topTvPlayView;
   private ImageView topTvPlayImage;
   //下载
   View topDownloadView;
   RelativeLayout topTitleLay;

   private View sourceLay, playSourceLay, downloadSourceLay;
   View expandLay;
   private LinearLayout playSourceContent;
   ImageView expandImage;
   TextView expandText;
   ListView sourceListView;

   private LayoutInflater inflater = null;
   /**
    * Number of episode tab pages, which is maxLevel divided by LEVEL_PAGE_SIZE and rounded up.
    */
   private int levelPageCount = 0;
   /**
    * Index of the highlighted tab page, or -1 before initLevelPager runs. setLevelSelected uses it
    * to clear the old highlight.
    */
   int selectedLevelIndex = -1;
   /**
    * The 1-based episode last picked in the grid, or 0 when none has been picked. Playback and the
    * score checks use it.
    */
   int curLevel = 0;
   //待选集编号
   private int pendingLevel = 0;
   /**
    * Makes the first onResume skip the delayed redraw message, because initLevelPager has already
    * queued that message after the first load.
    */
   private boolean firstResume = true;
   /**
    * True between onPause and onResume. LevelGridAdapter.getView auto-selects the pending episode
    * only while this is false.
    */
   private boolean paused = false;
   boolean initialized = false;
   int levelPos = 0;
   //下载弹框
   PopupWindow downloadPopup = null;
   private LinearLayout downloadPopupView = null;
   /**
    * Download records keyed by 1-based episode number. The same map instance is passed to
    * DownloadGridAdapter, so refreshDownloadTasks changes its contents in place and never replaces
    * it.
    */
   private Map<Integer, DownLoadTask> downloadTasksMap = null;

   DownloadGridAdapter videoLevelAdapter;
   /**
    * Set before the score-check thread starts, so a second tap does not start a parallel request
    * while the first is still pending.
    */
   boolean vipRequesting = false;
   /**
    * actionRunning is true from startAction until it is cleared again. pendingAction holds "play",
    * "download" or "TVdownload" for the token result to act on.
    */
   boolean actionRunning = false;
   String pendingAction;
   AlertDialog loadingDialog = null;

   private VideoDetailActivity.VideoWebChromeClient webChromeClient;
   /**
    * Devices bound for TV projection. fetchTvDevices empties the list before its thread fills it,
    * and showTvDeviceDialog reads its first entry.
    */
   List<DeviceType> tvDevices = new ArrayList<>();
   /**
    * Set when a device fetch starts, so repeated taps on TV play start only one fetch.
    */
   boolean tvPlayStarted = false;
   /**
    * Episode chosen in the TV episode picker. buildProjectionJson sends it as curLevelIndex.
    */
   int tvLevelIndex = 0;
   //是否自动播放
   boolean autoPlay = false;

   /**
    * Called after each share action. It moves the first-share-success flag over to the
    * first-do-share-success flag, and checkVoucherDialogs consumes that flag on the next resume to
    * grant the share voucher. If the first flag is not set, nothing changes.
    */
   public static void markPromoShown(Context context) {
      try {
         if(ShareVoucherManager.isFirstShareSuc(context)) {
            ShareVoucherManager.setFirstShareSuc(context, false);
            ShareVoucherManager.setFirstDoShareSuc(context, true);
         }
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Launches the screen with only the id extra, so videoName stays null in initData.
    */
   public static void startDetail(Context context, String videoId) {
      try {
         Logger.info(TAG,"videoId " + videoId);
         Intent intent = new Intent(context, VideoDetailActivity.class);
         intent.putExtra("id", videoId);
         context.startActivity(intent);
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Click statistics are sent only when both the id and the name are non-empty. The screen is
    * launched either way.
    */
   public static void startDetailWithName(Context context, String videoId, String videoName) {
      try {
         if(!TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(videoName)) {
            HashMap<String,String> params = new HashMap<>();
            params.put("videoId", videoId);
            params.put("videoName", videoName);
            g.a(context, "video_click", params);
            StatReporter.getInstance().enqueue("video_click", videoId);
         }
         Intent intent = new Intent(context, VideoDetailActivity.class);
         intent.putExtra("id", videoId);
         intent.putExtra("name", videoName);
         context.startActivity(intent);
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * FLAG_ACTIVITY_NEW_TASK lets a caller that is not an Activity, such as a push receiver, start
    * the screen, because Android refuses such a start without it.
    */
   public static void startDetailFromPush(Context context, String videoId, String videoName, boolean isNewTopTask){
      try {
         Intent intent = new Intent(context, VideoDetailActivity.class);
         intent.putExtra("start_by_push", true);
         intent.putExtra("id", videoId);
         intent.putExtra("name", videoName);
         if(isNewTopTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         }
         context.startActivity(intent);
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Shows the loading animation first, then parses the response on a new thread so that the
    * network read stays off the UI thread.
    */
   final void loadVideoDetail() {
      setLoadingState();
      new Thread(new VideoDetailLoadRunnable(this)).start();
   }

   /**
    * The response fills videoInfo only when its "code" string is "200". Any other code leaves
    * videoInfo as it was, and an exception anywhere outside the guarded sub-blocks nulls it.
    * Several target fields hold other data than their names suggest; for example,
    * refreshDetailView shows m3u8Path as the duration, localPath as the area, uri as the type,
    * attrText as the actors, defaultUrl as the source, and parses kind as the size in bytes.
    */
   void parseVideoDetail(String result) {
      try {
         JSONObject jsonObject = new JSONObject(result);
         if ("200".equals(jsonObject.getString("code"))) {
            JSONObject dataObject = jsonObject.getJSONObject("data");
            Logger.debug(TAG, "praseStringToList:" + dataObject.toString());
            videoInfo = new NetVideoInfo();
            videoInfo.id = JsonUtils.getString("id", dataObject);
            videoInfo.name = JsonUtils.getString("name", dataObject);
            videoInfo.shortName = JsonUtils.getString("sname", dataObject);
            videoInfo.coverHorizontal = JsonUtils.getString("h_img", dataObject);
            videoInfo.coverVertical = JsonUtils.getString("v_img", dataObject);
            videoInfo.score = JsonUtils.getString("v_score", dataObject);
            videoInfo.is3d = JsonUtils.getString("v_3d", dataObject);
            videoInfo.resolution = JsonUtils.getString("v_px", dataObject);
            videoInfo.playUrl = JsonUtils.getString("down_url", dataObject);
            videoInfo.downNum = JsonUtils.getString("down_num", dataObject);
            videoInfo.desc = JsonUtils.getString("des", dataObject);
            videoInfo.fpFlag = JsonUtils.getString("be_fp", dataObject);
            videoInfo.qualityFlag = JsonUtils.getString("be_qj", dataObject);
            videoInfo.kind = JsonUtils.getString("bsize", dataObject);
            videoInfo.vLd = JsonUtils.getString("v_ld", dataObject);
            videoInfo.m3u8Path = JsonUtils.getString("v_pc", dataObject);
            videoInfo.localPath = JsonUtils.getString("v_dq", dataObject);
            videoInfo.attrText = JsonUtils.getString("v_zy", dataObject);
            videoInfo.uri = JsonUtils.getString("v_tag", dataObject);
            videoInfo.defaultUrl = JsonUtils.getString("v_from", dataObject);
            // maxLevel ("total_level") counts the available episodes and minLevel ("all_level")
            // the announced total. updateLevelSection shows the larger of the two as the total.
            videoInfo.maxLevel = JsonUtils.optInt("total_level", dataObject, 0);
            videoInfo.minLevel = JsonUtils.optInt("all_level", dataObject, 0);
            // attrs defaults to "0". NetVideoInfo.isOne(attrs) selects the series paths
            // throughout: episode tabs, following instead of favouriting, and "TVdownload".
            videoInfo.attrs = JsonUtils.optString("is_sequel", dataObject, "0");
            // totalSize holds "new_start", the episode from which the grid shows a "new" badge.
            // initLevelPager also opens on the last tab when this is positive and no larger than
            // maxLevel.
            videoInfo.totalSize = JsonUtils.optInt("new_start", dataObject, 0);
            videoInfo.tips = JsonUtils.optString("des_url", dataObject, "");
            videoInfo.extra = JsonUtils.optString("pro_url", dataObject, "");
            videoInfo.barrage = JsonUtils.optInt("is_barrage",dataObject,0);
            Logger.info(TAG, " videoInfo.new_start: "+ videoInfo.totalSize +" is_barrage: "+ videoInfo.barrage);

            // Parsed in its own try, so a malformed "att" only drops the score and VIP fields and
            // keeps the rest of the detail.
            try {
               //积分字段
               String videoScoreStr = JsonUtils.optString("att",dataObject, "");
               Logger.info(TAG ,"video_att : "+videoScoreStr);
               // An empty attribute set arrives as the text "[]", and passing that to new
               // JSONObject would throw, so it is skipped.
               if(!TextUtils.isEmpty(videoScoreStr) && videoScoreStr.compareTo("[]") != 0) {
                  JSONObject videoScoreJson = new JSONObject(videoScoreStr);
                  videoInfo.downloadCount = JsonUtils.optInt("pt", videoScoreJson, 0);
                  videoInfo.scoreText = JsonUtils.optString("score", videoScoreJson, "");
                  videoInfo.levelText = JsonUtils.optString("level", videoScoreJson, "");
                  // Episodes numbered freeLevelLimit or higher get the VIP badge, and those
                  // numbered costStartLevel or higher get the score badge. A value of 0 turns
                  // either rule off.
                  videoInfo.freeLevelLimit = JsonUtils.optInt("vip_index", videoScoreJson, 0);
                  videoInfo.costStartLevel = JsonUtils.optInt("score_index", videoScoreJson, 0);
                  // A levelCount ("tvshow") of 1 disables TV play in refreshDetailView, whatever
                  // playUrl holds.
                  videoInfo.levelCount = JsonUtils.optInt("tvshow", videoScoreJson, 0);

                  Logger.info(TAG ,"video_score : "+videoInfo.scoreText+" level: "+videoInfo.levelText+" videoInfo.level_vip: "+videoInfo.freeLevelLimit+" score_index: "+videoInfo.costStartLevel);
                  videoInfo.ud = JsonUtils.optString("ud", videoScoreJson, "");
               }
            }catch (Exception ex) {
               ex.printStackTrace();
            }

            //推荐
            JSONArray recomArray = dataObject.getJSONArray("recom");
            recomVideos = new ArrayList<>();
            for(int i = 0; i < recomArray.length(); i++) {
               JSONObject object = (JSONObject)recomArray.opt(i);
               NetVideoInfo recomInfo = new NetVideoInfo();
               recomInfo.id = JsonUtils.getString("id", object);
               recomInfo.name = JsonUtils.getString("name", object);
               recomInfo.shortName = JsonUtils.getString("sname", object);
               recomInfo.coverHorizontal = JsonUtils.getString("h_img", object);
               recomInfo.coverVertical = JsonUtils.getString("v_img", object);
               recomInfo.score = JsonUtils.getString("v_score", object);
               recomInfo.is3d = JsonUtils.getString("v_3d", object);
               recomInfo.resolution = JsonUtils.getString("v_px", object);

               recomVideos.add(recomInfo);
            }
            //多源
            String multiSource = JsonUtils.getString("play_src",dataObject);
            Logger.debug(TAG, "play_src="+multiSource);
            if(!TextUtils.isEmpty(multiSource)) {
               try {
                  JSONArray jsonArray = new JSONArray(multiSource);
                  List<NetVideoInfo.LevelEntry> subItems = new ArrayList<>();
                  for(int j = 0; j < jsonArray.length(); j++) {
                     JSONObject subObject = jsonArray.optJSONObject(j);
                     String url = JsonUtils.getString("url", subObject);
                     if(!TextUtils.isEmpty(url)) {
                        NetVideoInfo.LevelEntry entry = new NetVideoInfo.LevelEntry();
                        entry.id = JsonUtils.getString("key", subObject);
                        entry.title = JsonUtils.getString("name", subObject);
                        entry.level = url;
                        entry.desc = JsonUtils.getString("img_url", subObject);
                        subItems.add(entry);
                     }
                  }
                  videoInfo.subItems = subItems;
               }catch (Exception ex) {
                  ex.printStackTrace();
               }
            }
            //网络下载影片
            String randomdataStr = JsonUtils.getString("ext_url",dataObject);
            Logger.debug(TAG, "ext_url="+randomdataStr);
            if(!TextUtils.isEmpty(randomdataStr)) {
               try {
                  JSONArray jsonArray = new JSONArray(randomdataStr);
                  List<NetVideoInfo.LevelEntry> subItems = new ArrayList<>();
                  for(int j = 0; j < jsonArray.length(); j++) {
                     JSONObject subObject = jsonArray.optJSONObject(j);
                     String url = JsonUtils.getString("url", subObject);
                     if(!TextUtils.isEmpty(url)) {
                        NetVideoInfo.LevelEntry entry = new NetVideoInfo.LevelEntry();
                        entry.id = JsonUtils.getString("name", subObject);
                        entry.title = JsonUtils.getString("fname", subObject);
                        entry.level = url;
                        subItems.add(entry);
                     }
                  }
                  videoInfo.randomItems = subItems;
               }catch (Exception ex) {
                  ex.printStackTrace();
               }
            }
            //多季的数据
            String mutidatastr = JsonUtils.getString("quarter_detail", dataObject);
            Logger.debug(TAG, "mutidatastr="+mutidatastr);
            if(!TextUtils.isEmpty(mutidatastr)) {
               try {
                  JSONArray jsonArray = new JSONArray(mutidatastr);
                  List<NameValue> subItems = new ArrayList<NameValue>();
                  for(int j = 0; j < jsonArray.length(); j++) {
                     JSONObject subObject = jsonArray.optJSONObject(j);
                     NameValue nameValue = new NameValue();
                     nameValue.key = JsonUtils.getString("vid", subObject);
                     nameValue.value = JsonUtils.getString("name", subObject);
                     subItems.add(nameValue);
                  }
                  videoInfo.tags = subItems;
               }catch (Exception ex) {
                  ex.printStackTrace();
               }
            }
         }
      }catch (Exception ex) {
         videoInfo = null;
         ex.printStackTrace();
      }
   }

   /**
    * Must run on the UI thread after a successful parse. Everything sits in one try, so an
    * exception part way through, such as a non-numeric score in parseFloat, skips every later
    * section: sources, episodes, recommendations, the web page and seasons.
    */
   final void refreshDetailView() {
      try {
         scrollView.setVisibility(View.VISIBLE);
         collectImage.setVisibility(View.VISIBLE);
         if(videoInfo != null && NetVideoInfo.isOne(videoInfo.attrs)) {
            topCollectText.setText(R.string.zhui_ju);
         }else {
            topCollectText.setText(R.string.collection);
         }

         shareImage.setVisibility(View.VISIBLE);
         tvPlayImage.setVisibility(View.VISIBLE);
         updatePlayButton();
         ImageLoader.getInstance().displayImage(videoInfo.coverHorizontal, detailImage, imageOptions);
         titleText.setText(videoInfo.name);
         if(!TextUtils.isEmpty(videoInfo.score)) {
            scoreText.setText(videoInfo.score);
            scoreText.setVisibility(View.VISIBLE);
         }else {
            scoreText.setVisibility(View.INVISIBLE);
         }

         if(!TextUtils.isEmpty(videoInfo.score)) {
            // The score is out of 10 and the bar shows 5 stars, so it is halved; for example,
            // "8.6" shows 4.3 stars.
            float score2 = Float.parseFloat(videoInfo.score);
            ratingBar.setRating(score2/2);
         }
         // A non-numeric or empty size string falls back to 0, so the size text shows a zero size
         // and the screen still loads.
         long mSize;
         try{
            mSize = Long.parseLong(videoInfo.kind);
         }catch(Exception ex) {
            mSize = 0;
            ex.printStackTrace();
         }
         Resources resources = getResources();
         sizeText.setText(Formatter.formatFileSize(this, mSize));
         videoDuringText.setText(resources.getString(R.string.video_duration)+SEPARATOR+videoInfo.m3u8Path);
         videoAreaText.setText(resources.getString(R.string.diqu)+SEPARATOR+videoInfo.localPath);
         videoTypeText.setText(resources.getString(R.string.video_type)+SEPARATOR+videoInfo.uri);
         videoActorText.setText(resources.getString(R.string.actor)+SEPARATOR+videoInfo.attrText);
         videoIntroText.setText(videoInfo.desc);
         videoFromText.setText(resources.getString(R.string.video_from)+SEPARATOR+videoInfo.defaultUrl);

         //tv电视播放
         if(videoInfo.levelCount == 1) {
            tvPlayImage.setVisibility(View.GONE);
            topTvPlayView.setEnabled(false);
            topTvPlayImage.setImageResource(R.drawable.video_detail_top_tvplay_disable);
         }else if(!TextUtils.isEmpty(videoInfo.playUrl)) {//显示tv电视播放图标
            tvPlayImage.setVisibility(View.VISIBLE);
            topTvPlayView.setEnabled(true);
            topTvPlayImage.setImageResource(R.drawable.video_detail_top_tvplay_bg);
         }else {
            tvPlayImage.setVisibility(View.GONE);
            topTvPlayView.setEnabled(false);
            topTvPlayImage.setImageResource(R.drawable.video_detail_top_tvplay_disable);
         }

         updateSourceViews();

         //选集
         updateLevelSection();
         //推荐内容
         showRecommendVideos();
         loadIntroWebView();
         //多季部分
         if(videoInfo.tags != null && videoInfo.tags.size()>0) {
            seasonLay.setVisibility(View.VISIBLE);
         }else {
            seasonLay.setVisibility(View.GONE);
         }

      }catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Picks one of three states. A pro_url (extra) turns the play button into a search button and
    * disables download and TV play. A playUrl enables play, download and TV play. With neither,
    * the play area is INVISIBLE so the layout keeps its space, and download is disabled.
    */
   private void updatePlayButton() {
      boolean hasProUrl = !TextUtils.isEmpty(videoInfo.extra);
      int tvPlayRes = R.drawable.video_detail_top_tvplay_disable;
      if(hasProUrl) {//调用搜索,此影片不允许下载
         downloadImage.setVisibility(View.GONE);
         topDownloadView.setEnabled(false);
         topDownloadImage.setImageResource(R.drawable.video_detail_top_download_disable);
         playImage.setImageResource(R.drawable.video_detail_search_bg);
         playLay.setVisibility(View.VISIBLE);
         topTvPlayView.setEnabled(false);
      }else if(!TextUtils.isEmpty(videoInfo.playUrl)) {
         playImage.setImageResource(R.drawable.video_detail_play_bg);
         playLay.setVisibility(View.VISIBLE);
         updateDownloadState();
         downloadImage.setVisibility(View.VISIBLE);
         topDownloadView.setEnabled(true);
         topTvPlayView.setEnabled(true);
         tvPlayRes = R.drawable.video_detail_top_tvplay_bg;
      }else {
         downloadImage.setVisibility(View.GONE);
         topDownloadView.setEnabled(false);
         topDownloadImage.setImageResource(R.drawable.video_detail_top_download_disable);
         playLay.setVisibility(View.INVISIBLE);
         topTvPlayView.setEnabled(false);
      }
      topTvPlayImage.setImageResource(tvPlayRes);
   }

   /**
    * The episode section appears only for a series with at least one available episode. The total
    * is raised to the available count; for example, total_level 12 with all_level 0 shows "12" for
    * both numbers. The tabs must be built before the pager, because initLevelPager reads the lists
    * that initLevelTabs creates.
    */
   private void updateLevelSection() {
      try {
         if(videoInfo != null && NetVideoInfo.isOne(videoInfo.attrs) && videoInfo.maxLevel > 0){
            xuanjiLayout.setVisibility(View.VISIBLE);
            String desTemplate = getString(R.string.xuanji_des);
            int minLevel = videoInfo.minLevel;
            if(minLevel < videoInfo.maxLevel) {
               minLevel = videoInfo.maxLevel;
            }
            levelDesText.setText(Html.fromHtml(String.format(desTemplate, videoInfo.maxLevel+"", minLevel+"")));
            initLevelTabs();
            initLevelPager();
            resizeLevelPager();
         }else {//电影和单集隐藏选集布局
            xuanjiLayout.setVisibility(View.GONE);
         }
      }catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Sets the pager height to match one or two rows: 45dp for up to 5 episodes and 94dp for 6 to
    * 10. With more than 10 episodes the layout height stays as it is.
    */
   private void resizeLevelPager() {
      try{
         ViewGroup.LayoutParams layoutParams;
         if(videoInfo.maxLevel <= 5) {
            layoutParams = levelViewPager.getLayoutParams();
            layoutParams.height = NetUtils.dip2px(getApplicationContext(), 45);
            levelViewPager.setLayoutParams(layoutParams);
         }else if(videoInfo.maxLevel <= 10) {
            layoutParams = levelViewPager.getLayoutParams();
            layoutParams.height = NetUtils.dip2px(getApplicationContext(), 94);
            levelViewPager.setLayoutParams(layoutParams);
         }
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Rebuilds the tab row, and one grid page per tab, from maxLevel. For 23 episodes, 23 / 10 = 2
    * with remainder 3, so there are 3 pages: 1 - 10, 11 - 20, and 21 to 21 + (3 - 1) = 23. For 20
    * episodes the remainder is 0 and the pages are 1 - 10 and 11 - 20.
    */
   private void initLevelTabs() {
      try {
         if (levelTabLayout != null) {
            levelTabLayout.removeAllViews();
         }
         levelPageCount = videoInfo.maxLevel / LEVEL_PAGE_SIZE;
         int r = videoInfo.maxLevel % LEVEL_PAGE_SIZE;
         levelPageCount += r > 0 ? 1 : 0;
         if (levelPageCount <= 0){
            return;
         }

         levelTexts = new TextView[levelPageCount];
         levelSelectIcons = new ImageView[levelPageCount];
         levelGridViews = new ArrayList<>();
         levelAdapters = new ArrayList<>();

         if (inflater == null) {
            inflater = LayoutInflater.from(this);
         }
         for (int i = 0; i < levelPageCount; i++) {
            LinearLayout menuTabLayout = (LinearLayout) inflater.inflate(R.layout.video_detail_xuanji_menu_item, levelTabLayout, false);
            TextView indexText = (TextView) menuTabLayout.findViewById(R.id.xuanji_textview);
            ImageView indexSelectIcon = (ImageView) menuTabLayout.findViewById(R.id.xuanji_imageview);
            int start, end;
            // Every page is full except the last one when a remainder exists, which then ends
            // remainder - 1 episodes after its start.
            if (r == 0 || i < levelPageCount - 1) {
               start = i * LEVEL_PAGE_SIZE + 1;
               end = (i + 1) * LEVEL_PAGE_SIZE;
            } else {//最后一页不满一页
               start = i * LEVEL_PAGE_SIZE + 1;
               end = start + (r - 1);
            }

            indexText.setText(start + " - " + end);
            //选集列表
            MyGridView levelGridView = (MyGridView) inflater.inflate(R.layout.gridview_xuanji_layout, levelViewPager, false);
            // Each page adapter gets its first and last episode, plus the "new" badge start shared
            // by all pages.
            LevelGridAdapter levelAdapter = new LevelGridAdapter(this, start, end, videoInfo.totalSize);
            levelGridView.setAdapter(levelAdapter);
            levelAdapters.add(levelAdapter);

            levelGridViews.add(levelGridView);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) menuTabLayout.getLayoutParams();
            int margin = NetUtils.dip2px(getApplicationContext(), 5);
            // The last tab gets margins on both sides and middle tabs on the left only. A single
            // tab is also the last tab, so it takes the two-sided margin.
            if (i == levelPageCount - 1) {
               layoutParams.setMargins(margin, 0, margin, 0);
            } else if (i > 0) {
               layoutParams.setMargins(margin, 0, 0, 0);
            }
            menuTabLayout.setLayoutParams(layoutParams);
            levelTexts[i] = indexText;
            levelSelectIcons[i] = indexSelectIcon;

            // The tab index is stored as the tag so the click listener knows which page to open.
            menuTabLayout.setTag(i);
            menuTabLayout.setOnClickListener(new LevelPageClickListener(this));

            levelTabLayout.addView(menuTabLayout);
         }
      }catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * An offscreen limit equal to the page count keeps every grid attached, so the views for any
    * page stay instantiated while the user swipes between tabs.
    */
   private void initLevelPager() {
      levelViewPager.setOffscreenPageLimit(levelPageCount);
      LevelPagerAdapter pagerAdapter = new LevelPagerAdapter(levelGridViews);
      levelViewPager.setAdapter(pagerAdapter);
      levelViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

         @Override
         public void onPageScrollStateChanged(int state)
         {

         }

         @Override
         public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
         {

         }

         // Keeps the tab highlight in step when the user swipes instead of tapping a tab.
         @Override
         public void onPageSelected(int position)
         {
            VideoDetailActivity.this.setLevelSelected(position, false);
         }
      });
      selectedLevelIndex = 0;
      // Opens on the last tab when a "new" start is set and is reached; for example, new_start 21
      // with 23 episodes opens page index 2 (21 - 23).
      if(videoInfo.totalSize > 0 && videoInfo.maxLevel >= videoInfo.totalSize) {
         selectedLevelIndex = levelGridViews.size() -1;
      }
      Logger.debug(TAG, "viewpager count="+levelViewPager.getChildCount());

      levelViewPager.setCurrentItem(selectedLevelIndex);
      setLevelSelected(selectedLevelIndex, false);
      // Queues the delayed handler message 4 after 300 ms. onResume queues the same message with
      // the same delay.
      handler.sendEmptyMessageDelayed(4, 300);
   }

   /**
    * Rebuilds the recommendation strip from scratch. Every row except the first gets a 3dp left
    * margin, and each row opens its own video through VideoItemClickListener2.
    */
   private void showRecommendVideos() {
      try {
         if(recomVideos != null && recomVideos.size() > 0) {
            recommendLay.setVisibility(View.VISIBLE);
            if (recommendList != null) {
               recommendList.removeAllViews();
            }
            if(inflater == null) {
               inflater = LayoutInflater.from(this);
            }
            Logger.debug(TAG, "recom size="+recomVideos.size());
            for(int i = 0; i < recomVideos.size(); i++) {
               NetVideoInfo recomInfo = recomVideos.get(i);
               LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.video_detail_recom_item, recommendList, false);
               ImageView imageView = (ImageView) linearLayout.findViewById(R.id.video_detail_recom_image);
               TextView titleTextView = (TextView) linearLayout.findViewById(R.id.video_detail_recom_title);
               ImageLoader.getInstance().displayImage(recomInfo.coverHorizontal, imageView, imageOptions);
               titleTextView.setText(recomInfo.name);
               linearLayout.setOnClickListener(new VideoItemClickListener2(this, recomInfo));
               if(i != 0) {
                  LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
                  params.setMargins(NetUtils.dip2px(this, 3), 0, 0, 0);
               }
               recommendList.addView(linearLayout);
            }
         }else {
            recommendLay.setVisibility(View.GONE);
         }
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Shows the load-failed state over the hidden content. The top bar gets a solid background
    * because the content behind it is hidden.
    */
   final void hideContent() {
      if(loadView != null) {
         scrollView.setVisibility(View.INVISIBLE);
         topTitleLay.setBackgroundResource(R.color.menu_bg_color);
         loadView.showLoadFailed();
      }
   }

   /**
    * A finished download whose file still exists plays without the network check. Otherwise, when
    * Wi-Fi-only downloading is on and the network is up but not on Wi-Fi, the confirm dialog is
    * shown instead of starting playback.
    */
   final void onDownloadClick() {
      try {
         boolean downloadFinished = false;
         if (downloadTask != null && DownLoadTask.isSuccess(downloadTask.state)
             && DownLoadTask.fileIsExists(downloadTask.fileName)) {
            downloadFinished = true;
         }
         if (!downloadFinished && SettingActivity.isDownloadInWifi(getApplicationContext())
             && NetUtils.isNetworkAvailable(this) && !NetUtils.isWifiConnected(this)) {
            showWifiDialog();
         } else {
            startToPlay(downloadFinished);
         }
      }catch (Exception ex){
         ex.printStackTrace();
      }
   }

   final void collectVideo() {
      try {
         VideoCollectionStore.saveBrief(this, videoId);
      }catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Non-cancelable dialog that is dismissed only through its two buttons. The content view is set
    * after show(), because AlertDialog installs its own layout when first shown and would
    * otherwise replace the custom one. The same order is used by the other dialogs in this class.
    */
   private void showWifiDialog() {
      try {
         LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dlg_video_detail_layout, null);
         TextView tipsView = (TextView) layout.findViewById(R.id.dlg_msg);
         TextView tipsView2 = (TextView) layout.findViewById(R.id.dlg_msg2);
         TextView cancel = (TextView) layout.findViewById(R.id.dlg_cancel);
         TextView confirm = (TextView) layout.findViewById(R.id.dlg_confirm);
         tipsView.setText(R.string.not_in_wifi_network);
         tipsView2.setText(R.string.allow_play);
         confirm.setText(R.string.dlg_again);
         AlertDialog builder = new AlertDialog.Builder(this).create();
         builder.setCancelable(false);
         builder.setCanceledOnTouchOutside(false);
         builder.show();
         Window window = builder.getWindow();
         window.setAttributes(window.getAttributes());
         window.setGravity(Gravity.CENTER);
         window.setContentView(layout);
         cancel.setOnClickListener(new DialogDismissListener2(this, builder));
         confirm.setOnClickListener(new DialogDismissRefreshListener(this, builder));
      }catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Runs on every resume. The first block acts once, when isFirstDoOpenPlay is set. A logged-in
    * user who has not seen the share voucher gets the share flow, and a logged-out user who has
    * not seen the register voucher gets the register flow. A logged-out user who saw the register
    * voucher but not the share voucher gets the share flow, and every other case only sets the
    * first-open-play flag. The second block consumes the flag set by markPromoShown: without a
    * login it offers login plus voucher, otherwise it claims the voucher directly.
    */
   private void checkVoucherDialogs() {
      try {
         if(ShareVoucherManager.isFirstDoOpenPlay(this)) {
            ShareVoucherManager.setFirstDoOpenPlay(this, false);
            if(com.branetec.vrclient.radar.profile.AppConfig.currentUser != null && !ShareVoucherManager.isShowShareVoucher(this)) {
               ShareVoucherManager.setShowShareVoucher(this, true);
               ShareVoucherManager.setFirstOpenPlay(this, true);
               Logger.info(TAG, "首次从播放页面回到详情页显示送券框");
               ShareVoucherManager.getInstance();
               ShareVoucherManager.getInstance().startShare(this, new DoneCallbackB(this));
            }else if(com.branetec.vrclient.radar.profile.AppConfig.currentUser == null && !ShareVoucherManager.isShowRegisterVoucher(this)) {
               ShareVoucherManager.setShowRegisterVoucher(this, true);
               ShareVoucherManager.setFirstOpenPlay(this, true);
               Logger.info(TAG,"注册时优惠券弹框");
               ShareVoucherManager.getInstance();
               ShareVoucherManager.getInstance().startRegister(this);
            }else if(com.branetec.vrclient.radar.profile.AppConfig.currentUser != null || !ShareVoucherManager.isShowRegisterVoucher(this)
                || ShareVoucherManager.isShowShareVoucher(this)) {
               if(com.branetec.vrclient.radar.profile.AppConfig.currentUser != null && ShareVoucherManager.isShowShareVoucher(this)
                   && !ShareVoucherManager.isShowRegisterVoucher(this)) {
                  Logger.info(TAG,"首次从播放页面回到详情页已经显示过分享送券框且未显示注册送券框");
                  ShareVoucherManager.setFirstOpenPlay(this, true);
               }else if(com.branetec.vrclient.radar.profile.AppConfig.currentUser != null || !ShareVoucherManager.isShowRegisterVoucher(this)
                   || ShareVoucherManager.isShowShareVoucher(this)) {
                  Logger.info(TAG,"首次从播放页面回到详情弹框其他情况");
                  ShareVoucherManager.setFirstOpenPlay(this, false);
               }else {
                  Logger.info(TAG,"首次从播放页面回到详情页已经显示过注册送券框且未显示分享送券框");
                  ShareVoucherManager.setFirstOpenPlay(this, true);
               }
            }else {
               ShareVoucherManager.setShowShareVoucher(this, true);
               ShareVoucherManager.setFirstOpenPlay(this, false);
               Logger.info(TAG,"未登录情况下，注册显示过，但是分享未显示过，那么显示分享");
               ShareVoucherManager.getInstance();
               ShareVoucherManager.getInstance().startShare(this, new DoneCallbackA(this));
            }
         }

         //分享后送券
         if(ShareVoucherManager.isFirstDoShareSuc(this)){
            ShareVoucherManager.setFirstDoShareSuc(this, false);
            ShareVoucherManager.setFirstShareByLogin(this, true);
            ShareVoucherManager.getInstance();
            if(com.branetec.vrclient.radar.profile.AppConfig.currentUser == null) {
               Logger.info(TAG, "首次分享成功回到详情页,未登录显示登录并送券调用送券接口");
               ShareVoucherManager.getInstance().startShareGive(this);
            }else {
               Logger.info(TAG, "首次分享成功回到详情页,已登录直接调用送券接口");
               ShareVoucherManager.getInstance().startShareRecv(this);
            }
         }
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Built once and then reused, so repeated taps reopen the same share window.
    */
   private void showShareDialog() {
      try {
         if (this.shareDialog == null) {
            this.shareDialog = new ShareWindow(this, null);
            this.shareDialog.setCallback(this);
         }
         this.shareDialog.show();
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * With no id the record is cleared. With no parsed detail yet, the previous record is kept. A
    * record marked successful whose file has been deleted is removed from the download history and
    * treated as absent, so the icons fall back to their not-downloaded images.
    */
   private void updateDownloadState() {
      try {
         if(TextUtils.isEmpty(videoId)) {
            downloadTask = null;
         }else if(videoInfo != null) {
            String packageName = "video_" + videoInfo.getCoverUrl(true);
            DownLoadTask newDownLoadTask = AppConfig.downloadManager.getDownLoadTaskInfoByPack(packageName);
            //下载记录为成功删除的,需要更新状态一次
            if (newDownLoadTask != null && DownLoadTask.isSuccess(newDownLoadTask.state) && !newDownLoadTask.fileIsExists()) {
               AppConfig.downloadManager.reMoveDownLoadHistory(newDownLoadTask.downid);
               newDownLoadTask = null;
            }
            downloadTask = newDownLoadTask;
            if (downloadTask != null) {
               downloadImage.setImageResource(R.drawable.video_detail_download_press);
               topDownloadImage.setImageResource(R.drawable.video_detail_top_download_press);
            } else {
               downloadImage.setImageResource(R.drawable.video_detail_download_bg);
               topDownloadImage.setImageResource(R.drawable.video_detail_top_download_bg);
            }
         }
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Either source is enough. A video found in the server-side list or in the local history counts
    * as collected, so a favourite saved on this device before login still shows as collected.
    */
   private void updateCollectionState() {
      try {
         if(TextUtils.isEmpty(videoId)) {
            collected = false;
         }else {
            //服务器数据
            collected = VideoCollectionStore.containsBrief(getApplicationContext(), videoId);
            boolean isLocalFavorite = VideoCollectionStore.containsHistory(getApplicationContext(), videoId);
            if(isLocalFavorite) {
               collected = isLocalFavorite;
               Logger.info(TAG, "未登录情况下兼容外网本地存在收藏更新收藏状态");
            }
         }
         if (collected) {
            collectImage.setImageResource(R.drawable.video_detail_collection_press);
            collectTopImage.setImageResource(R.drawable.video_detail_top_collection_select);
         } else {
            collectImage.setImageResource(R.drawable.video_detail_collection_bg);
            collectTopImage.setImageResource(R.drawable.video_detail_top_collection_nor);
         }
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Pull-down and pull-up are both off, yet a footer listener is still set. The adapter is
    * created with the adInfo and adShowPos values current at this point and holds the shared
    * commentList.
    */
   private void initCommentViews() {
      try {
         initCommentEditWindow();
         commentRefreshView = (PullToRefreshView)findViewById(R.id.comment_pull_refresh_view);
         commentNumText = (TextView)findViewById(R.id.comment_num); //评论数目
         commentNumLay = (LinearLayout)findViewById(R.id.comment_num_lay); //评论数目
         commentMeText = (TextView)findViewById(R.id.detail_comment_metxt); //我要评论
         commentListView = (ListView)findViewById(R.id.comment_listview); //评论列表
         commentEmptyImage = (ImageView)findViewById(R.id.comment_empty); //无评论提示图片
         commentLoadFailImage = (ImageView)findViewById(R.id.comment_loadfail); //加载失败提示图片
         commentProgress = (ProgressBar) findViewById(R.id.commentProgressBar);
         bottomLoadMoreLay = (LinearLayout) findViewById(R.id.bottom_load_more_lay);
         bottomLoadMoreLay.setVisibility(View.GONE);
         commentRefreshView.setPullDownEnabled(false);
         commentRefreshView.setPullUpEnabled(false);
         commentRefreshView.setOnFooterRefreshListener(new PullToRefreshListener(this));

         commentMeText.setOnClickListener(this);
         commentLoadFailImage.setOnClickListener(this);

         commentAdapter = new CommentAdapter(this, commentList, adInfo, adShowPos, this);
         commentListView.setAdapter(commentAdapter);
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Concatenates the pages in list order, newest page first. For example, two pages of 10
    * comments give 20 rows. The list object itself is kept because commentAdapter holds it.
    */
   final void flattenCommentPages() {
      try {
         if (commentList != null) {
            if (commentList.size() > 0) {
               Logger.debug(TAG, "changeToList 清空commentinfodata(): " + commentList.size());
               commentList.clear();
            }

            int page = commentPages.size();
            Logger.debug(TAG, "changeToList commentpageList size: " + page);
            for (int i = 0; i < page; i++) {
               List<CommentInfo> infoList = commentPages.get(i).comments;
               commentList.addAll(infoList);
            }
            Logger.debug(TAG, "changeToList commentinfodata: " + commentList.size());
         }
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * CommentEditWindow is a single shared instance. Any existing instance is released and
    * recreated bound to this activity, so its callbacks reach this screen and not an earlier one.
    */
   private void initCommentEditWindow() {
      if (CommentEditWindow.getInstance() != null) {
         CommentEditWindow.getInstance().release();
         CommentEditWindow.getInstance(this, this);
         Logger.debug(TAG, "非正常退出但是未释放重新释放初始化");
      } else {
         CommentEditWindow.getInstance(this, this);
      }
   }

   /**
    * Null-checked because loadView is assigned in initViews, so a call before that does nothing.
    */
   public void setLoadingState() {
      if(loadView != null) {
         loadView.showLoading();
      }
   }

   /**
    * Same as setLoadingState(), but passes the flag that decides whether the loading view shows
    * its play button.
    */
   public void setLoadingState(boolean playBtVisible) {
      if(loadView != null) {
         loadView.showLoading(playBtVisible);
      }
   }

   public void hideLoadView() {
      if(loadView != null) {
         loadView.hideLoading();
      }
   }

   /**
    * Finds the intro-page views and configures the WebView. The page starts collapsed
    * (openWebviewLay not selected), and the app cache goes to the activity's private "cache"
    * directory.
    */
   private void initWebView() {
      try {
         webviewLayout = (LinearLayout)this.findViewById(R.id.common_webview_layout);
         webviewTitle = (TextView)this.findViewById(R.id.video_webview_title);
         openWebviewLay = (RelativeLayout)this.findViewById(R.id.open_webview);
         webviewOpenState = (TextView)this.findViewById(R.id.webview_open_state);
         webviewContainer = (FrameLayout)this.findViewById(R.id.webview_lay);
         introWebView = (WebView)this.findViewById(R.id.video_intro_webview);
         webviewProgress = (ProgressBar)findViewById(R.id.webview_loading_bar);
         webviewLoadFailImage = (ImageView) findViewById(R.id.webview_loadfail);
         bottomOpenWebview = (TextView)findViewById(R.id.bottom_open_webview);
         webviewTitle.setText(R.string.video_detail_webview_title);
         openWebviewLay.setOnClickListener(this);
         webviewLoadFailImage.setOnClickListener(this);
         bottomOpenWebview.setOnClickListener(this);
         openWebviewLay.setSelected(false);

         WebSettings webSettings = introWebView.getSettings();
         webSettings.setJavaScriptEnabled(true);
         webSettings.setBuiltInZoomControls(false);
         webSettings.setUseWideViewPort(true);
         webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
         webSettings.setDomStorageEnabled(true);
         webSettings.setSupportMultipleWindows(true);
         webSettings.setLoadWithOverviewMode(true);
         webSettings.setDatabaseEnabled(true);
         webSettings.setGeolocationEnabled(true);
         webSettings.setAppCacheEnabled(true);
         webSettings.setAppCachePath(this.getDir("cache", MODE_PRIVATE).getPath());
         webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
         webSettings.setAllowFileAccess(true);

         introWebView.setWebViewClient(new VideoWebViewClient(this));

         webChromeClient = new VideoDetailActivity.VideoWebChromeClient();
         introWebView.setWebChromeClient(webChromeClient);
         introWebView.setOnKeyListener(new WebViewKeyListener2(this));
      }catch (Exception ex){
         ex.printStackTrace();
      }
   }

   /**
    * Handles full-screen video from the intro page. onShowCustomView adds the player view to the
    * window's decor view and switches to landscape, and onHideCustomView removes it and goes back
    * to portrait.
    */
   public class VideoWebChromeClient extends WebChromeClient {
      private View progressView;

      /**
       * Inflated once on first request and then returned on every later call.
       */
      @Override
      public View getVideoLoadingProgressView() {
         if (progressView == null) {
            progressView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.video_loading_progress, null);
         }
         return progressView;
      }

      /**
       * Does nothing when no custom view is shown. customView is cleared before the callback
       * fires, so isCustomViewShown already reports false when the page reacts.
       */
      @Override
      public void onHideCustomView() {
         System.out.println("WebView onHideCustomView");
         if (customView == null)
            return;
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
         customView.setVisibility(View.GONE);
         ((ViewGroup)getWindow().getDecorView()).removeView(customView);
         customView = null;
         customViewCallback.onCustomViewHidden();
      }

      @Override
      public void onReceivedTitle(WebView view, String title) {
      }

      @Override
      public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
         Logger.debug(TAG, "WebView onShowCustomView");
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
         // Only one full-screen view at a time: a second request is refused by telling the page it
         // was hidden at once.
         if (customView != null) {
            callback.onCustomViewHidden();
            return;
         }
         ((ViewGroup)getWindow().getDecorView()).addView(view);
         customView = view;
         customViewCallback = callback;
      }
   }

   /**
    * A video with no des_url hides the whole section. When offline, it shows a toast and the retry
    * image, and tapping that image calls this method again.
    */
   private void loadIntroWebView() {
      try {
         //落地页处理
         if (TextUtils.isEmpty(videoInfo.tips)) {
            webviewLayout.setVisibility(View.GONE);
            return;
         }
         webviewLayout.setVisibility(View.VISIBLE);
         if (NetUtils.isNetworkAvailable(getApplicationContext())) {
            webviewLoadFailImage.setVisibility(View.INVISIBLE);
            webviewProgress.setVisibility(View.VISIBLE);
            introWebView.loadUrl(videoInfo.tips);
         }else {
            Toast.makeText(getApplicationContext(), "网络未连接", Toast.LENGTH_SHORT).show();
            webviewLoadFailImage.setVisibility(View.VISIBLE);
            webviewProgress.setVisibility(View.INVISIBLE);
         }
      }catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * If the direct onResume call throws, onResume is looked up by name and invoked reflectively. A
    * second failure is only logged.
    */
   private void resumeWebView() {
      try {
         if(introWebView != null) {
            introWebView.onResume();
         }
      }catch (Exception ex) {
         ex.printStackTrace();
         try {
            if(introWebView != null) {
               introWebView.getClass().getMethod("onResume").invoke(introWebView, (Object[])null);
            }
         }catch (Exception e) {
            ex.printStackTrace();
         }
      }
   }

   /**
    * Mirrors resumeWebView for onPause, with the same reflective retry.
    */
   private void pauseWebView() {
      try {
         if(introWebView != null) {
            introWebView.onPause();
         }
      }catch (Exception ex) {
         ex.printStackTrace();
         try {
            if(introWebView != null) {
               introWebView.getClass().getMethod("onPause").invoke(introWebView, (Object[])null);
            }
         }catch (Exception e) {
            ex.printStackTrace();
         }
      }
   }

   /**
    * Builds the multi-episode download panel once. The episode adapter shares downloadTasksMap and
    * gets the VIP and score start episodes for its badges and checks.
    */
   private void initDownloadPopup() {
      try {
         downloadPopupView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.video_detail_download_popupwindow, recommendLay, false);

         TextView storageSpaceTextView = (TextView) downloadPopupView.findViewById(R.id.storageSpaceView);
         LinearLayout closeView = (LinearLayout) downloadPopupView.findViewById(R.id.closeView);
         GridView mgridView = (GridView) downloadPopupView.findViewById(R.id.gridview);
         RelativeLayout allLay = (RelativeLayout) downloadPopupView.findViewById(R.id.all);
         TextView allCotentTxt = (TextView) downloadPopupView.findViewById(R.id.allText);
         RelativeLayout okLay = (RelativeLayout) downloadPopupView.findViewById(R.id.okLay);
         TextView okCotentTxt = (TextView) downloadPopupView.findViewById(R.id.numView);
         RelativeLayout look = (RelativeLayout) downloadPopupView.findViewById(R.id.lookLay);
         SelectPanelClickListener dldListener = new SelectPanelClickListener(this);

         closeView.setOnClickListener(dldListener);
         allLay.setOnClickListener(dldListener);
         okLay.setOnClickListener(dldListener);
         look.setOnClickListener(dldListener);

         downloadTasksMap = new HashMap<Integer, DownLoadTask>();
         videoLevelAdapter = new DownloadGridAdapter(getApplicationContext(), videoInfo.maxLevel, downloadTasksMap, videoInfo.freeLevelLimit, videoInfo.costStartLevel);
         mgridView.setAdapter(videoLevelAdapter);
         videoLevelAdapter.setListener(new DownloadCountCallback(this, okCotentTxt, allLay, allCotentTxt));

         Display display = getWindowManager().getDefaultDisplay();
         DisplayMetrics dm = new DisplayMetrics();
         display.getMetrics(dm);
         // Scales the panel to 810/1280 of the screen height; for example, a 1920 px tall screen
         // gives 1920 / 1280 * 810 = 1215 px.
         int percentHeight = (int) (dm.heightPixels * 1.0F / 1280.0F * 810.0F);
         downloadPopup = new PopupWindow(downloadPopupView, LinearLayout.LayoutParams.MATCH_PARENT, percentHeight);
         // Focusable, so back presses and key input go to the panel while it is open. Touches
         // outside the panel do not dismiss it.
         downloadPopup.setFocusable(true);
         ColorDrawable cd = new ColorDrawable(0);
         downloadPopup.setBackgroundDrawable(cd);
         downloadPopup.setOutsideTouchable(false);
      }catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Creates the panel on first use. The storage text and the download states are refreshed on
    * every show, because downloads may have changed since the last one.
    */
   private void showMulitLevelWindow() {
      try {
         Logger.debug(TAG, "showMulitLevelWindow");
         if (downloadPopup == null) {
            initDownloadPopup();
         }
         TextView storageSpaceTextView = (TextView) downloadPopupView.findViewById(R.id.storageSpaceView);
         showStorageSpace(storageSpaceTextView);
         refreshDownloadTasks();
         downloadPopup.setAnimationStyle(R.style.PopupAnimation);
         downloadPopup.showAtLocation(downloadPopupView, Gravity.BOTTOM, 0, 0);
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Looks up the download record of every episode, 1 to maxLevel. Records marked successful whose
    * file is gone are purged, as in updateDownloadState. For example, with 3 episodes and only
    * episode 2 downloaded, the map becomes {2: record}.
    */
   private void refreshDownloadTasks() {
      try {
         Map<Integer, DownLoadTask> newDownloadMap = new HashMap<Integer, DownLoadTask>();
         for(int j = 0; j < videoInfo.maxLevel; j++) {
            int k = j + 1;
            String packageName = "video_" + NetVideoInfo.appendLevelTag(true, k, videoInfo.maxLevel, videoId);
            DownLoadTask newDownLoadTask = AppConfig.downloadManager.getDownLoadTaskInfoByPack(packageName);
            //下载记录为成功删除的,需要更新状态一次
            if (newDownLoadTask != null && DownLoadTask.isSuccess(newDownLoadTask.state) && !newDownLoadTask.fileIsExists()) {
               AppConfig.downloadManager.reMoveDownLoadHistory(newDownLoadTask.downid);
               newDownLoadTask = null;
            }
            if (newDownLoadTask != null) {
               newDownloadMap.put(k, newDownLoadTask);
            }
         }
         // The new map is built first and then copied into the shared instance, so the adapter
         // sees a single complete update. It then drops selections of episodes that are already
         // downloaded.
         downloadTasksMap.clear();
         downloadTasksMap.putAll(newDownloadMap);
         if(videoLevelAdapter != null){
            videoLevelAdapter.removeDownloadedSelections(downloadTasksMap);
            videoLevelAdapter.notifyDataSetChanged();
         }
      }catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Returns null when any field read throws. parseCommentList adds the result as it is.
    */
   public static CommentInfo parseComment(JSONObject jsonObject) {
      CommentInfo commentbean;
      try {
         commentbean = new CommentInfo();
         commentbean.uid = NetUtils.getString("uid", jsonObject);
         commentbean.nick = NetUtils.getString("nick", jsonObject);
         commentbean.content = NetUtils.getString("txt", jsonObject);
         commentbean.time = NetUtils.getString("time", jsonObject);
         commentbean.vip = NetUtils.getInt("vip", jsonObject);
         commentbean.replyId = NetUtils.getString("reply_id", jsonObject);
         commentbean.replyNick = NetUtils.getString("reply_nick", jsonObject);
         commentbean.plat = NetUtils.getString("plat", jsonObject);
         Logger.debug(TAG, "评论commentbean.uid : " + commentbean.uid+" nickname: "+commentbean.nick +
             " commentbean.content: "+ commentbean.content+" time: "+commentbean.time+" commentbean.reply_id: "+commentbean.replyId +" reply_nick: "+commentbean.replyNick+" commentbean.plat: "+commentbean.plat);
      }catch(Exception ex) {
         commentbean = null;
         ex.printStackTrace();
      }
      return commentbean;
   }

   /**
    * Sets totalCount, hIndex and lIndex as side effects. Returns an empty list when the count is 0
    * or either index is -1, and null for null input or malformed JSON. Null entries in the "list"
    * array are skipped.
    */
   List<CommentInfo> parseCommentList(String result, boolean isFirstPage){
      if(result != null) {
         try {
            List<CommentInfo> resultList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(result);
            Logger.debug(TAG, "评论收到的数据" + jsonObject.toString());
            totalCount = NetUtils.getInt("count", jsonObject);
            hIndex = NetUtils.getInt("hindex", jsonObject);
            lIndex = NetUtils.getInt("lindex", jsonObject);
            Logger.debug(TAG, "getCommentDataFromNet totalCount:" + totalCount +" hindex: "+hIndex+" lindex: "+lIndex);
            if (totalCount > 0 && hIndex != -1 && lIndex != -1) {
               JSONArray jsonArray = new JSONArray(NetUtils.getString("list", jsonObject));
               for (int i = 0; i < jsonArray.length(); i++) {
                  JSONObject itemObj = (JSONObject) jsonArray.opt(i);
                  if(itemObj != null){
                     resultList.add(parseComment(itemObj));
                  }
               }
               // Only the first page sets the ad: its position defaults to -1, and one entry of
               // "adver" is picked at random; for example, with 3 ads the index is 0, 1 or 2.
               if(isFirstPage) {
                  try{
                     adShowPos = JsonUtils.optInt("adver_pos", jsonObject, -1);
                     Logger.debug(TAG, "praseStringToList adShowPos=" + adShowPos);
                     JSONArray adverArray = JsonUtils.optJSONArray("adver", jsonObject);
                     if(adverArray != null && adverArray.length() > 0) {
                        adInfo = parseAdInfo((JSONObject) adverArray.opt(new Random().nextInt(adverArray.length())));
                     }
                  }catch(Exception ex) {
                     ex.printStackTrace();
                  }
               }
            }
            return resultList;
         }catch (Exception ex){
            ex.printStackTrace();
            return null;
         }
      }
      return null;
   }

   /**
    * Returns null for a null object or when a field read throws. isShow and isFull default to "0"
    * and are read only when "att" is a real object and not the text "[]".
    */
   public static AdInfo parseAdInfo(JSONObject itemObj) {
      if(itemObj != null) {
         try {
            AdInfo ad = new AdInfo();
            ad.id = JsonUtils.getString("id", itemObj);
            ad.name = JsonUtils.getString("name", itemObj);
            ad.imageUrl = JsonUtils.getString("img", itemObj);
            ad.adType = JsonUtils.optInt("stype", itemObj, -1);
            ad.category = JsonUtils.getString("type", itemObj);
            ad.linkUrl = JsonUtils.getString("url", itemObj);
            ad.clickEvent = JsonUtils.getString("clickevent", itemObj);
            ad.playOver = JsonUtils.getString("playover", itemObj);
            ad.playOverClickUrl = JsonUtils.getString("playover_curl", itemObj);
            ad.playOverImageUrl = JsonUtils.getString("playover_iurl", itemObj);

            String att = NetUtils.getString("att", itemObj);
            if(!TextUtils.isEmpty(att) && att.compareTo("[]") != 0) {
               JSONObject jsonAtt = new JSONObject(att);
               ad.isShow = JsonUtils.optString("is_show", jsonAtt, "0");
               ad.isFull = JsonUtils.optString("is_full", jsonAtt, "0");
            }

            return ad;
         } catch (Exception ex) {
            ex.printStackTrace();
            return null;
         }
      }
      return null;
   }

   /**
    * Moves the tab highlight from selectedLevelIndex to pos. pos must be within levelTexts, and a
    * starting index of -1 skips the clearing step.
    */
   private void setLevelSelected(int pos, boolean isSearch) {
      if(selectedLevelIndex >= 0) {
         levelTexts[selectedLevelIndex].setSelected(false);
         levelSelectIcons[selectedLevelIndex].setVisibility(View.INVISIBLE);
      }
      levelTexts[pos].setSelected(true);
      levelSelectIcons[pos].setVisibility(View.VISIBLE);
      selectedLevelIndex = pos;
   }

   /**
    * A refresh clears the loaded pages before fetching. If starting the fetch throws while loading
    * page 0, the empty-comment message is sent instead.
    */
   void loadCommentPage(int curpage, boolean needClearCommentList, boolean sortByLindex) {
      try {
         Logger.debug(TAG, "获取评论第" + commentPage + "页的数据 curpage: " + curpage + " isRefresh: "+needClearCommentList);
         if(needClearCommentList) {
            commentPages.clear();
         }
         loadComments(curpage, sortByLindex);
      }catch (Exception ex) {
         ex.printStackTrace();
         if(curpage == 0) {
            handler.sendEmptyMessage(MSG_COMMENT_EMPTY);
         }
      }
   }

   /**
    * Uses the configured external or internal path. When that path is empty, it falls back to
    * StorageUtils totals.
    */
   private void showStorageSpace(TextView storageSpaceTextView) {
      // The free-space text shows the failure string when the total, the used amount (total minus
      // free) or the free amount is not positive. For example, 64 GB total with 20 GB free passes
      // the check, while a full disk with 0 free does not.
      try {
         if(DownloadManagerPro.isUsedExternalSpace(getApplicationContext())) {
            String sd = DownloadManagerPro.getStoragePath(this, true);
            Logger.debug(TAG, "external :"+sd);
            long ss = !TextUtils.isEmpty(sd) ? SettingActivity.getTotalSpace(new File(sd)) : StorageUtils.getExternalTotalSize();
            long sf = !TextUtils.isEmpty(sd) ? SettingActivity.getAvailableSpace(new File(sd)) : StorageUtils.getExternalAvailableSize();
            if(ss <= 0 || (ss - sf) <= 0 || sf <= 0) {
               storageSpaceTextView.setText(this.getString(R.string.sd)+this.getString(R.string.fail));
            }else {
               storageSpaceTextView.setText(this.getString(R.string.sd)+Formatter.formatFileSize(this, ss)+this.getResources().getString(R.string.available)+Formatter.formatFileSize(this, sf));
            }
         }else {
            String internal = DownloadManagerPro.getStoragePath(this, false);
            Logger.debug(TAG, "internal :"+internal);
            long ss = !TextUtils.isEmpty(internal) ? SettingActivity.getTotalSpace(new File(internal)) : StorageUtils.getInternalTotalSize();
            long sf = !TextUtils.isEmpty(internal) ? SettingActivity.getAvailableSpace(new File(internal)) : StorageUtils.getInternalAvailableSize();
            if(ss <= 0 || (ss - sf) <= 0 || sf <= 0) {
               storageSpaceTextView.setText(this.getString(R.string.storage_internal)+":"+this.getString(R.string.fail));
            }else {
               storageSpaceTextView.setText(this.getString(R.string.storage_internal)+":"+Formatter.formatFileSize(this, ss)+this.getResources().getString(R.string.available)+Formatter.formatFileSize(this, sf));
            }
         }
      }catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Shows the loading view with its play-button flag set, then fetches the token on a new thread.
    * What the token leads to depends on pendingAction.
    */
   private void requestAccessToken() {
      try {
         Logger.info(TAG, "getAccess_Token 接口getTokenaction: "+pendingAction);
         setLoadingState(true);
         new AccessTokenThread(this).start();
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Keeps at most one tip dialog: showVipTipDialog calls this before it creates a new one.
    */
   final void dismissTipDialog() {
      if(tipDialog != null) {
         tipDialog.dismiss();
         tipDialog = null;
      }
   }

   /**
    * Queues downloads for the episodes currently ticked in the multi-episode panel.
    */
   final void downloadSelectedLevels() {
      try {
         DownloadHelper.getInstance().downloadMultiVideo(this, videoInfo, videoLevelAdapter.getSelected(), null);
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Ignored while an action is running. A finished local file plays at once without a token. A
    * VIP video needs a login and a positive vipTime, and otherwise goes to showVipPlayTip, which
    * may still play an episode that is not VIP. Every other path that does not return ends in
    * startAction("play").
    */
   final void onPlayClick() {
      try {
         if(actionRunning) return;
         boolean downloadFinished = false;
         if (downloadTask != null && DownLoadTask.isSuccess(downloadTask.state)
             && DownLoadTask.fileIsExists(downloadTask.fileName)) {
            downloadFinished = true;
         }
         if (downloadFinished) {
            Logger.info(TAG, "btOpenPlay 有本地文件不请求token");
            startToPlay(downloadFinished);
         } else {
            if (videoInfo.hasLevelText()) {//会员视频
               if(com.branetec.vrclient.radar.profile.AppConfig.currentUser == null){
                  Logger.info(TAG, "btOpenPlay 会员视频，未登录");
                  showVipPlayTip();
                  return;
               }
               if(com.branetec.vrclient.radar.profile.AppConfig.currentUser != null && UserPrefs.vipTime <= 0L) {
                  Logger.info(TAG, "btOpenPlay 会员视频，已经登录但不是会员");
                  showVipPlayTip();
                  return;
               }
               Logger.info(TAG, "btOpenPlay 会员视频，已经登录是会员");
            } else if(videoInfo.hasScoreText()) {//积分视频
               // Score-priced series: episodes below costStartLevel play free; for example, with
               // costStartLevel 5, episode 3 goes straight to the token request. Later episodes
               // need a login, and then either the episode is already marked in videoInfo or a VIP
               // skips the score check; everyone else gets the score check.
               if(NetVideoInfo.isOne(videoInfo.attrs) && videoInfo.maxLevel > 1) {
                  if(curLevel < videoInfo.costStartLevel) {
                     Logger.info(TAG, "btOpenPlay 该集不在积分范围，直接getAccesstoken");
                  }else {
                     if(com.branetec.vrclient.radar.profile.AppConfig.currentUser == null) {
                        Logger.info(TAG, "btOpenPlay 积分电视剧该集未登录");
                        LoginActivity.start(this);
                        return;
                     }
                     Logger.info(TAG, "btOpenPlay 该集为积分范围，但不知道是否扣过积分");
                     if(videoInfo.isLevelDownloaded(curLevel)) {
                        Logger.info(TAG, "后台已经告诉已扣积分剧集");
                     }else {
                        if(UserPrefs.vipTime <= 0L) {
                           requestUserScore(VIP_TIP_SCORE);
                           return;
                        }
                        Logger.info(TAG, "多集积分视频但是是vip用户免积分观看");
                     }
                  }
               }else {//积分电影
                  if(com.branetec.vrclient.radar.profile.AppConfig.currentUser == null) {
                     Logger.info(TAG, "btOpenPlay 积分电影未登录");
                     LoginActivity.start(this);
                     return;
                  }
                  if(videoInfo.recommended) {
                     Logger.info(TAG, "btOpenPlay单集/电影 已经登录且扣过积分");
                  }else {
                     Logger.info(TAG, "btOpenPlay 已经登录不知道是否扣过积分");
                     if(UserPrefs.vipTime <= 0L) {
                        requestUserScore(VIP_TIP_SCORE);
                        return;
                     }
                     Logger.info(TAG, "单集/电影积分视频但是是vip用户免积分观看");
                  }
               }
            }

            startAction("play");
         }
      }catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Reports the share for the current video id with its episode suffix, and SharePlayCallback
    * handles the outcome.
    */
   private void shareForPlay() {
      try {
         SharePlayDialog.getInstance().onVideoShared(videoInfo.getIdWithLevel(true), this, new SharePlayCallback(this));
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Shows a short "not enough score" toast, then offers the share dialog.
    */
   final void showScoreNotEnough() {
      try {
         Toast.makeText(this, "积分不足", Toast.LENGTH_SHORT).show();
         SharePlayDialog.getInstance().show(this, new ShareMomentsCallback(this));
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * For a series with more than one episode, an episode that videoInfo.isSelectedAt does not mark
    * is played directly; otherwise the VIP offer appears. Single videos always get the offer.
    */
   private void showVipPlayTip() {
      try {
         if(NetVideoInfo.isOne(videoInfo.attrs) && videoInfo.maxLevel > 1) {//电视剧会员播放
            if(!videoInfo.isSelectedAt(curLevel)) {//不是会员集
               Logger.info(TAG, "电视剧会员播放，但是该集不是VIP");
               startAction("play");
               return;
            }
            Logger.info(TAG, "电视剧会员播放提示");
         } else {
            Logger.info(TAG, "电影会员播放提示");
         }
         showVipSpecialDialog(VIP_TIP_PLAY);
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Chooses the download action. A VIP video needs a logged-in VIP, and a score video needs a
    * login. A non-VIP user gets a score check first: code 7 for a series, VIP_TIP_DOWNLOAD for a
    * single video not yet marked recommended. A series always uses "TVdownload" and other videos
    * "download".
    */
   final void startDownloadCheck() {//普通下载事件
      try {
         if (actionRunning || videoInfo == null) return;
         String action;
         if(videoInfo.hasLevelText()) {
            if(com.branetec.vrclient.radar.profile.AppConfig.currentUser == null) {
               Logger.info(TAG, "会员视频，未登录下载");
               showVipDownloadTip();
               return;
            }
            if(com.branetec.vrclient.radar.profile.AppConfig.currentUser != null && UserPrefs.vipTime <= 0L) {
               Logger.info(TAG, "会员视频，不是会员");
               showVipDownloadTip();
               return;
            }
            if(NetVideoInfo.isOne(videoInfo.attrs)) {
               Logger.info(TAG, "会员视频，是会员，电视剧下载");
               action = "TVdownload";
            }else {
               Logger.info(TAG, "会员视频，是会员，电影下载");
               action = "download";
            }
         }else if (videoInfo.hasScoreText()) {
            if(com.branetec.vrclient.radar.profile.AppConfig.currentUser == null) {
               Logger.info(TAG, "积分视频未登录下载");
               LoginActivity.start(this);
               return;
            }
            if(NetVideoInfo.isOne(videoInfo.attrs)){
               Logger.info(TAG, "sigleAndTVDown 多集积分下载");
               if(UserPrefs.vipTime <= 0L) {
                  requestUserScore(7);
                  return;
               }
               action = "TVdownload";
            }else if(videoInfo.recommended) {
               Logger.info(TAG, "sigleAndTVDown 单集/电影积分视频已登录扣过积分下载");
               action = "download";
            }else {
               Logger.info(TAG, "sigleAndTVDown 单集/电影积分视频已登录不知道是否扣过积分下载");
               if(UserPrefs.vipTime <= 0L) {
                  requestUserScore(VIP_TIP_DOWNLOAD);
                  return;
               }
               action = "download";
            }
         } else if(NetVideoInfo.isOne(videoInfo.attrs)) {
            Logger.info(TAG, "电视剧下载");
            action = "TVdownload";
         }else {
            Logger.info(TAG, "电影下载");
            action = "download";
         }
         startAction(action);
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * For a series, the VIP offer (code 6) appears only when a ticked episode reaches
    * freeLevelLimit; otherwise the series download goes ahead. A single video always gets the
    * offer.
    */
   private void showVipDownloadTip() {
      try {
         if(NetVideoInfo.isOne(videoInfo.attrs)) {//电视剧
            if(videoLevelAdapter != null && videoInfo.freeLevelLimit > 0 && videoLevelAdapter.isVipLevelSelected(videoInfo.freeLevelLimit)) {
               showVipSpecialDialog(6);
               return;
            }
            Logger.info(TAG, "showVipDowndlg 电视剧会员下载，但是该集不是VIP");
            startAction("TVdownload");
         }else {
            Logger.info(TAG, "电影会员下载提示");
            showVipSpecialDialog(6);
         }
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * TV play requires a logged-in VIP with a token. A multi-episode series first asks which
    * episode to project.
    */
   private void onTvPlayClick() {//点击电视播放
      if(isVipLoggedIn()) {
         if(NetVideoInfo.isOne(videoInfo.attrs) && videoInfo.maxLevel > 1) {
            showTvLevelDialog();
         }else {
            startTvPlay();
         }
      }else {
         showVipSpecialDialog(7);
      }
   }

   /**
    * Only the first call after tvPlayStarted is cleared starts a fetch; later calls do nothing.
    */
   private void startTvPlay() {
      if(!tvPlayStarted) {
         tvPlayStarted = true;
         fetchTvDevices();
      }
   }

   /**
    * Without a bound TV, the rule dialog comes first unless the user turned it off there, in which
    * case the code dialog opens directly. A bound TV projects straight away.
    */
   final void checkTvConnection() {
      try {
         if(!com.branetec.vrclient.radar.profile.AppConfig.tvBound) {
            if(!WifiChecker.loadState(this)) {
               showTvNumberDialog();
            }else {
               showTvRuleDialog();
            }
         }else {
            startProjection(false);
         }
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * True only with a positive vipTime, a current user and a non-empty user token.
    */
   private boolean isVipLoggedIn() {
      return UserPrefs.vipTime > 0L && com.branetec.vrclient.radar.profile.AppConfig.currentUser != null && com.branetec.vrclient.radar.profile.AppConfig.currentUser != null
          && !TextUtils.isEmpty(com.branetec.vrclient.radar.profile.AppConfig.currentUser.token);
   }

   /**
    * The picker is built once with maxLevel episodes, and the chosen index comes back through
    * onItemSelected. Any other video projects directly.
    */
   private void showTvLevelDialog() {
      if(NetVideoInfo.isOne(videoInfo.attrs) && videoInfo.maxLevel > 1) {
         if(levelSelectDialog == null) {
            levelSelectDialog = new TvPostPopupWindow(this, null, videoInfo.maxLevel);
            levelSelectDialog.setListener(this);
         }
         levelSelectDialog.show();
      }else {
         startProjection(false);
      }
   }

   /**
    * The old list is cleared before the thread starts, so showTvDeviceDialog never reads devices
    * from an earlier fetch.
    */
   private void fetchTvDevices() {//绑定tv设备
      try {
         setLoadingState(true);
         if(tvDevices != null && tvDevices.size() > 0) {
            tvDevices.clear();
         }
         new TvDeviceListThread(this).start();
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Builds {"mtoken": user token}. Returns "" when building fails, for example when no user is
    * logged in.
    */
   final String buildTokenJson() {
      try {
         JSONObject jsonObject = new JSONObject();
         jsonObject.put("mtoken", com.branetec.vrclient.radar.profile.AppConfig.currentUser.token);
         return jsonObject.toString();
      }catch (Exception ex) {
         ex.printStackTrace();
         return "";
      }
   }

   /**
    * Builds {"mtoken", "ttoken", "msg": {...}}, and leaves out the tokens when no user is logged
    * in. The name and play URL are URL-encoded as UTF-8, so "A B" becomes "A+B". The score and
    * level keys appear only when their text is non-empty. Returns "" on any failure.
    */
   final String buildProjectionJson() {
      try {
         JSONObject jsonObject = new JSONObject();
         if(com.branetec.vrclient.radar.profile.AppConfig.currentUser != null) {
            jsonObject.put("mtoken", com.branetec.vrclient.radar.profile.AppConfig.currentUser.token);
            jsonObject.put("ttoken", com.branetec.vrclient.radar.profile.AppConfig.currentUser.ttoken);
         }
         JSONObject csObject = new JSONObject();
         csObject.put("id", videoInfo.id);
         csObject.put("name", URLEncoder.encode(videoInfo.name, "UTF-8"));
         csObject.put("down_url", URLEncoder.encode(videoInfo.playUrl, "UTF-8"));
         csObject.put("total_level", videoInfo.maxLevel);
         csObject.put("is_tvPlay", videoInfo.attrs);
         csObject.put("pt", videoInfo.downloadCount);
         csObject.put("curLevelIndex", tvLevelIndex);//当前集
         if(!TextUtils.isEmpty(videoInfo.scoreText)) {//积分视频
            csObject.put("video_score", videoInfo.scoreText);
         }
         if(!TextUtils.isEmpty(videoInfo.levelText)) {//vip视频
            csObject.put("level", videoInfo.levelText);
         }
         csObject.put("level_vip",videoInfo.freeLevelLimit);
         csObject.put("stime",UserPrefs.vipTime);
         jsonObject.put("msg", csObject);

         return jsonObject.toString();
      }catch (Exception ex) {
         ex.printStackTrace();
         return "";
      }
   }

   /**
    * Opens on the wireless tab: the first tip and first line are visible and the rule text is
    * hidden. The two tab listeners swap these, and the confirm button reads which tab is selected.
    */
   private void showTvRuleDialog() {
      try {
         LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dlg_layout_totv_rule, null);
         TextView tvTips2 = (TextView) layout.findViewById(R.id.dlg_content1);
         TextView ruleText = (TextView) layout.findViewById(R.id.dlg_content2);
         ImageView img = (ImageView) layout.findViewById(R.id.no_tip_img);
         TextView notip = (TextView) layout.findViewById(R.id.notip);
         TextView mytv_wirless = (TextView) layout.findViewById(R.id.tv_wireless);
         TextView mytv_client = (TextView) layout.findViewById(R.id.tv_client);
         View tv_line1 = layout.findViewById(R.id.line1);
         View tv_line2 = layout.findViewById(R.id.line2);
         TextView tv_screen = (TextView) layout.findViewById(R.id.tv_screen);

         tvTips2.setText(Html.fromHtml(getResources().getString(R.string.tv_txt16)));
         ruleText.setText(Html.fromHtml(getResources().getString(R.string.tv_txt18)));
         tv_screen.setText(R.string.tv_txt10);
         mytv_wirless.setSelected(true);
         tvTips2.setVisibility(View.VISIBLE);
         tv_line1.setVisibility(View.VISIBLE);
         tv_line2.setVisibility(View.INVISIBLE);
         ruleText.setVisibility(View.GONE);

         AlertDialog dialog = new AlertDialog.Builder(this).create();
         dialog.show();
         Window window = dialog.getWindow();
         window.setAttributes(window.getAttributes());
         window.setGravity(Gravity.CENTER);
         window.setContentView(layout);

         ruleText.setOnClickListener(new QrcodeClickListener(this));
         img.setOnClickListener(new PostSwitchClickListener(this));
         tv_screen.setOnClickListener(new TvPlayConfirmClickListener(this, mytv_wirless, dialog));
         mytv_wirless.setOnClickListener(new SecondTabClickListener(this, mytv_client, mytv_wirless, tvTips2, tv_line1, tv_line2, ruleText));
         mytv_client.setOnClickListener(new FirstTabClickListener(this, mytv_client, mytv_wirless, tvTips2, tv_line1, tv_line2, ruleText));
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * The plain assignment leaves FLAG_DIM_BEHIND as the only window flag. The confirm button
    * passes the typed code from the input view to TvNumConfirmClickListener, and the underlined
    * link opens the scanner.
    */
   final void showTvNumberDialog() {
      try {
         LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dlg_layout_tvnumconnect, null);
         PasswordInputView tvPswInputView = (PasswordInputView) layout.findViewById(R.id.passwordInputView);
         tvPswInputView.showSoftInput();
         TextView startCode = (TextView) layout.findViewById(R.id.txt_saoyisao);
         TextView knowBt = (TextView) layout.findViewById(R.id.dlg_know);
         knowBt.setText(R.string.tv_txt10);
         startCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
         startCode.getPaint().setAntiAlias(true);
         AlertDialog dialog = new AlertDialog.Builder(this).create();
         dialog.show();
         Window window = dialog.getWindow();
         WindowManager.LayoutParams lp = window.getAttributes();
         lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
         window.setAttributes(lp);
         window.setGravity(Gravity.CENTER);
         window.setContentView(layout);

         startCode.setOnClickListener(new ScanClickListener(this, dialog));
         knowBt.setOnClickListener(new TvNumConfirmClickListener(this, tvPswInputView, dialog));
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Requires at least one entry in tvDevices: with an empty list, get(0) throws and no dialog
    * appears. When the first device carries the TV label, the first slot shows TV and the second
    * PC; otherwise the labels and images are swapped.
    */
   final void showTvDeviceDialog() {
      try {
         LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dlg_layout_tvdevices, null);
         ImageView tvImg = (ImageView) layout.findViewById(R.id.tv_dlg_bt);
         TextView tvName = (TextView) layout.findViewById(R.id.tv_dlg_nametxt);
         ImageView pcImg = (ImageView) layout.findViewById(R.id.pc_dlg_bt);
         TextView pcName = (TextView) layout.findViewById(R.id.pc_dlg_nametxt);
         TextView knowBt = (TextView) layout.findViewById(R.id.dlg_know);
         knowBt.setText(R.string.tv_txt13);

         if(tvDevices.get(0).isTvLabel(tvDevices.get(0).deviceId)) {
            tvName.setText(DeviceType.TV_TYPE);
            tvImg.setBackgroundResource(R.drawable.tv_dlg_device_bg);
            pcName.setText(DeviceType.PC_TYPE);
            pcImg.setBackgroundResource(R.drawable.pc_dlg_device_bg);
         }else {
            tvName.setText(DeviceType.PC_TYPE);
            tvImg.setBackgroundResource(R.drawable.pc_dlg_device_bg);
            pcName.setText(DeviceType.TV_TYPE);
            pcImg.setBackgroundResource(R.drawable.tv_dlg_device_bg);
         }

         AlertDialog dialog = new AlertDialog.Builder(this).create();
         dialog.show();
         Window window = dialog.getWindow();
         window.setAttributes(window.getAttributes());
         window.setGravity(Gravity.CENTER);
         window.setContentView(layout);

         tvImg.setOnClickListener(new TvDeviceFirstClickListener(this, dialog));
         pcImg.setOnClickListener(new TvDeviceSecondClickListener(this, dialog));
         knowBt.setOnClickListener(new DialogDismissClickListener(this, dialog));
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * The source section starts hidden and collapsed. updateSourceViews shows it when the video has
    * play or download sources.
    */
   private void initSourceViews() {
      try {
         sourceLay = this.findViewById(R.id.sourceLay);
         playSourceLay = this.findViewById(R.id.playSourceLay);
         playSourceContent = (LinearLayout)this.findViewById(R.id.playSourceContent);
         downloadSourceLay = this.findViewById(R.id.downloadSourceLay);
         expandLay = this.findViewById(R.id.expandLay);
         expandImage = (ImageView) this.findViewById(R.id.expand_img);
         expandText = (TextView) this.findViewById(R.id.expandText);
         sourceListView = (ListView)this.findViewById(R.id.sourceListView);

         sourceLay.setVisibility(View.GONE);
         expandLay.setSelected(false);
         expandLay.setOnClickListener(new ExpandSourceListClickListener(this));
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Either source list makes the section visible. With neither, it stays GONE from
    * initSourceViews. Each missing list hides only its own sub-area.
    */
   private void updateSourceViews() {
      try {
         if(videoInfo.hasSubItems()) {
            sourceLay.setVisibility(View.VISIBLE);
            showPlaySources();
         }else {
            playSourceLay.setVisibility(View.GONE);
         }

         if(videoInfo.hasRandomEntries()) {
            sourceLay.setVisibility(View.VISIBLE);
            DownloadSourceAdapter adapter = new DownloadSourceAdapter(getApplicationContext(), videoInfo.randomItems);
            sourceListView.setAdapter(adapter);
         }else {
            downloadSourceLay.setVisibility(View.GONE);
            sourceListView.setVisibility(View.GONE);
         }
      }catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Adds one 60 x 18 dp logo button per play source, 12 dp apart, each loading its image from the
    * entry's desc URL and opening that source when tapped.
    */
   private void showPlaySources() {
      try {
         if(playSourceContent != null) {
            playSourceContent.removeAllViews();
         }
         if(inflater == null) {
            inflater = LayoutInflater.from(this);
         }

         Logger.debug(TAG,"playSource size ="+videoInfo.subItemCount());
         List<NetVideoInfo.LevelEntry> subItems = videoInfo.subItems;
         for(int i = 0; i < subItems.size(); i++) {
            NetVideoInfo.LevelEntry entry = subItems.get(i);
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.leftMargin = NetUtils.dip2px(getApplicationContext(), 12);
            params.width = NetUtils.dip2px(getApplicationContext(), 60);
            params.height = NetUtils.dip2px(getApplicationContext(), 18);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            ImageLoader.getInstance().displayImage(entry.desc, imageView);
            imageView.setBackgroundResource(R.drawable.listview_itemclick);
            imageView.setOnClickListener(new PlaySourceClickListener(this, entry));
            playSourceContent.addView(imageView);
         }
      }catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Null-checked so that it can be called before the views exist.
    */
   final void enableCollectViews() {
      if (collectImage != null) {
         collectImage.setEnabled(true);
      }
      if(topCollectView != null) {
         topCollectView.setEnabled(true);
      }
   }

   //选中哪一个电视剧集
   private void selectLevel(int pos) {
      try {
         Logger.debug(TAG, "VideoDetailActivity selectLevel:"+pos);
         if(levelAdapters != null) {
            pendingLevel = pos;
            // Turns a 1-based episode into its tab page; for example, 10 gives q 1 with r 0, so
            // page 0; 11 gives page 1; and 23 gives page 2. Redrawing that page lets getView see
            // pendingLevel and select the episode.
            int q = pos / LEVEL_PAGE_SIZE;
            int r = pos % LEVEL_PAGE_SIZE;
            int index = r == 0 && pos > 0 ? q-1 : q;
            levelAdapters.get(index).notifyDataSetChanged();
         }
      }catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * The progress bar appears only for the sorted (first or refreshed) load, so loading more pages
    * does not flash it.
    */
   private void loadComments(int page, boolean sortByLindex) {
      if(sortByLindex) {
         commentProgress.setVisibility(View.VISIBLE);
      }
      new CommentFetchThread(this, sortByLindex, page).start();
   }

   /**
    * Starts at most one cost check at a time. The request code goes with the thread so that the
    * right dialog can follow.
    */
   private void requestUserScore(int requestCode) {
      try {
         if(!vipRequesting) {
            vipRequesting = true;
            new VideoCostInfoThread(this, requestCode).start();
         }
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Reuses the existing reporter, or creates one when onResume has dropped it, then starts
    * reporting for the given id.
    */
   private void startWatchReport(String mid) {
      try{
         if(watchAlive != null){
            Logger.debug(TAG, "开始启动汇报线程mid: " + mid);
         }else {
            Logger.debug(TAG, "watchalive == null时，重新初始化 ");
            watchAlive = new AliveReporter();
            Logger.debug(TAG, "开始启动汇报线程mid: " + mid);
         }
         watchAlive.start(mid);
      }catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * The dialog text depends on the request code. For code 7 the title shows the number of ticked
    * episodes times the per-episode score; for example, 3 episodes at 20 points give 60. A total
    * of 0 uses vip_txt63, and a missing score uses vip_txt60. A non-numeric score throws in
    * parseInt and no dialog appears.
    */
   void showVipTipDialog(int requestCode) {
      try {
         RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dlg_viptips_layout, null);
         ImageView titleImg = (ImageView) layout.findViewById(R.id.vip_img_title);
         TextView title = (TextView) layout.findViewById(R.id.vip_title);
         TextView content = (TextView) layout.findViewById(R.id.vip_tips);
         TextView cancelBt = (TextView) layout.findViewById(R.id.dlg_cancel);
         TextView confirmBt = (TextView) layout.findViewById(R.id.dlg_confirm);
         if(requestCode == VIP_TIP_PLAY) {//会员播放
            content.setText(getString(R.string.vip_txt24));
            confirmBt.setText(R.string.queue_txt6);
         }else if(requestCode == 6) {
            content.setText(getString(R.string.vip_txt40));
            confirmBt.setText(R.string.queue_txt6);
         }else if (requestCode == VIP_TIP_QUEUE) {//vip播放排队
            content.setText(getString(R.string.vip_txt34));
            confirmBt.setText(R.string.queue_txt6);
         }else if(requestCode == VIP_TIP_SCORE){//积分播放
            titleImg.setVisibility(View.GONE);
            title.setText(Html.fromHtml("<font color=\"#626262\">" + getString(R.string.vip_txt31) + "</font><font color=\"#fb3e3e\"> " + videoInfo.scoreText + " </font><font color=\"#626262\">" + getString(R.string.vip_txt32) + "</font>"));
            confirmBt.setText(R.string.vip_txt33);
            content.setText(R.string.vip_txt35);
            int textColor = Color.parseColor("#fb3e3e");
            content.setTextColor(textColor);
         }else if(requestCode == VIP_TIP_DOWNLOAD || requestCode == 5) {//积分下载
            titleImg.setVisibility(View.GONE);
            title.setText(Html.fromHtml("<font color=\"#626262\">" + getString(R.string.vip_txt31) + "</font><font color=\"#fb3e3e\"> " + videoInfo.scoreText + " </font><font color=\"#626262\">" + getString(R.string.vip_txt36) + "</font>"));
            confirmBt.setText(R.string.vip_txt39);
            content.setText(R.string.vip_txt35);
            int textColor = Color.parseColor("#fb3e3e");
            content.setTextColor(textColor);
         }else if(requestCode == 7) {//多集积分下载
            titleImg.setVisibility(View.GONE);
            CharSequence titleContent;
            if(!TextUtils.isEmpty(videoInfo.scoreText)) {
               int totalScore = videoInfo.getSelectdLevelcount(videoLevelAdapter.getSelected()) * Integer.parseInt(videoInfo.scoreText);
               titleContent = totalScore > 0
                   ? Html.fromHtml("<font color=\"#626262\">" + getString(R.string.post_txt12) + "</font><font color=\"#fb3e3e\"> " + totalScore + " </font><font color=\"#626262\">" + getString(R.string.vip_txt36) + "</font>")
                   : getString(R.string.vip_txt63);
            }else {
               titleContent = getString(R.string.vip_txt60);
            }
            title.setText(titleContent);
            confirmBt.setText(R.string.vip_txt39);
            content.setText(R.string.vip_txt35);
            int textColor = Color.parseColor("#fb3e3e");
            content.setTextColor(textColor);
         }

         cancelBt.setText(R.string.vip_txt25);
         AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
         dismissTipDialog();
         tipDialog = dialogBuilder.create();
         tipDialog.setCanceledOnTouchOutside(false);
         tipDialog.show();
         Window window = tipDialog.getWindow();
         window.setAttributes(window.getAttributes());
         window.setGravity(Gravity.CENTER);
         window.setContentView(layout);
         cancelBt.setOnClickListener(new GuardedClickListener(this));
         confirmBt.setOnClickListener(new VipTipClickListener(this, requestCode));
      }catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Single-flight: while actionRunning is true, later calls are dropped without recording their
    * action.
    */
   void startAction(String action) {
      if(!actionRunning) {
         actionRunning = true;
         this.pendingAction = action;
         requestAccessToken();
      }
   }

   /**
    * Streaming needs a network but a local file does not. The current episode is written into
    * videoInfo before launch. The watch report starts only for online playback and reports the id
    * with its episode suffix.
    */
   void startToPlay(boolean localFile) {
      try {
         if(videoInfo != null) {
            if(!localFile && !NetUtils.isNetworkAvailable(getApplicationContext())) {
               Toast.makeText(getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
               return;
            }
            List<NetVideoInfo> datas = new ArrayList<>();
            datas.add(videoInfo);
            Logger.debug(TAG, "startToPlay curlevel=" + curLevel);
            videoInfo.setCount(curLevel);
            Logger.debug(TAG, "startToPlay curlevel2=" + curLevel);
            VideoLauncher.playOnlineVideo(this, videoInfo, 0, datas, autoPlay);
            if(!localFile) {
               startWatchReport(videoInfo.getIdWithLevel(true));
            }
         }
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Code 1 shows the VIP play text, code 6 the series or single download text, and code 7 the
    * TV-play text with other privilege icons. Any other code keeps the layout's default texts.
    */
   void showVipSpecialDialog(int requestCode) {
      try {
         RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dlg_vipspecial_layout, null);
         TextView vip_txt = (TextView) layout.findViewById(R.id.vip_tips);
         TextView cancelBt = (TextView) layout.findViewById(R.id.dlg_cancel);
         TextView confirmBt = (TextView) layout.findViewById(R.id.dlg_confirm);
         ImageView privil2_img = (ImageView) layout.findViewById(R.id.vip_privil2_img);
         TextView privil2_txt = (TextView) layout.findViewById(R.id.vip_privil2_txt);
         ImageView privilImg = (ImageView) layout.findViewById(R.id.vip_privil3_img);
         TextView privilTxt = (TextView) layout.findViewById(R.id.vip_privil3_txt);

         String txt;
         if(requestCode == VIP_TIP_PLAY) {
            txt = getString(R.string.vip_txt24);
            vip_txt.setText(txt);
         }else if(requestCode == 6) {
            txt = NetVideoInfo.isOne(videoInfo.attrs) ? getString(R.string.vip_txt50) : getString(R.string.vip_txt40);
            vip_txt.setText(txt);
         }else if (requestCode == 7) {
            vip_txt.setText(getString(R.string.vip_txt51));
            privil2_img.setBackgroundResource(R.drawable.vip_privil_icon1);
            privil2_txt.setText(getString(R.string.vipqueue_txt4));
            privilImg.setBackgroundResource(R.drawable.vip_privil3_tv);
            privilTxt.setText(getString(R.string.vip_txt56));
         }

         AlertDialog dialog = new AlertDialog.Builder(this).create();
         dialog.setCanceledOnTouchOutside(false);
         dialog.show();
         Window window = dialog.getWindow();
         window.setAttributes(window.getAttributes());
         window.setGravity(Gravity.CENTER);
         window.setContentView(layout);
         cancelBt.setOnClickListener(new DialogDismissListener2(this, dialog));
         confirmBt.setOnClickListener(new OpenVipClickListener(this, dialog));
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Sends the given code to the server on a new thread, together with the data built by
    * buildNumRequestJson.
    */
   void postTvDevice(String tvToken) {
      try {
         new TTokenByNumsThread(this, tvToken).start();
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   //选中最后一次播放过的集
   void selectLastPlayedLevel(boolean isRefresh) {
      try {
         // Scans from the highest episode down for the first one with a saved history entry; for
         // example, with 12 episodes and history on 7 and 3, episode 7 is selected. With no
         // history at all, the loop stops at 1.
         if(videoInfo != null && videoInfo.maxLevel > 0 && levelGridViews != null && levelGridViews.size() > 0) {
            int level = videoInfo.maxLevel;
            while (true) {
               if(level < 1) {
                  level = 1;
                  break;
               }
               if(VideoHistoryStore.loadHistory(getApplicationContext(),
                   NetVideoInfo.appendLevelTag(true, level, videoInfo.maxLevel, videoId)) != null) {
                  break;
               }
               level--;
            }
            selectLevel(level);
         }
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * The score check runs only when both scores are known. An own score of 0, or below the video's
    * price, shows the not-enough prompt; for example, a price of 20 with 15 owned. Otherwise, or
    * when a score is missing, it shows the tip dialog for requestCode.
    */
   void checkScoreAndShowTip(int requestCode) {
      try {
         if(!TextUtils.isEmpty(ScoreInfo.getScore()) && !TextUtils.isEmpty(videoInfo.scoreText)) {
            long videoScore = Long.parseLong(videoInfo.scoreText);
            long ownScore = Long.parseLong(ScoreInfo.getScore());
            Logger.info(TAG, "videoscore: " + videoScore + " ownscore: " + ownScore);
            if(ownScore == 0L || ownScore < videoScore) {
               showScoreNotEnough();
               return;
            }
         }
         showVipTipDialog(requestCode);
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Records the TV token for the current user and marks the TV as bound, so checkTvConnection
    * then starts projection.
    */
   void onTvTokenReceived(String tvToken) {
      try {
         Logger.info(TAG, "tvdevicePost token received");
         com.branetec.vrclient.radar.profile.AppConfig.tvBound = true;
         com.branetec.vrclient.radar.profile.AppConfig.currentUser.ttoken = tvToken;
         checkTvConnection();
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Expanding uses WRAP_CONTENT so the page shows in full, and collapsing goes back to the fixed
    * default height. The content height is only logged.
    */
   private void resizeWebView(boolean shown) {
      try {
         ViewGroup.LayoutParams params;
         if(shown) {
            int value = introWebView.getContentHeight();
            Logger.debug(TAG, "webview height="+value);
            params = webviewContainer.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
         }else {
            params = webviewContainer.getLayoutParams();
            params.height = (int)getResources().getDimension(R.dimen.game_detail_webview_default_hieght);
         }
         webviewContainer.setLayoutParams(params);
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * The pay type is passed on to the result callback as well, so that it knows which purchase
    * finished.
    */
   private void requestPay(int payType) {
      try {
         PayHelper.getInstance();
         PayHelper.getInstance().requestPay(this, payType, true, new PayResultCallback(this, payType));
      }catch (Exception ex) {
      }
   }

   void setAllLevelsSelected(boolean selected) {
      if(videoLevelAdapter != null) {
         videoLevelAdapter.selectAll(selected);
      }
   }

   /**
    * Only the progress text depends on the flag: the scan path says it is connecting, and the
    * bound-TV path says it is projecting. The dialog is kept in loadingDialog while
    * PutTvDataThread runs.
    */
   final void startProjection(boolean needCheckDevices) {
      try {
         loadingDialog = needCheckDevices ? ProgressDialogUtil.showProgressDialogWithText(this, "正在请求连接...") : ProgressDialogUtil.showProgressDialogWithText(this, "请求投屏，请稍候...");
         new PutTvDataThread(this).start();
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Offline taps show a toast and send nothing. Otherwise the current collected state goes with
    * the request, so the callback can update the icons.
    */
   private void followSeries(boolean follow) {
      if(!NetUtils.isNetworkAvailable(getApplicationContext())) {
         Toast.makeText(getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
         return;
      }
      SeriesFollowApi.followSeries(getApplicationContext(), follow, collected, videoInfo, new FollowSeriesCallback(this, follow));
   }

   /**
    * Must run first in onCreate, because loadCommentPage's failure path already sends to handler.
    */
   private void initHandler() {
      handler = new VideoDetailHandler(this);
   }

   /**
    * Reads the id and optional name from the launch intent. Images are cached on disk only, with
    * RGB_565 bitmaps at 2 bytes per pixel instead of 4 for ARGB_8888.
    */
   private void initData() {
      try {
         Intent intent = getIntent();
         videoId = intent.getStringExtra("id");
         if(intent.hasExtra("name")) {
            videoName = intent.getStringExtra("name");
         }
         Logger.debug(TAG, "detail:" + videoName + ", id=" + videoId);
         imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.video_ico_default)
             .showImageForEmptyUri(R.drawable.video_ico_default)
             .showImageOnFail(R.drawable.video_ico_default).cacheInMemory(false)
             .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
         inflater = LayoutInflater.from(this);
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Looks up every view and sets the click listeners. The source, episode and web helpers are set
    * up here, so refreshDetailView must not run before this.
    */
   private void initViews() {
      try {
         loadView = (CommonLoadAnimView) findViewById(R.id.common_loadview);
         topTitleLay = (RelativeLayout) findViewById(R.id.top_title_lay);
         headBack = (LinearLayout) findViewById(R.id.head_back);
         headTitle = (TextView) findViewById(R.id.head_title);
         downloadImage = (ImageView) findViewById(R.id.download);
         collectImage = (ImageView) findViewById(R.id.collect);
         shareImage = (ImageView) findViewById(R.id.share);
         scrollView = (MyScrollView) findViewById(R.id.scrollView);
         detailImage = (ImageView) findViewById(R.id.video_detail_image);
         topShareView = findViewById(R.id.topShare);
         topCollectView = findViewById(R.id.topCollect);
         collectTopImage = (ImageView) findViewById(R.id.topCollectImageView);
         topCollectText = (TextView) findViewById(R.id.topCollectTextView);
         topTvPlayView = findViewById(R.id.top_tvplay);
         topTvPlayImage = (ImageView) findViewById(R.id.top_tvplay_imageView);
         topDownloadView = findViewById(R.id.topDownload);
         topDownloadImage = (ImageView) findViewById(R.id.topDownloadImageView);
         titleText = (TextView) findViewById(R.id.video_detail_title);
         ratingBar = (RatingBar) findViewById(R.id.video_ratingbar);
         scoreText = (TextView) findViewById(R.id.video_detail_pingfen);
         sizeText = (TextView) findViewById(R.id.video_size);
         playLay = (LinearLayout) findViewById(R.id.video_detail_play);
         playImage = (ImageView) findViewById(R.id.video_detail_play_image);
         tvPlayImage = (ImageView) findViewById(R.id.video_detail_tvplay);
         seasonLay = (LinearLayout) findViewById(R.id.lay_video_detail_mutiseason);
         initSourceViews();
         initLevelViews();
         initWebView();
         videoDuringText = (TextView) findViewById(R.id.video_during);
         videoAreaText = (TextView) findViewById(R.id.video_area);
         videoTypeText = (TextView) findViewById(R.id.video_type);
         videoActorText = (TextView) findViewById(R.id.video_actor);
         videoIntroText = (TextView) findViewById(R.id.video_detail_intro);
         videoFromText = (TextView) findViewById(R.id.video_from);
         descExpandLay = findViewById(R.id.desExpandLay);
         descExpandText = (TextView) findViewById(R.id.desExpandText);
         descExpandImage = (ImageView) findViewById(R.id.desExpandImg);
         recommendLay = (LinearLayout) findViewById(R.id.recommend_lay);
         recommendList = (LinearLayout) findViewById(R.id.recommendList);
         topTitleLay.setOnClickListener(this);
         headBack.setOnClickListener(this);
         collectImage.setOnClickListener(this);
         downloadImage.setOnClickListener(this);
         shareImage.setOnClickListener(this);
         playLay.setOnClickListener(this);
         tvPlayImage.setOnClickListener(this);
         seasonLay.setOnClickListener(this);
         topShareView.setOnClickListener(this);
         topCollectView.setOnClickListener(this);
         topTvPlayView.setOnClickListener(this);
         topDownloadView.setOnClickListener(this);
         descExpandLay.setOnClickListener(this);
         loadView.setRetryListener(new ActionClickListener(this));
         scrollView.setOnScrollListener(new DetailScrollListener(this));
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   private void initLevelViews() {
      try {
         xuanjiLayout = (LinearLayout) findViewById(R.id.videodetail_xuanji_lay);
         levelDesText = (TextView) findViewById(R.id.levelDes);
         levelScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
         levelTabLayout = (LinearLayout) findViewById(R.id.tab_layout);
         levelViewPager = (ViewPager) findViewById(R.id.videodetail_viewPager);
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Builds {"mtoken": user token, "num": videoid}. Returns "" on failure, including when no user
    * is logged in.
    */
   protected String buildNumRequestJson(String videoid) {
      try {
         JSONObject jsonObject = new JSONObject();
         jsonObject.put("mtoken", com.branetec.vrclient.radar.profile.AppConfig.currentUser.token);
         jsonObject.put("num", videoid);
         return jsonObject.toString();
      }catch(Exception ex) {
         ex.printStackTrace();
         return "";
      }
   }

   /**
    * Episode picked in the TV picker: stored for buildProjectionJson, then the device fetch
    * starts.
    */
   @Override
   public void onItemSelected(int index) {
      Logger.info(TAG, "selectTVLevel index: " + index);
      this.tvLevelIndex = index;
      startTvPlay();
   }

   /**
    * Without a login, it opens the login screen. A null comment, sent by the "comment" button,
    * starts a new comment; a non-null one starts a reply to that comment.
    */
   public void showCommentReply(CommentInfo commentbean){
      try{
         if(com.branetec.vrclient.radar.profile.AppConfig.currentUser == null){
            LoginActivity.start(this);
         } else if (CommentEditWindow.getInstance() != null) {
            CommentEditWindow.getInstance().setPrefix(videoId);
            CommentEditWindow.getInstance().setReplyTo(commentbean);
            // The newest comment number shown (hindex of the first loaded page), or 0 when nothing
            // is loaded; onCommentSent compares the reply's lindex with it.
            int headIndex = 0;
            if(commentPages.size() > 0){
               headIndex = commentPages.get(0).headIndex;
            }
            CommentEditWindow.getInstance().setIndex(headIndex);
            CommentEditWindow.getInstance().show();
         }
      }catch (Exception ex){
         ex.printStackTrace();
      }
   }

   @Override
   public void onReply(CommentInfo bean) {
      this.showCommentReply(bean);
   }

   /**
    * Sizes the ListView to the sum of its row heights so that it shows in full inside the scroll
    * view. Each row is measured at most screen width minus 12 dp; for example, 3 rows of 100 px
    * with a 2 px divider give 300 + 2 * 2 = 304 px.
    */
   public void fixCommentListHeight() {
      try {
         ListAdapter adapter = commentListView.getAdapter();
         if (adapter == null) {
            return;
         }
         int adapterCount = adapter.getCount();
         Logger.debug(TAG, "listAdapter.getCount(): "+adapterCount);
         //预留边框
         int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(com.branetec.vrclient.radar.profile.AppConfig.screenWidth - NetUtils.dip2px(this,12), View.MeasureSpec.AT_MOST);
         int totalHeight = 0;
         for (int i = 0; i < adapterCount; i++) {
            View adapterListItem = adapter.getView(i, null, commentListView);
            adapterListItem.measure(widthMeasureSpec, 0);
            totalHeight += adapterListItem.getMeasuredHeight();
         }
         ViewGroup.LayoutParams listviewParams = commentListView.getLayoutParams();
         Logger.debug(TAG, "listView.getDividerHeight(): "+commentListView.getDividerHeight());
         listviewParams.height = totalHeight + (commentListView.getDividerHeight() * (adapterCount - 1));
         Logger.debug(TAG, "初始化时listviewParams.height"+listviewParams.height);
         commentListView.setLayoutParams(listviewParams);
      }catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   //评论成功后更新列表
   @Override
   public void onCommentSent() {
      try {
         // When the new comment's index directly follows the newest one shown, its page is
         // prepended to the loaded pages; otherwise those pages are dropped and only the new one
         // is kept. For example, with 57 shown newest, a new index of 58 prepends, while 60 resets
         // the list.
         if(CommentEditWindow.getInstance() != null){
            totalCount = CommentEditWindow.getInstance().getTotalCount();
            System.out.println("commentSuc getlindex(): " + CommentEditWindow.getInstance().getLastIndex());
            System.out.println("commentSuc getPindex(): " + CommentEditWindow.getInstance().getIndex());
            System.out.println("commentSuc totalCount: " + totalCount);
            if(CommentEditWindow.getInstance().getLastIndex() == (CommentEditWindow.getInstance().getIndex() + 1)){//相邻
               Logger.debug(TAG, "相邻： page： "+commentPage);
               commentPages.add(0,CommentEditWindow.getInstance().getCommentInfo());
               commentPage += 1;
            }else {//不相邻
               Logger.debug(TAG, "不相邻： page： "+commentPage);
               commentPages.clear();
               commentPage = 0;
               commentPages.add(commentPage,CommentEditWindow.getInstance().getCommentInfo());
               commentPage += 1;
            }
            handler.sendEmptyMessage(MSG_COMMENT_UPDATE);
         }
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * True while the WebView's full-screen video view is attached to the window.
    */
   public boolean isCustomViewShown() {
      return customView != null;
   }

   /**
    * Goes through the chrome client, so the orientation, the view removal and the page callback
    * are all handled.
    */
   public void hideCustomView() {
      webChromeClient.onHideCustomView();
   }

   /**
    * Shares a link built from the share base URL plus the video id, partner id and platform.
    * onWeixinQuan differs only in the int argument and a longer title. Each share then calls
    * markPromoShown so that the voucher can be granted on the next resume.
    */
   @Override
   public void onWeixinFriend() {
      try {
         Logger.debug(TAG, "share_weixin_friend");
         String shareUrl = AppConfig.shareUrl + "act=video&mid=" + videoId + "&spid=" + AppConfig.partnerId + "&plat=" + AppConfig.platform;
         new ShareLinkSender(this).shareWebPage(shareUrl, NetUtils.decodeBitmap(this, R.drawable.ic_launcher), 1, videoInfo.desc, videoInfo.name, true);
         markPromoShown(this);
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   @Override
   public void onWeixinQuan() {
      try {
         Logger.debug(TAG, "share_weixin_quan");
         String shareUrl = AppConfig.shareUrl + "act=video&mid=" + videoId + "&spid=" + AppConfig.partnerId + "&plat=" + AppConfig.platform;
         String title = "我在用示例影音看《" + videoInfo.name + "》，海量视频等你来";
         new ShareLinkSender(this).shareWebPage(shareUrl, NetUtils.decodeBitmap(this, R.drawable.ic_launcher), 0, videoInfo.desc, title, true);
         markPromoShown(this);
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * tencentHelper is created once and kept, because onActivityResult passes it to the SDK's
    * result handling. onQqQuan differs only in the last argument, 1 instead of 0.
    */
   @Override
   public void onQqFriend() {
      try {
         Logger.debug(TAG, "share_qqfriend");
         if(tencentHelper == null) {
            tencentHelper = new ShareHelper(this);
         }
         String shareUrl = AppConfig.shareUrl + "act=video&mid=" + videoId + "&spid=" + AppConfig.partnerId + "&plat=" + AppConfig.platform;
         new QqShare(this, tencentHelper).share(videoInfo.name, videoInfo.desc, shareUrl, AppConfig.LOGO_URL, getString(R.string.app_name), 0);
         markPromoShown(this);
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   @Override
   public void onQqQuan() {
      try {
         Logger.debug(TAG, "share_qqquan");
         if(tencentHelper == null) {
            tencentHelper = new ShareHelper(this);
         }
         String shareUrl = AppConfig.shareUrl + "act=video&mid=" + videoId + "&spid=" + AppConfig.partnerId + "&plat=" + AppConfig.platform;
         new QqShare(this, tencentHelper).share(videoInfo.name, videoInfo.desc, shareUrl, AppConfig.LOGO_URL, getString(R.string.app_name), 1);
         markPromoShown(this);
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * When the ticked episodes reach the first score episode, that episode's id is used: 1 keeps
    * the plain id, while 5 gives id + ".5", for example "abc.5". Otherwise the plain video id is
    * returned.
    */
   protected String getTvScoreVideoId() {
      String vid = videoId;
      try {
         if(videoLevelAdapter != null && videoInfo.costStartLevel > 0 && videoLevelAdapter.isVipLevelSelected(videoInfo.costStartLevel)) {
            vid = videoInfo.costStartLevel == 1 ? videoId : videoId + "." + videoInfo.costStartLevel;
         }
      }catch (Exception ex) {
         ex.printStackTrace();
      }
      Logger.info(TAG,"getTvScoreDownCostId vid: "+vid);
      return vid;
   }

   /**
    * Same rule as getTvScoreVideoId, applied to the first VIP episode.
    */
   protected String getTvDownloadVideoId() {
      String vid = videoId;
      try {
         if(videoLevelAdapter != null && videoInfo.freeLevelLimit > 0 && videoLevelAdapter.isVipLevelSelected(videoInfo.freeLevelLimit)) {
            vid = videoInfo.freeLevelLimit == 1 ? videoId : videoId + "." + videoInfo.freeLevelLimit;
         }
      }catch (Exception ex) {
      }
      Logger.info(TAG,"getTVDownLoadVideoId vid: "+vid);
      return vid;
   }

   /**
    * A series opens the multi-episode panel. A single video with an existing download record opens
    * the download list, and otherwise it goes through the download checks.
    */
   public void onDownloadAction() {
      try {
         if (NetVideoInfo.isOne(videoInfo.attrs) && videoInfo.maxLevel > 0) {
            showMulitLevelWindow();
         }else {
            if (downloadTask != null) {//进入下载列表页面
               MyDownloadActivity.startVideoTab(this);
               return;
            }
            startDownloadCheck();
         }
      }catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Passes the player URL built from playUrl and the video id to the P2P checker, and
    * VideoDownloadCheckCallback receives the result.
    */
   public void requestPlayUrl() {
      DownloadHelper.getInstance();
      P2pDownloadChecker.checkP2pUrl(VideoPlayerActivity.buildPlayUrl(videoInfo.playUrl, videoInfo.id), new VideoDownloadCheckCallback(this));
   }

   /**
    * Downloads the whole video directly through DownloadHelper, without the P2P check that
    * requestPlayUrl goes through.
    */
   public void startVipDownload() {
      try {
         Logger.debug(TAG, "vip 不走p2p下载通道");
         DownloadHelper.getInstance().downloadVideo(this, videoInfo, new VideoDownloadCallback(this));
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * A successful scan whose result contains "ttoken" stores the text after the first "=" as the
    * TV token; for example, "ttoken=xyz" gives "xyz". Projection then starts with the connecting
    * message. An empty token or an unrelated code shows an error toast. Any other successful
    * result goes to the Tencent SDK, and request 10100 with one of the listed result codes also
    * goes to handleResultData.
    */
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
      try {
         super.onActivityResult(requestCode, resultCode, intent);
         if (resultCode == RESULT_OK) {
            if (requestCode == CaptureActivity.REQUEST_CODE_SCAN) {
               String scanResult = intent.getExtras().getString("result");
               Logger.info(TAG, "onActivityResult scanResult received");
               Toast toast;
               if (!TextUtils.isEmpty(scanResult) && scanResult.contains("ttoken")) {
                  String str = scanResult.substring(scanResult.indexOf("=") + 1, scanResult.length());
                  Logger.info(TAG, "onActivityResult ttoken received");
                  if(com.branetec.vrclient.radar.profile.AppConfig.currentUser != null) {
                     com.branetec.vrclient.radar.profile.AppConfig.currentUser.ttoken = str;
                  }
                  if(!TextUtils.isEmpty(str)) {
                     startProjection(true);
                     return;
                  }
                  toast = Toast.makeText(this, R.string.vip_txt52, Toast.LENGTH_SHORT);
               } else {
                  toast = Toast.makeText(this, R.string.vip_txt53, Toast.LENGTH_SHORT);
               }
               toast.show();
            } else {
               Logger.info(TAG, "qq分享回调");
               com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, intent, tencentHelper);
               if (requestCode == 10100 && (resultCode == 10103 || resultCode == 10104 || resultCode == 11103)) {
                  com.tencent.tauth.Tencent.handleResultData(intent, tencentHelper);
               }
            }
         }
      }catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   @Override
   public void onClick(View view) {
      try {
         switch (view.getId()) {
            case R.id.bottom_open_webview:
            case R.id.open_webview:
               // Expanding or collapsing toggles the intro page and the bottom close button
               // together; the header button and the bottom button share this case.
               if (openWebviewLay.isSelected()) {
                  resizeWebView(false);
                  openWebviewLay.setSelected(false);
                  webviewOpenState.setText(R.string.video_webview_open);
                  bottomOpenWebview.setVisibility(View.GONE);
                  break;
               }
               resizeWebView(true);
               openWebviewLay.setSelected(true);
               webviewOpenState.setText(R.string.video_webview_close);
               bottomOpenWebview.setVisibility(View.VISIBLE);
               break;
            case R.id.collect:
            case R.id.topCollect:
               // Needs a login. A series is followed through followSeries, and any other video's
               // favourite is toggled from the current collected state.
               if (!com.branetec.vrclient.radar.profile.AppConfig.isLoggedIn()) {
                  LoginActivity.start(this);
                  return;
               }
               if (videoInfo != null && NetVideoInfo.isOne(videoInfo.attrs)) {
                  followSeries(false);
                  break;
               }
               CollectionSync.getInstance().toggleVideoFavorite(getApplicationContext(), videoInfo, collected, new VideoDetailSyncCallback(this));
               break;
            case R.id.comment_loadfail:
               // Retries from page 0 with a cleared list, and commentLoading blocks repeated taps
               // while the retry runs.
               if (!commentLoading) {
                  commentLoading = true;
                  commentPage = 0;
                  commentLoadFailImage.setVisibility(View.INVISIBLE);
                  loadCommentPage(commentPage, true, true);
               }
               break;
            case R.id.desExpandLay:
               // Collapsed shows three lines with an ellipsis; expanded removes the line limit and
               // the ellipsis.
               if (descExpandImage.isSelected()) {
                  descExpandImage.setSelected(false);
                  descExpandText.setText(R.string.expand);
                  videoIntroText.setEllipsize(TextUtils.TruncateAt.END);
                  videoIntroText.setMaxLines(3);
                  break;
               }
               descExpandImage.setSelected(true);
               descExpandText.setText(R.string.no_expand);
               videoIntroText.setSingleLine(false);
               videoIntroText.setEllipsize(null);
               break;
            case R.id.detail_comment_metxt:
               showCommentReply((CommentInfo) null);
               break;
            case R.id.download:
            case R.id.topDownload:
               onDownloadAction();
               break;
            case R.id.head_back:
               finish();
               break;
            case R.id.lay_video_detail_mutiseason:
               MutiSeasonDialog.getInstance().show(this, videoInfo.id, videoInfo.tags, new SeasonSelectListener(this));
               break;
            case R.id.share:
            case R.id.topShare:
               Logger.debug(TAG, "click share");
               showShareDialog();
               break;
            case R.id.top_tvplay:
            case R.id.video_detail_tvplay:
               onTvPlayClick();
               break;
            case R.id.video_detail_play:
               // A pro_url plays nothing. It must split into exactly two parts on "data=", with
               // JSON after it; for example, "...data={"act":"ldsearch","data":"abc"}" opens
               // search for "abc". A second "data=" gives three parts and fails the check.
               if (!TextUtils.isEmpty(videoInfo.extra)) {
                  String[] ss = videoInfo.extra.split("data=");
                  if (ss != null && ss.length == 2) {
                     Logger.debug(TAG, "解析视频地址协议:" + ss[1]);
                     JSONObject object = new JSONObject(ss[1]);
                     Logger.debug(TAG, "解析视频地址协议:" + videoInfo.extra);
                     String act = object.getString("act");
                     String data = object.getString("data");
                     if ("ldsearch".equals(act)) {
                        Intent intent = new Intent(this, SearchResultActivity.class);
                        intent.putExtra("intent_from", true);
                        intent.putExtra("searchstr", data);
                        startActivity(intent);
                     } else {
                        Logger.debug(TAG, "未识别行为");
                     }
                     return;
                  }
                  Logger.debug(TAG, "解析视频地址协议失败");
                  return;
               }
               onPlayClick();
               break;
            case R.id.webview_loadfail:
               loadIntroWebView();
               break;
            default:
               break;
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
   }

   /**
    * Keeps the screen on while the page is open. Initialisation order matters: the handler, the
    * intent data, the views and then the comment views, before the detail and the first comment
    * page are requested in parallel.
    */
   @Override
   protected void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      setContentView(R.layout.activity_video_detail);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      try {
         initHandler();
         initData();
         initViews();
         initCommentViews();
         loadVideoDetail();
         loadCommentPage(commentPage, true, true);
         playQueueDialog = new PlayQueueDialog(this, this);
         MyVipActivity.needRefresh = false;
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Removes pending handler messages so that none reach the views after the activity is
    * destroyed.
    */
   @Override
   protected void onDestroy() {
      super.onDestroy();
      if(handler != null) {
         handler.removeCallbacksAndMessages(null);
      }
      if(commentAdapter != null) {
         commentAdapter.release();
      }
   }

   /**
    * Marks the screen as paused so that grid redraws do not select the pending episode, and pauses
    * the WebView and the payment helper.
    */
   @Override
   protected void onPause() {
      Logger.info(TAG, "视频详情onPause()");
      super.onPause();
      paused = true;
      pauseWebView();
      PayHelper.getInstance().pause();
   }

   /**
    * Refreshes the download and favourite states that the player or other screens may have
    * changed. After the first resume it queues the same delayed message as initLevelPager, unless
    * a share just succeeded. It ends any running watch report, then handles the voucher and share
    * results. autoPlay is cleared so the next play starts without it.
    */
   @Override
   protected void onResume() {
      super.onResume();
      try {
         Logger.debug(TAG, "视频详情onResume()");
         paused = false;
         commentListView.setFocusable(false);
         updateDownloadState();
         updateCollectionState();
         if (handler != null && !firstResume && !SharePlayDialog.shareSuccess) {
            handler.sendEmptyMessageDelayed(4, 300);
         }
         firstResume = false;
         resumeWebView();
         if (watchAlive != null) {
            Logger.debug(TAG, "VideoDetailActivity  onResume()退出汇报");
            watchAlive.stop();
            watchAlive.destroy();
            watchAlive = null;
         }
         PayHelper.getInstance().resume();
         checkVoucherDialogs();
         if (SharePlayDialog.shareSuccess) {
            Logger.info(TAG, "微信分享ok，至于是哪种方式的分享看下面判断");
            shareForPlay();
         } else {
            SharePlayDialog.getInstance().dismissDialog();
            Logger.info(TAG, "关闭积分分享框");
         }
         autoPlay = false;
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Callback that continues to the network checks and playback.
    */
   @Override
   public void onReady() {
      onDownloadClick();
   }

   /**
    * Callback that opens the download flow, the same as tapping download.
    */
   @Override
   public void onDownload() {
      onDownloadAction();
   }

   /**
    * Callback that answers a cancel with the VIP queue tip.
    */
   @Override
   public void onCancel() {
      showVipTipDialog(VIP_TIP_QUEUE);
   }

   /**
    * Serves the prebuilt grids by position: instantiateItem attaches the stored view and returns
    * it as the key, and isViewFromObject checks identity. State is not saved or restored.
    */
   class LevelPagerAdapter extends PagerAdapter{
      private List<MyGridView> pages;
      public LevelPagerAdapter(List<MyGridView> pages) {
         this.pages = pages;
      }

      @Override
      public void destroyItem(View container, int position, Object object) {
         ((ViewPager)container).removeView(pages.get(position));
      }

      @Override
      public void finishUpdate(View container) {
      }

      @Override
      public int getCount() {
         return pages==null?0:pages.size();
      }

      @Override
      public int getItemPosition(Object object) {
         return super.getItemPosition(object);
      }

      @Override
      public Object instantiateItem(View container, int position) {
         ((ViewPager)container).addView(pages.get(position));
         return pages.get(position);
      }

      @Override
      public boolean isViewFromObject(View view, Object object) {
         return view==object;
      }

      @Override
      public void restoreState(Parcelable state, ClassLoader loader) {
      }

      @Override
      public Parcelable saveState() {
         return null;
      }

      @Override
      public void startUpdate(View container) {
      }
   }

   /**
    * One adapter per tab page, covering episodes startLevel to endLevel. It reads and writes the
    * activity's selection fields, so one selection spans all pages.
    */
   public class LevelGridAdapter extends BaseAdapter {
      final VideoDetailActivity activity = VideoDetailActivity.this;
      private Context context;
      private int startLevel;
      private int endLevel;
      //角标起始集数
      private int newStartLevel;

      public LevelGridAdapter(Context context, int start, int end, int newStart){
         this.context = context;
         this.startLevel = start;
         this.endLevel = end;
         this.newStartLevel = newStart;
      }

      /**
       * position is the 1-based episode number. The old highlight is cleared wherever it is, and
       * this cell becomes the only one highlighted. curLevel, pendingLevel, the episode stored in
       * videoInfo and the download icons all follow the new episode.
       */
      synchronized void doLevelClick(int position, LevelItemHolder holder) {
         try {
            Logger.debug(TAG, "doItemClick: "+position);
            if(selectedLevelText != null) {//先去掉上一个选中状态
               selectedLevelText.setSelected(false);
               selectedLevelText.setBackgroundResource(R.drawable.video_detail_xuanji_gridview_item_bg);
               selectedLevelIcon.setVisibility(View.INVISIBLE);
            }
            Logger.debug(TAG, "doItemClick: 1111 "+position);
            holder.label.setSelected(true);
            holder.label.setBackgroundResource(R.drawable.xuanji_item_bg_press);
            holder.playIcon.setVisibility(View.VISIBLE);
            selectedLevelText = holder.label;
            selectedLevelIcon = holder.playIcon;
            curLevel = position;
            pendingLevel = position;
            videoInfo.setCount(position);
            updateDownloadState();
         }catch (Exception ex){
            ex.printStackTrace();
         }
      }

      private void autoSelectLevel(int levelIndex, MyGridView levelgridView) {
         try {
            // Returns without change when the episode lies outside this page or its cell is not
            // laid out yet.
            if(levelIndex < startLevel || levelIndex > endLevel) {
               Logger.debug(TAG, "设置的默认选集超出范围:"+levelIndex+", start="+startLevel+", end="+endLevel);
               return;
            }
            View itemView = levelgridView.getChildAt((levelIndex-1)-levelgridView.getFirstVisiblePosition());
            if(itemView == null) {
               Logger.debug(TAG, levelIndex+" view is null");
               return;
            }
            LevelItemHolder holder = (LevelItemHolder)itemView.getTag();
            if(holder != null) {
               Logger.debug(TAG, "设置默认选集位置:"+levelIndex);
               doLevelClick(levelIndex, holder);
            }
         }catch(Exception ex) {
            ex.printStackTrace();
         }
      }

      /**
       * Binds the episode number, not the adapter position, so clicks pass the real episode to
       * doLevelClick before playing it.
       */
      private void bindItemClick(View itemView, final LevelItemHolder holder, final int position) {
         itemView.setOnClickListener(new SourceItemClickListener(this, position, holder));
      }

      @Override
      public int getCount() {
         // An inclusive range; for example, 21 to 23 gives 3 cells, and an inverted range gives 0.
         return endLevel >= startLevel ? endLevel-startLevel+1 : 0;
      }

      @Override
      public Object getItem(int position) {
         // Returns the episode number for the position, for example position 2 on page 21 - 23
         // gives 23.
         if(endLevel >= startLevel) {
            return startLevel + position;
         }
         return null;
      }

      @Override
      public long getItemId(int position) {
         return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         LevelItemHolder holder;
         try {
            if (convertView != null && convertView.getTag() != null) {//复用
               holder = (LevelItemHolder) convertView.getTag();
            } else {//重新创建
               holder = new LevelItemHolder();
               if(inflater == null) {
                  inflater = LayoutInflater.from(context);
               }
               convertView = inflater.inflate(R.layout.gridview_xuanji_item, parent, false);
               holder.label = (TextView) convertView.findViewById(R.id.textView);
               holder.badge = (ImageView) convertView.findViewById(R.id.imageView);
               holder.playIcon = (ImageView)convertView.findViewById(R.id.playIcon);
               convertView.setTag(holder);
            }
            int level = startLevel + position;
            holder.label.setText(String.valueOf(level));
            holder.playIcon.setVisibility(View.INVISIBLE);

            // Badge priority is VIP, then score, then new. For example, with VIP from 8, score
            // from 5 and new from 10, episode 6 gets the score badge, while 9 and 10 get the VIP
            // badge.
            if(videoInfo.freeLevelLimit > 0 && level >= videoInfo.freeLevelLimit) {//vip集
               holder.badge.setVisibility(View.VISIBLE);
               holder.badge.setBackgroundResource(R.drawable.level_vip);
            }else if(videoInfo.costStartLevel > 0 && level >= videoInfo.costStartLevel) {//积分集
               holder.badge.setVisibility(View.VISIBLE);
               holder.badge.setBackgroundResource(R.drawable.level_score);
            } else if(newStartLevel > 0 && level >= newStartLevel) {
               holder.badge.setVisibility(View.VISIBLE);
               holder.badge.setBackgroundResource(R.drawable.video_new_flag);
            } else {
               holder.badge.setVisibility(View.INVISIBLE);
            }
            //详情页处于可见状态时才自动选中待选集
            if(pendingLevel > 0 && level == pendingLevel && !VideoDetailActivity.this.paused) {
               Logger.debug(TAG, "getView call doItemClick()");
               doLevelClick(pendingLevel, holder);
            }
            // The listener gets the episode number, not the position, so clicks pass the real
            // episode to doLevelClick.
            bindItemClick(convertView, holder, level);
         }catch(Exception ex) {
            ex.printStackTrace();
         }
         return convertView;
      }

      /**
       * Caches the three views of a grid cell. getView stores it as the cell's tag and reuses it
       * for recycled cells.
       */
      class LevelItemHolder {
         TextView label;
         ImageView badge;
         ImageView playIcon;

         private LevelItemHolder() {
         }
      }
   }
}
