/*
 * Drives the game detail screen's UI on its handler thread by switching on message codes. Codes 1
 * to 3 handle the game's own data. The others handle the comment list: first page (14), later
 * pages (13), error text (16), empty (17), failure (11), all loaded (18, 15), and a dispatcher
 * (10) that re-sends 11 or 12 depending on commentPage. Every comment case resets the
 * pull-to-refresh footer, and 14, 16, 17, 18 and 10 also clear isCommentLoading. Posted runnables
 * and a layout listener scroll the page after the list changes.
 */
package com.branetec.vrclient;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

class GameDetailHandler extends Handler {

    final GameDetailActivity activity;

    GameDetailHandler(GameDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            // Messages can arrive after the activity has finished, so they are dropped instead of
            // touching its views.
            if (NetUtils.isActivityFinished(activity)) {
                return;
            }
            // An exception in any case is caught below and printed. The rest of that case is
            // skipped, but the handler keeps running.
            switch (msg.what) {
                // On game load success, both loading indicators are hidden, the title bar is made
                // transparent, and updateView fills the views. Case 3 does the same without
                // logging.
                case 1:
                    Logger.debug(GameDetailActivity.TAG, "Load_Succ");
                    activity.hideLoadAnim();
                    activity.topTitleLayout.setBackgroundResource(R.color.transparent_color);
                    activity.loadAnimView.hideLoading();
                    activity.updateView();
                    break;
                case 2:
                    activity.hideLoadAnim();
                    // The fail view appears only when no game data is loaded; if gameInfo is
                    // already set, the page keeps what it shows. The toast is added only when the
                    // device reports no network.
                    if (activity.gameInfo == null) {
                        activity.showLoadFailView();
                        if (!NetUtils.isNetworkAvailable(activity))
                            Toast.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT)
                                    .show();
                    }
                    break;
                case 3:
                    activity.hideLoadAnim();
                    activity.topTitleLayout.setBackgroundResource(R.color.transparent_color);
                    activity.loadAnimView.hideLoading();
                    activity.updateView();
                    break;
                case 14: {
                    Logger.debug(GameDetailActivity.TAG, "网络获取第一页数据刷新");
                    activity.isCommentLoading = false;
                    activity.commentRefreshView.resetFooter();
                    activity.commentRefreshView.setPullUpEnabled(true);
                    activity.bottomLoadMoreLayout.setVisibility(View.GONE);
                    activity.commentListView.setVisibility(View.VISIBLE);
                    activity.commentLoadFailImage.setVisibility(View.GONE);
                    activity.commentProgressBar.setVisibility(View.INVISIBLE);
                    activity.commentEmptyImage.setVisibility(View.GONE);
                    // The comment pages are merged before the list is resized and redrawn, so the
                    // size and the adapter both see the merged comments.
                    activity.flattenCommentPages();
                    activity.commentAdapter.setAdInfo(activity.adInfo, activity.adShowPos);
                    activity.resizeCommentList();
                    if (activity.commentAdapter != null) {
                        activity.commentAdapter.notifyDataSetChanged();
                    }
                    // The count shows totalCommentCount followed by the unit string, not the
                    // number of comments loaded so far.
                    activity.commentNumText.setText(activity.totalCommentCount
                            + activity.getString(R.string.tiao));

                    // All comments count as loaded when the merged list is non-empty and its size
                    // equals totalCommentCount; pull-up is then turned off and
                    // bottomLoadMoreLayout is shown. For example, 20 of 20 disables pull-up, 20 of
                    // 35 keeps it on, and 0 of 0 keeps it on because the list is empty.
                    if (activity.commentInfos.size() > 0
                            && activity.commentInfos.size() == activity.totalCommentCount) {
                        activity.commentRefreshView.setPullUpEnabled(false);
                        activity.bottomLoadMoreLayout.setVisibility(View.VISIBLE);
                    } else {
                        activity.commentRefreshView.setPullUpEnabled(true);
                        activity.bottomLoadMoreLayout.setVisibility(View.GONE);
                    }
                }
                    break;
                case 13: {
                    // For a later page, the list is rebuilt and the all-loaded check runs as in
                    // case 14. Here isCommentLoading stays as it is, and the list and status
                    // images keep their visibility.
                    Logger.debug(GameDetailActivity.TAG, "网络获取非第一页数据刷新");
                    activity.commentRefreshView.resetFooter();
                    activity.flattenCommentPages();
                    activity.resizeCommentList();
                    if (activity.commentAdapter != null) {
                        activity.commentAdapter.notifyDataSetChanged();
                    }
                    activity.commentNumText.setText(activity.totalCommentCount
                            + activity.getString(R.string.tiao));
                    if (activity.commentInfos.size() > 0
                            && activity.commentInfos.size() == activity.totalCommentCount) {
                        activity.commentRefreshView.setPullUpEnabled(false);
                        activity.bottomLoadMoreLayout.setVisibility(View.VISIBLE);
                    } else {
                        activity.commentRefreshView.setPullUpEnabled(true);
                        activity.bottomLoadMoreLayout.setVisibility(View.GONE);
                    }

                    // The 100 ms delay makes the scroll run in a later handler pass, after this
                    // list update has been handled; ScrollDownRunnable2 then moves the page down
                    // by 300 pixels.
                    activity.mHandler.postDelayed(new ScrollDownRunnable2(this), 100);
                }
                    break;
                case 16: {
                    activity.isCommentLoading = false;
                    activity.commentRefreshView.resetFooter();
                    // obj must hold the error text as a String. The toast shows it with "!"
                    // appended, the failure image replaces the list, and the count reads zero.
                    String msgStr = ((String) msg.obj);
                    Toast.makeText(
                            activity.getApplicationContext(),
                            msgStr + "!", Toast.LENGTH_SHORT).show();
                    activity.commentNumText.setText(R.string.zero_tiao);
                    activity.commentListView.setVisibility(View.GONE);
                    activity.commentLoadFailImage.setVisibility(View.VISIBLE);
                    activity.commentEmptyImage.setVisibility(View.GONE);
                    activity.commentProgressBar.setVisibility(View.INVISIBLE);
                }
                    break;
                // For an empty result, the empty image replaces the progress bar and the count
                // reads zero. The list view's visibility is left unchanged.
                case 17: {
                    activity.isCommentLoading = false;
                    activity.commentRefreshView.resetFooter();
                    activity.commentNumText.setText(R.string.zero_tiao);
                    activity.commentLoadFailImage.setVisibility(View.GONE);
                    activity.commentEmptyImage.setVisibility(View.VISIBLE);
                    activity.commentProgressBar.setVisibility(View.INVISIBLE);
                    activity.bottomLoadMoreLayout.setVisibility(View.GONE);
                }
                    break;
                // Case 10 on page 0 also leads here. The failure image replaces the list, and a
                // toast is added only when no network is available.
                case 11:
                    activity.commentRefreshView.resetFooter();
                    activity.commentLoadFailImage.setVisibility(View.VISIBLE);
                    activity.commentProgressBar.setVisibility(View.INVISIBLE);
                    activity.commentListView.setVisibility(View.GONE);
                    activity.commentEmptyImage.setVisibility(View.GONE);
                    if (!NetUtils.isNetworkAvailable(activity.getApplicationContext()))
                        Toast.makeText(activity.getApplicationContext(), R.string.no_network,
                                Toast.LENGTH_SHORT).show();
                    activity.commentNumText.setText(R.string.zero_tiao);
                    activity.bottomLoadMoreLayout.setVisibility(View.GONE);

                    break;
                // For the last page, pull-up is turned off and bottomLoadMoreLayout is shown. The
                // page scrolls down only if some comments exist.
                case 18: {
                    activity.isCommentLoading = false;
                    activity.commentRefreshView.resetFooter();
                    activity.commentRefreshView.setPullUpEnabled(false);
                    activity.bottomLoadMoreLayout.setVisibility(View.VISIBLE);
                    activity.commentLoadFailImage.setVisibility(View.GONE);
                    activity.commentProgressBar.setVisibility(View.GONE);
                    activity.commentEmptyImage.setVisibility(View.GONE);
                    if (activity.commentInfos.size() != 0) {
                        activity.mHandler.postDelayed(new ScrollDownDelayedRunnable(this), 100);
                    }

                }
                    break;
                case 15: {
                    activity.commentRefreshView.resetFooter();
                    activity.commentRefreshView.setPullUpEnabled(false);
                    activity.bottomLoadMoreLayout.setVisibility(View.VISIBLE);
                    // The listener scrolls to the bottom after the next layout pass, once the
                    // newly visible bottomLoadMoreLayout has been measured, and then removes
                    // itself.
                    activity.bottomLoadMoreLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ScrollToBottomListener(this));
                }
                    break;
                case 10: {
                    activity.isCommentLoading = false;
                    activity.commentRefreshView.resetFooter();
                    // On commentPage 0 this re-sends 11, which swaps the list for the failure
                    // image. On any other page it re-sends 12, which only resets the footer and
                    // keeps the comments already shown.
                    if (activity.commentPage == 0) {
                        activity.mHandler.sendEmptyMessage(11);
                    } else {
                        activity.mHandler.sendEmptyMessage(12);
                    }
                }
                    break;
                case 12:
                    activity.commentRefreshView.resetFooter();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
