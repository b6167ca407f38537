/*
 * Shows the radar download list inside a swipe-back screen, with a storage usage bar and an edit
 * bar for selecting and deleting downloads. onCreate builds the handler, binds the views, puts the
 * video download fragment into the content area and fills in the storage figures. While the screen
 * is resumed it is registered as the download manager's progress listener and forwards each
 * progress callback to that fragment. Edit, select-all and delete clicks change the fragment's
 * selection and refresh the button labels, and deletion runs on worker threads that come back
 * through updateList, the handler and hideLoading.
 */
package com.branetec.vrclient.radar.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.stats.agent.Analytics;
import com.download.manager.DownloadManagerPro;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.BaseSwipeBackActivity;
import com.branetec.vrclient.SettingActivity;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.StorageUtils;
import com.branetec.vrclient.fragment.AllGameDownloadFragment;
import com.branetec.vrclient.model.DownloadItem;
import com.branetec.vrclient.radar.uploadtask.PhoneDownTaskManager;
import com.branetec.vrclient.view.CommonLoadAnimView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the header and edit bar, and as the download manager's
 * progress callback while registered in onResume.
 */
public class RadarDownloadActivity extends BaseSwipeBackActivity implements
        View.OnClickListener, DownloadManagerPro.DownLoadUpdateProgressInterface {

    /**
     * Intent extra that initViews reads, defaulting to true when absent, to decide whether the
     * video download fragment is attached at startup.
     */
    public final static String SHOW_VIDEO_DEFAULT_EXTRA = "show_video_default";
    public static final boolean ENABLED = true;

    private static final String TAG = RadarDownloadActivity.class.getName();
    private FragmentManager fragmentManager;
    /**
     * Fragment now visible in R.id.fragment_content; switchFragment hides it and
     * updateSelectAllButton checks its type.
     */
    private Fragment currentFragment;

    private LinearLayout headBack;
    private TextView headTitle;
    private TextView headButton;//编辑按钮
    private TextView memorySpaceText;// 内存显示
    private ProgressBar spaceBar;// 内存状态显示
    private LinearLayout editLayout;// 编辑栏
    private TextView selectAllButton;// 全选按钮
    private TextView deleteButton;// 删除按钮
    private RadarVideoDownLoadFragment downloadFragment;
    private RadarShareFileFragment shareFragment;
    private boolean showVideoDefault = true;
    private CommonLoadAnimView loadAnimView;
    /**
     * Set true in onCreate and cleared at the end of each onResume, so the first resume after
     * creation skips notifyNoData and later resumes call it.
     */
    private boolean initializing = false;

    /**
     * Message code that updateList sends to the handler after posting a new list to the fragment.
     */
    private static final int MSG_UPDATE_LIST = 1;
    private Handler handler;

    /**
     * Builds one list with the in-progress items for the type first, then the completed ones. Any
     * exception is swallowed, so a failure in the second lookup still returns the in-progress
     * items, and an early failure returns an empty list rather than null.
     */
    List<DownloadItem> getDownloadItems(int type) {
        List<DownloadItem> list = new ArrayList<DownloadItem>();
        try {
            list.addAll(DownloadItem.toItems(AppConfig.downloadManager.getDownLoadingInfo(type)));
            list.addAll(DownloadItem.toItems(AppConfig.downloadManager.getDownLoadCompleteInfo(type)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Launches this screen with the video fragment shown by default; a failed startActivity is
     * only printed.
     */
    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, RadarDownloadActivity.class);
            intent.putExtra(SHOW_VIDEO_DEFAULT_EXTRA, true);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when t is already current. The first time a fragment is shown it is added to
     * the content area; after that it is only shown again, so each fragment keeps its state while
     * hidden.
     */
    private void switchFragment(Fragment t) {
        try {
            if (currentFragment != t) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                if (!t.isAdded()) {
                    transaction.hide(currentFragment)
                            .add(R.id.fragment_content, t);
                } else {
                    transaction.hide(currentFragment).show(t);
                }
                transaction.commit();
                currentFragment = t;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null paths are skipped and a path that does not exist is left alone; the result of delete is
     * not checked, so a failed delete goes unreported.
     */
    void deleteLocalFile(String filePath) {
        if (filePath != null) {
            File f = null;
            try {
                f = new File(filePath);
                if (f.exists()) {
                    f.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Hands the paths to DeleteFilesRunnable on a new thread so file I/O stays off the UI thread.
     */
    private void deleteFiles(List<String> filePaths) {
        new Thread(new DeleteFilesRunnable(this, filePaths)).start();
    }


    /**
     * Posts localCurrent to the download fragment, then sends MSG_UPDATE_LIST to the handler built
     * in initHandler, so that handler must exist before this is called.
     */
    final void updateList(List<DownloadItem> currentlist, List<DownloadItem> localCurrent) {
        try {
            downloadFragment.postList(localCurrent);
            handler.sendEmptyMessage(MSG_UPDATE_LIST);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true hides the edit bar; false shows it and recomputes the delete and select-all labels from
     * the current selection.
     */
    private void setEditMode(boolean inCmplete) {
        try {
            if (inCmplete) {
                this.editLayout.setVisibility(View.GONE);
            } else {
                this.editLayout.setVisibility(View.VISIBLE);
                updateDeleteButton();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onCreate runs this before initViews so the handler exists before any worker thread can call
     * updateList.
     */
    private void initHandler() {
        this.handler = new RadarDownloadHandler(this);
    }

    /**
     * 方法描述：初始化视图, 默认显示视频fragment
     */
    private void initViews() {
        try {
            headBack = (LinearLayout) findViewById(R.id.head_back);
            headTitle = (TextView) findViewById(R.id.head_title);

            this.headButton = (TextView) findViewById(R.id.head_button);
            this.loadAnimView = (CommonLoadAnimView) findViewById(R.id.common_loadview);
            this.loadAnimView.hideLoading();
            this.loadAnimView.setVisibility(View.INVISIBLE);
            memorySpaceText = (TextView) findViewById(R.id.memory_space);
            spaceBar = (ProgressBar) findViewById(R.id.space_Bar);
            editLayout = (LinearLayout) findViewById(R.id.edit_lay);
            selectAllButton = (TextView) findViewById(R.id.select_all);
            deleteButton = (TextView) findViewById(R.id.edit_delete);
            headTitle.setText(R.string.radar_txt8);
            this.headBack.setOnClickListener(this);
            this.headButton.setOnClickListener(this);
            this.headButton.setVisibility(View.VISIBLE);
            this.headButton.setSelected(false);
            this.selectAllButton.setOnClickListener(this);
            this.deleteButton.setOnClickListener(this);

            updateEditButton();

            downloadFragment = new RadarVideoDownLoadFragment();
            shareFragment = new RadarShareFileFragment();
            showVideoDefault = getIntent().getBooleanExtra(SHOW_VIDEO_DEFAULT_EXTRA, true);
            // currentFragment is only set when this flag is true; the extra defaults to true, and
            // start also passes true.
            if (showVideoDefault) {
                fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                this.currentFragment = this.downloadFragment;
                transaction.replace(R.id.fragment_content, this.currentFragment);
                transaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The loading view is shown before DeleteSelectedTask starts on its own thread; hiding it is
     * left to hideLoading.
     */
    private void onDeleteClick() {
        showLoading();
        new Thread(new DeleteSelectedTask(this)).start();
    }

    /**
     * With 3 items selected the label becomes the delete string followed by "(3)" and the button
     * is marked selected; with none, both buttons fall back to their plain labels and unselected
     * state.
     */
    private void updateDeleteButton() {
        try {
            int count = downloadFragment.getSelectedCount();
            if (count > 0) {
                deleteButton.setText(getResources().getString(R.string.button_delete) + "(" + count + ")");
                deleteButton.setSelected(true);
                updateSelectAllButton();
            } else {
                deleteButton.setText(R.string.button_delete);
                deleteButton.setSelected(false);
                selectAllButton.setSelected(false);
                selectAllButton.setText(R.string.select_all);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks select-all as "cancel" only when every item is selected, for example 5 of 5; the
     * totalCount > 0 test keeps an empty list (0 of 0) from counting as fully selected.
     */
    private void updateSelectAllButton() {
        if (currentFragment instanceof RadarVideoDownLoadFragment) {
            int totalCount = downloadFragment.getCount();
            if (downloadFragment.getSelectedCount() == totalCount && totalCount > 0) {
                selectAllButton.setSelected(true);
                selectAllButton.setText(R.string.cancel_select_all);
            } else {
                selectAllButton.setSelected(false);
                selectAllButton.setText(R.string.select_all);
            }
        } else if (currentFragment instanceof AllGameDownloadFragment) {

        }
    }

    /**
     * Keeps the header label in step with its selected state, so call it after every toggle of
     * that state.
     */
    private void updateEditButton() {
        if (this.headButton.isSelected()) {
            this.headButton.setText(R.string.button_finish);
        } else {
            this.headButton.setText(R.string.button_edit);
        }
    }

    /**
     * Uses the external branch when the download manager reports external storage, otherwise the
     * internal one. An empty storage path falls back to the StorageUtils totals; otherwise the
     * sizes are read from that path.
     */
    private void updateStorageInfo() {
        try {
            if (DownloadManagerPro.isUsedExternalSpace(this.getApplicationContext())) {
                String storagePath = DownloadManagerPro.getStoragePath(this, true);
                Logger.debug(TAG, "external :" + storagePath);
                long totalSpace;
                long availableSpace;
                if (TextUtils.isEmpty(storagePath)) {
                    totalSpace = StorageUtils.getExternalTotalSize();
                    availableSpace = StorageUtils.getExternalAvailableSize();
                } else {
                    totalSpace = SettingActivity.getTotalSpace(new File(storagePath));
                    availableSpace = SettingActivity.getAvailableSpace(new File(storagePath));
                }
                long usedSpace = totalSpace - availableSpace;

                // Also keeps the percentage below from dividing by zero. A volume reporting no
                // used space, or one that is completely full, shows the fail text instead of
                // sizes.
                if (totalSpace <= 0 || usedSpace <= 0 || availableSpace <= 0) {
                    memorySpaceText.setText(getString(R.string.sd) +
                            getString(R.string.fail));
                    return;
                }

                memorySpaceText.setText(getString(R.string.sd) +
                        Formatter.formatFileSize(this,
                                totalSpace) + getResources().getString(R.string.available)
                        + Formatter.formatFileSize(this, availableSpace));
                int spaceBarMax = 100;
                spaceBar.setMax(spaceBarMax);
                // For example, 32 GB total with 8 GB available gives 24 GB used and progress 24 *
                // 100 / 32 = 75; the multiply is done in long before narrowing to int.
                int progress = (int) (usedSpace * 100 / totalSpace);
                spaceBar.setProgress(progress);

            } else {
                String storagePath = DownloadManagerPro.getStoragePath(this, false);
                Logger.debug(TAG, "internal :" + storagePath);
                long totalSpace;
                long availableSpace;
                if (TextUtils.isEmpty(storagePath)) {
                    totalSpace = StorageUtils.getInternalTotalSize();
                    availableSpace = StorageUtils.getInternalAvailableSize();
                } else {
                    totalSpace = SettingActivity.getTotalSpace(new File(storagePath));
                    availableSpace = SettingActivity.getAvailableSpace(new File(storagePath));
                }
                long usedSpace = totalSpace - availableSpace;
                // Same guard as the external branch, with the internal-storage label in place of
                // the SD label.
                if (totalSpace <= 0 || usedSpace <= 0 || availableSpace <= 0) {
                    memorySpaceText.setText(getString(R.string.storage_internal) + ":" +
                            getString(R.string.fail));
                    return;
                }

                memorySpaceText.setText(getString(R.string.storage_internal) + ":" +
                        Formatter.formatFileSize(this,
                                totalSpace) + getResources().getString(R.string.available)
                        + Formatter.formatFileSize(this, availableSpace));
                int spaceBarMax = 100;
                spaceBar.setMax(spaceBarMax);
                int progress = (int) (usedSpace * 100 / totalSpace);
                spaceBar.setProgress(progress);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts LoadDownloadListRunnable on a new thread; it is given this activity.
     */
    void startStorageRefresh() {
        new Thread(new LoadDownloadListRunnable(this)).start();
    }

    /**
     * Pauses and removes the selected downloads, then deletes their files in the background.
     */
    public void setupStatusBar() {
        try {
            List<DownloadItem> list = downloadFragment.getList();
            List<DownloadItem> selectedList = DownloadItem.filterSelected(list);
            // The selection is copied into temp so the loops below work on a fixed snapshot, even
            // when filterSelected returns null.
            List<DownloadItem> temp = new ArrayList<DownloadItem>();
            if (selectedList != null && !selectedList.isEmpty()) {
                temp.addAll(selectedList);
            }
            List<String> deletedFileNames = new ArrayList<String>();
            // Every selected task is paused before any is removed, with a 300 ms pause afterwards.
            // Errors here are caught on their own so removal still runs.
            try {
                if (temp.size() > 0) {
                    for (DownloadItem tem : temp) {
                        AppConfig.downloadManager.pauseDownload(tem.task.downid);
                    }
                    Thread.sleep(300);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only tasks whose removal returns a positive result have their file name queued for
            // deletion and their selection cleared; failed ones stay selected.
            for (DownloadItem delete : temp) {
                delete.task.stopUpdate();
                int success = AppConfig.downloadManager.reMove(delete.task.downid, delete.task);
                if (success > 0) {
                    deletedFileNames.add(delete.task.fileName);
                    delete.selected = false;
                }
            }
            deleteFiles(deletedFileNames);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * synchronized so overlapping calls do not interleave their button updates.
     */
    public synchronized void refreshButtons() {
        updateDeleteButton();
    }

    /**
     * The null checks cover calls made before initViews has bound the loading view.
     */
    public void showLoading() {
        if (this.loadAnimView != null) {
            this.loadAnimView.showLoading();
        }
    }

    public void hideLoading() {
        if (this.loadAnimView != null) {
            this.loadAnimView.hideLoading();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.head_back:
                    finish();
                    break;
                // Toggles edit mode. The new state is passed to the fragment's setSelectAll, the
                // edit bar is shown or hidden to match, and the header label is refreshed.
                case R.id.head_button:
                    if (this.headButton.isSelected()) {
                        this.headButton.setSelected(false);
                        this.downloadFragment.setSelectAll(false);
                        setEditMode(true);
                    } else {
                        this.headButton.setSelected(true);
                        this.downloadFragment.setSelectAll(true);
                        setEditMode(false);
                    }
                    updateEditButton();
                    break;
                case R.id.select_all:
                    // Requests the opposite of the button's current state, so a "cancel select
                    // all" button unchecks everything; updateDeleteButton then recomputes both
                    // labels from the real counts.
                    if (currentFragment instanceof RadarVideoDownLoadFragment) {
                        downloadFragment.setAllChecked(!selectAllButton.isSelected());
                    }
                    updateDeleteButton();
                    break;
                case R.id.edit_delete:
                    onDeleteClick();
                    break;
                default:
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the handler is created first, initializing is set before the views are
        // built, and storage figures are filled only once the views are bound.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radar_download);
        initHandler();
        this.initializing = true;
        initViews();
        updateStorageInfo();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "雷达下载销毁");
        // Clears the tasks held by PhoneDownTaskManager when the screen is destroyed, when that
        // manager has an instance.
        if (PhoneDownTaskManager.getInstance() != null) {
            PhoneDownTaskManager.getInstance().clearTasks();
        }
    }

    @Override
    public void onPause() {
        // Unregisters the progress listener so callbacks stop while the screen is in the
        // background; onResume registers it again.
        super.onPause();
        Analytics.onPause(this);
        if (AppConfig.downloadManager != null) {
            AppConfig.downloadManager.setProgressUpdateListenerCancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.onResume(this);
        if (AppConfig.downloadManager != null) {
            AppConfig.downloadManager.setProgressUpdateListener(this);
        }
        // On later resumes the fragment is asked to refresh its empty state. downloadFragment can
        // be null only if initViews failed.
        if (!initializing && downloadFragment != null) {
            downloadFragment.notifyNoData();
        }
        initializing = false;

    }

    @Override
    public void updateProgressView(long downId) {
        try {
            downloadFragment.updateProgress(downId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
