/*
 * Lists the files one radar user shares and downloads them through the app's download manager. The
 * user's id and nickname arrive as intent extras set by `start`. `loadFileList` starts a
 * UserFileFetchThread, and `refreshAdapter` matches each `FileItem` to an existing download task
 * before redrawing the list. A download goes in two steps. `prepareDownload` checks the item at
 * `selectedIndex` and starts a RadarFileUrlFetchThread. `downloadFile` then takes a URL and adds
 * the task for that same index. Progress events reach the adapter only between `onResume` and
 * `onPause`.
 */
package com.branetec.vrclient.radar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.download.manager.DownLoadTask;
import com.download.manager.DownloadManagerPro.DownLoadUpdateProgressInterface;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.BaseSwipeBackActivity;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.radar.adapter.RadarUserFileAdapter;
import com.branetec.vrclient.radar.model.FileItem;
import com.branetec.vrclient.radar.profile.ProgressDialogUtil;
import com.branetec.vrclient.view.CommonLoadAnimView;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class RadarUserFileActivity extends BaseSwipeBackActivity implements OnClickListener, DownLoadUpdateProgressInterface {
  private LinearLayout       headBack;
  private TextView           downloadButton;

  private TextView           titleView;
  static final String        TAG          = RadarUserFileActivity.class.getName();

  Handler                    handler;
  ListView                   listView;
  RadarUserFileAdapter           adapter;
  CommonLoadAnimView         loadView;
  String                     userId;
  private String             userNick;
  /**
   * Files of the user. The adapter receives this same list object, so refreshing after a change to
   * it shows the change.
   */
  public ArrayList<FileItem> fileList     = new ArrayList();
  /**
   * Position in `fileList` of the file to download. It is read by both `prepareDownload` and
   * `downloadFile`.
   */
  int                        selectedIndex;
  /**
   * Progress dialog shown while the download address is being fetched.
   */
  AlertDialog                loadingDialog = null;

  private static final int   CODE_ONE     = 0x01;
  private static final int   CODE_TWO     = 0x02;
  private static final int   CODE_THREE   = 0x03;
  private static final int   CODE_LIMIT   = 0x37;
  private static final int   CODE_SIXTY   = 0x38;
  private static final int   CODE_ELEVEN   = 0x0b;
  private static final int   CODE_TWELVE   = 0x0c;

  /**
   * Reads the same "uid" and "unick" keys that `start` writes.
   */
  private void readIntentExtras() {
    try {
      Intent intent = getIntent();
      userId = intent.getStringExtra("uid");
      userNick = intent.getStringExtra("unick");
      Logger.debug(TAG, "getdataFromIntent uid" + userId + " unick: " + userNick);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public static void start(Context context, String uid, String unick) {
    Intent intent = new Intent(context, RadarUserFileActivity.class);
    intent.putExtra("uid", uid);
    intent.putExtra("unick", unick);
    context.startActivity(intent);
  }

  /**
   * Needs AppConfig.currentUser. Without it only a toast is shown and the list stays empty. The
   * loading view is shown before the fetch thread starts.
   */
  final void loadFileList() {
    try {
      if (com.branetec.vrclient.radar.profile.AppConfig.currentUser == null) {
        Toast.makeText(getApplicationContext(), R.string.radar_txt22, Toast.LENGTH_SHORT).show();
        return;
      }
      setupStatusBar();
      new UserFileFetchThread(this).start();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  private void createHandler() {
    handler = new RadarUserFileHandler(this);
  }

  /**
   * For each file, looks up the task whose pack name is "video_" plus its sign, for example
   * "video_abc". A finished task whose file is gone is removed from history and treated as absent.
   * `info.downloadTask` is set even when the result is null, which clears stale links.
   */
  final void refreshTaskStates() {
    try {
      if (fileList != null) {
        DownLoadTask task;
        String packName;
        for (int i = 0; i < fileList.size(); i++) {
          FileItem info = fileList.get(i);
          packName = "video_" + info.sign;
          // `downloadManager` comes from the imported config AppConfig, not from the radar.profile
          // AppConfig used for the login check.
          task = AppConfig.downloadManager.getDownLoadTaskInfoByPack(packName);
          if (task != null && task != null && DownLoadTask.isSuccess(task.state)) {
            if (!task.fileIsExists()) {// 任务成功，但是文件不存在，表示被删除了，把任务记录也删除
              long id = task.downid;
              AppConfig.downloadManager.reMoveDownLoadHistory(id);
              task = null;
            }
          }
          info.downloadTask = task;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  private void initViews() {
    try {
      headBack = (LinearLayout) findViewById(R.id.head_back);
      titleView = (TextView) findViewById(R.id.head_title);
      headBack.setOnClickListener(this);

      if (!TextUtils.isEmpty(userNick)) {
        titleView.setText(userNick);
      } else {
        titleView.setText(R.string.xiangqing);
      }
      downloadButton = (TextView) findViewById(R.id.head_button);
      // This listener is replaced three lines below by DownloadOpenClickListener, so `onClick`
      // never handles this button.
      downloadButton.setOnClickListener(this);
      downloadButton.setVisibility(View.VISIBLE);
      downloadButton.setText(R.string.download);
      downloadButton.setOnClickListener(new DownloadOpenClickListener(this));

      listView = (ListView) findViewById(R.id.radarInfolistview);
      adapter = new RadarUserFileAdapter(this, fileList, listView);
      // Passes callbacks from the adapter to an UploadModeCallback that holds this activity.
      adapter.setStateListener(new UploadModeCallback(this));
      listView.setAdapter(adapter);

      loadView = (CommonLoadAnimView) findViewById(R.id.common_loadview);
      // The retry action on the load view goes to RefreshClickListener2.
      loadView.setRetryListener(new RefreshClickListener2(this));

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * The dialog closes on an outside touch. Its two buttons are handled by
   * DismissDialogClickListener and ConfirmClearClickListener, each given the dialog.
   */
  final void showVipDialog() {
    try {
      LayoutInflater inflater = LayoutInflater.from(RadarUserFileActivity.this);
      RelativeLayout materialCodeImageDialog = (RelativeLayout) inflater.inflate(R.layout.dlg_downsharefile_layout, null);

      TextView vip_tips = (TextView) materialCodeImageDialog.findViewById(R.id.vip_tips);
      TextView dlg_cancel = (TextView) materialCodeImageDialog.findViewById(R.id.dlg_cancel);
      TextView dlg_confirm = (TextView) materialCodeImageDialog.findViewById(R.id.dlg_confirm);

      vip_tips.setText(getString(R.string.new_txt21));
      dlg_confirm.setText(R.string.dlg_confirm);
      dlg_cancel.setText(R.string.vip_txt25);

      final AlertDialog dlg = new AlertDialog.Builder(RadarUserFileActivity.this).create();
      dlg.setCanceledOnTouchOutside(true);
      dlg.show();

      Window window = dlg.getWindow();
      LayoutParams layoutParams = window.getAttributes();
      window.setAttributes(layoutParams);
      window.setGravity(Gravity.CENTER);
      window.setContentView(materialCodeImageDialog);

      dlg_cancel.setOnClickListener(new DismissDialogClickListener(this, dlg));
      dlg_confirm.setOnClickListener(new ConfirmClearClickListener(this, dlg));
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * fname and path are URL-encoded as UTF-8, so "a b.mp4" becomes "a+b.mp4". The type comes from
   * the path, not from info.fileType. Returns null if building fails.
   */
  String buildFileJson(FileItem info) {
    String encode;
    try {
      JSONObject json = new JSONObject();
      encode = URLEncoder.encode(info.name, "UTF-8");
      json.put("fname", encode);
      json.put("fsize", info.size);

      encode = FileItem.getFileType(info.path);
      json.put("type", encode);
      json.put("sign", info.sign);

      encode = info.vtype;
      json.put("vtype", encode);
      encode = URLEncoder.encode(info.path, "UTF-8");
      json.put("path", encode);
      Logger.debug(TAG, "getJsondata 下载info.name: " + info.name + " info.path" + info.path + " vtype: " + info.vtype);
      return json.toString();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Checks happen in this order: an existing task stops with a toast, then a missing login stops
   * with a toast, and only then is the URL fetched. An out-of-range `selectedIndex` throws and is
   * caught, so nothing happens.
   */
  final void prepareDownload() {
    try {
      FileItem info = fileList.get(selectedIndex);
      DownLoadTask task = findDownloadTask(info.sign);
      if (task != null) {
        Toast.makeText(RadarUserFileActivity.this, R.string.detail_toast_msg1, Toast.LENGTH_SHORT).show();
        return;
      }
      if (com.branetec.vrclient.radar.profile.AppConfig.currentUser == null) {
        Toast.makeText(getApplicationContext(), R.string.radar_txt22, Toast.LENGTH_SHORT).show();
        return;
      }
      loadingDialog = ProgressDialogUtil.showProgressDialogWithText(RadarUserFileActivity.this, "获取地址中...");
      new RadarFileUrlFetchThread(this, info).start();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Uses `selectedIndex` at the time of this call, so it must still point to the item passed to
   * `prepareDownload`. The first image URL becomes the task image, or "" if there is none. The
   * size is passed as text, for example 1048576 becomes "1048576".
   */
  void downloadFile(String url) {
    try {
      FileItem info = fileList.get(selectedIndex);
      String pack = ("video_" + info.sign);
      String name = info.name;
      DownLoadTask task;
      Logger.debug(TAG, "DoDownLoad url: " + url + " pack: " + pack + " title: " + name);
      if (info.imageUrls.size() > 0) {
        task = AppConfig.downloadManager.addUserShareFileDownloadTask(name, pack, info.imageUrls.get(0), url, info.size + "", info.fileType,
                info.getDirectory(), userNick);
      } else {
        task = AppConfig.downloadManager.addUserShareFileDownloadTask(name, pack, "", url, info.size + "", info.fileType, info.getDirectory(),
                userNick);
      }
      if (task != null) {
        // The task is started and stored on the item only when the manager returns one. A null
        // task only shows a failure toast.
        task.startUpdate();
        Toast.makeText(RadarUserFileActivity.this, R.string.detail_toast_msg2, Toast.LENGTH_SHORT).show();
        info.downloadTask = task;
      } else {
        Toast.makeText(RadarUserFileActivity.this, R.string.add_download_task_fail, Toast.LENGTH_SHORT).show();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Does the same lookup and cleanup as `refreshTaskStates`, for a single sign. Returns null when
   * nothing is found or on error.
   */
  private DownLoadTask findDownloadTask(String sign) {
    DownLoadTask task;
    try {
      String pack = ("video_" + sign);
      task = AppConfig.downloadManager.getDownLoadTaskInfoByPack(pack);
      if (task != null && task != null && DownLoadTask.isSuccess(task.state)) {
        if (!task.fileIsExists()) {// 任务成功，但是文件不存在，表示被删除了，把任务记录也删除
          long id = task.downid;
          AppConfig.downloadManager.reMoveDownLoadHistory(id);
          task = null;
        }
      }
      return task;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Hides both the list and the loading animation.
   */
  private void showEmptyState() {
    if (loadView != null) {
      listView.setVisibility(View.GONE);
      loadView.hideLoading();
    }

  }

  public void setupStatusBar() {
    if (loadView != null) {
      loadView.showLoading();
    }

  }

  public void hideLoading() {
    if (loadView != null) {
      loadView.hideLoading();
    }

  }

  /**
   * Task states are refreshed before `notifyDataSetChanged`, so that rows draw current download
   * states.
   */
  public void refreshAdapter() {
    try {
      refreshTaskStates();
      if (adapter != null) {
        if (listView != null) {
          Logger.debug(TAG, "updateView() adapter notifyDataSetChanged");
          adapter.notifyDataSetChanged();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  public void onClick(View v) {
    try {
      if (v.getId() == R.id.head_back) {
        finish();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_radaruserfile);
    readIntentExtras();
    createHandler();
    initViews();
    loadFileList();
  }

  @Override
  public void onPause() {
    super.onPause();
    if (AppConfig.downloadManager != null) {
      // The progress listener is removed while the screen is not in front.
      AppConfig.downloadManager.setProgressUpdateListenerCancel();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Task states are re-synced on each resume, because downloads can finish or be deleted while
    // another screen is open.
    refreshAdapter();
    if (AppConfig.downloadManager != null) {
      AppConfig.downloadManager.setProgressUpdateListener(this);
    }
  }

  @Override
  public void updateProgressView(long pack) {
    if (adapter != null) {
      adapter.onDownloadProgress(pack);
    }
  }

}
