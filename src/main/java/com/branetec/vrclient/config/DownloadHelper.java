/*
 * Singleton that turns a request for a game, one video or a set of video episodes into started
 * download-manager tasks. Each public download method first resets the shared context, callback
 * and pending items, then stores the requested item in currentGame, currentVideo or
 * videoSelections. It gates the request on an existing task with the same pack id, the Wi-Fi-only
 * setting, network availability and an optional ad. When the request is deferred to the Wi-Fi
 * warning dialog or to the delayed handler message after the ad, startPendingDownload later
 * resumes it from those stored fields. Because the pending item lives in the one shared instance,
 * a newer request made before a deferred one runs replaces what that deferred one downloads.
 */
package com.branetec.vrclient.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.InterstitialAdUtil;
import com.download.manager.DownLoadTask;
import com.download.manager.DownloadManagerPro;
import com.pelvevik.app.VideoPlayerActivity;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.MyDownloadActivity;
import com.branetec.vrclient.SettingActivity;
import com.branetec.vrclient.game.key.KeyConfigStore;
import com.branetec.vrclient.model.NetVideoInfo;
import com.branetec.vrclient.model.PackInfo;
import com.branetec.vrclient.radar.model.UserPrefs;
import com.branetec.vrclient.stat.StatReporter;

import java.util.HashMap;
import java.util.Map;

public class DownloadHelper {

    /**
     * Tag passed to every Logger call in this class.
     */
    private static final String CLASS_TAG = "com.branetec.vrclient.config.a";

    /**
     * Message code posted after a multi-episode pass; obj holds the count of created tasks
     * followed by a localized suffix.
     */
    private static final int MSG_MULTI_TASK_CREATED = 1;
    /**
     * Message code for the download deferred behind the ad; arg1 is 1 for a video and 0 for a
     * game.
     */
    private static final int MSG_DELAYED_DOWNLOAD = 2;
    /**
     * Created eagerly when the class loads; getInstance only builds a new one if this field is
     * null.
     */
    private static DownloadHelper instance = new DownloadHelper();
    /**
     * Created in the constructor through initHandler and receives both message codes defined
     * above.
     */
    private Handler handler;

    /**
     * Used for toasts, dialogs, string lookups and stats; it is replaced on every public download
     * call.
     */
    Context context;
    DownloadCallback callback = null;
    /**
     * Pending video; startMultiVideoDownload reads its level fields, so it must be set before that
     * method runs.
     */
    NetVideoInfo currentVideo = null;
    PackInfo currentGame = null;
    /**
     * Non-null only for a multi-episode request, which makes startPendingDownload take the
     * multi-episode path.
     */
    Map<Integer, Integer> videoSelections = null;
    /**
     * Last task found by a lookup or created by a single download.
     */
    private DownLoadTask currentTask;

    private DownloadHelper() {
        initHandler();
    }

    public static DownloadHelper getInstance() {
        if (instance == null) {
            instance = new DownloadHelper();
        }
        return instance;
    }

    /**
     * Clearing the pending items means a dialog or delayed message left from an earlier request
     * cannot resume that earlier item.
     */
    private void setContextAndCallback(Context c, DownloadCallback cb) {
        context = c;
        callback = cb;
        currentVideo = null;
        currentGame = null;
        videoSelections = null;
    }

