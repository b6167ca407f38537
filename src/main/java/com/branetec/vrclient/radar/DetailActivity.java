/*
 * Shows one shared video post: author, posting time, text, an image grid, an episode picker split
 * into tabs of fifteen, an assist counter, a comment list, and download, play, web-view and share
 * actions. onCreate draws whatever VideoInfo arrived in the intent, then starts background threads
 * for the full detail, the first comment page and the assist state. handleDownloadClick first
 * settles taps that a finished local download or a VIP gate can answer. The rest go through
 * dispatchClickAction, setLookAction, an access-token thread and onAccessGranted, which reads the
 * lookAction string to open a dialog, start playback, add a download or open a web page.
 * detailInfo, currentEpisode and lookAction are the state these steps share, so each must be set
 * before the step that reads it.
 */
package com.branetec.vrclient.radar;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.download.manager.DownLoadTask;
import com.pelvevik.app.VideoPlayerActivity;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.BaseSwipeBackActivity;
import com.branetec.vrclient.MyVipActivity;
import com.branetec.vrclient.VideoDetailActivity;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.config.PreferenceUtil;
import com.branetec.vrclient.config.VideoHistoryStore;
import com.branetec.vrclient.config.VideoLauncher;
import com.branetec.vrclient.config.VipQueueDialog;
import com.branetec.vrclient.model.AliveReporter;
import com.branetec.vrclient.model.MediaItem;
import com.branetec.vrclient.model.NetVideoInfo;
import com.branetec.vrclient.radar.adapter.CommentAdapter;
import com.branetec.vrclient.radar.adapter.ImageGridAdapter;
import com.branetec.vrclient.radar.model.CommentInfo;
import com.branetec.vrclient.radar.model.CommentPage;
import com.branetec.vrclient.radar.model.QqShare;
import com.branetec.vrclient.radar.model.ShareHelper;
import com.branetec.vrclient.radar.model.ShareLinkSender;
import com.branetec.vrclient.radar.model.UserPrefs;
import com.branetec.vrclient.radar.model.VideoInfo;
import com.branetec.vrclient.radar.view.CommentEditWindow;
import com.branetec.vrclient.radar.view.ShareWindow;
import com.branetec.vrclient.view.CommonLoadAnimView;
import com.branetec.vrclient.view.MyGridView;
import com.branetec.vrclient.view.MyScrollView;
import com.branetec.vrclient.view.PlayQueueDialog;
import com.branetec.vrclient.view.PullToRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.ui.PhotoPreviewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener and also receives callbacks from the comment adapter, the
 * share window, the comment edit window and the play-queue dialog. The callbacks are the onReply,
 * onCommentSent, share and queue methods near the end of the class.
 */
