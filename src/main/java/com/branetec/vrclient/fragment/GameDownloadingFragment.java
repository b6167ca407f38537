/*
 * Lists game downloads that are still running or have finished without being installed, along with
 * a bar showing how much external storage is used. onAttach creates the handler, and onCreateView
 * finds the views, fills the storage bar and binds DownloadAdapter2 to downloadItems. onResume
 * only posts MSG_RESUME to the handler. loadTasks reads both groups of tasks from the shared
 * download manager, appends them to downloadItems and posts MSG_LOAD_DONE. updateEmptyView then
 * switches between the content and the empty image, and progress callbacks are cancelled in
 * onPause.
 */
package com.branetec.vrclient.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.download.manager.DownLoadTask;
import com.download.manager.DownloadManagerPro;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.adapter.DownloadAdapter2;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.config.StorageUtils;
import com.branetec.vrclient.model.DownloadItem;
import com.branetec.vrclient.view.CommonLoadAnimView;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在下载游戏fragment
 */
public class GameDownloadingFragment extends Fragment {
    private static final String TAG = GameDownloadingFragment.class.getName();
    public static final int NONE = -1;

    private static final int MSG_LOAD_DONE = 3;//数据载入
    private static final int MSG_REFRESH_CHECK = 4;
    private static final int MSG_RESUME = 5;// 处理Resume事件

    Activity activity;
    private View rootView;
    private LinearLayout contentLayout;
    private TextView spaceText;
    private ProgressBar spaceBar;
    private CommonLoadAnimView loadView;
    private ListView listView;
    private DownloadAdapter2.OnChangedListener listener;
    DownloadAdapter2 adapter = null;
    List<DownloadItem> downloadItems = new ArrayList<DownloadItem>();
    Handler handler = null;
    private final boolean keepState = true;
    /**
     * This type is passed to both download manager queries in loadTasks, limiting them to game
     * tasks.
     */
    private int downloadType = DownLoadTask.DownLoad_Type.GAME_TYPE.getValue();

    /**
     * Keeps only tasks in a success state whose package is not installed, so running tasks, failed
     * tasks and installed games are dropped. Returns null for null input or when an exception
     * stops the loop.
     */
    private List<DownLoadTask> filterCompletedTasks(List<DownLoadTask> taskList) {
        if (taskList != null) {
            try {
                List<DownLoadTask> saveList = new ArrayList<DownLoadTask>();
                int size = taskList.size();
                Logger.info(TAG, "query size=" + size);
                for (int i = 0; i < size; i++) {
                    DownLoadTask task = taskList.get(i);
                    if (task != null) {
                        if (DownLoadTask.isSuccess(task.state)) {
                            if (NetUtils.isAppInstalled(activity, task.gamepack)) {
                            } else {
                                saveList.add(task);
                            }
                        }
                    }
                }
                return saveList;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void initHandler() {
        handler = new DownloadingHandler(this);
    }

    private void initViews() {
        try {
            contentLayout = (LinearLayout) rootView.findViewById(R.id.download_content);
            loadView = (CommonLoadAnimView) rootView.findViewById(R.id.common_loadview);
            listView = (ListView) rootView.findViewById(R.id.listview);
            spaceText = (TextView) rootView.findViewById(R.id.memory_space);
            spaceBar = (ProgressBar) rootView.findViewById(R.id.space_Bar);
            loadView.hideLoading();
            // The listener is created here because initAdapter passes it to the adapter.
            listener = new DownloadingListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAdapter() {
        try {
            long totalMemory = StorageUtils.getExternalTotalSize();

            // Used space is the total external storage minus the space still available.
            long existMemory = totalMemory - StorageUtils.getExternalAvailableSize();

            spaceText.setText(Formatter.formatFileSize(activity, existMemory) + "/" + Formatter.formatFileSize(activity, totalMemory));
            spaceBar.setMax(100);
            // Multiplies before dividing so that integer division keeps the percentage: 24 GB used
            // of 32 GB gives 75. A total of 0 throws ArithmeticException, which the catch
            // swallows, and the adapter is then never created.
            int showTotal = (int) ((existMemory * 100L) / totalMemory);
            spaceBar.setProgress(showTotal);
            // Creates the shared download manager if it does not exist yet, since loadTasks and
            // onPause call it directly.
            if (AppConfig.downloadManager == null) {
                AppConfig.downloadManager = new DownloadManagerPro(activity.getApplicationContext(), AppConfig.downloadDir);
            }
            adapter = new DownloadAdapter2(downloadItems, activity, listView);
            listView.setAdapter(adapter);
            adapter.setListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends running tasks first and then finished, uninstalled ones, without clearing
     * downloadItems beforehand.
     */
    final void loadTasks() {
        showLoading();
        try {
            List<DownLoadTask> downLoadingList = AppConfig.downloadManager.getDownLoadingInfo(downloadType);
            downloadItems.addAll(DownloadItem.toItems(downLoadingList));

            List<DownLoadTask> fileList = AppConfig.downloadManager.getDownLoadCompleteInfo(downloadType);
            List<DownLoadTask> newList = filterCompletedTasks(fileList);
            downloadItems.addAll(DownloadItem.toItems(newList));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is posted even when a query throws, so every call to showLoading here is followed
        // by a load-done message.
        handler.sendEmptyMessage(MSG_LOAD_DONE);
    }

    /**
     * Shows contentLayout when there are items; otherwise it hides it, keeping its space, and
     * shows the empty image.
     */
    final void updateEmptyView() {
        try {
            if (downloadItems != null && downloadItems.size() > 0) {
                loadView.hideLoading();
                contentLayout.setVisibility(View.VISIBLE);
            } else {
                contentLayout.setVisibility(View.INVISIBLE);
                loadView.showEmpty(R.drawable.download_nothing);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showLoading() {
        if (loadView != null) {
            loadView.showLoading();
        }
    }

    /**
     * Passes the flag to the adapter's setSelectMode, and does nothing before the adapter exists.
     */
    public void setAllSelected(boolean select) {
        if (adapter != null) {
            adapter.setSelectMode(select);
        }
    }

    public void hideLoading() {
        if (loadView != null) {
            loadView.hideLoading();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        initHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_game_download_layout, container, false);
        initViews();
        initAdapter();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Progress callbacks stop here; onResume does not register them directly but only posts
        // MSG_RESUME.
        AppConfig.downloadManager.setProgressUpdateListenerCancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (handler != null) {
            handler.sendEmptyMessage(MSG_RESUME);
        }
    }
}
