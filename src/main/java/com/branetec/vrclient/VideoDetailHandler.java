/*
 * Turns result codes posted by detail loading, comment paging, cost and token checks and TV
 * projection into UI updates on the video detail activity, with one branch of handleMessage per
 * msg.what value. Each branch reads or writes fields of the shared activity and, where it applies,
 * clears the busy flag of the work that ended (commentLoading, actionRunning, vipRequesting or
 * tvPlayStarted). Some branches queue further messages or delayed runnables through
 * activity.handler. Messages that arrive after the activity has finished are dropped, and an
 * exception in any branch is printed rather than thrown out of handleMessage.
 */
package com.branetec.vrclient;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.config.PreferenceUtil;
import com.branetec.vrclient.model.NetVideoInfo;
import com.branetec.vrclient.radar.LoginActivity;
import com.branetec.vrclient.radar.model.UserPrefs;
import com.branetec.vrclient.radar.profile.AppConfig;
import com.branetec.vrclient.radar.profile.ProgressDialogUtil;
import com.branetec.vrclient.radar.profile.ResultCodes;
import com.branetec.vrclient.stat.StatReporter;

class VideoDetailHandler extends Handler {

    /**
     * Activity whose views and state every branch uses; the helper runnables and layout listener
     * reach it through handler.activity.
     */
    final VideoDetailActivity activity;