public class DetailActivity extends BaseSwipeBackActivity implements View.OnClickListener, CommentAdapter.CommentListener, ShareWindow.ShareListener,
		CommentEditWindow.CommentCallback, PlayQueueDialog.QueueCallback {

	static final String TAG = DetailActivity.class.getName();

	/**
	 * Message codes for the handler. In this class only MSG_COMMENT_ERROR (a failed start of the
	 * first comment page) and MSG_COMMENT_LOADED (after a comment is sent) are sent directly.
	 */
	private static final int MSG_COMMENT_START = 10;
	private static final int MSG_COMMENT_ERROR = 11;
	private static final int MSG_ASSIST_DONE = 12;
	private static final int MSG_SCORE_OK = 13;
	private static final int MSG_COMMENT_LOADED = 14;
	private static final int MSG_COMMENT_RETRY = 15;
	private static final int MSG_DETAIL_LOADED = 16;
	private static final int MSG_SHARE_DONE = 17;
	private static final int MSG_LOAD_MORE = 18;

	private static final int REQ_ACTION_20 = 20;
	private static final int REQ_ACTION_40 = 40;
	private static final int REQ_ACTION_41 = 41;
	private static final int REQ_ACTION_62 = 62;
	private static final int REQ_ACTION_63 = 63;
	private static final int REQ_ACTION_64 = 64;
	private static final int REQ_ACTION_70 = 70;
	private static final int REQ_ACTION_71 = 71;
	private static final int REQ_ACTION_72 = 72;
	private static final int REQ_ACTION_73 = 73;
	private static final int REQ_ACTION_21 = 21;
	private static final int REQ_ACTION_22 = 22;
	private static final int REQ_ACTION_55 = 55;
	/**
	 * Tab size for the episode picker. With 31 URLs, buildEpisodeMenu makes three tabs: 1-15,
	 * 16-30 and 31-31. selectLevel uses the same divisor to find the tab of an episode.
	 */
	private static final int EPISODES_PER_TAB = 15;

	MyScrollView scrollView;

	private LinearLayout backLayout;
	private TextView titleText;
	private TextView shareButton;
	/**
	 * Number of columns the image grid width is computed for; readIntentExtras divides the usable
	 * screen width by it.
	 */
	private int columnCount = 3;
	/**
	 * Pixel width of one image cell, set in readIntentExtras and passed to ImageGridAdapter.
	 */
	private int columnWidth;

	private LayoutInflater inflater = null;

	Handler handler;
	private ShareWindow commentPanel;
	private AlertDialog vipDialog;
	private ShareHelper shareHelper;
	/**
	 * Time of the last accepted assist tap. toggleAssist ignores taps within 1500 ms of it and
	 * only updates it when a tap gets past that check.
	 */
	private long lastClickTime;

	private ImageView headImage;
	private TextView nickText, timeText;
	private TextView detailTitleText, contentText, shareText, openText;
	private RelativeLayout picLayout;
	private GridView picGridView;
	/**
	 * Value handed to the assist request thread: 1 to add an assist, -1 to withdraw it, and 0 for
	 * the initial query made by initData.
	 */
	int assistDelta = 0;
	int assistState = 0;
	/**
	 * Starts true, so toggleAssist ignores every tap until this flag is cleared outside the
	 * methods of this class. toggleAssist sets it back to true each time it sends a request.
	 */
	boolean assistReady = true;

	private RelativeLayout assistLayout;
	ImageView assistImage;
	TextView assistNumText;
	AnimatorSet assistAnimator;

	TextView commentCountText;
	private TextView commentEmptyText;
	private RelativeLayout complaintLayout;
	LinearLayout loadMoreLayout;

	ListView commentListView;
	CommonLoadAnimView loadingView;
	PullToRefreshView commentRefreshView;

	boolean isCommentLoading;
	ImageView commentEmptyImage;
	ImageView commentLoadFailImage;
	ProgressBar commentProgressBar;

	private LinearLayout episodeLayout;
	private LinearLayout tabLayout;
	ViewPager viewPager;
	private TextView[] tabTexts;
	private ImageView[] tabIcons;
	private int episodeTabCount = 0;
	/**
	 * -1 means no tab has been highlighted yet. selectEpisodeTab only clears the old tab when this
	 * is 0 or more.
	 */
	int selectedTab = -1;
	private List<MyGridView> episodePages;
	private List<EpisodeGridAdapter> episodeAdapters;
	/**
	 * The cell highlighted last, held at activity level so that a tap on any tab's grid can clear
	 * the highlight left on another tab's grid.
	 */
	private TextView selectedEpisodeText;
	private ImageView selectedEpisodeIcon;

	private TextView episodeLabelText;
	TextView consumeScoreText;
	TextView consumeScoreXuanjiText;

	VideoInfo detailInfo;
	private ImageGridAdapter picAdapter;
	/**
	 * Built from detailInfo.imageUrls by bindPhotos. The same list feeds the image grid and is
	 * sent twice, as photos and as selections, to the preview screen.
	 */
	private ArrayList<com.photoselector.model.PhotoItem> photoList = new ArrayList<com.photoselector.model.PhotoItem>();
	private DisplayImageOptions imageOptions;

	CommentAdapter commentAdapter;
	/**
	 * Comment pages in display order. Page 0 is the newest, because onCommentSent inserts new
	 * pages at the front.
	 */
	List<CommentPage> commentPages = new ArrayList<CommentPage>();
	/**
	 * The very list object given to CommentAdapter, so it is only cleared and refilled in place
	 * (flattenCommentPages), never reassigned.
	 */
	List<CommentInfo> commentItems = new ArrayList<CommentInfo>();

	/**
	 * Next comment page to request. onClick resets it to 0 for a retry, and onCommentSent moves it
	 * on after inserting a page.
	 */
	int commentPage = 0;
	/**
	 * Filled from the "count" field of the last comment response, or from the edit window after
	 * sending; exitWithResult publishes it as text.
	 */
	int commentTotalCount;
	/**
	 * "hindex" and "lindex" of the last comment response. parseCommentList returns an empty list
	 * when either is -1.
	 */
	int commentHeadIndex;
	int commentLastIndex;

	/**
	 * Episode number stored by selectLevel for the adapters to redraw around; 0 until
	 * restoreEpisodeSelection runs.
	 */
	private int selectedLevel = 0;
	/**
	 * Post id from the "vid" extra; wrapPlayUrl adds it to every play or download URL.
	 */
	String videoId = "";
	/**
	 * Pending action key ("down", "open", "TVweb", "TVdownload", "TVplay" or "look"), set by
	 * setLookAction and read by onAccessGranted, onReady and onDownload.
	 */
	String lookAction = "";

	/**
	 * Created lazily when playback starts for a file that is not fully downloaded; onResume sends
	 * it offline and drops it.
	 */
	private AliveReporter watchAliveReporter;
	PlayQueueDialog playQueueDialog;
	/**
	 * While true, setLookAction ignores new actions, so a second tap cannot start a second access
	 * check. Nothing in this class sets it back to false.
	 */
	boolean isAccessRequesting = false;
	/**
	 * Guards checkScoreThenPlay in the same way for the score-check thread.
	 */
	boolean isScoreRequesting = false;
	/**
	 * 1-based number of the episode cell tapped last (firstEpisode + position). openWebPage and
	 * selectGridItem subtract one from it to index downUrls.
	 */
	int currentEpisode = 0;

	/**
	 * Needs buildEpisodeMenu to have filled episodePages, tabTexts and tabIcons first. The
	 * offscreen limit equals the tab count, so every episode grid stays attached and keeps its
	 * highlight state while the user swipes.
	 */
	private void initViewPager() {
		viewPager.setOffscreenPageLimit(episodeTabCount);
		viewPager.setAdapter(new GridPagerAdapter(episodePages));
		viewPager.setOnPageChangeListener(new EpisodePageListener(this));
		selectedTab = 0;
		viewPager.setCurrentItem(selectedTab);
		// selectedTab is already 0, so this clears and then sets tab 0 again, leaving exactly one
		// highlighted tab.
		selectEpisodeTab(0, false);
		restoreEpisodeSelection();
	}

	/**
	 * For multi-episode posts only, picks the episode to mark: the one stored in play history, or
	 * episode 1 when there is no record or the record holds 0 or less.
	 */
	private void restoreEpisodeSelection() {
		try {
			// A single-URL post has no episode grid, and an empty episodePages means
			// buildEpisodeMenu found no tabs, so nothing is selected.
			if (detailInfo != null && detailInfo.downUrls.size() > 1 && episodePages != null && episodePages.size() > 0) {
				MediaItem record = VideoHistoryStore.loadHistory(getApplicationContext(), detailInfo.mid);
				if (record == null || record.episode <= 0) {
					selectLevel(1);
				} else {
					Logger.info(TAG, "通过历史播放记录更新选集位置不会进来，雷达播放未设置历史记录");
					selectLevel(record.episode);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run before initData, because loadCommentPage and onCommentSent post to this handler.
	 */
	private void initHandler() {
		handler = new DetailHandler(this);
	}

	/**
	 * Looks up the fixed views and wires the click listeners to onClick. The share button stays
	 * invisible until bindDetailInfo has data to share.
	 */
	private void initViews() {
		loadingView = (CommonLoadAnimView) findViewById(R.id.common_loadview);
		loadingView.setRetryListener(new DetailActionClickListener2(this));
		scrollView = (MyScrollView) findViewById(R.id.detail_scrollview);
		scrollView.setVerticalScrollBarEnabled(false);
		backLayout = (LinearLayout) findViewById(R.id.head_back);
		titleText = (TextView) findViewById(R.id.head_title);
		backLayout.setOnClickListener(this);
		titleText.setText(R.string.xiangqing);
		shareButton = (TextView) findViewById(R.id.head_button);
		shareButton.setOnClickListener(this);
		shareButton.setText(R.string.share);
		shareButton.setVisibility(View.INVISIBLE);
		headImage = (ImageView) findViewById(R.id.detail_head);
		nickText = (TextView) findViewById(R.id.detail_nick);
		timeText = (TextView) findViewById(R.id.detail_time);
		detailTitleText = (TextView) findViewById(R.id.detail_txt_title);
		contentText = (TextView) findViewById(R.id.detail_txt_content);
		shareText = (TextView) findViewById(R.id.detail_share);
		shareText.setOnClickListener(this);
		openText = (TextView) findViewById(R.id.detail_open);
		openText.setOnClickListener(this);
		consumeScoreText = (TextView) findViewById(R.id.detail_consume_score);
		bindEpisodeViews();
		picLayout = (RelativeLayout) findViewById(R.id.lay_detail_pic);
		assistLayout = (RelativeLayout) findViewById(R.id.lay_assist);
		assistNumText = (TextView) findViewById(R.id.detail_assist_num);
		assistLayout.setOnClickListener(this);
		assistImage = (ImageView) findViewById(R.id.assist_img);
		assistImage.setSelected(false);
		// The assist animator gets a 600 ms linear timing here; no child animations are added to
		// it in this class.
		assistAnimator = new AnimatorSet();
		assistAnimator.setDuration(600);
		assistAnimator.setInterpolator(new LinearInterpolator());
		complaintLayout = (RelativeLayout) findViewById(R.id.detail_complaint_lay);
		complaintLayout.setOnClickListener(this);
		// initCommentViews calls initShareManager again, which releases the edit window made
		// earlier in onCreate and binds a new one to this activity.
		initCommentViews();
	}

	/**
	 * Sets up the comment area. Both pull gestures are off, yet a footer-refresh listener is still
	 * attached, so only the footer path triggers a further page load.
	 */
	private void initCommentViews() {
		try {
			initShareManager();
			commentRefreshView = (PullToRefreshView) findViewById(R.id.comment_pull_refresh_view);
			commentCountText = (TextView) findViewById(R.id.comment_num);
			commentEmptyText = (TextView) findViewById(R.id.detail_comment_metxt);
			commentListView = (ListView) findViewById(R.id.comment_listview);
			commentEmptyImage = (ImageView) findViewById(R.id.comment_empty);
			commentLoadFailImage = (ImageView) findViewById(R.id.comment_loadfail);
			commentProgressBar = (ProgressBar) findViewById(R.id.commentProgressBar);
			loadMoreLayout = (LinearLayout) findViewById(R.id.bottom_load_more_lay);
			loadMoreLayout.setVisibility(View.GONE);
			commentRefreshView.setPullDownEnabled(false);
			commentRefreshView.setPullUpEnabled(false);
			commentRefreshView.setOnFooterRefreshListener(new PullRefreshListener(this));
			commentEmptyText.setOnClickListener(this);
			commentLoadFailImage.setOnClickListener(this);
			// The adapter gets commentItems itself, so flattenCommentPages changes what it shows
			// once the adapter is refreshed.
			commentAdapter = new CommentAdapter(this, commentItems, null, -1, this);
			commentListView.setAdapter(commentAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds commentItems from commentPages in page order. Pages holding 10 and 5 comments give
	 * 15 items, with page 0's comments first. The adapter is not notified here.
	 */
	final void flattenCommentPages() {
		try {
			if (commentItems != null) {
				if (commentItems.size() > 0) {
					System.out.println("changeToList 清空commentinfodata(): " + commentItems.size());
					commentItems.clear();
				}
				int size = commentPages.size();
				System.out.println("changeToList commentpageList size: " + size);
				for (int i = 0; i < size; i++) {
					List<CommentInfo> sub = commentPages.get(i).comments;
					commentItems.addAll(sub);
				}
				System.out.println("changeToList commentinfodata: " + commentItems.size());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Publishes the assist count, comment count and mid to AppConfig statics before finishing,
	 * but only when detail data exists. The shared comment window is released first.
	 */
	private void exitWithResult() {
		try {
			// The edit window is a shared instance holding this activity; releasing it before
			// finish lets the next detail screen create a fresh one.
			if (CommentEditWindow.getInstance() != null) {
				CommentEditWindow.getInstance().release();
			}
			if (detailInfo != null) {
				// All three values are stored as strings: the assist count as shown on screen, the
				// comment total, and the post mid.
				com.branetec.vrclient.radar.profile.AppConfig.userFlag = assistNumText.getText().toString().trim();
				com.branetec.vrclient.radar.profile.AppConfig.userStatus = "" + commentTotalCount;
				com.branetec.vrclient.radar.profile.AppConfig.channel = detailInfo.mid;
				System.out.println("ConstValue.detailFileMid: " + detailInfo.mid + " ConstValue.zanNum: " + com.branetec.vrclient.radar.profile.AppConfig.userFlag + " ConstValue.commentNum: "
						+ com.branetec.vrclient.radar.profile.AppConfig.userStatus);
			}
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles an assist tap. A selected icon with assistState 1 and assistReady false sends -1
	 * (withdraw). An unselected icon with assistState 0 and assistReady false sends +1. Any other
	 * state, or a tap within 1.5 s of the last accepted one, is ignored.
	 */
	private void toggleAssist() {
		if (System.currentTimeMillis() - lastClickTime < 1500) {
			return;
		} else {
			lastClickTime = System.currentTimeMillis();
		}
		if (assistImage.isSelected() && (assistState == 1) && !assistReady) {
			assistDelta = -1;
		} else if (assistImage.isSelected() || (assistState != 0) || assistReady) {
			return;
		} else {
			assistDelta = 1;
		}
		// Set before the request starts so further taps are dropped until the flag is cleared
		// again.
		assistReady = true;
		fetchCommentPage(assistDelta);
	}

	/**
	 * Shows the loading view, then fetches the full post details on a background thread.
	 */
	final void loadDetailData() {
		try {
			showCommentLoading();
			new DetailRequestThread(this).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * INVISIBLE keeps the scroll view's layout space while the failure view with its retry button
	 * covers it.
	 */
	final void showLoadError() {
		if (loadingView != null) {
			scrollView.setVisibility(View.INVISIBLE);
			loadingView.showLoadFailed();
		}
	}

	/**
	 * Returns false only when the "download on Wi-Fi only" preference is on (the default), a
	 * network is up and it is not Wi-Fi. With no network at all it returns true, so the caller
	 * goes ahead and any failure shows up later.
	 */
	private boolean isDownloadAllowed() {
		boolean downloadByWifi = PreferenceUtil.getBoolean2(this, "setting_download_in_wifi", true);
		boolean isWifiAvailable = false;
		if (downloadByWifi && NetUtils.isNetworkAvailable(getApplicationContext())) {
			isWifiAvailable = NetUtils.isWifiConnected(getApplicationContext());
			if (!isWifiAvailable)
				return false;
			return true;
		} else {
			return true;
		}
	}

	/**
	 * Only logs; onResume calls it on every return to the screen.
	 */
	private void updateDownloadState() {
		try {
			Logger.info(TAG, "onResume updateDownLoadViewState ");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requires detailInfo; onClick runs it inside a try block, so a missing post ends silently.
	 */
	private void openComplaint() {
		Intent intent = new Intent(this, ComplaintActivity.class);
		intent.putExtra("Mid", detailInfo.mid);
		startActivity(intent);
	}

	/**
	 * Offers download or play for the tapped episode, passing currentEpisode on to the dialog
	 * buttons.
	 */
	private void showDownloadHint() {
		try {
			String title = getApplicationContext().getString(R.string.dlg_msg_tips7);
			showPlayPrompt(title, currentEpisode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the score-rule text as HTML that alternates grey (#626262) and orange (#ee5f00) spans
	 * from string resources; post_txt23 and post_txt25 are used twice. The custom layout is set
	 * after show(), so it replaces the dialog's default content.
	 */
	final void showScoreRuleDialog() {
		try {
			LayoutInflater fac = LayoutInflater.from(this);
			LinearLayout RootLayout = (LinearLayout) fac.inflate(R.layout.dlg_layout_getscorerule, null);
			TextView contentPre = (TextView) RootLayout.findViewById(R.id.dlg_content);
			TextView btnKnow = (TextView) RootLayout.findViewById(R.id.dlg_know);
			String msg = "<font color=\"#626262\">" + getString(R.string.post_txt17) + "</font>" + "<font color=\"#ee5f00\">" + getString(R.string.post_txt18)
					+ "</font>" + "<font color=\"#626262\">" + getString(R.string.post_txt19) + "</font>" + "<font color=\"#ee5f00\">"
					+ getString(R.string.post_txt20) + "</font>" + "<br />" + "<font color=\"#626262\">" + getString(R.string.post_txt21) + "</font>" + "<font color=\"#ee5f00\">"
					+ getString(R.string.post_txt22) + "</font>" + "<font color=\"#626262\">" + getString(R.string.post_txt23) + "</font>" + "<font color=\"#ee5f00\">"
					+ getString(R.string.post_txt24) + "</font>" + "<font color=\"#626262\">" + getString(R.string.post_txt25) + "</font>" + "<br />"
					+ "<font color=\"#626262\">" + getString(R.string.post_txt26) + "</font>" + "<font color=\"#ee5f00\">" + getString(R.string.post_txt27)
					+ "</font>" + "<font color=\"#626262\">" + getString(R.string.post_txt23) + "</font>" + "<font color=\"#ee5f00\">" + getString(R.string.post_txt28)
					+ "</font>" + "<font color=\"#626262\">" + getString(R.string.post_txt25) + "</font>";
			contentPre.setText(Html.fromHtml(msg));
			final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.show();
			Window window = alertDialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			window.setAttributes(params);
			window.setGravity(Gravity.CENTER);
			window.setContentView(RootLayout);
			btnKnow.setOnClickListener(new CancelClickListener(this, alertDialog));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startAccessCheck() {
		try {
			new AccessTokenThread(this).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs once the access check succeeds and maps lookAction to its effect. "down" shows the size
	 * dialog, worded by whether downloading is allowed now. "TVdownload" and "TVplay" check the
	 * network first. "TVweb" opens currentEpisode - 1, so episode 3 opens downUrls[2]. "look"
	 * opens downUrls[0]. An unknown key does nothing.
	 */
	final void onAccessGranted() {
		Logger.debug(TAG, "doAccessTokenSuc lookaction: " + lookAction);
		if (lookAction.equals("down")) {
			showSizeDialog(true, getResources().getString(isDownloadAllowed() ? R.string.dlg_msg_tips3 : R.string.dlg_msg_tips6), 0);
		} else if (lookAction.equals("open")) {
			openPlayback();
		} else if (lookAction.equals("TVweb")) {
			openWebPage(currentEpisode - 1);
		} else if (lookAction.equals("TVdownload")) {
			if (!isDownloadAllowed()) {
				showSizeDialog(true, getApplicationContext().getString(R.string.dlg_msg_tips6), currentEpisode);
			} else {
				startDownload(currentEpisode);
			}
		} else if (lookAction.equals("TVplay")) {
			if (!isDownloadAllowed()) {
				showSizeDialog(false, getApplicationContext().getString(R.string.dlg_msg_tips5), currentEpisode);
			} else {
				startPlayback(currentEpisode);
			}
		} else if (lookAction.equals("look")) {
			openWebPage(0);
		}
	}

	/**
	 * Plays episode 0 when the network rule allows it; otherwise it asks first through the size
	 * dialog (no size line is shown for playback).
	 */
	private void openPlayback() {
		if (!isDownloadAllowed()) {
			showSizeDialog(false, getResources().getString(R.string.dlg_msg_tips5), 0);
		} else {
			startPlayback(0);
		}
	}

	/**
	 * Nulls the field after dismissing, so a second call does nothing.
	 */
	final void dismissVipDialog() {
		if (vipDialog != null) {
			vipDialog.dismiss();
			vipDialog = null;
		}
	}

	/**
	 * Parses one comment response. It returns null for a null response or a JSON error, and an
	 * empty list when count is 0 or less or either index is -1. The count and both indexes are
	 * stored in the fields even when the list comes back empty.
	 */
	List<CommentInfo> parseCommentList(String rspData) {
		if (rspData != null) {
			try {
				List<CommentInfo> result = new ArrayList<CommentInfo>();
				JSONObject data = new JSONObject(rspData);
				System.out.println("评论收到的数据" + data.toString());
				commentTotalCount = NetUtils.getInt("count", data);
				commentHeadIndex = NetUtils.getInt("hindex", data);
				commentLastIndex = NetUtils.getInt("lindex", data);
				System.out.println("getCommentDataFromNet totalCount:" + commentTotalCount + " hindex: " + commentHeadIndex + " lindex: " + commentLastIndex);
				if ((commentTotalCount > 0) && (commentHeadIndex != -1) && (commentLastIndex != -1)) {
					JSONArray comments = new JSONArray(NetUtils.getString("list", data));
					for (int i = 0; i < comments.length(); i++) {
						JSONObject item = (JSONObject) comments.opt(i);
						if (item != null) {
							final CommentInfo info = VideoDetailActivity.parseComment(item);
							result.add(info);
						}
					}
				}
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * Maps an episode number to its tab and redraws that tab's grid. 15 gives 15/15 = 1, and the
	 * remainder 0 moves it back to tab 0; 16 gives tab 1; 1 gives tab 0. A level beyond the last
	 * tab throws, and the exception is caught and printed.
	 */
	private void selectLevel(int level) {
		try {
			Logger.info(TAG, "selectLevel:" + level);
			if (episodeAdapters != null) {
				this.selectedLevel = level;
				int tabSeq = level / EPISODES_PER_TAB;
				if (level % EPISODES_PER_TAB == 0 && level > 0) {
					tabSeq -= 1;
				}
				episodeAdapters.get(tabSeq).notifyDataSetChanged();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * act codes: 1 download and 2 open for a single video, 3 web page for an episode, 4 download
	 * and 5 play for an episode, 6 web page for a single post. Only posts with tid "1" check for a
	 * local download and the VIP gate; other posts go straight to dispatchClickAction.
	 */
	void handleDownloadClick(int act, int index) {
		Logger.debug(TAG, "cliclikBt act: " + act + " index: " + index + " fileinfo.tid: " + detailInfo.tid + " fileinfo.down_xunji_urls.size(): " + detailInfo.downUrls.size());
		if (detailInfo.tid.equals("1")) {
			boolean downloadFinish = false;
			DownLoadTask downloadTaskInfo = findDownloadTask(index);
			if (downloadTaskInfo != null && DownLoadTask.isSuccess(downloadTaskInfo.state) && DownLoadTask.fileIsExists(downloadTaskInfo.fileName)) {
				downloadFinish = true;
			} else {
				downloadFinish = false;
			}
			Logger.debug(TAG, "cliclikBt downloadFinish: " + downloadFinish);
			// A finished file with the file still present needs no server step: a download act
			// just reports it, and a play act starts playback at once.
			if (downloadFinish) {
				if (act == 1 || act == 4) {
					Toast.makeText(this, R.string.detail_toast_msg1, Toast.LENGTH_SHORT).show();
				} else if (act == 2 || act == 5) {
					startPlayback(index);
				}
				return;
			}
			// A task that exists but is unfinished still blocks a second download of the same
			// pack.
			if (downloadTaskInfo != null && (act == 1 || act == 4)) {
				Logger.debug(TAG, "任务不为空已经下载过");
				Toast.makeText(this, R.string.detail_toast_msg1, Toast.LENGTH_SHORT).show();
				return;
			}
			// The VIP gate depends on UserPrefs.vipTime being 0 or less. A single-video post, or a
			// locked episode, opens the queue dialog instead. The locked check reads
			// currentEpisode, not the index argument.
			if (detailInfo.isVip() && (UserPrefs.vipTime <= 0)) {
				if (!detailInfo.hasEpisodes()) {
					Logger.debug(TAG, "VIP视频非会员电影加排队");
					showVipPurchase(act);
					return;
				} else if (detailInfo.isLocked(currentEpisode)) {
					Logger.debug(TAG, "VIP视频非会员电视剧vip集加排队");
					showVipPurchase(act);
					return;
				} else {
					Logger.debug(TAG, "VIP视频非会员电视剧不是vip集正常流程");
				}
			}
		}
		dispatchClickAction(act);

	}

	/**
	 * tabIndex must be below episodeTabCount, or the array access throws. The animate flag plays
	 * no part here.
	 */
	void selectEpisodeTab(int tabIndex, boolean animate) {
		if (this.selectedTab >= 0) {
			this.tabTexts[selectedTab].setSelected(false);
			this.tabIcons[selectedTab].setVisibility(View.INVISIBLE);
		}
		this.tabTexts[tabIndex].setSelected(true);
		this.tabIcons[tabIndex].setVisibility(View.VISIBLE);
		this.selectedTab = tabIndex;
	}

	/**
	 * first == true drops all cached pages so the response starts a fresh list. Only a failure to
	 * start page 0 posts the error message; later pages fail without one.
	 */
	void loadCommentPage(int page, boolean first, boolean showProgress) {
		try {
			System.out.println("获取评论第" + commentPage + "页的数据 curpage: " + page + " isRefresh: " + first);
			if (first) {
				commentPages.clear();
			}
			loadCommentsAsync(page, showProgress);
		} catch (Exception e) {
			e.printStackTrace();
			if (page == 0) {
				handler.sendEmptyMessage(MSG_COMMENT_ERROR);
			}
		}
	}

	/**
	 * Sends the whole VideoInfo as well as its mid. readIntentExtras reads it back with
	 * getSerializableExtra, so the screen can draw before the network request returns.
	 */
	public static void launch(Context context, VideoInfo info) {
		Intent intent = new Intent(context, DetailActivity.class);
		intent.putExtra("vid", info.mid);
		intent.putExtra("detailfile", info);
		context.startActivity(intent);
	}

	/**
	 * Sends only the id; detailInfo stays null, so refreshDetailViews in onCreate draws nothing
	 * until the detail request returns.
	 */
	public static void launchById(Context context, String id) {
		try {
			Intent intent = new Intent(context, DetailActivity.class);
			intent.putExtra("vid", id);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reuses the generic dialog layout with its buttons renamed: the left one downloads and the
	 * right one plays the given episode. Touches outside do not close it, so one of the two
	 * buttons must be used.
	 */
	private void showPlayPrompt(String msg, int episode) {
		try {
			LayoutInflater fac = LayoutInflater.from(this);
			LinearLayout RootLayout = (LinearLayout) fac.inflate(R.layout.dlg_layout, null);
			TextView msgText = (TextView) RootLayout.findViewById(R.id.dlg_msg);
			TextView contentPre = (TextView) RootLayout.findViewById(R.id.dlg_content);
			TextView btnCancel = (TextView) RootLayout.findViewById(R.id.dlg_cancel);
			TextView btnConfirm = (TextView) RootLayout.findViewById(R.id.dlg_confirm);
			contentPre.setVisibility(View.GONE);
			msgText.setText(msg);
			btnCancel.setText(R.string.download);
			btnConfirm.setText(R.string.button_play);
			final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.show();
			alertDialog.setCanceledOnTouchOutside(false);
			Window window = alertDialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			window.setAttributes(params);
			window.setGravity(Gravity.CENTER);
			window.setContentView(RootLayout);
			// 下载
			btnCancel.setOnClickListener(new FirstOptionClickListener(this, alertDialog, episode));
			// 点击播放视频
			btnConfirm.setOnClickListener(new SecondOptionClickListener(this, alertDialog, episode));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The size line appears only for downloads. A numeric size string is read as bytes and
	 * formatted by the platform; any other text is shown as it is.
	 */
	private void showSizeDialog(boolean isDownloadAction, String msg, int episode) {
		try {
			String msgSize = "";
			if (!NetUtils.isNumeric(detailInfo.size)) {
				msgSize = getString(R.string.size) + detailInfo.size;
			} else {
				msgSize = getString(R.string.size) + Formatter.formatFileSize(this, Long.parseLong(detailInfo.size));
			}
			LayoutInflater fac = LayoutInflater.from(this);
			LinearLayout RootLayout = (LinearLayout) fac.inflate(R.layout.dlg_layout, null);
			TextView msgText = (TextView) RootLayout.findViewById(R.id.dlg_msg);
			TextView contentPre = (TextView) RootLayout.findViewById(R.id.dlg_content);
			TextView btnCancel = (TextView) RootLayout.findViewById(R.id.dlg_cancel);
			TextView btnConfirm = (TextView) RootLayout.findViewById(R.id.dlg_confirm);
			if (isDownloadAction) {
				contentPre.setVisibility(View.VISIBLE);
			} else {
				contentPre.setVisibility(View.GONE);
			}
			msgText.setText(msg);
			contentPre.setText(msgSize);
			btnCancel.setText(R.string.dlg_cancel);
			btnConfirm.setText(R.string.dlg_confirm);
			final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.show();
			Window window = alertDialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			window.setAttributes(params);
			window.setGravity(Gravity.CENTER);
			window.setContentView(RootLayout);
			btnCancel.setOnClickListener(new DetailDismissClickListener(this, alertDialog));
			btnConfirm.setOnClickListener(new DetailActionClickListener(this, alertDialog, isDownloadAction, episode));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openWebPage(int ix) {
		try {
			String webPage = detailInfo.downUrls.get(ix);
			Intent mintent = null;
			if (!webPage.startsWith("http://") && !webPage.startsWith("https://")) {
				webPage = "http://" + webPage;
			}
			mintent = new Intent(this, WebshowActivity.class);
			String playUrl = wrapPlayUrl(webPage);
			mintent.putExtra("url", playUrl);
			startActivity(mintent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The progress bar is shown here; the task receives showProgress as well, so it knows whether
	 * there is a bar to hide.
	 */
	private void loadCommentsAsync(int page, boolean showProgress) {
		if (showProgress) {
			commentProgressBar.setVisibility(View.VISIBLE);
		}
		new CommentLoadTask(this, showProgress, page).start();
	}

	/**
	 * Creates the reporter on first use, then starts reporting for the given id.
	 */
	private void startWatchAlive(String mid) {
		try {
			if (watchAliveReporter != null) {
				Logger.info(TAG, "开始启动汇报线程mid: " + mid);
				watchAliveReporter.start(mid);
			} else {
				Logger.info(TAG, "watchalive == null时，重新初始化 ");
				watchAliveReporter = new AliveReporter();
				Logger.info(TAG, "开始启动汇报线程mid: " + mid);
				watchAliveReporter.start(mid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports watching only when the episode is not a finished local file, so offline playback of
	 * a finished download is not reported.
	 */
	private void checkWatchAlive(String mid, int episode) {
		try {
			Logger.info(TAG, "doIsneedwatchAlive\u3000mid: " + mid + " index: " + episode);
			DownLoadTask downloadTaskInfo = findDownloadTask(episode);
			boolean downloadFinish = false;
			if (downloadTaskInfo != null && DownLoadTask.isSuccess(downloadTaskInfo.state) && DownLoadTask.fileIsExists(downloadTaskInfo.fileName)) {
				downloadFinish = true;
			} else {
				downloadFinish = false;
			}
			if (!downloadFinish) {
				startWatchAlive(mid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String wrapPlayUrl(String url) {
		return VideoPlayerActivity.buildPlayUrl(url, videoId);
	}

	/**
	 * playType and playMode default to "0" and are written back into detailInfo. The url is always
	 * downUrls[0], and the episode is chosen through setCount.
	 */
	void startPlayback(int index) {
		try {
			List<NetVideoInfo> playList = new ArrayList<NetVideoInfo>();
			NetVideoInfo playItem = new NetVideoInfo();
			if (TextUtils.isEmpty(detailInfo.playType)) {
				detailInfo.playType = "0";
			}
			if (TextUtils.isEmpty(detailInfo.playMode)) {
				detailInfo.playMode = "0";
			}
			// A non-numeric playType throws here; the catch below prints it and nothing plays.
			playItem.playType = Integer.parseInt(detailInfo.playType);
			playItem.playMode = detailInfo.playMode;
			playItem.playSetting = detailInfo.playSetting;
			playItem.playUrl = detailInfo.downUrls.get(0);
			playItem.id = detailInfo.mid;
			playItem.name = detailInfo.title;
			playItem.fpFlag = detailInfo.beFp;
			playItem.qualityFlag = detailInfo.beQj;
			playList.add(playItem);
			Logger.info(TAG, "startToPlay curlevel必须是和index一致的，否则就有问题=" + currentEpisode);
			playItem.setCount(index);
			playItem.freeLevelLimit = detailInfo.vipStartLevel;
			playItem.costStartLevel = detailInfo.scoreStartLevel;
			playItem.scoreText = detailInfo.costScore;
			// A multi-episode post is marked with attrs "1" and the URL count as maxLevel, so the
			// player can move between episodes.
			if (detailInfo.downUrls.size() > 1) {
				playItem.attrs = "1";
				playItem.maxLevel = detailInfo.downUrls.size();
			} else {
				playItem.attrs = "0";
			}
			playItem.sourceType = detailInfo.sourceType;
			Logger.info(TAG, "playVideo index: " + index + "startToPlay curlevel2=" + currentEpisode + " info.is_tvPlay: " + playItem.attrs);
			VideoLauncher.playSharePlayVideo(this, playItem, 0, playList);
			// Reporting starts after the player is launched, keyed by the episode's id.
			checkWatchAlive(detailInfo.getEpisodeId(index), index);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks whether to spend scSore points. Confirm hands action on to the download listener,
	 * cancel just closes the dialog, and the underlined link text ends up hidden.
	 */
	final void showCostScoreDialog(String scSore, int action) {
		try {
			LayoutInflater fac = LayoutInflater.from(this);
			LinearLayout RootLayout = (LinearLayout) fac.inflate(R.layout.dlg_layout_costscore, null);
			TextView msgText = (TextView) RootLayout.findViewById(R.id.dlg_msg);
			TextView tipText = (TextView) RootLayout.findViewById(R.id.dlg_tip);
			TextView contentText = (TextView) RootLayout.findViewById(R.id.dlg_content);
			TextView btnCancel = (TextView) RootLayout.findViewById(R.id.dlg_cancel);
			TextView btnConfirm = (TextView) RootLayout.findViewById(R.id.dlg_confirm);
			contentText.setVisibility(View.VISIBLE);
			msgText.setText(NetUtils.buildScoreText(getString(R.string.post_txt12), scSore, getString(R.string.post_txt13), "#333333", "#ee5f00"));
			tipText.setText(getString(R.string.post_txt15));
			tipText.setTextColor(Color.parseColor("#626262"));
			contentText.setTextColor(Color.parseColor("#ff3636"));
			contentText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			contentText.getPaint().setAntiAlias(true);
			contentText.setVisibility(View.GONE);
			btnCancel.setText(R.string.dlg_cancel);
			btnConfirm.setText(R.string.dlg_confirm);

			final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.show();
			Window window = alertDialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			window.setAttributes(params);
			window.setGravity(Gravity.CENTER);
			window.setContentView(RootLayout);

			contentText.setOnClickListener(new ActionClickListener(this));
			btnCancel.setOnClickListener(new DismissClickListener(this, alertDialog));
			btnConfirm.setOnClickListener(new DownloadClickListener(this, alertDialog, action));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The three requests run at the same time: post details, comment page 0 (clearing the cache
	 * and showing progress), and the assist state with delta 0.
	 */
	private void initData() {
		loadDetailData();
		loadCommentPage(commentPage, true, true);
		fetchCommentPage(0);
	}

	/**
	 * Only tid "1" posts can be downloaded. Any existing task for the pack, in any state, stops a
	 * duplicate. The pack key "video_" + packId is the same key findDownloadTask looks up.
	 */
	void startDownload(int index) {
		try {
			if (detailInfo.tid.compareTo("1") == 0) {
				DownLoadTask downloadTaskInfo = findDownloadTask(index);
				if (downloadTaskInfo != null) {
					Toast.makeText(this, R.string.detail_toast_msg1, Toast.LENGTH_SHORT).show();
					return;
				}
				// Every episode URL is derived from downUrls[0] through resolveUrl with the
				// episode index, then wrapped with the post id.
				String playUrl = detailInfo.resolveUrl(detailInfo.downUrls.get(0), index);
				playUrl = wrapPlayUrl(playUrl);
				String pack = "video_" + detailInfo.getPackId(index);
				String title = detailInfo.getEpisodeTitle(index);
				Logger.debug(TAG, "DoDownLoad url: " + playUrl + " pack: " + pack + " title: " + title);
				DownLoadTask task = null;
				// The first image, or an empty string when there are none, becomes the task's
				// cover.
				if (detailInfo.imageUrls.size() > 0) {
					task = AppConfig.downloadManager.addShareVideoDownloadTask(title, pack, detailInfo.imageUrls.get(0),
							playUrl, detailInfo.size, detailInfo.extra, detailInfo.getKeyPair());
				} else {
					task = AppConfig.downloadManager.addShareVideoDownloadTask(title, pack, "",
							playUrl, detailInfo.size, detailInfo.extra, detailInfo.getKeyPair());
				}
				if (task != null) {
					task.startUpdate();
					Toast.makeText(this, R.string.detail_toast_msg2, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, R.string.add_download_task_fail, Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the action and starts the access check, but only when no check is pending.
	 */
	void setLookAction(String act) {
		if (!isAccessRequesting) {
			isAccessRequesting = true;
			lookAction = act;
			startAccessCheck();
		}
	}

	/**
	 * A task marked successful whose file has gone is deleted from the download history and
	 * reported as absent, so the user can download it again.
	 */
	private DownLoadTask findDownloadTask(int index) {
		try {
			String pack = "video_" + detailInfo.getPackId(index);
			DownLoadTask downloadTaskInfo = AppConfig.downloadManager.getDownLoadTaskInfoByPack(pack);
			if (downloadTaskInfo != null && DownLoadTask.isSuccess(downloadTaskInfo.state) && !downloadTaskInfo.fileIsExists()) {
				AppConfig.downloadManager.reMoveDownLoadHistory(downloadTaskInfo.downid);
				downloadTaskInfo = null;
			}
			return downloadTaskInfo;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Draws text, images and episodes in that order; onCreate calls it straight after the views
	 * exist, and it does nothing while detailInfo is null.
	 */
	final void refreshDetailViews() {
		if (detailInfo != null) {
			bindDetailInfo();
			bindPhotos();
			bindEpisodeMenu();
		}
	}

	/**
	 * position is the tapped index in photoList; the flag marks the paths as network images.
	 */
	final void openPhotoPreview(int position) {
		Bundle bundle = new Bundle();
		bundle.putString("album", "");
		bundle.putSerializable("photoslist", photoList);
		bundle.putSerializable("selects", photoList);
		bundle.putSerializable("position", position);
		bundle.putSerializable("isNewworkImg", true);
		com.photoselector.util.PhotoNavigator.startActivity(this, PhotoPreviewActivity.class, bundle);
	}

	/**
	 * Despite taking a delta, this only starts the assist request thread; 0 queries the state,
	 * while 1 and -1 change it.
	 */
	private void fetchCommentPage(int assistdpos) {
		try {
			new ZanRequestThread(this, assistdpos).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * tag 2 swaps in another tip and confirm label. Any open VIP dialog is closed first, so the
	 * field always tracks one dialog, and outside touches do not close it.
	 */
	final void showVipDialog(int tag) {
		try {
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			RelativeLayout layout = (RelativeLayout) layoutInflater.inflate(R.layout.dlg_viptips_layout, null);
			ImageView imgTitle = (ImageView) layout.findViewById(R.id.vip_img_title);
			TextView txtTitle = (TextView) layout.findViewById(R.id.vip_title);
			TextView txtVipTips = (TextView) layout.findViewById(R.id.vip_tips);
			TextView btnCancel = (TextView) layout.findViewById(R.id.dlg_cancel);
			TextView btnConfirm = (TextView) layout.findViewById(R.id.dlg_confirm);
			if (tag == 2) {
				String tips = getString(R.string.vip_txt34);
				txtVipTips.setText(tips);
				btnConfirm.setText(R.string.queue_txt6);
			}
			btnCancel.setText(R.string.vip_txt25);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			dismissVipDialog();
			vipDialog = builder.create();
			vipDialog.setCanceledOnTouchOutside(false);
			vipDialog.show();
			Window window = vipDialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			window.setAttributes(params);
			window.setGravity(Gravity.CENTER);
			window.setContentView(layout);
			btnCancel.setOnClickListener(new ToggleClickListener(this));
			btnConfirm.setOnClickListener(new VipClickListener(this, tag));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Exceptions are swallowed here, so a failure to open the queue leaves the tap without any
	 * response.
	 */
	private void showVipPurchase(int action) {
		try {
			VipQueueDialog.getInstance();
			VipQueueDialog.getInstance().show(this, action, false, new QueueCallbackImpl(this, action));
		} catch (Exception e) {
		}
	}

	/**
	 * Turns an act code into a lookAction key, inserting the score rules. A nonzero cost with
	 * nobody logged in shows the score dialog. Episode acts 4 and 5 check the per-episode payment.
	 * payState above 0 maps every act. Otherwise only the author passes, and then only for the web
	 * acts 3 and 6. Any other act returns with no effect.
	 */
	private void dispatchClickAction(int act) {
		String lookType = "";
		if (!TextUtils.isEmpty(detailInfo.costScore) && !detailInfo.costScore.equals("0")) {
			if (com.branetec.vrclient.radar.profile.AppConfig.currentUser == null) {
				showCostScoreDialog(detailInfo.costScore, act);
				return;
			}
			// Episodes from scoreStartLevel on cost points. With scoreStartLevel 10, episode 12
			// unpaid starts the score check, while episode 5 goes straight to "TVplay". A
			// scoreStartLevel of 0 puts every episode in range.
			if (act == 5) {
				if (currentEpisode >= detailInfo.scoreStartLevel) {
					Logger.debug(TAG, "sigleplayOrDown 电视剧该集为积分范围，但不知道是否扣过积分");
					if (!detailInfo.isScorePaid(currentEpisode)) {
						checkScoreThenPlay(act);
						return;
					}
					Logger.debug(TAG, "电视剧后台已经告诉已扣积分剧集");
				} else {
					Logger.debug(TAG, "多集免积分视频播放");
				}
				lookType = "TVplay";
			} else if (act == 4) {
				if (currentEpisode >= detailInfo.scoreStartLevel) {
					Logger.debug(TAG, "sigleplayOrDown 该集为积分范围，但不知道是否扣过积分");
					if (!detailInfo.isScorePaid(currentEpisode)) {
						checkScoreThenPlay(act);
						return;
					}
					Logger.debug(TAG, "后台已经告诉已扣积分剧集");
				} else {
					Logger.debug(TAG, "多集免积分视频下载");
				}
				lookType = "TVdownload";
			} else if (detailInfo.payState > 0) {
				if (act == 1) {
					lookType = "down";
				} else if (act == 2) {
					lookType = "open";
				} else if (act == 4) {
					lookType = "TVdownload";
				} else if (act == 5) {
					lookType = "TVplay";
				} else if (act == 3) {
					lookType = "TVweb";
				} else if (act == 6) {
					lookType = "look";
				} else {
					return;
				}
			} else {
				// only the author of the post skips the score dialog here
				if (TextUtils.isEmpty(detailInfo.authorId) || TextUtils.isEmpty(com.branetec.vrclient.radar.profile.AppConfig.currentUser.userId)
						|| !com.branetec.vrclient.radar.profile.AppConfig.currentUser.userId.equals(detailInfo.authorId)) {
					Logger.info(TAG, "不是自己发的帖子，但是需要积分的");
					showCostScoreDialog(detailInfo.costScore, act);
					return;
				}
				Logger.info(TAG, "自己发的帖子，不需要积分");
				if (act == 6) {
					lookType = "look";
				} else if (act == 3) {
					lookType = "TVweb";
				} else {
					return;
				}
			}
		} else {
			// Free posts map each act directly; an act outside 1-6 does nothing.
			if (act == 1) {
				lookType = "down";
			} else if (act == 2) {
				lookType = "open";
			} else if (act == 4) {
				lookType = "TVdownload";
			} else if (act == 5) {
				lookType = "TVplay";
			} else if (act == 3) {
				lookType = "TVweb";
			} else if (act == 6) {
				lookType = "look";
			} else {
				return;
			}
		}
		setLookAction(lookType);
	}

	/**
	 * Reads the post id and, when present, the serialized post. It then sizes the image cells:
	 * screenWidth 1080, margin 30 and spacing 10 give (1080 - 30 - 10*2)/3 = 343 px.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("vid")) {
			videoId = intent.getStringExtra("vid");
		}
		if (intent != null && intent.hasExtra("detailfile")) {
			detailInfo = (VideoInfo) intent.getSerializableExtra("detailfile");
			System.out.println("fileinfo.mid: " + detailInfo.mid);
		}
		int hindex = getResources().getDimensionPixelSize(R.dimen.detail_pic_item_horizontalSpacing);
		int alignMargin = getResources().getDimensionPixelSize(R.dimen.left_item_horizontalSpacing);
		columnWidth = (com.branetec.vrclient.radar.profile.AppConfig.screenWidth - alignMargin - hindex * (columnCount - 1)) / columnCount;
	}

	/**
	 * Only one score check can run at a time; act is passed on so the thread can carry on with the
	 * same action.
	 */
	private void checkScoreThenPlay(int act) {
		try {
			if (!isScoreRequesting) {
				isScoreRequesting = true;
				new VideoCostInfoThread(this, act).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * tagIndex 1 and 3 pick a tip string; any other value keeps the layout's own text. This dialog
	 * is not stored in a field, so dismissVipDialog does not reach it.
	 */
	final void showVipSpecialDialog(int tagIndex) {
		try {
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			RelativeLayout layout = (RelativeLayout) layoutInflater.inflate(R.layout.dlg_vipspecial_layout, null);
			TextView txtVipTips = (TextView) layout.findViewById(R.id.vip_tips);
			TextView btnCancel = (TextView) layout.findViewById(R.id.dlg_cancel);
			TextView btnConfirm = (TextView) layout.findViewById(R.id.dlg_confirm);
			if (tagIndex == 1) {
				String tip = getString(R.string.vip_txt24);
				txtVipTips.setText(tip);
			} else if (tagIndex == 3) {
				String tip = getString(R.string.vip_txt40);
				txtVipTips.setText(tip);
			}
			AlertDialog vipSpecialDialog = new AlertDialog.Builder(this).create();
			vipSpecialDialog.setCanceledOnTouchOutside(false);
			vipSpecialDialog.show();
			Window window = vipSpecialDialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			window.setAttributes(params);
			window.setGravity(Gravity.CENTER);
			window.setContentView(layout);
			btnCancel.setOnClickListener(new DismissDialogListener2(this, vipSpecialDialog));
			btnConfirm.setOnClickListener(new VipDialogClickListener(this, vipSpecialDialog));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The edit window is a shared instance bound to one activity. One left over from an earlier
	 * screen is released before it is bound again to this one.
	 */
	private void initShareManager() {
		if (CommentEditWindow.getInstance() != null) {
			CommentEditWindow.getInstance().release();
			CommentEditWindow.getInstance(this, this);
			System.out.println("非正常退出但是未释放重新释放初始化");
			return;
		} else {
			CommentEditWindow.getInstance(this, this);
			return;
		}
	}

	/**
	 * The same default head drawable is used while loading, for empty URLs and on failure. Images
	 * are cached in memory and on disk, and RGB_565 uses 2 bytes per pixel instead of 4.
	 */
	private void initImageOptions() {
		imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.my_info_head_default).showImageForEmptyUri(R.drawable.my_info_head_default)
				.showImageOnFail(R.drawable.my_info_head_default).cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Rebuilds photoList only when URLs exist, and shows the grid only when the list is not empty.
	 * The grid's height is set from measureGridHeight so that it shows every row inside the scroll
	 * view.
	 */
	private void bindPhotos() {
		try {
			if (detailInfo.imageUrls != null && detailInfo.imageUrls.size() > 0) {
				if (photoList != null && photoList.size() > 0) {
					photoList.clear();
				}
				for (int i = 0; i < detailInfo.imageUrls.size(); i++) {
					com.photoselector.model.PhotoItem innerItem = new com.photoselector.model.PhotoItem();
					innerItem.setOriginalPath(detailInfo.imageUrls.get(i));
					photoList.add(innerItem);
					System.out.println("fileinfo.img_url.get(i): " + detailInfo.imageUrls.get(i));
				}
			}
			if (photoList != null && photoList.size() > 0) {
				picLayout.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams para = picLayout.getLayoutParams();
				picGridView = (GridView) findViewById(R.id.detail_pic_gridview);
				picAdapter = new ImageGridAdapter(this, photoList, columnWidth);
				picGridView.setAdapter(picAdapter);
				int measureHeight = measureGridHeight(picGridView);
				para.height = measureHeight;
				picLayout.setLayoutParams(para);
				picGridView.setFocusable(false);
				picGridView.setOnItemClickListener(new PicItemClickListener(this));
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the header and body text, the link texts and the single-video cost label. Every
	 * exception is swallowed, so a bad field leaves the rest of the header unset.
	 */
	private void bindDetailInfo() {
		try {
			if (detailInfo != null) {
				scrollView.setVisibility(View.VISIBLE);
				shareButton.setVisibility(View.VISIBLE);
				if (detailInfo.imageUrls.size() > 0) {
					ImageLoader.getInstance().displayImage(detailInfo.imageUrls.get(0), headImage, imageOptions);
				} else {
					headImage.setImageResource(R.drawable.my_info_head_default);
				}
				nickText.setText(detailInfo.nickName);
				String todayTime = NetUtils.formatDateTime(System.currentTimeMillis());
				// createTime is in seconds; appending "000" turns it into milliseconds for the
				// formatter.
				String time = NetUtils.formatDateTime(Long.parseLong(detailInfo.createTime + "000"));
				System.out.println("getstrtime: " + time + " todaytime: " + todayTime);
				if (time != null && time.compareTo("") != 0) {
					// Compares the first ten characters (year-month-day). The same day shows
					// "today" plus the clock time. The day before in the same month and year shows
					// "yesterday" plus the clock time. Any other date in the same year shows
					// month-day, and an earlier year shows year-month-day. Day 1 after day 31 of
					// the previous month therefore shows as month-day, not "yesterday".
					if (time.substring(0, 10).compareTo(todayTime.substring(0, 10)) == 0) {
						time = getString(R.string.today) + NetUtils.formatClockTime(Long.parseLong(detailInfo.createTime + "000"));
					} else {
						int tYear = Integer.parseInt(todayTime.substring(0, 4));
						int oYear = Integer.parseInt(time.substring(0, 4));
						int tMonth = Integer.parseInt(todayTime.substring(5, 7));
						int oMonth = Integer.parseInt(time.substring(5, 7));
						int tDate = Integer.parseInt(todayTime.substring(8, 10));
						int oDate = Integer.parseInt(time.substring(8, 10));
						if ((tDate == oDate + 1) && (tMonth == oMonth) && (tYear == oYear)) {
							time = getString(R.string.yesterday) + NetUtils.formatClockTime(Long.parseLong(detailInfo.createTime + "000"));
						} else if (tYear == oYear) {
							time = time.substring(5, 10);
						} else {
							time = time.substring(0, 10);
						}
					}
				}
				timeText.setText(getString(R.string.detail_fabiao) + time);
				// Removes every ASCII space, not just the leading and trailing ones.
				detailTitleText.setText(detailInfo.title.replaceAll(" ", "").trim());
				contentText.setText(detailInfo.description.replaceAll(" ", "").trim());
				// The two links are used only when there is exactly one URL. With several, the
				// episode grid takes over; with none, there is nothing to link.
				if (detailInfo.downUrls.size() == 0 || detailInfo.downUrls.size() > 1) {
					shareText.setVisibility(View.GONE);
					openText.setVisibility(View.GONE);
				} else {
					if (detailInfo.tid.compareTo("2") == 0) {
						openText.setVisibility(View.GONE);
						String shareTxt = getString(R.string.click_to_see);
						shareText.setText(NetUtils.highlightText(shareTxt, 0, getResources().getColor(R.color.nearby_nick)));
						shareText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
						shareText.getPaint().setAntiAlias(true);
					} else if (detailInfo.tid.compareTo("1") == 0) {
						openText.setVisibility(View.VISIBLE);
						String version = getString(R.string.click_to_down);
						shareText.setText(NetUtils.highlightText(version, 0, getResources().getColor(R.color.nearby_nick)));
						shareText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
						shareText.getPaint().setAntiAlias(true);
						String startRemind = getString(R.string.click_to_open);
						openText.setText(NetUtils.highlightText(startRemind, 0, getResources().getColor(R.color.nearby_nick)));
						openText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
						openText.getPaint().setAntiAlias(true);
						shareText.setVisibility(View.VISIBLE);
					}
				}
				// The cost label is shown only for a nonzero cost on a single-URL post. It is
				// hidden again when the post is paid or the viewer is the author.
				if (TextUtils.isEmpty(detailInfo.costScore) || detailInfo.costScore.equals("0") || detailInfo.downUrls.size() != 1) {
					consumeScoreText.setVisibility(View.GONE);
				} else {
					detailInfo.isTvPlay = "0";
					consumeScoreText.setVisibility(View.VISIBLE);
					String txt = getString(R.string.post_txt7) + detailInfo.costScore + getString(R.string.post_txt8);
					consumeScoreText.setText(txt);
					Logger.info(TAG, "单集的fileinfo.authorid: " + detailInfo.authorId);
					if (detailInfo.payState <= 0) {
						if (com.branetec.vrclient.radar.profile.AppConfig.currentUser != null && !TextUtils.isEmpty(detailInfo.authorId) && !TextUtils.isEmpty(com.branetec.vrclient.radar.profile.AppConfig.currentUser.userId)
								&& com.branetec.vrclient.radar.profile.AppConfig.currentUser.userId.equals(detailInfo.authorId)) {
							consumeScoreText.setVisibility(View.GONE);
						}
					} else {
						consumeScoreText.setVisibility(View.GONE);
					}
				}
				return;
			}

		} catch (Exception e) {

		}
	}

	private void bindEpisodeViews() {
		try {
			episodeLayout = (LinearLayout) findViewById(R.id.videodetail_xuanji_lay);
			episodeLabelText = (TextView) findViewById(R.id.xuanji_txt);
			consumeScoreXuanjiText = (TextView) findViewById(R.id.detail_consume_score_xuanji);
			tabLayout = (LinearLayout) findViewById(R.id.tab_layout);
			viewPager = (ViewPager) findViewById(R.id.videodetail_viewPager);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shown only when there is more than one URL. The order matters: tabs and grids first, then
	 * the pager that holds them, then its height.
	 */
	private void bindEpisodeMenu() {
		try {
			if (detailInfo.downUrls.size() > 1) {
				detailInfo.episodeCount = detailInfo.downUrls.size();
				detailInfo.isTvPlay = "1";
				episodeLayout.setVisibility(View.VISIBLE);
				buildEpisodeMenu();
				initViewPager();
				adjustPagerHeight();
				if (detailInfo.tid.compareTo("1") == 0) {
					episodeLabelText.setText(getResources().getString(R.string.xuanji));
				} else {
					episodeLabelText.setText(getResources().getString(R.string.website_list));
				}
				if (TextUtils.isEmpty(detailInfo.costScore) || detailInfo.costScore.equals("0")) {
					consumeScoreXuanjiText.setVisibility(View.GONE);
				} else {
					// For tid "1" the label stays visible whether or not the post is paid; other
					// posts hide it when paid or when the viewer is the author.
					if (detailInfo.tid.compareTo("1") == 0) {
						consumeScoreXuanjiText.setVisibility(View.VISIBLE);
						String txt = getString(R.string.post_txt31) + detailInfo.costScore + getString(R.string.post_txt8);
						consumeScoreXuanjiText.setText(txt);
					} else {
						consumeScoreXuanjiText.setVisibility(View.VISIBLE);
						String txt = getString(R.string.post_txt7) + detailInfo.costScore + getString(R.string.post_txt8);
						consumeScoreXuanjiText.setText(txt);
						if (detailInfo.payState > 0) {
							consumeScoreXuanjiText.setVisibility(View.GONE);
						} else {
							if (com.branetec.vrclient.radar.profile.AppConfig.currentUser != null && !TextUtils.isEmpty(detailInfo.authorId) && !TextUtils.isEmpty(com.branetec.vrclient.radar.profile.AppConfig.currentUser.userId)
									&& com.branetec.vrclient.radar.profile.AppConfig.currentUser.userId.equals(detailInfo.authorId)) {
								consumeScoreXuanjiText.setVisibility(View.GONE);
							}
						}
					}
				}
			} else {
				episodeLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Height comes from the total URL count: 5 or fewer gives 45 dp, 6 to 10 gives 94 dp, and more
	 * than 10 keeps the layout's own height.
	 */
	private void adjustPagerHeight() {
		try {
			if (detailInfo.downUrls.size() <= 5) {
				ViewGroup.LayoutParams params = viewPager.getLayoutParams();
				params.height = NetUtils.dip2px(getApplicationContext(), 45);
				viewPager.setLayoutParams(params);
			} else if (detailInfo.downUrls.size() > 10) {

			} else {
				ViewGroup.LayoutParams params = viewPager.getLayoutParams();
				params.height = NetUtils.dip2px(getApplicationContext(), 94);
				viewPager.setLayoutParams(params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes one tab and one grid for every fifteen URLs, plus one for any remainder. With 32 URLs
	 * the remainder is 2, so the last tab spans 31 to 31 + (2 - 1) = 32.
	 */
	private void buildEpisodeMenu() {
		try {
			if (tabLayout != null) {
				tabLayout.removeAllViews();
			}
			episodeTabCount = detailInfo.downUrls.size() / EPISODES_PER_TAB;
			int mRemain = detailInfo.downUrls.size() % EPISODES_PER_TAB;
			if (mRemain > 0) {
				episodeTabCount += 1;
			}
			if (episodeTabCount > 0) {
				tabTexts = new TextView[episodeTabCount];
				tabIcons = new ImageView[episodeTabCount];
				episodePages = new ArrayList<MyGridView>();
				episodeAdapters = new ArrayList<EpisodeGridAdapter>();
				if (inflater == null) {
					inflater = LayoutInflater.from(this);
				}
				for (int m = 0; m < episodeTabCount; m++) {
					LinearLayout tabItem = (LinearLayout) inflater.inflate(R.layout.video_detail_xuanji_menu_item, tabLayout, false);
					TextView label = (TextView) tabItem.findViewById(R.id.xuanji_textview);
					ImageView icon = (ImageView) tabItem.findViewById(R.id.xuanji_imageview);
					int startNo;
					int endNo;
					if (mRemain != 0 && m >= episodeTabCount - 1) {
						startNo = m * EPISODES_PER_TAB + 1;
						endNo = (mRemain - 1) + startNo;
					} else {
						startNo = m * EPISODES_PER_TAB + 1;
						endNo = (m + 1) * EPISODES_PER_TAB;
					}
					label.setText(startNo + " - " + endNo);
					// Inflated against the pager for its layout params but not attached;
					// GridPagerAdapter adds each grid when its page is built.
					MyGridView episodeGrid = (MyGridView) inflater.inflate(R.layout.gridview_xuanji_layout, viewPager, false);
					EpisodeGridAdapter episodeAdapter = new EpisodeGridAdapter(this, startNo, endNo, detailInfo.newFlagLevel);
					episodeGrid.setAdapter(episodeAdapter);
					episodeAdapters.add(episodeAdapter);
					episodePages.add(episodeGrid);
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabItem.getLayoutParams();
					int space = NetUtils.dip2px(getApplicationContext(), 5);
					// The last tab gets margins on both sides and the middle tabs a left margin
					// only; the first keeps its own, unless it is also the last.
					if (m == episodeTabCount - 1) {
						layoutParams.setMargins(space, 0, space, 0);
					} else if (m > 0) {
						layoutParams.setMargins(space, 0, 0, 0);
					}
					tabItem.setLayoutParams(layoutParams);
					tabTexts[m] = label;
					tabIcons[m] = icon;
					// The tab index is stored as the tag so the shared click listener can tell
					// which tab was tapped.
					tabItem.setTag(Integer.valueOf(m));
					tabItem.setOnClickListener(new PageTabClickListener(this));
					tabLayout.addView(tabItem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works out the height of a three-column grid without scrolling. It measures the first item of
	 * each full row, adds one item for a partial row, and adds 2 dp between rows. Seven items give
	 * 3 rows and (7/3)*2 dp = 4 dp of gaps. Six give 2 rows and 2 dp. It also writes the result
	 * into the grid's own layout params.
	 */
	@SuppressLint("NewApi")
	public int measureGridHeight(GridView gridView) {
		System.out.println("执行解决冲突");
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null) {
			return 0;
		}
		int totalHeight = 0;
		int col = 3;
		int totalCount = listAdapter.getCount();
		System.out.println("item个数： " + totalCount);
		for (int i = 0; i < totalCount / col; i++) {
			View listItem = listAdapter.getView(i * col, null, gridView);
			// A 0 spec is UNSPECIFIED, so each item reports its natural height.
			listItem.measure(0, 0);
			totalHeight = totalHeight + listItem.getMeasuredHeight();
			System.out.println("item间距： " + listItem.getMeasuredHeight());
		}
		int remainder = totalCount % col;
		if (1 == remainder) {
			View listItem = listAdapter.getView(totalCount - 1, null, gridView);
			listItem.measure(0, 0);
			totalHeight = totalHeight + listItem.getMeasuredHeight();
		} else if (2 == remainder) {
			View listItem = listAdapter.getView(totalCount - 2, null, gridView);
			listItem.measure(0, 0);
			totalHeight = totalHeight + listItem.getMeasuredHeight();
		}
		System.out.println("item总的高度不包含VerticalSpacing： " + totalHeight);

		int verticalSpacing = NetUtils.dip2px(this, 2);
		System.out.println("行间距2： " + verticalSpacing);
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		int allSpace = 0;
		if (remainder != 1 && remainder != 2) {
			allSpace = ((totalCount / col) - 1) * verticalSpacing;
		} else {
			allSpace = (totalCount / col) * verticalSpacing;
		}
		params.height = totalHeight + allSpace;
		return params.height;
	}

	/**
	 * Adds up item heights measured at most as wide as the screen less 12 dp, plus one divider
	 * between each pair of items. Unlike updateCommentListHeight, it only returns the total.
	 */
	public int measureListHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return 0;
		}
		int totalHeight = 0;
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((com.branetec.vrclient.radar.profile.AppConfig.screenWidth - NetUtils.dip2px(this, 12)), View.MeasureSpec.AT_MOST);
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(widthMeasureSpec, 0);
			int itemHeight = listItem.getMeasuredHeight();
			totalHeight += itemHeight;
			System.out.println("listView.totalHeight: " + totalHeight + " itemHeight: " + itemHeight);
		}
		int itemHeightDivider = listView.getDividerHeight();
		int calculatedHeight = itemHeightDivider * (listAdapter.getCount() - 1);
		totalHeight += calculatedHeight;
		System.out.println("listViewHeight = " + totalHeight);
		return totalHeight;
	}

	/**
	 * Gives the comment list its full content height so the outer scroll view, not the list, does
	 * the scrolling; the same sum as measureListHeight is applied to the list.
	 */
	public void updateCommentListHeight() {
		try {
			ListAdapter listAdapter = commentListView.getAdapter();
			if (listAdapter == null) {
				return;
			}
			int count = listAdapter.getCount();
			Logger.info(TAG, "listAdapter.getCount(): " + count);
			int totalHeight = 0;
			int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((com.branetec.vrclient.radar.profile.AppConfig.screenWidth - NetUtils.dip2px(this, 12)), View.MeasureSpec.AT_MOST);
			for (int i = 0; i < count; i++) {
				View listItem = listAdapter.getView(i, null, commentListView);
				listItem.measure(widthMeasureSpec, 0);
				int itemHeight = listItem.getMeasuredHeight();
				totalHeight += itemHeight;
			}
			ViewGroup.LayoutParams listviewParams = commentListView.getLayoutParams();
			Logger.info(TAG, "listView.getDividerHeight(): " + commentListView.getDividerHeight());
			int itemHeightDivider = commentListView.getDividerHeight();
			totalHeight += itemHeightDivider * (count - 1);
			listviewParams.height = totalHeight;
			Logger.info(TAG, "初始化时listviewParams.height" + listviewParams.height);
			commentListView.setLayoutParams(listviewParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null info starts a new top-level comment; onClick passes null for the "write a comment"
	 * text. Nobody logged in sends the user to the login screen instead.
	 */
	public void replyToComment(CommentInfo info) {
		try {
			if (com.branetec.vrclient.radar.profile.AppConfig.currentUser == null) {
				LoginActivity.start(this);
				return;
			}
			if (CommentEditWindow.getInstance() != null) {
				CommentEditWindow.getInstance().setPrefix(detailInfo.mid);
				CommentEditWindow.getInstance().setReplyTo(info);
				int page = 0;
				// The newest comment number shown (hindex of the first cached page), or 0 when
				// nothing is cached; onCommentSent compares the reply's lindex with it.
				if (commentPages.size() > 0) {
					page = commentPages.get(0).headIndex;
					CommentEditWindow.getInstance().setIndex(page);
				} else {
					CommentEditWindow.getInstance().setIndex(page);
				}
				CommentEditWindow.getInstance().show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showCommentLoading() {
		if (loadingView != null) {
			loadingView.showLoading();
		}
	}

	@Override
	public void onReply(CommentInfo info) {
		replyToComment(info);
	}

	public void hideCommentLoading() {
		if (loadingView != null) {
			loadingView.hideLoading();
		}
	}

	/**
	 * Decides where the page just sent goes. When its lindex is exactly one past the index
	 * recorded by replyToComment (40 then 41), it joins directly above the cache and is put in
	 * front. Otherwise the cache is dropped and holds only this page. commentPage moves on either
	 * way, and the handler is told to redraw.
	 */
	@Override
	public void onCommentSent() {
		try {
			if (CommentEditWindow.getInstance() != null) {
				commentTotalCount = CommentEditWindow.getInstance().getTotalCount();
				System.out.println("commentSuc getlindex(): " + CommentEditWindow.getInstance().getLastIndex());
				System.out.println("commentSuc getPindex(): " + CommentEditWindow.getInstance().getIndex());
				System.out.println("commentSuc totalCount: " + commentTotalCount);
				if (CommentEditWindow.getInstance().getLastIndex() == CommentEditWindow.getInstance().getIndex() + 1) {
					System.out.println("相邻： page： " + commentPage);
					commentPages.add(0, CommentEditWindow.getInstance().getCommentInfo());
					commentPage++;
				} else {
					System.out.println("不相邻： page： " + commentPage);
					commentPages.clear();
					commentPage = 0;
					commentPages.add(commentPage, CommentEditWindow.getInstance().getCommentInfo());
					commentPage++;
				}
				handler.sendEmptyMessage(MSG_COMMENT_LOADED);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the share link from the share base URL, the post mid and the partner id. This method
	 * and onWeixinQuan differ only in the numeric target argument.
	 */
	@Override
	public void onWeixinFriend() {
		String url = AppConfig.shareUrl + "mid=" + detailInfo.mid + "&spid=" + AppConfig.partnerId;
		Bitmap logo = NetUtils.decodeBitmap(this, R.drawable.ic_launcher);
		new ShareLinkSender(this).shareWebPage(url, logo, 1, detailInfo.description, "在哪找VR资源，别怪我没告诉你", true);
	}

	@Override
	public void onWeixinQuan() {
		String url = AppConfig.shareUrl + "mid=" + detailInfo.mid + "&spid=" + AppConfig.partnerId;
		Bitmap logo = NetUtils.decodeBitmap(this, R.drawable.ic_launcher);
		new ShareLinkSender(this).shareWebPage(url, logo, 0, detailInfo.description, "在哪找VR资源，别怪我没告诉你", true);
	}

	/**
	 * Uses the fixed logo URL instead of a bitmap; this method and onQqQuan differ only in the
	 * final argument.
	 */
	@Override
	public void onQqFriend() {
		System.out.println("share_qqfriend");
		String url = AppConfig.shareUrl + "mid=" + detailInfo.mid + "&spid=" + AppConfig.partnerId;
		new QqShare(this, shareHelper).share("在哪找VR资源，别怪我没告诉你", detailInfo.description, url, AppConfig.LOGO_URL, "示例播放器", 0);
	}

	@Override
	public void onQqQuan() {
		System.out.println("share_qqquan");
		String url = AppConfig.shareUrl + "mid=" + detailInfo.mid + "&spid=" + AppConfig.partnerId;
		new QqShare(this, shareHelper).share("在哪找VR资源，别怪我没告诉你", detailInfo.description, url, AppConfig.LOGO_URL, "示例播放器", 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Routes the header, assist, link, comment and complaint taps. Assist and complaint require a
	 * login. Any exception is swallowed.
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.head_back:
				exitWithResult();
				break;
			case R.id.lay_assist:
				if (com.branetec.vrclient.radar.profile.AppConfig.currentUser == null) {
					LoginActivity.start(this);
				} else {
					toggleAssist();
				}
				break;
			case R.id.detail_share:
				// The first link downloads (act 1) for tid "1" posts and opens the web page (act
				// 6) for all others.
				if (detailInfo.tid.equals("1")) {
					handleDownloadClick(1, 0);
				} else {
					handleDownloadClick(6, 0);
				}
				break;
			case R.id.detail_open:
				handleDownloadClick(2, 0);
				break;
			case R.id.detail_comment_metxt:
				replyToComment((CommentInfo) null);
				break;
			case R.id.comment_loadfail:

				// isCommentLoading stops repeated taps from starting several reloads; the reload
				// starts again from page 0 and clears the cache.
				if (!isCommentLoading) {
					isCommentLoading = true;
					commentPage = 0;
					commentLoadFailImage.setVisibility(View.INVISIBLE);
					loadCommentPage(commentPage, true, true);
				}
				break;
			case R.id.detail_complaint_lay:
				if (com.branetec.vrclient.radar.profile.AppConfig.currentUser == null) {
					LoginActivity.start(this);
				} else {
					openComplaint();
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Serves the grids built beforehand; each view is its own key, so instantiateItem adds the
	 * stored view and destroyItem removes it. saveState returns null, so nothing is restored
	 * across configuration changes.
	 */
	class GridPagerAdapter extends PagerAdapter {

		private List<MyGridView> pages;

		public GridPagerAdapter(List<MyGridView> pages) {
			this.pages = pages;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(this.pages.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return this.pages == null ? 0 : this.pages.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(this.pages.get(position));
			return this.pages.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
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
	 * Lists the episodes from firstEpisode to lastEpisode, both included: 16 to 30 gives 15 cells,
	 * and getItem returns the episode number, not the position.
	 */
	public class EpisodeGridAdapter extends BaseAdapter {

		private Context context;
		private int firstEpisode;
		private int lastEpisode;
		private int newFlagFrom;

		public EpisodeGridAdapter(Context context, int firstEpisode, int lastEpisode, int newFlagFrom) {
			this.context = context;
			this.firstEpisode = firstEpisode;
			this.lastEpisode = lastEpisode;
			this.newFlagFrom = newFlagFrom;
		}

		/**
		 * Moves the single highlight to this cell, clearing the previous one even when it sits on
		 * another tab, and records the episode. tid "1" then asks whether to download or play. tid
		 * "2" opens the web page; handleDownloadClick skips its download checks for such posts,
		 * and the index argument only reaches the log.
		 */
		final synchronized void selectGridItem(int episode, ViewHolder holder) {
			try {
				Logger.info(TAG, "doItemClick: " + episode);
				if (selectedEpisodeText != null) {
					selectedEpisodeText.setSelected(false);
					selectedEpisodeText.setBackgroundResource(R.drawable.video_detail_xuanji_gridview_item_bg);
					selectedEpisodeIcon.setVisibility(View.INVISIBLE);
				}
				Logger.info(TAG, "doItemClick: 1111 " + episode);
				holder.titleText.setSelected(true);
				holder.titleText.setBackgroundResource(R.drawable.xuanji_item_bg_press);
				holder.playIcon.setVisibility(View.VISIBLE);
				selectedEpisodeText = holder.titleText;
				selectedEpisodeIcon = holder.playIcon;
				currentEpisode = episode;
				if (detailInfo.tid.compareTo("1") == 0) {
					showDownloadHint();
				} else if (detailInfo.tid.compareTo("2") == 0) {
					handleDownloadClick(3, currentEpisode - 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * position here receives the episode number from getView, not the adapter position.
		 */
		private void bindItemClick(View convertView, ViewHolder holder, int position) {
			convertView.setOnClickListener(new SubItemClickListener(this, position, holder));
		}

		@Override
		public int getCount() {
			return lastEpisode >= firstEpisode ? (lastEpisode - firstEpisode) + 1 : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return lastEpisode >= firstEpisode ? firstEpisode + arg0 : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the holder stored in the view's tag. The play icon is reset on every bind, so a
		 * recycled cell does not carry over an old highlight icon. The badge follows this
		 * priority: VIP from vipStartLevel, then score from scoreStartLevel, then "new" from
		 * newFlagFrom, each used only when its start is above 0.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			try {
				if (convertView != null && convertView.getTag() != null) {
					holder = (ViewHolder) convertView.getTag();
				} else {
					holder = new ViewHolder();
					if (inflater == null) {
						inflater = LayoutInflater.from(this.context);
					}
					convertView = inflater.inflate(R.layout.gridview_xuanji_item, parent, false);
					holder.titleText = (TextView) convertView.findViewById(R.id.textView);
					holder.flagImage = (ImageView) convertView.findViewById(R.id.imageView);
					holder.playIcon = (ImageView) convertView.findViewById(R.id.playIcon);
					convertView.setTag(holder);
				}
				int episode = firstEpisode + position;
				holder.titleText.setText(String.valueOf(episode));
				holder.playIcon.setVisibility(View.INVISIBLE);
				if (detailInfo.vipStartLevel > 0 && episode >= detailInfo.vipStartLevel) {
					holder.flagImage.setVisibility(View.VISIBLE);
					holder.flagImage.setBackgroundResource(R.drawable.level_vip);
				} else if (detailInfo.scoreStartLevel > 0 && episode >= detailInfo.scoreStartLevel) {
					holder.flagImage.setVisibility(View.VISIBLE);
					holder.flagImage.setBackgroundResource(R.drawable.level_score);
				} else if (newFlagFrom > 0 && episode >= newFlagFrom) {
					holder.flagImage.setVisibility(View.VISIBLE);
					holder.flagImage.setBackgroundResource(R.drawable.video_new_flag);
				} else {
					holder.flagImage.setVisibility(View.INVISIBLE);
				}
				bindItemClick(convertView, holder, episode);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		/**
		 * Caches the three child views of one cell so getView need not look them up again.
		 */
		class ViewHolder {

			TextView titleText;
			ImageView flagImage;
			ImageView playIcon;

			private ViewHolder() {
			}

		}

	}

	/**
	 * The order matters: the intent extras give detailInfo and the cell width, the handler must
	 * exist before requests start, and views must exist before refreshDetailViews draws into them.
	 * The VIP refresh flag is cleared so onResume only reacts when it is set again later.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		readIntentExtras();
		initImageOptions();
		initHandler();
		initShareManager();
		initViews();
		refreshDetailViews();
		initData();
		shareHelper = new ShareHelper(this);
		playQueueDialog = new PlayQueueDialog(this, this);
		MyVipActivity.needRefresh = false;
	}

	/**
	 * Releases the comment adapter when the screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.debug(TAG, "雷达详情销毁");
		if (commentAdapter != null) {
			commentAdapter.release();
		}
	}

	/**
	 * The back key publishes the result values and finishes, just like the header back button, and
	 * the key is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Logger.debug(TAG, "雷达详情onKeyDown back");
			exitWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The queue countdown stops while the screen is hidden; onResume restarts it.
	 */
	@Override
	protected void onPause() {
		Logger.debug(TAG, "雷达视频详情onPause()");
		super.onPause();
		VipQueueDialog.getInstance().stopCountDown();
	}

	/**
	 * Returning from the player ends the watch report, so reporting covers the time from the start
	 * of playback until this screen shows again. A VIP purchase flagged elsewhere closes the VIP
	 * dialog.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		updateDownloadState();
		Logger.info(TAG, "雷达详情onResume()");
		if (MyVipActivity.needRefresh) {
			Logger.info(TAG, "onResume()隐藏购买VIP的对话框");
			dismissVipDialog();
		}
		if (watchAliveReporter != null) {
			Logger.info(TAG, "DetailActivity  onResume()退出汇报");
			watchAliveReporter.sendOffline();
			watchAliveReporter.destroy();
			watchAliveReporter = null;
		}
		VipQueueDialog.getInstance().restartCountDown();
	}

	/**
	 * Called when the queue succeeds: "open" plays the single video, and "TVplay" plays
	 * currentEpisode after the network rule. Any other key is ignored.
	 */
	@Override
	public void onReady() {
		Logger.info(TAG, "排队成功： lookaction： " + lookAction);
		if (lookAction.equals("open")) {
			Logger.info(TAG, "showQueueOk lookaction.equals open");
			openPlayback();
		} else if (lookAction.equals("TVplay")) {
			if (!isDownloadAllowed()) {
				showSizeDialog(false, getApplicationContext().getString(R.string.dlg_msg_tips5), currentEpisode);
			} else {
				startPlayback(currentEpisode);
			}
		}
	}

	/**
	 * The queue's download choice re-enters handleDownloadClick with the matching download act: 1
	 * for a single video, 4 for the current episode.
	 */
	@Override
	public void onDownload() {
		Logger.info(TAG, "排队下载： lookaction： " + lookAction);
		if (lookAction.equals("open")) {
			handleDownloadClick(1, 0);
		} else if (lookAction.equals("TVplay")) {
			handleDownloadClick(4, currentEpisode);
		}
	}

	/**
	 * Leaving the queue shows the VIP dialog with the tag 2 wording.
	 */
	@Override
	public void onCancel() {
		showVipDialog(2);
	}

}