    /**
     * Records stats, saves the key configuration, then creates and starts a game task and reports
     * the result to the callback. If an exception is thrown, it is printed and no callback method
     * runs.
     */
    void startGameDownload(PackInfo packinfo) {
        try {
            // Stats are recorded only when packId is non-empty.
            if (!TextUtils.isEmpty(packinfo.packId)) {
                HashMap<String, String> m = new HashMap<String, String>();
                m.put("gameId", packinfo.packId);
                m.put("gameName", packinfo.name);
                com.f.a.g.a(context, "game_down", m);
                StatReporter.getInstance().enqueue("game_down", packinfo.packId);
            }

            // The key configuration is saved before the task is created, so it is stored even when
            // task creation fails.
            KeyConfigStore.saveKeyConfig(context, packinfo);

            Logger.debug(CLASS_TAG, "download url=" + packinfo.path);
            // The pack id is "pack_" plus packId (packId "12" gives "pack_12"), which is the same
            // key downloadGame and downloadGameIfNotQueued look up to detect a duplicate.
            DownLoadTask task = AppConfig.downloadManager.addDownloadTask_Task(packinfo.name, "pack_" + packinfo.packId,
                    packinfo.desc, packinfo.path, packinfo.md5, DownLoadTask.DownLoad_Type.GAME_TYPE);
            // 开启更新
            if (task != null) {
                task.startUpdate();
                currentTask = task;
                NetUtils.onDownloadStarted(context);
                if (callback != null) {
                    callback.onTaskCreated(currentTask);
                }
            } else {
                Toast.makeText(context, R.string.add_download_task_fail, Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.onFailed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates and starts a single video task. Unlike the game path it records no stats, because
     * downloadVideo records them before any deferral.
     */
    void startVideoDownload(final NetVideoInfo curVideo) {
        try {
            String title = curVideo.getTitle(true);
            String downloadUrl = curVideo.extraTag;
            // Without extraTag, the URL is the display name, replaced by the result of
            // resolveDownloadUrl only when that result is non-empty.
            if (TextUtils.isEmpty(downloadUrl)) {
                downloadUrl = curVideo.getDisplayName(true);
                // 需要进行进一步处理
                String tmpUrl = VideoPlayerActivity.resolveDownloadUrl(downloadUrl, curVideo.id);
                if (!TextUtils.isEmpty(tmpUrl)) {
                    downloadUrl = tmpUrl;
                }
                Logger.info(CLASS_TAG, "不存在种子时，仍然使用之前的地址downloadUrl： " + downloadUrl);
            }

            // The pack id is "video_" plus the cover URL, which matches the key downloadVideo
            // checks for an existing task.
            String packid = "video_" + curVideo.getCoverUrl(true);
            Logger.debug(CLASS_TAG, title + ", downurl 222=" + downloadUrl);
            DownLoadTask task = AppConfig.downloadManager.addVideoDownloadTask(title,
                    packid, curVideo.getStreamUrl(),
                    downloadUrl, curVideo.getId(), curVideo.getQueryKey());
            // 开启更新
            if (task != null) {
                task.startUpdate();
                currentTask = task;
                NetUtils.onDownloadStarted(context);
                if (callback != null) {
                    callback.onTaskCreated(task);
                }
            } else {
                Toast.makeText(context, R.string.add_download_task_fail, Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.onFailed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates one task per selected episode level and counts how many were created and started.
     * Only the map's values (the levels) are used; the keys are ignored. No callback method is
     * called on this path. Instead, the count is posted to the handler.
     */
    void startMultiVideoDownload(final NetVideoInfo curVideo, Map<Integer, Integer> selections) {
        int size = 0;
        String title;
        String downloadUrl;
        try {
            DownLoadTask curTask = null;
            for (Map.Entry<Integer, Integer> entry : selections.entrySet()) {
                int curLevel = entry.getValue();
                // The level-specific id, title and URL come from currentVideo, which every caller
                // sets to the same object passed here as curVideo.
                String videoId = NetVideoInfo.appendLevelTag(true, curLevel, currentVideo.maxLevel, currentVideo.id);
                HashMap<String, String> m = new HashMap<String, String>();
                m.put("videoId", videoId);
                m.put("videoName", curVideo.name);
                // Stats are recorded before the existing-task check, so an episode that already
                // has a task is still counted.
                com.f.a.g.a(context, "video_down", m);
                StatReporter.getInstance().enqueue("video_down", videoId);

                title = NetVideoInfo.appendLevelSuffix(true, curLevel, currentVideo.maxLevel, currentVideo.name);
                downloadUrl = NetVideoInfo.insertLevelBeforeExtCopy(true, curLevel, currentVideo.maxLevel, currentVideo.playUrl);

                Logger.debug(CLASS_TAG, "download url=" + downloadUrl);
                String packid = "video_" + videoId;
                Logger.debug(CLASS_TAG, title + ", downurl=" + downloadUrl);
                DownLoadTask task = AppConfig.downloadManager.getDownLoadTaskInfoByPack(packid);
                // The continue also skips the 20 ms sleep below, so only episodes that reach task
                // creation pause the caller.
                if (task != null) {
                    // 该任务已经存在，无需重复创建
                    continue;
                }
                String tmpUrl = VideoPlayerActivity.resolveDownloadUrl(downloadUrl, curVideo.id);
                // Falls back to the level URL when resolution returns nothing.
                if (TextUtils.isEmpty(tmpUrl)) {
                    tmpUrl = downloadUrl;
                }
                Logger.info(CLASS_TAG, "多集电视剧下载downloadUrl： " + tmpUrl);

                curTask = AppConfig.downloadManager.addVideoDownloadTask(title, packid,
                        curVideo.getStreamUrl(), tmpUrl, curVideo.getId(), curVideo.getQueryKey());

                if (curTask != null) {
                    curTask.startUpdate();
                    ++size;
                }
                // Blocks the calling thread for 20 ms after each task creation attempt.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Logger.debug(CLASS_TAG, "成功新建任务:" + size);
            if (handler != null && size > 0) {
                Message m = new Message();
                m.what = MSG_MULTI_TASK_CREATED;
                m.obj = size + this.context.getString(R.string.mulit_download_task);
                handler.sendMessage(m);
            }
        }
    }

    /**
     * Builds a modal dialog that cannot be dismissed by the back button or by touching outside it.
     * The dialog reports not being on Wi-Fi, and its cancel and confirm buttons are wired to
     * listeners that receive this helper and the dialog. isVideo is passed on to the confirm
     * listener.
     */
    private void showWifiWarningDialog(final boolean isVideo) {
        try {
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dlg_video_detail_layout, null);
            TextView msg = (TextView) linearLayout.findViewById(R.id.dlg_msg);
            TextView msg2 = (TextView) linearLayout.findViewById(R.id.dlg_msg2);
            TextView cancel = (TextView) linearLayout.findViewById(R.id.dlg_cancel);
            TextView confirm = (TextView) linearLayout.findViewById(R.id.dlg_confirm);

            msg.setText(R.string.not_in_wifi_network);
            msg2.setText(R.string.allow_download);
            confirm.setText(R.string.dlg_again);

            AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // The content view is set after show(), because AlertDialog installs its own layout
            // when first shown and would otherwise replace ours.
            dialog.show();

            Window dlgWin = dialog.getWindow();
            WindowManager.LayoutParams lp = dlgWin.getAttributes();
            dlgWin.setAttributes(lp);

            dlgWin.setGravity(Gravity.CENTER);
            dlgWin.setContentView(linearLayout);

            cancel.setOnClickListener(new DialogCancelClickListener(this, dialog));
            confirm.setOnClickListener(new ActionClickListener(this, dialog, isVideo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initHandler() {
        handler = new AdHandler(this);
    }

    /**
     * Shows the interstitial ad, then queues the pending download to run on the handler 5 seconds
     * later. The cast requires context to be an Activity, which canShowAd checks before this is
     * called.
     */
    final void showAdDialog(final boolean isVideo) {
        try {
            InterstitialAdUtil.getInstance().showDownloadAdDialog((Activity) context);
            Message msg = new Message();
            msg.what = MSG_DELAYED_DOWNLOAD;
            msg.arg1 = isVideo ? 1 : 0;
            // The 5 s delay starts when the ad call returns.
            handler.sendMessageDelayed(msg, 5 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes whatever item the last public call stored. If a newer call has cleared that item,
     * the start method receives null, and the resulting exception is caught inside that method.
     */
    final void startPendingDownload(boolean isVideo) {
        try {
            if (isVideo) {
                if (videoSelections == null) {
                    startVideoDownload(currentVideo);
                } else {
                    startMultiVideoDownload(currentVideo, videoSelections);
                }
            } else {
                startGameDownload(currentGame);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An Activity context is required because showAdDialog casts context to Activity.
     */
    final boolean canShowAd() {
        return InterstitialAdUtil.getInstance() != null && context instanceof Activity;
    }

    /**
     * Order: reset the shared state, validate the input, store the pending game, and make sure the
     * download manager exists. An existing task opens the game tab and calls onTaskExists.
     * Otherwise the Wi-Fi check, network check and ad check decide whether the download is
     * deferred, refused or started now.
     */
    public void downloadGame(Context context1, PackInfo packinfo, DownloadCallback callback1) {
        setContextAndCallback(context1, callback1);

        if (context1 == null || packinfo == null) {
            Logger.debug(CLASS_TAG, "context or  gameItem is null");
            if (callback1 != null) {
                callback1.onFailed();
            }
            return;
        }
        currentGame = packinfo;
        // Only this entry point creates the manager; the video entry points and
        // downloadGameIfNotQueued use AppConfig.downloadManager as is.
        if (AppConfig.downloadManager == null) {
            Logger.debug(CLASS_TAG, "ConstVar.downloadManagerPro == null");
            AppConfig.downloadManager = new DownloadManagerPro(context1, AppConfig.downloadDir);
        }

        String packid = "pack_" + packinfo.packId;
        currentTask = AppConfig.downloadManager.getDownLoadTaskInfoByPack(packid);
        if (currentTask != null) {
            MyDownloadActivity.startGameTab(context1);

            if (callback1 != null) {
                callback1.onTaskExists(currentTask);
            }
        } else {
            // 判断是否仅限wifi下载
            if (SettingActivity.isDownloadInWifi(context1)
                    && NetUtils.isNetworkAvailable(context1) && !NetUtils.isWifiConnected(context1)) {
                showWifiWarningDialog(false);
            } else {
                if (NetUtils.isNetworkAvailable(context1)) {
                    // 没存在相同任务，就直接新开一个任务
                    if (RemoteConfig.isSwitchThreeEnabled()
                            && canShowAd() && UserPrefs.vipTime <= 0) {
                        showAdDialog(false);
                    } else {
                        startGameDownload(packinfo);
                    }
                } else {
                    // No callback method is called when there is no network, or when the warning
                    // dialog is shown.
                    Toast.makeText(context1, R.string.no_network, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Same flow as downloadGame, with a pack id taken from the cover URL. It does not open a
     * download tab when the task already exists.
     */
    public void downloadVideo(Context context1, NetVideoInfo curVideo, DownloadCallback callback1) {
        setContextAndCallback(context1, callback1);

        if (context1 == null || curVideo == null) {
            Logger.debug(CLASS_TAG, "context or  curVideo is null");
            if (callback1 != null) {
                callback1.onFailed();
            }
            return;
        }
        currentVideo = curVideo;
        String packid = "video_" + curVideo.getCoverUrl(true);
        currentTask = AppConfig.downloadManager.getDownLoadTaskInfoByPack(packid);
        if (currentTask != null) {
            if (callback1 != null) {
                callback1.onTaskExists(currentTask);
            }
        } else {
            String videoId = curVideo.getCoverUrl(true);
            HashMap<String, String> m = new HashMap<String, String>();
            m.put("videoId", videoId);
            m.put("videoName", curVideo.name);
            // Stats are recorded here, before the network checks, so a request is counted even
            // when it is deferred or refused.
            com.f.a.g.a(context1, "video_down", m);
            StatReporter.getInstance().enqueue("video_down", videoId);

            // 判断是否仅限wifi下载
            if (SettingActivity.isDownloadInWifi(context1)
                    && NetUtils.isNetworkAvailable(context1) && !NetUtils.isWifiConnected(context1)) {
                showWifiWarningDialog(true);
            } else {
                if (NetUtils.isNetworkAvailable(context1)) {
                    if (RemoteConfig.isSwitchThreeEnabled()
                            && canShowAd() && UserPrefs.vipTime <= 0) {
                        showAdDialog(true);
                    } else {
                        startVideoDownload(curVideo);
                    }
                } else {
                    Toast.makeText(context1, R.string.no_network, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Has no whole-request duplicate check; startMultiVideoDownload skips each episode whose task
     * already exists.
     */
    public void downloadMultiVideo(Context context1, NetVideoInfo curVideo, Map<Integer, Integer> selections, DownloadCallback callback1) {
        setContextAndCallback(context1, callback1);

        if (context1 == null || curVideo == null || selections == null) {
            Logger.debug(CLASS_TAG, "context or  curVideo is null");
            if (callback1 != null) {
                callback1.onFailed();
            }
            return;
        }
        currentVideo = curVideo;
        videoSelections = selections;

        // 判断是否仅限wifi下载
        if (SettingActivity.isDownloadInWifi(context1) && NetUtils.isNetworkAvailable(context1)
                && !NetUtils.isWifiConnected(context1)) {
            showWifiWarningDialog(true);
        } else {
            if (NetUtils.isNetworkAvailable(context1)) {
                // 创建一个新任务
                if (RemoteConfig.isSwitchThreeEnabled()
                        && canShowAd() && UserPrefs.vipTime <= 0) {
                    showAdDialog(true);
                } else {
                    startMultiVideoDownload(curVideo, selections);
                }
            } else {
                Toast.makeText(context1, R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 如果当前游戏已经在等待队列或下载中，则不重复下载
     */
    public void downloadGameIfNotQueued(Context context1, PackInfo item, DownloadCallback callback1) {
        // Unlike downloadGame, an existing task neither opens the game tab nor calls the callback.
        setContextAndCallback(context1, callback1);

        if (context1 == null || item == null) {
            Logger.debug(CLASS_TAG, "context or  gameItem is null");
            if (callback1 != null) {
                callback1.onFailed();
            }
            return;
        }
        currentGame = item;
        String packid = "pack_" + item.packId;
        DownLoadTask task = AppConfig.downloadManager.getDownLoadTaskInfoByPack(packid);
        // Proceeds only when neither the item nor the download manager already holds a task for
        // this game.
        if (item.task == null && task == null) {
            if (SettingActivity.isDownloadInWifi(context1)
                    && NetUtils.isNetworkAvailable(context1) && !NetUtils.isWifiConnected(context1)) {
                showWifiWarningDialog(false);
            } else {
                if (NetUtils.isNetworkAvailable(context1)) {
                    if (RemoteConfig.isSwitchThreeEnabled()
                            && canShowAd() && UserPrefs.vipTime <= 0) {
                        showAdDialog(false);
                    } else {
                        startGameDownload(item);
                    }
                } else {
                    Toast.makeText(context1, R.string.no_network, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // When only the manager knows the task, it is attached to the item and a toast is
            // shown; if the item already had a task, the request silently does nothing.
            if (item.task == null && task != null) {
                item.task = task;
                Toast.makeText(context1, R.string.already_exists_same_download_task, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Result hooks for a request: onTaskCreated receives a newly started single task, onTaskExists
     * the task already registered under the same pack id, and onFailed is called for null input or
     * failed task creation.
     */
    public interface DownloadCallback {
        void onTaskCreated(DownLoadTask task);
        void onTaskExists(DownLoadTask task);
        void onFailed();
        void onCancelled();
    }
}
