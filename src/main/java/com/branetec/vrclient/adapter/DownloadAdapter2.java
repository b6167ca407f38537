/*
 * Binds a ListView of download rows, one per DownloadItem, each showing a task's icon, name,
 * progress, speed and an action button that depends on the task's state. getView reuses row views
 * through a ViewHolder stored as the view tag, then runs updateState and attaches fresh select and
 * action listeners. Progress callbacks from the download manager arrive in updateProgressView,
 * which finds the row by download id and re-runs updateState on it when it is on screen. The
 * delete and select click handlers in this package read the shared listener field and notify it
 * after they change data.
 */
package com.branetec.vrclient.adapter;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.download.manager.DownLoadTask;
import com.download.manager.DownloadManagerPro;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.DownloadItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DownloadAdapter2 extends BaseAdapter implements
		DownloadManagerPro.DownLoadUpdateProgressInterface {
	/**
	 * Log tag, shared with DeleteClickListener.
	 */
	static final String TAG = "com.branetec.vrclient.a.r";
	private List<DownloadItem> items;
	Context context;
	private ListView listView;
	private boolean selectMode = false;
	private final int limit = 2000;
	private DisplayImageOptions imageOptions;
	/**
	 * Set through setListener and read directly by DeleteClickListener and SelectClickListener2;
	 * while it is null, their changes notify no one.
	 */
	OnChangedListener listener = null;

	public DownloadAdapter2(List<DownloadItem> list, Context context,
			ListView listView) {
		this.items = list;
		this.context = context;
		this.listView = listView;
		this.imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.video_ico_default_round)
				.showImageForEmptyUri(R.drawable.video_ico_default_round)
				.showImageOnFail(R.drawable.video_ico_default_round)
				.cacheInMemory(false).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public interface OnChangedListener {
		public void onChanged();
	}

	/**
	 * Asks the shared manager for the failure reason of this download id and maps it to a string
	 * resource. Returns null when isDisplayableError rejects the reason or the lookup throws, so
	 * the caller keeps its generic failure text.
	 */
	private String getErrorMessage(long id) {
		try {
			int reason = AppConfig.downloadManager.getReason(id);
			String errorMsg = null;
			if (isDisplayableError(reason)) {
				Resources resources = context.getResources();
				switch (reason) {
				case DownloadManager.ERROR_INSUFFICIENT_SPACE:
					errorMsg = resources
							.getString(R.string.download_fail_error_space);
					break;
				case DownloadManager.ERROR_DEVICE_NOT_FOUND:
					errorMsg = resources
							.getString(R.string.download_fail_error_device_not_found);
					break;
				case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
					errorMsg = resources
							.getString(R.string.download_fail_error_file_already_exists);
					break;
				case DownloadManager.ERROR_FILE_ERROR:
					errorMsg = resources
							.getString(R.string.download_fail_error_file_error);
					break;
				default:
					errorMsg = resources
							.getString(R.string.download_fail_unknown);
					break;
				}
			}
			return errorMsg;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Only insufficient space, device not found and file already exists count as displayable;
	 * every other reason gives false.
	 */
	private boolean isDisplayableError(int reason) {
		boolean ret = false;
		switch (reason) {
		case DownloadManager.ERROR_INSUFFICIENT_SPACE:
			ret = true;
			break;
		case DownloadManager.ERROR_DEVICE_NOT_FOUND:
			ret = true;
			break;
		case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
			ret = true;
			break;
		}
		return ret;
	}

	/**
	 * Builds a confirm dialog from dlg_layout. Cancel is wired to DismissClickListener2 and
	 * confirm to DeleteClickListener, and both close this same dialog instance.
	 */
	private void showDeleteDialog(final DownLoadTask task) {
		try {
			AlertDialog dialog;
			LinearLayout layout;
			TextView msgText;
			TextView cancelTextView;
			TextView confirmTextView;

			LayoutInflater factory = LayoutInflater.from(context);
			layout = (LinearLayout) factory.inflate(R.layout.dlg_layout, null);
			msgText = (TextView) layout.findViewById(R.id.dlg_msg);
			cancelTextView = (TextView) layout.findViewById(R.id.dlg_cancel);
			confirmTextView = (TextView) layout.findViewById(R.id.dlg_confirm);

			// Game tasks are asked about their install package rather than a downloaded file.
			String message = "是否删除任务记录和下载文件?";
			if (task.down_type == DownLoadTask.DownLoad_Type.GAME_TYPE
					.getValue()) {
				message = "是否删除任务记录和安装包?";
			}
			msgText.setText(message);
			cancelTextView.setText("取消");
			confirmTextView.setText("确认");

			dialog = new AlertDialog.Builder(context).create();
			// show() runs before setContentView, so the custom layout is installed after the
			// AlertDialog has set up its own content on first show and is not replaced by it.
			dialog.show();
			Window win = dialog.getWindow();
			WindowManager.LayoutParams lp = win.getAttributes();
			win.setAttributes(lp);
			win.setGravity(Gravity.CENTER);
			win.setContentView(layout);

			cancelTextView.setOnClickListener(new DismissClickListener2(this,
					dialog));

			confirmTextView.setOnClickListener(new DeleteClickListener(this,
					dialog, task));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds a row's child views so findViewById runs once per inflated row. It is stored as the
	 * row's tag and read again by updateProgressView, and it is passed to the click listeners.
	 */
	static class ViewHolder {

		TextView nameView;
		ImageView iconView;
		ProgressBar progressBar;
		TextView statusText;
		TextView speedText;
		Button actionButton;
		LinearLayout selectLayout;
		ImageView selectImage;

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever setItems changes the list.
		return position;
	}

	/**
	 * The listener is re-created on every bind because a recycled row's button would otherwise
	 * still act on the task it showed before.
	 */
	private void bindButtonListener(final ViewHolder holder,
			final DownLoadTask task) {
		holder.actionButton.setOnClickListener(new DownloadButtonClickListener(
				this, holder, task));
	}

	/**
	 * Sets the row for the task's current DownloadManager status. A null task returns early, and
	 * an unlisted status leaves the row untouched. Because rows are recycled, each branch sets the
	 * visibility of the speed and progress views itself.
	 */
	private void updateState(ViewHolder holder, DownloadItem downItem) {
		try {
			DownLoadTask task = downItem.task;
			if (task == null) {
				Log.e("DownLoadAdapter", "setDownLoadState task is null");
				return;
			}
			// White is set first and only RUNNING and SUCCESSFUL override it, so a recycled row in
			// PAUSED, PENDING or FAILED state never keeps the highlight color.
			holder.actionButton.setTextColor(context.getResources().getColor(
					R.color.white));
			Resources resources = context.getResources();

			switch (task.state) {
			case DownloadManager.STATUS_PAUSED:
				holder.speedText.setVisibility(View.GONE);
				holder.statusText.setText(R.string.already_pause);
				holder.actionButton
						.setBackgroundResource(R.drawable.listview_download_bg);
				holder.actionButton.setText(R.string.download_again);
				// progress
				final long downloadGamesize = DownLoadTask
						.getGameSize(task.gameSize);
				holder.progressBar.setMax((int) downloadGamesize);
				holder.progressBar.setProgress((int) task.downedSize);
				holder.progressBar.setVisibility(View.VISIBLE);
				task.bufSize = 0;
				break;

			case DownloadManager.STATUS_PENDING:
				holder.statusText.setText(R.string.download_pending2);
				holder.actionButton
						.setBackgroundResource(R.drawable.listview_download_bg);
				holder.actionButton.setText(R.string.download_pending);
				holder.speedText.setVisibility(View.GONE);
				holder.progressBar.setVisibility(ProgressBar.INVISIBLE);
				break;
			case DownloadManager.STATUS_RUNNING:
				// state
				holder.speedText.setVisibility(View.VISIBLE);
				holder.statusText
						.setText(DownloadManagerPro.getAppSize(task.downedSize)
								+ "/"
								+ DownloadManagerPro
										.getAppSize(DownLoadTask
												.getGameSize(task.gameSize)));
				// button
				holder.actionButton
						.setBackgroundResource(R.drawable.listview_download_open_bg);
				holder.actionButton
						.setTextColor(resources
								.getColor(R.color.listview_download_open_font_color));
				holder.actionButton.setText(R.string.download_pause);
				// progress
				holder.progressBar.setMax((int) DownLoadTask
						.getGameSize(task.gameSize));
				holder.progressBar.setProgress((int) task.downedSize);
				holder.progressBar.setVisibility(View.VISIBLE);
				// count speed
				int changeSize = (int) (task.downedSize - downItem.downloaded);
				if (changeSize > 0) {
					String speed = DownLoadTask.countDownloadSpeed(changeSize);
					holder.speedText.setText(speed);
				}
				downItem.downloaded = task.downedSize;
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				holder.speedText.setVisibility(View.GONE);
				holder.progressBar.setVisibility(ProgressBar.INVISIBLE);
				holder.actionButton
						.setBackgroundResource(R.drawable.listview_download_open_bg);
				holder.actionButton
						.setTextColor(resources
								.getColor(R.color.listview_download_open_font_color));

				// Game tasks show Open when their package is installed and Install otherwise.
				// DownloadButtonClickListener chooses its action by comparing against these
				// labels, so changing them changes the click behavior.
				if (task.down_type == DownLoadTask.DownLoad_Type.GAME_TYPE
						.getValue()) {
					if (NetUtils.isAppInstalled(context, task.gamepack)) {
						holder.actionButton.setText(R.string.button_open);
						holder.statusText.setText(R.string.download_installed);
					} else {
						holder.actionButton.setText(R.string.button_install);
						holder.statusText.setText(DownloadManagerPro
								.getAppSize(task.downedSize)
								+ "/"
								+ DownloadManagerPro.getAppSize(DownLoadTask
										.getGameSize(task.gameSize)));
					}
				} else if (task.down_type == DownLoadTask.DownLoad_Type.VIDEO_TYPE
						.getValue()) {
					holder.actionButton.setText(R.string.button_play);
					holder.statusText
							.setText(DownloadManagerPro.getAppSize(task.downedSize)
									+ "/"
									+ DownloadManagerPro.getAppSize(DownLoadTask
											.getGameSize(task.gameSize)));
				}
				break;
			case DownloadManager.STATUS_FAILED:
				// button
				holder.actionButton
						.setBackgroundResource(R.drawable.listview_download_bg);
				holder.actionButton.setText(R.string.fail);
				// state
				holder.progressBar.setVisibility(ProgressBar.INVISIBLE);
				holder.speedText.setVisibility(View.GONE);
				holder.statusText.setText(R.string.download_fail);
				// A specific reason replaces the generic failure text only when getErrorMessage
				// returns a non-empty string.
				String errorMsg = getErrorMessage(task.downid);
				if (TextUtils.isEmpty(errorMsg) == false) {
					holder.statusText.setText(errorMsg);
				}
				break;

			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Re-attached on each bind so the toggle updates this position's item, not the item a recycled
	 * row held earlier.
	 */
	private void bindSelectListener(final ViewHolder holder,
			final DownloadItem item) {
		try {
			holder.selectLayout
					.setOnClickListener(new SelectClickListener2(this, item,
							holder));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setListener(OnChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Keeps the given list reference itself and redraws every row.
	 */
	public void setItems(List<DownloadItem> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	/**
	 * Does not redraw; the new mode shows only at the next getView, for example after
	 * notifyDataSetChanged.
	 */
	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		ViewHolder holder = null;
		try {
			// A new row is inflated when there is no view to reuse or the reused view has no
			// holder tag.
			if (convertView == null || convertView.getTag() == null) {
				itemView = LayoutInflater.from(context).inflate(
						R.layout.game_download_listview_item, null);

				holder = new ViewHolder();
				holder.iconView = (ImageView) itemView
						.findViewById(R.id.gameicon);
				holder.nameView = (TextView) itemView
						.findViewById(R.id.gamename);
				holder.progressBar = (ProgressBar) itemView
						.findViewById(R.id.progressBar);
				holder.statusText = (TextView) itemView
						.findViewById(R.id.download_text);
				holder.speedText = (TextView) itemView
						.findViewById(R.id.net_speed);
				holder.selectLayout = (LinearLayout) itemView
						.findViewById(R.id.item_select_lay);
				holder.selectImage = (ImageView) itemView
						.findViewById(R.id.item_select_image);
				holder.actionButton = (Button) itemView
						.findViewById(R.id.download);

				itemView.setTag(holder);
			} else {
				itemView = convertView;
				holder = (ViewHolder) itemView.getTag();
			}
			final DownloadItem downItem = items.get(position);
			final DownLoadTask task = downItem.task;

			// 设置图标
			ImageLoader.getInstance().displayImage(task.icon, holder.iconView,
					imageOptions);
			// 设置游戏名称
			holder.nameView.setText(task.gamename);
			// 选中设置
			if (selectMode) {
				holder.selectImage.setSelected(downItem.selected);
				holder.selectLayout.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE, so the select area keeps its space and the row
				// layout does not shift between modes.
				holder.selectLayout.setVisibility(View.INVISIBLE);
			}

			// 设置下载状态
			updateState(holder, downItem);
			// 绑定选择事件
			bindSelectListener(holder, downItem);
			// 绑定下载按钮事件
			bindButtonListener(holder, task);

		} catch (final Exception e) {
			e.printStackTrace();
		}

		return itemView;
	}

	/**
	 * Searches the items linearly for the download id. If nothing matches, position stays -1, the
	 * child index below is negative, getChildAt returns null and no row changes.
	 */
	@Override
	public void updateProgressView(long downid) {
		try {
			System.out.println("adapter updateview: downid=" + downid);
			int position = -1;
			DownloadItem downItem = null;
			for (int i = 0; i < items.size(); i++) {
				downItem = items.get(i);
				if (downItem.task.downid == downid) {
					position = i;
					break;
				}
			}
			System.out.println("pos=" + position);
			// ListView only holds views for visible rows, so the child index is the position minus
			// the first visible position. For example, position 7 with first visible 5 gives child
			// 2.
			final View view = listView.getChildAt(position
					- listView.getFirstVisiblePosition());
			if (view != null) {
				final ViewHolder holder = (ViewHolder) view.getTag();
				if (holder != null) {
					System.out.println("DownLoadAdapter 进度回调: 设置下载状态");
					updateState(holder, downItem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
