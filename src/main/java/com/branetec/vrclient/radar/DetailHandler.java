/*
 * Main-thread message handler for the detail screen: messages posted to it carry a numeric code,
 * and each case updates the activity's views and flags. Codes 10 to 18 drive the comment list
 * states (load failure, first-page and later-page success, last page, empty list, all loaded).
 * Codes 40 and 41 report the detail load, 55 and 62 to 64 handle login and access results, and 70
 * to 73 are the cost lookups posted by VideoCostInfoThread. Codes 20 to 22 handle the assist
 * toggle. State is shared only through the activity's fields, such as isCommentLoading,
 * isAccessRequesting, isScoreRequesting and assistReady, which the matching result cases clear.
 * Every case runs inside one try block, so an exception skips the rest of that case.
 */
package com.branetec.vrclient.radar;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.radar.profile.ResultCodes;

/**
 * Handler() binds to the Looper of the thread that builds it, and the views touched here must only
 * be changed on the main thread.
 */
class DetailHandler extends Handler {

    /**
     * Shared with the runnables and the layout listener created here, which reach the scroll view
     * and the load-more row through owner.activity.
     */
    final DetailActivity activity;

    DetailHandler(DetailActivity detailActivity) {
        this.activity = detailActivity;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            switch (message.what) {
                // Generic comment-load failure: clears the loading flag and both refresh
                // indicators, then re-posts 11 when commentPage is 0 or 12 otherwise, so the
                // page-specific handling runs as a separate later message.
                case 10:
                    activity.isCommentLoading = false;
                    activity.commentRefreshView.resetHeader();
                    activity.commentRefreshView.resetFooter();
                    if (activity.commentPage == 0) {
                        // 首次加载失败
                        activity.handler.sendEmptyMessage(11);
                    } else {
                        // 非第一页加载失败
                        activity.handler.sendEmptyMessage(12);
                    }

                    break;
                // First-page failure: hides the list, spinner and empty image, shows the failure
                // image, sets the count to the zero text and hides the load-more row.
                case 11:
                    activity.commentRefreshView.resetHeader();
                    activity.commentRefreshView.resetFooter();
                    activity.commentLoadFailImage.setVisibility(View.VISIBLE);
                    activity.commentProgressBar.setVisibility(View.INVISIBLE);
                    activity.commentListView.setVisibility(View.GONE);
                    activity.commentEmptyImage.setVisibility(View.GONE);

                    // The failure image is shown either way; the no-network toast is only added
                    // when the connectivity check fails.
                    if (!com.branetec.vrclient.config.NetUtils.isNetworkAvailable(activity.getApplicationContext())) {
                        Toast.makeText(activity.getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
                    }
                    activity.commentCountText.setText(R.string.zero_tiao);
                    activity.loadMoreLayout.setVisibility(View.GONE);
                    break;


                // Later-page failure keeps the comments already shown and only closes the footer;
                // pull-up stays in whatever state it had.
                case 12:
                    System.out.println("非第一页加载失败");
                    activity.commentRefreshView.resetFooter();
                    if (!com.branetec.vrclient.config.NetUtils.isNetworkAvailable(activity.getApplicationContext())) {
                        Toast.makeText(activity.getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
                    }
                    break;

                // Rebuilds the flat list, resizes the list view, refreshes the adapter and count
                // text, then decides whether more can be pulled.
                case 13: // 非第一页加载成功
                    System.out.println("网络获取非第一页数据刷新");
                    activity.commentRefreshView.resetFooter();

                    activity.flattenCommentPages();
                    activity.updateCommentListHeight();
                    if (activity.commentAdapter != null) {
                        activity.commentAdapter.notifyDataSetChanged();
                    }

                    // Count text is commentTotalCount followed by the tiao string, so a total of
                    // 35 shows "35" plus that suffix.
                    activity.commentCountText.setText(activity.commentTotalCount + activity.getString(R.string.tiao));

                    // Pull-up turns off and the load-more row shows only when the item count
                    // equals the total; for example 20 of 20 disables it, 20 of 35 keeps it on,
                    // and an empty list never counts as complete.
                    if (activity.commentItems.size() > 0 && activity.commentItems.size() == activity.commentTotalCount) {
                        // 已经全部加载完毕, 无需再加载更多
                        activity.commentRefreshView.setPullUpEnabled(false);
                        activity.loadMoreLayout.setVisibility(View.VISIBLE);
                    } else {
                        activity.commentRefreshView.setPullUpEnabled(true);
                        activity.loadMoreLayout.setVisibility(View.GONE);

                    }

                    // scroll down
                    activity.handler.postDelayed(new ScrollDownRunnable(this), 100);
                    break;

                // First-page success clears isCommentLoading, which case 13 leaves untouched, and
                // resets all indicators to the list-shown state before filling data.
                case 14: // 加载第一页成功
                    System.out.println("网络获取第一页数据刷新");
                    activity.isCommentLoading = false;
                    activity.commentRefreshView.resetHeader();
                    activity.commentRefreshView.resetFooter();
                    // Pull-up and the load-more row are reset provisionally here; the completeness
                    // check below sets their final state.
                    activity.commentRefreshView.setPullUpEnabled(true);

                    activity.loadMoreLayout.setVisibility(View.GONE);

                    activity.commentListView.setVisibility(View.VISIBLE);
                    activity.commentLoadFailImage.setVisibility(View.GONE);
                    activity.commentProgressBar.setVisibility(View.INVISIBLE);
                    activity.commentEmptyImage.setVisibility(View.GONE);

                    activity.flattenCommentPages();
                    activity.updateCommentListHeight();

                    if (activity.commentAdapter != null) {
                        activity.commentAdapter.notifyDataSetChanged();
                    }

                    activity.commentCountText.setText(activity.commentTotalCount + activity.getString(R.string.tiao));

                    // Same completeness rule as case 13; unlike 13, no scroll is posted after a
                    // first page.
                    if (activity.commentItems.size() > 0 && activity.commentItems.size() == activity.commentTotalCount) {
                        // 已经全部加载完毕, 无需再加载更多
                        activity.commentRefreshView.setPullUpEnabled(false);
                        activity.loadMoreLayout.setVisibility(View.VISIBLE);

                    } else {
                        activity.commentRefreshView.setPullUpEnabled(true);
                        activity.loadMoreLayout.setVisibility(View.GONE);
                    }


                    break;

                // Posted by PullRefreshListener 1.5 seconds after a pull with nothing left to
                // load: closes the footer, disables pull-up and shows the load-more row.
                case 15: // 加载最后一页数据
                    activity.commentRefreshView.resetFooter();
                    activity.commentRefreshView.setPullUpEnabled(false);
                    activity.loadMoreLayout.setVisibility(View.VISIBLE);

                    // The listener scrolls fully down after the next layout pass, once the newly
                    // visible row has been measured, and then removes itself.
                    activity.loadMoreLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LastPageLayoutListener(this));
                    break;

                // Error with text: message.obj must be a String, and a non-String throws into the
                // catch after the count has been reset; a null obj is shown as "null!".
                case 16:
                    activity.isCommentLoading = false;
                    activity.commentRefreshView.resetHeader();
                    activity.commentRefreshView.resetFooter();
                    activity.commentCountText.setText(R.string.zero_tiao);
                    String s2 = (String) message.obj;
                    Toast.makeText(activity.getApplicationContext(), s2 + "!", Toast.LENGTH_SHORT).show();

                    activity.commentLoadFailImage.setVisibility(View.VISIBLE);
                    activity.commentProgressBar.setVisibility(View.INVISIBLE);
                    activity.commentListView.setVisibility(View.GONE);
                    activity.commentEmptyImage.setVisibility(View.GONE);
                    break;

                // Empty result: shows the empty image and the zero count, and hides the failure
                // image, spinner and load-more row; the list view's visibility is left as it was.
                case 17:
                    activity.isCommentLoading = false;
                    activity.commentRefreshView.resetHeader();
                    activity.commentRefreshView.resetFooter();
                    activity.commentCountText.setText(R.string.zero_tiao);
                    activity.commentEmptyImage.setVisibility(View.VISIBLE);
                    activity.commentLoadFailImage.setVisibility(View.GONE);
                    activity.commentProgressBar.setVisibility(View.INVISIBLE);

                    activity.loadMoreLayout.setVisibility(View.GONE);
                    break;

                // All comments loaded: shows the load-more row and disables pull-up; the spinner
                // is set GONE here, freeing its layout space, where other cases use INVISIBLE.
                case 18: // 全部加载完成
                    activity.isCommentLoading = false;
                    activity.commentRefreshView.resetFooter();
                    activity.commentRefreshView.setPullUpEnabled(false);
                    activity.loadMoreLayout.setVisibility(View.VISIBLE);

                    activity.commentLoadFailImage.setVisibility(View.GONE);
                    activity.commentProgressBar.setVisibility(View.GONE);
                    activity.commentEmptyImage.setVisibility(View.GONE);

                    // With zero items the delayed scroll is skipped; otherwise
                    // DelayedScrollRunnable moves down 300 pixels after 100 ms.
                    if (activity.commentItems.size() != 0) {
                        activity.handler.postDelayed(new DelayedScrollRunnable(this), 100);
                    }
                    break;

                // Detail load success: both loading indicators are hidden before
                // refreshDetailViews updates the screen.
                case 40:
                    activity.hideCommentLoading();
                    // 详情结果显示正常
                    activity.loadingView.hideLoading();
                    activity.refreshDetailViews();
                    break;

                // The error view is shown only if no detailInfo has been loaded yet. With earlier
                // data present, the screen keeps showing it.
                case 41:
                    activity.hideCommentLoading();
                    if (activity.detailInfo == null) {
                        activity.showLoadError();
                        // The no-network toast appears only together with the error view, not when
                        // older detail data stays on screen.
                        if (!com.branetec.vrclient.config.NetUtils.isNetworkAvailable(activity)) {
                            Toast.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                // Clears assistReady, as the assist result cases 20 to 22 do, and opens the login
                // screen.
                case 55:
                    activity.assistReady = false;
                    LoginActivity.start(activity);
                    break;
                case 62:
                    // lookAction must be non-null here. For non-TV actions, the price labels are
                    // hidden when pt > 0 or when the current user's id equals detailInfo.authorId.
                    if (!activity.lookAction.equals("TVplay") && !activity.lookAction.equals("TVdownload")) {
                        // Example: a pt of 3 hides both labels whoever wrote the item; with a pt
                        // of 0 they are hidden only for the author, and a null or empty id on
                        // either side leaves them shown. detailInfo must be non-null here, or the
                        // catch skips the rest.
                        if (activity.detailInfo.pt > 0) {
                            activity.consumeScoreText.setVisibility(View.GONE);
                            activity.consumeScoreXuanjiText.setVisibility(View.GONE);
                        } else if (com.branetec.vrclient.radar.profile.AppConfig.currentUser != null && !TextUtils.isEmpty(activity.detailInfo.authorId) && !TextUtils.isEmpty(com.branetec.vrclient.radar.profile.AppConfig.currentUser.userId) && com.branetec.vrclient.radar.profile.AppConfig.currentUser.userId.equals(activity.detailInfo.authorId)) {
                            activity.consumeScoreText.setVisibility(View.GONE);
                            activity.consumeScoreXuanjiText.setVisibility(View.GONE);
                        }
                    }
                    activity.onAccessGranted();
                    activity.isAccessRequesting = false;
                    break;

                // The access flag is cleared first, so it is reset on every path, including the
                // early returns below.
                case 63:
                    activity.isAccessRequesting = false;
                    if (message.obj == null) {
                        Toast.makeText(activity.getApplicationContext(), R.string.post_txt11, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String s = (String) message.obj;
                    if (TextUtils.isEmpty(s)) {
                        Toast.makeText(activity.getApplicationContext(), R.string.post_txt11, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // arg1 is turned into its decimal text, so 3048 becomes "3048", which is then
                    // compared with the ResultCodes constants through equals.
                    String s1 = message.arg1 + "";
                    if (s1.equals(ResultCodes.CODE_3033)) {
                        LoginActivity.start(activity);
                        return;
                    }
                    // The dialog variant depends on lookAction: open or TVplay gives 1, down or
                    // TVdownload gives 3, and any other action returns with no dialog and no
                    // toast.
                    if (s1.equals(ResultCodes.CODE_3048)) {
                        if (activity.lookAction.equals("open") || activity.lookAction.equals("TVplay")) {
                            activity.showVipSpecialDialog(1);
                            break;
                        } else if (activity.lookAction.equals("down") || activity.lookAction.equals("TVdownload")) {
                            activity.showVipSpecialDialog(3);
                            break;
                        } else {
                            return;
                        }
                    } else if (s1.equals(ResultCodes.CODE_3074)) {
                        // CODE_3074 shows the VIP dialog with 2; any other code shows the message
                        // text itself as a toast.
                        activity.showVipDialog(2);
                    } else {
                        Toast.makeText(activity.getApplicationContext(), s, Toast.LENGTH_SHORT).show();
                    }
                    break;

                // message.obj must be a Long; a null or another type throws into the catch after
                // the flag reset. The value reaches the queue dialog together with the video id
                // only when that dialog exists.
                case 64:
                    activity.isAccessRequesting = false;
                    long l = ((Long) message.obj).longValue();
                    if (activity.playQueueDialog != null)
                        activity.playQueueDialog.showWindow(l, activity.videoId, "post");
                    break;
                case 70: // get score err
                    activity.isScoreRequesting = false;
                    int act = message.arg1;
                    com.branetec.vrclient.config.Logger.debug(DetailActivity.TAG, "Get_Cost_Info_Err act: " + act);
                    // A failed lookup still opens the cost dialog, using the score detailInfo
                    // already holds and the arg1 echoed by VideoCostInfoThread.
                    activity.showCostScoreDialog(activity.detailInfo.score, act);
                    break;
                case 71: // get score suc
                    activity.isScoreRequesting = false;
                    int vipcode = message.arg1;
                    com.branetec.vrclient.config.Logger.debug(DetailActivity.TAG, "Get_Cost_Info_SUC vipcode: " + vipcode + " fileinfo.cost_flag: " + activity.detailInfo.isFree);
                    // isFree was written by VideoCostInfoThread before it posted 71. When free, 5
                    // maps to TVplay and 4 to TVdownload; otherwise the cost dialog opens, so arg1
                    // 5 with isFree false calls showCostScoreDialog(score, 5). Any other code does
                    // nothing.
                    if (vipcode == 5) {
                        if (activity.detailInfo.isFree)
                            activity.setLookAction("TVplay");
                        else
                            activity.showCostScoreDialog(activity.detailInfo.score, vipcode);
                    } else if (vipcode == 4) {
                        if (activity.detailInfo.isFree)
                            activity.setLookAction("TVdownload");
                        else
                            activity.showCostScoreDialog(activity.detailInfo.score, vipcode);
                    }
                    break;
                case 72: // get score err, need login
                    activity.isScoreRequesting = false;
                    LoginActivity.start(activity);
                    break;
                case 73: // get score suc
                    activity.isScoreRequesting = false;
                    int actcode = message.arg1;
                    // Posted when the cost reply had no levels; there is no isFree check here, so
                    // 5 and 4 set the TV action straight away.
                    if (actcode == 5) {
                        com.branetec.vrclient.config.Logger.debug(DetailActivity.TAG, "Get_Cost_FreeInfo_SUC TVplay");
                        activity.setLookAction("TVplay");
                    } else if (actcode == 4) {
                        com.branetec.vrclient.config.Logger.debug(DetailActivity.TAG, "Get_Cost_FreeInfo_SUC TVdownload");
                        activity.setLookAction("TVdownload");
                    }
                    break;

                // Assist failure with text: obj must be a String and is shown with an exclamation
                // mark, then assistReady is cleared.
                case 20:
                    String s3 = (String) message.obj;
                    Toast.makeText(activity.getApplicationContext(), s3 + "!", Toast.LENGTH_SHORT).show();
                    activity.assistReady = false;
                    break;
                // Assist failure without text: offline shows the no-network toast. Online,
                // assistDelta picks the toast, fail_zan for 1 and cancel_zan_fail for -1, while 0
                // shows nothing. Both paths clear assistReady.
                case 21:
                    if (!com.branetec.vrclient.config.NetUtils.isNetworkAvailable(activity.getApplicationContext())) {
                        Toast.makeText(activity.getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
                        activity.assistReady = false;
                        return;
                    } else {
                        if (activity.assistDelta == 1) {
                            Toast toast = Toast.makeText(activity.getApplicationContext(), R.string.fail_zan, Toast.LENGTH_SHORT);
                            toast.show();
                        } else if (activity.assistDelta == -1) {
                            Toast toast = Toast.makeText(activity.getApplicationContext(), R.string.cancel_zan_fail, Toast.LENGTH_SHORT);
                            toast.show();
                        }
                        activity.assistReady = false;
                        break;
                    }

                case 22: // 增加赞成功后改变数字
                    // obj must be a String; it becomes the count text as given.
                    activity.assistNumText.setText(((String) message.obj) + "");
                    // assistState picks the icon, 1 for pressed and selected, 0 for normal and
                    // unselected. The scale animation runs only when assistDelta is non-zero, so a
                    // refresh with delta 0 changes the icon without animating.
                    if (activity.assistState == 1) {
                        activity.assistImage.setSelected(true);
                        activity.assistImage.setImageResource(R.drawable.detail_assist_press);
                        if (activity.assistDelta != 0) {
                            activity.assistAnimator.playTogether(ObjectAnimator.ofFloat(activity.assistImage, "scaleX", new float[]{
                                    1F, 1.5F
                            }), ObjectAnimator.ofFloat(activity.assistImage, "scaleY", new float[]{
                                    1F, 1.5F
                            }), ObjectAnimator.ofFloat(activity.assistImage, "scaleX", new float[]{
                                    1.5F, 1F
                            }), ObjectAnimator.ofFloat(activity.assistImage, "scaleY", new float[]{
                                    1.5F, 1F
                            }));
                            activity.assistAnimator.start();
                        }
                    } else if (activity.assistState == 0) {
                        activity.assistImage.setSelected(false);
                        activity.assistImage.setImageResource(R.drawable.detail_assist_normal);
                        if (activity.assistDelta != 0) {
                            activity.assistAnimator.playTogether(ObjectAnimator.ofFloat(activity.assistImage, "scaleX", new float[]{
                                    1.0F, 1.5F
                            }), ObjectAnimator.ofFloat(activity.assistImage, "scaleY", new float[]{
                                    1.0F, 1.5F
                            }), ObjectAnimator.ofFloat(activity.assistImage, "scaleX", new float[]{
                                    1.5F, 1F
                            }), ObjectAnimator.ofFloat(activity.assistImage, "scaleY", new float[]{
                                    1.5F, 1F
                            }));
                            activity.assistAnimator.start();
                        }
                    }

                    // Reached on every path through this case, including those with no animation
                    // or an unknown assistState.
                    activity.assistReady = false;
                    break;

                default:
                    break;
            }

        } catch (Exception e) {
            // Any exception, such as a wrong message.obj type or a null activity field, is printed
            // and ends the current case early; flags not yet reset keep their values.
            e.printStackTrace();
        }
    }

}