    VideoDetailHandler(VideoDetailActivity activity) {
        // super() with no Looper binds the handler to the creating thread's looper, so the handler
        // must be built on the UI thread for the view calls below.
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            // A message delivered after the activity has finished is ignored, so no view of a
            // closed screen is touched.
            if (NetUtils.isActivityFinished(activity)) {
                return;
            }
            switch (msg.what) {
                // Detail loaded: same refresh as code 3, plus the one-time help tips.
                case 1:
                    activity.hideLoadView();
                    activity.topTitleLay.setBackgroundResource(R.color.transparent_color);
                    activity.loadView.hideLoading();
                    activity.refreshDetailView();

                    boolean needShowHelpTip = PreferenceUtil.getBoolean2(activity.getApplicationContext(),
                            "need_show_video_detail_help_tips", true);
                    if (needShowHelpTip) {//第一次进入视频网页展示提示
                        // The flag is stored as false before the tips are posted, so any later
                        // code 1, in this screen or a new one, reads false and skips the tips.
                        PreferenceUtil.putBoolean2(activity.getApplicationContext(),
                                "need_show_video_detail_help_tips", false);
                        // Posted with a 500 ms delay rather than run now, so the tips are built
                        // only after this message, including refreshDetailView, has been handled.
                        activity.handler.postDelayed(new HelpTipsRunnable(this), 500);
                    }

                    break;
                // Load failure: the content is hidden only when no videoInfo was ever loaded, so
                // an earlier successful detail stays on screen; the toast is added only when the
                // device is offline.
                case 2:
                    activity.hideLoadView();
                    if (activity.videoInfo == null) {
                        activity.hideContent();

                        if (!NetUtils.isNetworkAvailable(activity)) {
                            Toast.makeText(activity, R.string.no_network,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 3:
                    activity.hideLoadView();
                    activity.topTitleLay.setBackgroundResource(R.color.transparent_color);
                    activity.loadView.hideLoading();
                    activity.refreshDetailView();
                    break;

                case 4:
                    // Selects the last played episode again, for example after returning from the
                    // player.
                    activity.selectLastPlayedLevel(true);
                    break;
                case 10:
                    // first page failed: show the empty state, later pages only stop refreshing
                    activity.commentLoading = false;
                    activity.commentRefreshView.resetFooter();
                    // For example, commentPage 0 leads to 11 and commentPage 2 leads to 12; the
                    // follow-up is queued as a new message and runs after this one.
                    if (activity.commentPage == 0) {
                        activity.handler.sendEmptyMessage(11);
                    } else {
                        activity.handler.sendEmptyMessage(12);
                    }
                    break;
                // First-page failure view: only the fail image stays visible in the comment area,
                // the count reads zero and the bottom bar is hidden.
                case 11:
                    activity.commentRefreshView.resetFooter();
                    activity.commentLoadFailImage.setVisibility(View.VISIBLE);
                    activity.commentProgress.setVisibility(View.INVISIBLE);
                    activity.commentListView.setVisibility(View.GONE);
                    activity.commentEmptyImage.setVisibility(View.GONE);
                    if (!NetUtils.isNetworkAvailable(activity.getApplicationContext())) {
                        Toast.makeText(activity.getApplicationContext(), R.string.no_network,
                                Toast.LENGTH_SHORT).show();
                    }
                    activity.commentNumText.setText(R.string.zero_tiao);
                    activity.bottomLoadMoreLay.setVisibility(View.GONE);
                    break;
                // Later-page failure: the comments already shown stay as they are, and only the
                // pull-up footer is reset.
                case 12:
                    activity.commentRefreshView.resetFooter();
                    break;
                // A later page arrived. flattenCommentPages runs before fixCommentListHeight and
                // the adapter notify, so both work from the updated comment data.
                case 13:
                    activity.commentRefreshView.resetFooter();
                    Logger.debug(VideoDetailActivity.TAG, "网络获取非第一页数据刷新");

                    activity.flattenCommentPages();
                    activity.fixCommentListHeight();
                    if (activity.commentAdapter != null) {
                        activity.commentAdapter.notifyDataSetChanged();
                    }
                    // The count text is totalCount followed by the tiao string; for example,
                    // totalCount 25 gives "25" plus that suffix.
                    activity.commentNumText.setText(activity.totalCount + activity.getString(R.string.tiao));

                    Logger.debug(VideoDetailActivity.TAG, "scroll pos=" + (activity.levelPos + 300));
                    // all comments loaded: disable loading more and show the bottom bar
                    if (activity.commentList.size() > 0 && activity.commentList.size() == activity.totalCount) {
                        activity.commentRefreshView.setPullUpEnabled(false);
                        activity.bottomLoadMoreLay.setVisibility(View.VISIBLE);
                    } else {
                        activity.commentRefreshView.setPullUpEnabled(true);
                        activity.bottomLoadMoreLay.setVisibility(View.GONE);
                    }

                    // After 100 ms the view scrolls 300 px down, so the appended comments come
                    // into view once the list has been refreshed.
                    activity.handler.postDelayed(new ScrollToCommentRunnable(this), 100);

                    break;

                // First page arrived: the comment area is reset to the list view, with the fail,
                // progress and empty images hidden, before the data is bound.
                case 14:
                    Logger.debug(VideoDetailActivity.TAG, "网络获取第一页数据刷新");
                    activity.commentLoading = false;
                    activity.commentRefreshView.resetFooter();
                    activity.commentRefreshView.setPullUpEnabled(true);
                    activity.bottomLoadMoreLay.setVisibility(View.GONE);
                    activity.commentListView.setVisibility(View.VISIBLE);
                    activity.commentLoadFailImage.setVisibility(View.GONE);

                    activity.commentProgress.setVisibility(View.INVISIBLE);
                    activity.commentEmptyImage.setVisibility(View.GONE);

                    activity.flattenCommentPages();
                    // The ad info and its position are handed to the adapter before
                    // notifyDataSetChanged, so the redraw below uses them.
                    activity.commentAdapter.setAdInfo(activity.adInfo, activity.adShowPos);
                    activity.fixCommentListHeight();
                    if (activity.commentAdapter != null) {
                        activity.commentAdapter.notifyDataSetChanged();
                    }
                    activity.commentNumText.setText(activity.totalCount + activity.getString(R.string.tiao));

                    // all comments loaded: disable loading more and show the bottom bar
                    if (activity.commentList.size() > 0 && activity.commentList.size() == activity.totalCount) {
                        activity.commentRefreshView.setPullUpEnabled(false);
                        activity.bottomLoadMoreLay.setVisibility(View.VISIBLE);
                    } else {
                        activity.commentRefreshView.setPullUpEnabled(true);
                        activity.bottomLoadMoreLay.setVisibility(View.GONE);
                    }
                    break;
                // Failure with a server message: msg.obj must be a String, and it is shown with
                // "!" appended. A payload of another type throws ClassCastException, which the
                // outer catch absorbs.
                case 16:
                    activity.commentLoading = false;
                    activity.commentRefreshView.resetFooter();
                    activity.commentNumText.setText(R.string.zero_tiao);
                    Toast.makeText(activity.getApplicationContext(), (String) msg.obj + "!", Toast.LENGTH_SHORT).show();
                    activity.commentLoadFailImage.setVisibility(View.VISIBLE);
                    activity.commentProgress.setVisibility(View.INVISIBLE);
                    activity.commentListView.setVisibility(View.GONE);
                    activity.commentEmptyImage.setVisibility(View.GONE);
                    break;
                // Empty comment list: the empty image replaces the fail and progress images, and
                // the count reads zero.
                case 17:
                    activity.commentLoading = false;
                    activity.commentRefreshView.resetFooter();
                    activity.commentNumText.setText(R.string.zero_tiao);
                    activity.commentEmptyImage.setVisibility(View.VISIBLE);
                    activity.commentLoadFailImage.setVisibility(View.GONE);
                    activity.commentProgress.setVisibility(View.INVISIBLE);
                    activity.bottomLoadMoreLay.setVisibility(View.GONE);
                    break;
                // No more comments: pull-up is turned off and the bottom bar is shown. The layout
                // listener then jumps to the very bottom once the bar has been laid out, and
                // removes itself.
                case 15:
                    activity.commentRefreshView.resetFooter();
                    activity.commentRefreshView.setPullUpEnabled(false);
                    activity.bottomLoadMoreLay.setVisibility(View.VISIBLE);
                    activity.bottomLoadMoreLay.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollToBottomLayoutListener(this));

                    break;
                // End of data while loading: like code 15, but progress becomes GONE, so it gives
                // up its space, and the scroll is a 300 px step instead of a jump to the bottom.
                case 18:
                    activity.commentLoading = false;
                    activity.commentRefreshView.resetFooter();
                    activity.commentRefreshView.setPullUpEnabled(false);
                    activity.bottomLoadMoreLay.setVisibility(View.VISIBLE);
                    activity.commentLoadFailImage.setVisibility(View.GONE);
                    activity.commentProgress.setVisibility(View.GONE);
                    activity.commentEmptyImage.setVisibility(View.GONE);
                    // only scroll when there are comments
                    if (activity.commentList.size() != 0) {
                        Logger.info(VideoDetailActivity.TAG, "LOAD_DATA_END_GG 没有更多上滑");
                        activity.handler.postDelayed(new ScrollDownRunnable(this), 100);
                    }
                    break;
                // Access token obtained: the saved pendingAction picks the next step. It is
                // compared with equals, so it must not be null here.
                case 62:
                    activity.hideLoadView();

                    Logger.info(VideoDetailActivity.TAG, "Get_Access_Token_Suc　getTokenaction: " + activity.pendingAction);
                    if (activity.pendingAction.equals("play")) {
                        Logger.info(VideoDetailActivity.TAG, "Get_Access_Token_Suc 资源凭证获取成功开始播放");
                        activity.onDownloadClick();
                    } else if (activity.pendingAction.equals("download")) {
                        Logger.info(VideoDetailActivity.TAG, "Get_Access_Token_Suc 资源凭证获取成功开始下载");

                        // A positive vipTime takes the VIP download path; zero or a negative value
                        // goes through requestPlayUrl.
                        if (UserPrefs.vipTime > 0) {
                            activity.startVipDownload();
                        } else {
                            activity.requestPlayUrl();
                        }
                    } else if (activity.pendingAction.equals("TVdownload")) {
                        Logger.info(VideoDetailActivity.TAG, "Get_Access_Token_Suc 资源凭证获取成功电视剧开始下载");
                        activity.downloadSelectedLevels();
                    }
                    // Cleared after the dispatch, and also when pendingAction matches none of the
                    // three strings.
                    activity.actionRunning = false;
                    break;
                // Token request failed: actionRunning is cleared first, so the early returns below
                // still leave a new action free to start.
                case 63:
                    activity.hideLoadView();
                    activity.actionRunning = false;
                    // Null or empty message text shows the generic vip_txt30 toast and ends the
                    // handling here, whatever the code.
                    if (msg.obj == null) {
                        Toast.makeText(activity.getApplicationContext(), R.string.vip_txt30, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String msg_str = (String) msg.obj;

                    if (TextUtils.isEmpty(msg_str)) {
                        Toast.makeText(activity.getApplicationContext(), R.string.vip_txt30, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // arg1 is turned into its decimal text, so 42 becomes "42", because the
                    // ResultCodes constants are compared with String.equals.
                    String code = msg.arg1 + "";

                    Logger.info(VideoDetailActivity.TAG, "Get_Access_Token_Err code" + code);
                    // This code opens the login screen and skips the message toast.
                    if (code.equals(ResultCodes.CODE_3033)) {
                        LoginActivity.start(activity);
                        break;
                    }

                    // copyright does not allow playing
                    if (code.equals(ResultCodes.CODE_3048)) {
                        // Play requests get dialog 1; every other pending action gets dialog 6.
                        if (activity.pendingAction.equals("play")) {
                            activity.showVipSpecialDialog(1);
                        } else {
                            activity.showVipSpecialDialog(6);
                        }
                        break;
                    }

                    // not enough score
                    if (code.equals(ResultCodes.CODE_3074)) {
                        if (activity.pendingAction.equals("play")) {
                            Logger.info(VideoDetailActivity.TAG, "鉴权播放情况下积分不足，设置分享朋友圈");
                            activity.showScoreNotEnough();
                        } else {
                            activity.showVipTipDialog(2);
                        }
                        break;
                    }

                    // Any other code shows the server's own message text.
                    Toast.makeText(activity.getApplicationContext(), msg_str, Toast.LENGTH_SHORT).show();
                    break;
                // Play queued: msg.obj is unboxed as a Long, so a null or non-Long payload throws
                // and is caught below. The queue window opens only when the dialog exists.
                case 64:
                    activity.hideLoadView();
                    activity.actionRunning = false;
                    long cost = (Long) msg.obj;
                    if (activity.playQueueDialog != null) {
                        activity.playQueueDialog.showWindow(cost, activity.videoId, "video");
                    }
                    break;
                // Cost info received: vipRequesting is cleared first, and arg1 selects the flow (3
                // for play, 4 for download, 7 for TVdownload). Any other code does nothing more.
                case 71:
                    activity.vipRequesting = false;
                    int vipcode = msg.arg1;
                    // videoInfo is dereferenced in this log line, so it must be loaded before this
                    // message arrives.
                    Logger.info(VideoDetailActivity.TAG, "Get_Cost_Info_SUC vipcode: " + vipcode + " videoInfo.cost_flag: " + activity.videoInfo.recommended);
                    if (vipcode == 3) {
                        // Either flag is enough to play at once; for example, recommended false
                        // with selectable2 true still plays. Otherwise checkScoreAndShowTip
                        // receives 3.
                        if (activity.videoInfo.recommended || activity.videoInfo.selectable2) {
                            activity.startAction("play");
                        } else {
                            activity.checkScoreAndShowTip(vipcode);
                        }
                    } else if (vipcode == 4) {
                        if (activity.videoInfo.recommended) {
                            activity.startAction("download");

                        } else {
                            activity.showVipTipDialog(vipcode);
                        }
                    } else if (vipcode == 7) {          // 电视剧积分缓存
                        // With isOne true, a selected-level count above 0 shows tip dialog 7, and
                        // a count of 0 starts TVdownload directly. When isOne is false, a plain
                        // download starts.
                        if (NetVideoInfo.isOne(activity.videoInfo.attrs)) {
                            if (activity.videoInfo.getSelectdLevelcount(activity.videoLevelAdapter.getSelected()) > 0) {
                                activity.showVipTipDialog(7);
                            } else {
                                Logger.info(VideoDetailActivity.TAG, "Get_Cost_Info_SUC 电视剧积分视频已选的下载视频都被扣过");
                                activity.startAction("TVdownload");
                            }
                        } else {
                            Logger.info(VideoDetailActivity.TAG, "Get_Cost_Info_SUC scorecode = 7 一定不会进，进了必出错");
                            activity.startAction("download");
                        }
                    }
                    break;
                // Cost info error: arg1 is passed unchanged as the tip dialog type.
                case 70:
                    activity.vipRequesting = false;
                    int act = msg.arg1;
                    Logger.info(VideoDetailActivity.TAG, "Get_Cost_Info_Err act: " + act);
                    activity.showVipTipDialog(act);
                    break;
                // The cost check needs a login, so the flag is cleared and the login screen
                // opened.
                case 72:
                    activity.vipRequesting = false;
                    LoginActivity.start(activity);
                    break;
                case 73:
                    //免费播放之后自动找到点击的状态，播放或者下载
                    activity.vipRequesting = false;
                    int freeCode = msg.arg1;
                    // Same 3, 4 and 7 mapping as code 71, but without the recommended, selectable2
                    // or level-count checks; other codes start nothing.
                    if (freeCode == 3) {
                        Logger.info(VideoDetailActivity.TAG, "Get_Cost_FreeInfo_SUC play");
                        activity.startAction("play");
                    } else if (freeCode == 4) {
                        Logger.info(VideoDetailActivity.TAG, "Get_Cost_FreeInfo_SUC download");
                        activity.startAction("download");
                    } else if (freeCode == 7) {
                        if (NetVideoInfo.isOne(activity.videoInfo.attrs)) {
                            Logger.info(VideoDetailActivity.TAG, "Get_Cost_FreeInfo_SUC scorecode = 7 TVdownload");
                            activity.startAction("TVdownload");
                        } else {
                            Logger.info(VideoDetailActivity.TAG, "Get_Cost_FreeInfo_SUC scorecode = 7 一定不会进，进了必出错");
                            activity.startAction("download");
                        }
                    }
                    break;
                // TV list received: two or more devices open the chooser, and exactly one is used
                // directly by its deviceName. An empty list only hides the loading view.
                case 85:
                    activity.tvPlayStarted = false;
                    activity.hideLoadView();
                    // several TVs: let the user choose, a single one is used directly
                    if (activity.tvDevices.size() >= 2) {
                        activity.showTvDeviceDialog();
                    } else if (activity.tvDevices.size() == 1) {
                        Logger.info(VideoDetailActivity.TAG, "GET_TVLIST_SUC size = 1 时token： " + activity.tvDevices.get(0).deviceName);
                        activity.onTvTokenReceived(activity.tvDevices.get(0).deviceName);
                    }

                    break;
                // Codes 86, 87 and 90 all clear tvPlayStarted and hide the loading view first; 86
                // then reports a login error.
                case 86:
                    activity.tvPlayStarted = false;
                    activity.hideLoadView();
                    Toast.makeText(activity.getApplicationContext(), R.string.login_err, Toast.LENGTH_SHORT).show();
                    break;
                case 87:
                    activity.tvPlayStarted = false;
                    activity.hideLoadView();
                    activity.checkTvConnection();
                    break;
                case 88:
                    activity.startProjection(true);
                    break;
                case 90:
                    activity.tvPlayStarted = false;
                    activity.hideLoadView();
                    // loggedIn is cleared before checkTvConnection, so the check runs against a
                    // disconnected state.
                    AppConfig.loggedIn = false;
                    activity.checkTvConnection();
                    break;
                // Projection succeeded. The static AppConfig.loggedIn separates the first success
                // since it was last false, which toasts vip_txt55 and reports tv_push, from later
                // ones, which toast vip_txt57 and report tv_play with the video id.
                case 80:
                    if (!AppConfig.loggedIn) {
                        Logger.info(VideoDetailActivity.TAG, "第一次提示建立连接成功");
                        AppConfig.loggedIn = true;
                        Toast.makeText(activity.getApplicationContext(), R.string.vip_txt55, Toast.LENGTH_SHORT)
                                .show();

                        StatReporter.getInstance().enqueue("tv_push", "1");
                    } else {
                        Logger.info(VideoDetailActivity.TAG, "已经建立连接，提示投屏成功");
                        Toast.makeText(activity.getApplicationContext(), R.string.vip_txt57, Toast.LENGTH_SHORT).show();

                        StatReporter.getInstance().enqueue("tv_play", activity.videoInfo.id);
                    }
                    // The loading dialog is dismissed on both paths.
                    ProgressDialogUtil.dismissDialog(activity.loadingDialog);
                    break;
                // Projection failed: the dialog is dismissed before the null check, so it closes
                // even when the method returns early. The server text is shown when non-empty, and
                // vip_txt54 otherwise.
                case 81:
                    if (!AppConfig.loggedIn) {
                        Logger.info(VideoDetailActivity.TAG, "第一次连接投屏失败");
                        AppConfig.loggedIn = false;
                    }
                    ProgressDialogUtil.dismissDialog(activity.loadingDialog);
                    if (msg.obj == null) {
                        Toast.makeText(activity.getApplicationContext(), R.string.vip_txt54, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String msg_fail = (String) msg.obj;
                    if (TextUtils.isEmpty(msg_fail)) {
                        Toast.makeText(activity.getApplicationContext(), R.string.vip_txt54, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity.getApplicationContext(), msg_fail, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Connection lost: loggedIn is reset, so the next code 80 counts as a first
                // success again.
                case 82:
                    AppConfig.loggedIn = false;
                    ProgressDialogUtil.dismissDialog(activity.loadingDialog);
                    Toast.makeText(activity.getApplicationContext(), R.string.vip_txt58, Toast.LENGTH_SHORT)
                            .show();
                    break;
                // Same null-or-empty fallback as code 81, with vip_txt59 as the default text and
                // no dialog to dismiss.
                case 89:
                    if (msg.obj == null) {
                        Toast.makeText(activity.getApplicationContext(), R.string.vip_txt59, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String msg_codebad = (String) msg.obj;
                    if (TextUtils.isEmpty(msg_codebad)) {
                        Toast.makeText(activity.getApplicationContext(), R.string.vip_txt59, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity.getApplicationContext(), msg_codebad, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
