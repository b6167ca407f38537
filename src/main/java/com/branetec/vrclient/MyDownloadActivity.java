/*
 * Shows the user's downloads in two tabs, videos and games, each held in a fragment, together with
 * a storage bar and an edit mode for selecting and deleting entries. onCreate builds the views and
 * both fragments and reads the storage totals. onResume registers the activity as progress and
 * completion listener on the shared AppConfig.downloadManager, and onPause clears both, so
 * callbacks only reach it while it is resumed. Progress events are passed to both fragments, and a
 * finished transfer starts a reload task on a new thread. Deletion goes through background tasks,
 * and updateLists hands fresh lists to both fragments before posting MSG_REFRESH to the handler.
 */
package com.branetec.vrclient;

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

import com.download.manager.DownloadManagerPro;
import com.f.a.g;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.StorageUtils;
import com.branetec.vrclient.model.DownloadItem;
import com.branetec.vrclient.fragment.AllGameDownloadFragment;
import com.branetec.vrclient.fragment.AllVideoDownLoadFragment;
import com.branetec.vrclient.view.CommonLoadAnimView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyDownloadActivity extends BaseSwipeBackActivity implements View.OnClickListener, DownloadManagerPro.DownLoadUpdateProgressInterface, DownloadManagerPro.DownLoadCompleteUpdateUiInterface {
	private static final String TAG = MyDownloadActivity.class.getName();
	
	/**
	 * Intent extra that picks the opening tab: true opens videos and false opens games.
	 * SHOW_VIDEO_FLAG is also the fallback when the extra is absent, so a missing extra means the
	 * video tab.
	 */
	public static final String EXTRA_SHOW_VIDEO_DEFAULT = "show_video_default";
	public static final boolean SHOW_VIDEO_FLAG = true;
	private boolean showVideoDefault = SHOW_VIDEO_FLAG;

	/**
	 * Posted by updateLists once both fragments have their new lists.
	 */
	private static final int MSG_REFRESH = 1;

	private LinearLayout backView;
	private TextView titleView;
	private TextView editButton;

	private TextView videoTabView;
	private TextView gameTabView;
	private View videoTabLine;
	private View gameTabLine;

	private TextView spaceText;
	private ProgressBar spaceBar;

	private LinearLayout editLayout;
	private TextView selectAllView;
	private TextView deleteView;

	private AllVideoDownLoadFragment videoFragment;
	private AllGameDownloadFragment gameFragment;
	private Fragment currentFragment;
	private FragmentManager fragmentManager;

	private CommonLoadAnimView loadAnimView;

	/**
	 * Set in onCreate and cleared at the end of onResume, so only resumes after the first one
	 * reload the fragments.
	 */
	private boolean fromCreate = false;

	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_download);
		initHandler();
		fromCreate = true;
		initViews();
		refreshStorageInfo();
	}

	@Override
	public void onPause() {
		super.onPause();
		g.a(this);
		if (AppConfig.downloadManager != null) {
			// Drops this activity as listener while it is paused; onResume registers it again.
			AppConfig.downloadManager.setProgressUpdateListenerCancel();
			AppConfig.downloadManager.setDownLoadCompleteCallback(null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		g.b(this);
		if (AppConfig.downloadManager != null) {
			AppConfig.downloadManager.setProgressUpdateListener(this);
			AppConfig.downloadManager.setDownLoadCompleteCallback(this);
		}
		// A return to the page reloads both tabs. The first resume after onCreate skips this,
		// because the fragments were just created.
		if (!fromCreate) {
			if (gameFragment != null) {
				gameFragment.refresh();
			}
			if (videoFragment != null) {
				videoFragment.refresh();
			}
		}
		fromCreate = false;
	}

	private void initHandler() {
		handler = new DownloadHandler(this);
	}

	private void initViews() {
		try {
			backView = (LinearLayout) findViewById(R.id.head_back);
			titleView = (TextView) findViewById(R.id.head_title);
			editButton = (TextView) findViewById(R.id.head_button);

			videoTabView = (TextView) findViewById(R.id.collect_menu1);
			gameTabView = (TextView) findViewById(R.id.collect_menu2);
			videoTabLine = findViewById(R.id.line1);
			gameTabLine = findViewById(R.id.line2);

			loadAnimView = (CommonLoadAnimView) findViewById(R.id.common_loadview);
			// The loading view starts hidden; deleteChecked shows it when a delete begins.
			loadAnimView.hideLoading();
			loadAnimView.setVisibility(View.INVISIBLE);

			spaceText = (TextView) findViewById(R.id.memory_space);
			spaceBar = (ProgressBar) findViewById(R.id.space_Bar);

			editLayout = (LinearLayout) findViewById(R.id.edit_lay);
			selectAllView = (TextView) findViewById(R.id.select_all);
			deleteView = (TextView) findViewById(R.id.edit_delete);

			titleView.setText(R.string.my_download_title);
			backView.setOnClickListener(this);
			videoTabView.setOnClickListener(this);
			gameTabView.setOnClickListener(this);
			editButton.setOnClickListener(this);
			editButton.setVisibility(View.VISIBLE);
			editButton.setSelected(false);
			selectAllView.setOnClickListener(this);
			deleteView.setOnClickListener(this);
			// editButton was just deselected, so the label starts as the edit text.
			refreshEditButton();

			videoFragment = new AllVideoDownLoadFragment();
			gameFragment = new AllGameDownloadFragment();
			FragmentTransaction transaction = null;
			// A missing extra falls back to SHOW_VIDEO_FLAG, which selects the video tab.
			showVideoDefault = getIntent().getBooleanExtra(EXTRA_SHOW_VIDEO_DEFAULT, SHOW_VIDEO_FLAG);
			if (showVideoDefault) {
				selectTab(0);
				fragmentManager = getSupportFragmentManager();
				transaction = fragmentManager.beginTransaction();
				currentFragment = videoFragment;
				// replace is used only for the first fragment. Later tab switches hide, add or
				// show instead, so a fragment stays attached once it has been added.
				transaction.replace(R.id.fragment_content, currentFragment);
			} else {
				selectTab(1);
				fragmentManager = getSupportFragmentManager();
				transaction = fragmentManager.beginTransaction();
				currentFragment = gameFragment;
				transaction.replace(R.id.fragment_content, currentFragment);
			}
			// transaction is assigned in both branches, so the commit always has a transaction to
			// work on.
			transaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Index 0 marks the video tab and its underline; any other value marks the game tab.
	 */
	private void selectTab(int index) {
		if (index == 0) {
			videoTabView.setSelected(true);
			videoTabLine.setVisibility(View.VISIBLE);
			gameTabView.setSelected(false);
			gameTabLine.setVisibility(View.INVISIBLE);
		} else {
			videoTabView.setSelected(false);
			videoTabLine.setVisibility(View.INVISIBLE);
			gameTabView.setSelected(true);
			gameTabLine.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * fragment 切换
	 * 
	 * @param to
	 */
	private void switchFragment(Fragment to) {
		try {
			// Clicking the tab that is already shown does nothing. On the first switch to a
			// fragment it is added beside the current one; after that it is only shown, and the
			// other one is hidden rather than removed.
			if (currentFragment != to) {
				FragmentTransaction localFragmentTransaction = getSupportFragmentManager().beginTransaction();
				if (!to.isAdded()) {
					localFragmentTransaction.hide(currentFragment).add(R.id.fragment_content, to);// 隐藏当前的fragment，add下一个到Activity中
				} else {
					localFragmentTransaction.hide(currentFragment).show(to);// 隐藏当前的fragment，显示下一个
				}
				localFragmentTransaction.commit();
				// currentFragment must follow the switch, because refreshSelectAllButton and the
				// select-all click both branch on its type.
				currentFragment = to;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * true hides the bottom bar with select-all and delete; false shows it and refreshes the
	 * delete label. onClick passes true when it leaves edit mode.
	 */
	private void setEditMode(boolean isOpenEdit) {
		try {
			if (isOpenEdit) {
				editLayout.setVisibility(View.GONE);
			} else {
				editLayout.setVisibility(View.VISIBLE);
				refreshDeleteButton();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void deleteChecked() {
		// The loading animation is shown first, and the task then runs on its own thread.
		showLoading();
		new Thread(new LoadDownloadsTask(this)).start();
	}

	private void deleteFilesInBackground(List<String> paths) {
		new Thread(new RemoveDownloadsTask(this, paths)).start();
	}

	void removeFile(String absoultPath) {
		try {
			// Null paths and files that no longer exist are skipped, and any exception is printed
			// and swallowed.
			if (absoultPath != null) {
				File localFile = new File(absoultPath);
				if (localFile.exists()) {
					localFile.delete();// 真实删除了
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取指定类型的正在下载和已下载完成的任务
	 */
	List<DownloadItem> getDownloadItems(int type) {
		// Downloading tasks come first, then completed ones. If the manager is null or a call
		// throws, the items collected so far are returned, which may be an empty list.
		List<DownloadItem> items = new ArrayList<DownloadItem>();
		try {
			items.addAll(DownloadItem.toItems(AppConfig.downloadManager.getDownLoadingInfo(type)));
			items.addAll(DownloadItem.toItems(AppConfig.downloadManager.getDownLoadCompleteInfo(type)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	final void updateLists(List<DownloadItem> games, List<DownloadItem> videos) {
		try {
			// Both fragments get their lists before MSG_REFRESH is posted.
			videoFragment.setItems(videos);
			gameFragment.setItems(games);
			handler.sendEmptyMessage(MSG_REFRESH);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void refreshDeleteButton() {
		try {
			// The count adds up both tabs, so selections on the hidden tab count as well. For
			// example, 2 videos and 1 game selected give the delete text followed by (3).
			int num1 = videoFragment.getSelectedCount() + gameFragment.getSelectedCount();
			if (num1 > 0) {
				deleteView.setText(getResources().getString(R.string.button_delete) + "(" + num1 + ")");
				deleteView.setSelected(true);
				refreshSelectAllButton();
			} else {
				// With nothing selected, select-all is reset too, whatever tab is shown.
				deleteView.setText(R.string.button_delete);
				deleteView.setSelected(false);
				selectAllView.setSelected(false);
				selectAllView.setText(R.string.select_all);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void refreshSelectAllButton() {
		// Select-all shows its cancel state only when every item on the visible tab is selected
		// and the tab is not empty. For example, 3 of 3 switches it, but 0 of 0 does not. If
		// currentFragment is neither tab type, the button is left unchanged.
		if (currentFragment instanceof AllVideoDownLoadFragment) {
			int num = videoFragment.getItemCount();
			if (videoFragment.getSelectedCount() == num && num > 0) {
				selectAllView.setSelected(true);
				selectAllView.setText(R.string.cancel_select_all);
				return;
			}
		} else if (currentFragment instanceof AllGameDownloadFragment) {
			int num = gameFragment.getItemCount();
			if (gameFragment.getSelectedCount() == num && num > 0) {
				selectAllView.setSelected(true);
				selectAllView.setText(R.string.cancel_select_all);
				return;
			}
		} else {
			return;
		}
		selectAllView.setSelected(false);
		selectAllView.setText(R.string.select_all);
	}

	private void refreshEditButton() {
		// A selected button means edit mode is on, so it reads finish; otherwise it reads edit.
		editButton.setText(editButton.isSelected() ? R.string.button_finish : R.string.button_edit);
	}

	void refreshStorageInfo() {
		try {
			// Uses the chosen storage, external or internal. An empty path from DownloadManagerPro
			// falls back to the StorageUtils totals.
			if (DownloadManagerPro.isUsedExternalSpace(this.getApplicationContext())) {
				String storagePath = DownloadManagerPro.getStoragePath(this, true);
				Logger.debug(TAG, "external :" + storagePath);
				long totalSpace = 0l;
				long availableSpace = 0l;
				if (TextUtils.isEmpty(storagePath)) {
					totalSpace = StorageUtils.getExternalTotalSize();
					availableSpace = StorageUtils.getExternalAvailableSize();
				} else {
					totalSpace = SettingActivity.getTotalSpace(new File(storagePath));
					availableSpace = SettingActivity.getAvailableSpace(new File(storagePath));
				}
				// Used space drives the bar as a percentage. With a total of 32 GB and 8 GB
				// available, used is 24 GB and progress is 24*100/32 = 75. Multiplying before
				// dividing keeps the integer result from dropping to 0.
				long usedSpace = totalSpace - availableSpace;
				// A total, used or available value that is zero or below shows the fail text
				// instead. This also keeps the division away from zero, and it means a completely
				// empty or completely full volume shows fail as well.
				if (totalSpace > 0 && usedSpace > 0 && availableSpace > 0) {
					spaceText.setText(getString(R.string.sd) + Formatter.formatFileSize(this, totalSpace) + getResources().getString(R.string.available)
							+ Formatter.formatFileSize(this, availableSpace));
					spaceBar.setMax(100);
					int progress = (int) (usedSpace * 100 / totalSpace);
					spaceBar.setProgress(progress);
				} else {
					spaceText.setText(getString(R.string.sd) + getString(R.string.fail));
				}
			} else {
				// Same computation as the external branch, labelled as internal storage.
				String storagePath = DownloadManagerPro.getStoragePath(this, false);
				Logger.debug(TAG, "internal :" + storagePath);
				long totalSpace = 0l;
				long availableSpace = 0l;
				if (TextUtils.isEmpty(storagePath)) {
					totalSpace = StorageUtils.getInternalTotalSize();
					availableSpace = StorageUtils.getInternalAvailableSize();
				} else {
					totalSpace = SettingActivity.getTotalSpace(new File(storagePath));
					availableSpace = SettingActivity.getAvailableSpace(new File(storagePath));
				}
				long usedSpace = totalSpace - availableSpace;
				if (totalSpace > 0 && usedSpace > 0 && availableSpace > 0) {
					spaceText.setText(getString(R.string.storage_internal) + ":" + Formatter.formatFileSize(this, totalSpace) + getResources().getString(R.string.available)
							+ Formatter.formatFileSize(this, availableSpace));
					spaceBar.setMax(100);
					int progress = (int) (usedSpace * 100 / totalSpace);
					spaceBar.setProgress(progress);
				} else {
					spaceText.setText(getString(R.string.storage_internal) + ":" + getString(R.string.fail));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void refreshStorageInBackground() {
		// Called from downloadCompleteUpdateUI; the task runs on a new thread.
		new Thread(new ReloadDownloadsTask(this)).start();
	}

	/**
	 * 暂停并移除选中的下载任务，再在后台删除对应文件
	 */
	public void setupStatusBar() {
		try {
			List<DownloadItem> selected_videos = DownloadItem.filterSelected(videoFragment.getItems());
			List<DownloadItem> selected_games = DownloadItem.filterSelected(gameFragment.getItems());
			// Videos are collected before games; null or empty selections add nothing.
			List<DownloadItem> selected_items = new ArrayList<DownloadItem>();
			if (selected_videos != null && !selected_videos.isEmpty()) {
				selected_items.addAll(selected_videos);
			}
			if (selected_games != null && !selected_games.isEmpty()) {
				selected_items.addAll(selected_games);
			}
			// 先把正在下载的任务暂停
			try {
				if (selected_items.size() > 0) {
					for (DownloadItem item : selected_items) {
						AppConfig.downloadManager.pauseDownload(item.task.downid);
					}
					// Waits 300 ms after pausing and before any task is removed. The sleep blocks
					// whichever thread calls this method.
					Thread.sleep(300);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			List<String> fileNames = new ArrayList<String>();
			for (DownloadItem item : selected_items) {
				item.task.stopUpdate();
				// Only tasks the manager reports as removed (a result above 0) have their file
				// queued for deletion and their selection cleared; the others stay selected.
				if (AppConfig.downloadManager.reMove(item.task.downid, item.task) > 0) {
					fileNames.add(item.task.fileName);
					item.selected = false;
				}
			}
			// Runs even when the list is empty.
			deleteFilesInBackground(fileNames);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized on the activity; it only refreshes the delete and select-all buttons.
	 */
	public synchronized void onDownloadsChanged() {
		refreshDeleteButton();
	}

	public void showLoading() {
		if (loadAnimView != null) {
			loadAnimView.showLoading();
		}
	}

	public void hideLoading() {
		if (loadAnimView != null) {
			loadAnimView.hideLoading();
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.collect_menu1:
				switchFragment(videoFragment);
				selectTab(0);
				break;
			case R.id.collect_menu2:
				switchFragment(gameFragment);
				selectTab(1);
				break;
			case R.id.head_button:// 编辑按钮
				// Toggles edit mode. Both fragments always get the button's new state, while
				// setEditMode gets the opposite, since true there hides the bar.
				if (editButton.isSelected()) {
					editButton.setSelected(false);
					videoFragment.setEditMode(editButton.isSelected());
					gameFragment.setEditMode(editButton.isSelected());
					setEditMode(true);
				} else {
					editButton.setSelected(true);
					videoFragment.setEditMode(editButton.isSelected());
					gameFragment.setEditMode(editButton.isSelected());
					setEditMode(false);
				}
				refreshEditButton();
				return;
			case R.id.head_back:// 退出页面
				finish();
				return;
			case R.id.select_all:// 全选、取消全选
				// Select-all acts only on the visible tab, and the button's current state decides
				// whether all items are selected or cleared.
				if (currentFragment instanceof AllVideoDownLoadFragment)
					videoFragment.setAllSelected(!selectAllView.isSelected());
				else if (currentFragment instanceof AllGameDownloadFragment)
					gameFragment.setAllSelected(!selectAllView.isSelected());
				refreshDeleteButton();
				return;
			case R.id.edit_delete:// 删除
				deleteChecked();
				return;
			default:
				return;
			}
			// Reached only from the two tab cases, which break instead of returning, so select-all
			// reflects the tab just shown.
			refreshSelectAllButton();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the page on the video tab; a failure to start is printed, not thrown.
	 */
	public static void startVideoTab(Context context) {
		try {
			Intent intent = new Intent(context, MyDownloadActivity.class);
			intent.putExtra(EXTRA_SHOW_VIDEO_DEFAULT, true);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the page on the game tab; a failure to start is printed, not thrown.
	 */
	public static void startGameTab(Context context) {
		try {
			Intent intent = new Intent(context, MyDownloadActivity.class);
			intent.putExtra(EXTRA_SHOW_VIDEO_DEFAULT, false);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** A transfer ended (finished or failed): both tabs are read again. */
	@Override
	public void downloadCompleteUpdateUI(long downId) {
		refreshStorageInBackground();
	}

	@Override
	public void updateProgressView(long downid) {
		try {
			// Every progress event goes to both fragments, whichever tab is visible.
			videoFragment.updateProgress(downid);
			gameFragment.updateProgress(downid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
