/*
 * Binds a list of DownloadItem rows to a ListView, turning each DownLoadTask's state, byte counts
 * and type into a progress ring, size text, status text, radar text and icons. getView inflates or
 * reuses a row, caches its child views in a ViewHolder kept as the view tag, then calls
 * setDownLoadState and attaches fresh click listeners. Progress callbacks arrive through
 * updateProgressView, which finds the row by download id and redraws it only if it is on screen.
 * Speed is the difference between task.downedSize and the item's downloaded field, and each
 * refresh advances that field, so it carries state from one refresh to the next. The selectMode
 * flag and the selection listener are package fields read by the click listener classes.
 */
package com.branetec.vrclient.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.download.manager.DownLoadTask;
import com.download.manager.DownloadManagerPro;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.DownloadItem;
import com.branetec.vrclient.radar.uploadtask.PhoneDownTaskManager;
import com.branetec.vrclient.view.CircleProgressView;
import com.media.thumbnail.loader.ThumbnailLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * 下载列表adapter
 */
public class DownloadAdapter extends BaseAdapter implements DownloadManagerPro.DownLoadUpdateProgressInterface {
	/**
	 * Log tag, also used by DownloadItemClickListener2.
	 */
	static final String	TAG	= "com.branetec.vrclient.a.br";

	/**
	 * Backing list read directly by getCount, getItem and updateProgressView; setItems replaces it
	 * and notifies the list.
	 */
	private List<DownloadItem>	items;
	Context						context;
	private ListView			listView;

	/**
	 * When true, rows show a selection icon and a row tap toggles selection instead of controlling
	 * the download; DownloadItemClickListener2 reads it.
	 */
	boolean						selectMode		= false;

	private DisplayImageOptions	imageOptions;
	/**
	 * Called by both click listener classes after a row's selected flag flips; may be null, which
	 * they check.
	 */
	OnSelectChangeListener		selectListener	= null;


	public DownloadAdapter(List<DownloadItem> ls, Context context, ListView listView) {
		this.items = ls;
		this.context = context;
		this.listView = listView;
		// Icons fall back to video_ico_default while loading, for an empty URI and on failure;
		// they are cached on disk only and decoded as RGB_565, two bytes per pixel instead of
		// four.
		this.imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.video_ico_default)
				.showImageForEmptyUri(R.drawable.video_ico_default)
				.showImageOnFail(R.drawable.video_ico_default).cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Returns a localized reason only for reasons that isRetryableReason accepts. Any other
	 * reason, or an exception from the download manager, yields null, so the caller keeps its
	 * generic failure text.
	 */
	private String getErrorMessage(final long downID) {
		try {
			int error = AppConfig.downloadManager.getReason(downID);
			if (isRetryableReason(error)) {
				Resources resources = this.context.getResources();
				int resourceID;
				switch (error) {
					case DownloadManager.ERROR_FILE_ERROR:
						resourceID = R.string.download_fail_error_file_error;
						break;
					case DownloadManager.ERROR_INSUFFICIENT_SPACE:
						resourceID = R.string.download_fail_error_space;
						break;
					case DownloadManager.ERROR_DEVICE_NOT_FOUND:
						resourceID = R.string.download_fail_error_device_not_found;
						break;
					case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
						resourceID = R.string.download_fail_error_file_already_exists;
						break;
					default:
						resourceID = R.string.download_fail_unknown;
				}
				return resources.getString(resourceID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * True for insufficient space, missing device and existing file; every other reason gives
	 * false.
	 */
	private boolean isRetryableReason(int reason) {
		switch (reason) {
			case DownloadManager.ERROR_INSUFFICIENT_SPACE:
			case DownloadManager.ERROR_DEVICE_NOT_FOUND:
			case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
				return true;
			default:
				return false;
		}

	}

	/**
	 * A new listener is attached on every bind, because a recycled row view would otherwise keep
	 * the listener of the item it last showed.
	 */
	private void setItemClick(View convertView, ViewHolder holder, DownloadItem item) {
		convertView.setOnClickListener(new DownloadItemClickListener2(this, item, holder
				, convertView));
	}

	/**
	 * For tasks with a share nickname, the text follows taskisConnect. Example: a call with
	 * hasDeviceBeMine true shows radar_txt42 and sets the flag; the next call with false shows
	 * radar_txt43 once and clears it; later calls with false show the composed nickname text. With
	 * no nickname the view is hidden.
	 */
	private void updateRadarText(DownLoadTask task, TextView textView, boolean hasDeviceBeMine) {
		try {
			if (!TextUtils.isEmpty(task.radarsharenick)) {
				if (hasDeviceBeMine) {
					textView.setText(context.getResources().getString(
							R.string.radar_txt42));
					task.taskisConnect = true;
				} else if (task.taskisConnect) {
					textView.setText(context.getResources().getString(
							R.string.radar_txt43));
					task.taskisConnect = false;
				} else {
					String comeuser = context.getResources().getString(
							R.string.radar_txt31);
					String connecting = context.getResources().getString(
							R.string.radar_txt32);
					// Builds HTML so the nickname is drawn in its own color between the two
					// localized strings.
					textView.setText(Html.fromHtml("<font color=\"#bbbbbb\">" + comeuser
							+ "</font><font color=\"#36c5cf\">" + task.radarsharenick
							+ "</font><font color=\"#bbbbbb\">" + connecting + "</font>"));
				}
			} else {
				textView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the down load state.
	 *
	 * @param vh         ViewHolder
	 * @param downloadItem the task
	 * Description: 状态处理
	 */
	private void setDownLoadState(ViewHolder vh, DownloadItem downloadItem) {
		// Bytes gained since the previous refresh, used as the speed input; stays 0 in states that
		// do not compute it.
		int downlv = 0;

		try {
			DownLoadTask task = downloadItem.task;
			// With no task the row keeps whatever it last showed.
			if (task == null) {
				Logger.info(TAG, "setDownLoadState task is null");
				return;
			}

			// Resets the views that every state touches, since a recycled row may still show
			// another state's layout; each case below then overrides what it needs.
			vh.progressView.setVisibility(View.VISIBLE);
			vh.stateView.setVisibility(View.VISIBLE);
			vh.pauseView.setVisibility(View.GONE);
			vh.maskView.setVisibility(View.VISIBLE);
			vh.sizeView.setSelected(false);

			Logger.debug(TAG, "setDownState task.state " + task.state);
			switch (task.state) {
				case DownloadManager.STATUS_PENDING:
					vh.stateView.setText(R.string.download_pending);
					vh.progressView.setMax(DownLoadTask.getGameSize(task.gameSize));
					vh.progressView.setProgress(task.downedSize);
					vh.sizeView.setSelected(false);
					vh.sizeView.setText(Formatter.formatFileSize(this.context, task.downedSize)
							+ "/"
							+ Formatter.formatFileSize(this.context, DownLoadTask.getGameSize
							(task.gameSize)));
					// Pending phone-transfer tasks pass true, so the radar text shows radar_txt42
					// and marks the task connected.
					if (task.down_type == DownLoadTask.DownLoad_Type.VIDEO_TYPE_PHONE.getValue()) {
						Logger.debug(TAG, "showRadarCome state等待中 ");
						updateRadarText(task, vh.comeView, true);
					}

					break;
				case DownloadManager.STATUS_RUNNING: //正在下载任务(实时速率)
					vh.progressView.setMax(DownLoadTask.getGameSize(task.gameSize));
					vh.progressView.setProgress(task.downedSize);
					vh.sizeView.setText(Formatter.formatFileSize(this.context, task.downedSize)
							+ "/"
							+ Formatter.formatFileSize(this.context, DownLoadTask.getGameSize
							(task.gameSize)));
					// Example: downedSize 3,000,000 and a stored downloaded of 2,500,000 give
					// downlv 500,000, which countDownloadSpeed turns into the status text.
					downlv = (int) (task.downedSize - downloadItem.downloaded);

					//P2P任务
					if (DownloadManagerPro.isP2PDownloadTask(task.downUrl)) {
						if (downlv > 0) {
							task.zeroSpeedTimes = 0;
							vh.stateView.setText(DownLoadTask.countDownloadSpeed(downlv));
						}
						else {
							Logger.info(TAG, "zeroSpeedTimes=" + task.zeroSpeedTimes);
							String hash = AppConfig.downloadManager.getTorrentInfoHashByDownloadId
									(task.downid);
							int status = AppConfig.downloadManager.getTorrentInfoStatus(hash);
							// With no progress, a torrent status of -1, 1, 2, 6 or 7 shows the
							// connecting text; any other status counts a stalled refresh instead.
							if (-1 == status || status == 1 ||
									status == 2 ||
									status == 6 ||
									status == 7) {
								vh.stateView.setText(R.string.connecting);
							} else {
								// The status text stays unchanged for four stalled refreshes; on
								// the fifth it shows the zero speed. The counter is clamped at 5
								// so later stalls keep showing it, and any refresh with progress
								// resets it to 0.
								++task.zeroSpeedTimes;
								if (task.zeroSpeedTimes >= 5) {
									task.zeroSpeedTimes = 5;
									vh.stateView.setText(DownLoadTask.countDownloadSpeed(downlv));
								}
							}
						}
					} else { //普通任务
						// Plain tasks keep their previous text when no bytes arrived since the
						// last refresh.
						if (downlv > 0) {
							vh.stateView.setText(DownLoadTask.countDownloadSpeed(downlv));
						}
					}

					// Stored after downlv is computed so the next refresh measures only new bytes;
					// without it the difference would keep growing with the total downloaded.
					downloadItem.downloaded = task.downedSize;


					//更新离线 雷达显示
					if (downlv > 0 && task.down_type == DownLoadTask.DownLoad_Type
							.VIDEO_TYPE_PHONE.getValue()) {
						Logger.debug(TAG, "showRadarCome state RUNNING speed > 0 ");
						updateRadarText(task, vh.comeView, false);
					}
					break;
				case DownloadManager.STATUS_SUCCESSFUL:// 下载完成
					// Finished rows drop the mask, ring and status text, and show the play flag
					// and a selected size view holding the total size plus the success suffix.
					vh.maskView.setVisibility(View.INVISIBLE);
					vh.progressView.setVisibility(View.GONE);
					vh.pauseView.setImageResource(R.drawable.video_download_play_flag_nor);
					vh.pauseView.setVisibility(View.VISIBLE);
					vh.stateView.setVisibility(View.GONE);
					vh.sizeView.setSelected(true);
					vh.sizeView.setText(Formatter.formatFileSize(this.context, DownLoadTask
							.getGameSize(task.gameSize))
							+ this.context.getString(R.string.download_succ));

					//更新离线 雷达显示
					if (task.down_type == DownLoadTask.DownLoad_Type.VIDEO_TYPE_PHONE
							.getValue()) {
						Logger.debug(TAG, "showRadarCome state成功 ");
						updateRadarText(task, vh.comeView, false);
					}

					break;
				case DownloadManager.STATUS_FAILED:// 下载失败
					// Failed phone-transfer tasks are drawn like waiting ones and handed to
					// PhoneDownTaskManager as failed tasks; other failed tasks reset the ring to 0
					// and show the failure text.
					if (task.down_type == DownLoadTask.DownLoad_Type.VIDEO_TYPE_PHONE.getValue()) {
						vh.progressView.setMax(DownLoadTask.getGameSize(task.gameSize));
						vh.sizeView.setText(this.context.getResources().getString(R.string
								.size1)
								+ Formatter.formatFileSize(this.context, DownLoadTask.getGameSize
								(task.gameSize)));
						// A difference of 0 shows the pending text; any other difference is shown
						// as a speed and advances downloaded.
						downlv = (int) (task.downedSize - downloadItem.downloaded);
						if (downlv == 0) {
							vh.stateView.setText(R.string.download_pending);
						} else {
							vh.stateView.setText(DownLoadTask.countDownloadSpeed(downlv));
							downloadItem.downloaded = task.downedSize;
						}
						//更新离线 雷达显示
						Logger.debug(TAG, "showRadarCome state失败 ");
						updateRadarText(task, vh.comeView, true);

						PhoneDownTaskManager.getInstance().addFailedTask(task);
					} else {
						vh.stateView.setText(R.string.download_fail);
						vh.progressView.setProgress(0);

						vh.sizeView.setText(this.context.getResources().getString(R.string
								.size1)
								+ Formatter.formatFileSize(this.context, DownLoadTask.getGameSize
								(task.gameSize)));

						// A specific reason, when getErrorMessage returns one, replaces
						// download_fail.
						String message = getErrorMessage(task.downid);
						if (!TextUtils.isEmpty(message)) {
							vh.stateView.setText(message);
						}
					}
					break;

				case DownloadManager.STATUS_PAUSED:// 暂停
					// Phone-transfer tasks paused without the user flag that
					// DownloadItemClickListener2 saves are drawn as still transferring and
					// registered as paused tasks. A user pause, or any other task type, shows
					// already_pause with the pause icon.
					if (task.down_type == DownLoadTask.DownLoad_Type.VIDEO_TYPE_PHONE.getValue() &&
							!PhoneDownTaskManager.isPausedByUser(this.context, task.downid)) {
						vh.progressView.setMax(DownLoadTask.getGameSize(task.gameSize));
						vh.progressView.setProgress(task.downedSize);
						vh.sizeView.setSelected(false);
						vh.sizeView.setText(Formatter.formatFileSize(this.context, task.downedSize) + "/"
								+ Formatter.formatFileSize(this.context, DownLoadTask
								.getGameSize(task.gameSize)));
						downlv = (int) (task.downedSize - downloadItem.downloaded);
						if (downlv == 0) {
							vh.stateView.setText(R.string.download_pending);
						} else {
							vh.stateView.setText(DownLoadTask.countDownloadSpeed(downlv));
							downloadItem.downloaded = task.downedSize;
						}
						task.bufSize = 0;
						//更新离线 雷达显示
						Logger.debug(TAG, "showRadarCome state暂停 ");
						updateRadarText(task, vh.comeView, true);

						PhoneDownTaskManager.getInstance().addPausedTask(task);
					} else {
						vh.stateView.setText(R.string.already_pause);
						vh.progressView.setMax(DownLoadTask.getGameSize(task.gameSize));
						vh.progressView.setProgress(task.downedSize);
						vh.progressView.setVisibility(View.GONE);
						vh.pauseView.setImageResource(R.drawable.video_download_pause);
						vh.pauseView.setVisibility(View.VISIBLE);
						vh.sizeView.setText(Formatter.formatFileSize(this.context, task.downedSize) + "/"
								+ Formatter.formatFileSize(context, DownLoadTask
								.getGameSize(task.gameSize)));
						task.bufSize = 0;
						//更新离线 雷达显示
						if (task.down_type == DownLoadTask.DownLoad_Type.VIDEO_TYPE_PHONE.getValue()) {
							// Clearing taskisConnect first makes updateRadarText show the composed
							// nickname text rather than radar_txt43.
							task.taskisConnect = false;
							updateRadarText(task, vh.comeView, false);
						}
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
	 * Opens the file with the system viewer.
	 *
	 * @param path the path
	 */
	void openFile(String path) {

		try {

			File file = new File(path);
			Intent intent = new Intent();
			// FLAG_ACTIVITY_NEW_TASK is required when the adapter's context is not an Activity;
			// the MIME type from NetUtils lets the system choose a matching viewer.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			String type = NetUtils.getMimeType(file);
			intent.setDataAndType(Uri.fromFile(file), type);
			context.startActivity(intent);

		} catch (Exception e) {
		}


	}

	private void setSelectClick(final ViewHolder holder, final DownloadItem item) {
		try {
			holder.selectView.setOnClickListener(new SelectClickListener(this, item, holder));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called after any row's selection flag changes, whether from the select icon or from a row
	 * tap in selection mode.
	 */
	public interface OnSelectChangeListener {
		public void onSelectChanged();
	}

	public void setSelectListener(OnSelectChangeListener listener) {
		this.selectListener = listener;
	}

	public void setItems(List<DownloadItem> items) {
		this.items = items;
		// Rebinds the visible rows through getView so they reflect the new list.
		notifyDataSetChanged();
	}


	public void setSelectMode(boolean mode) {
		this.selectMode = mode;
		// Rebinding shows or hides every visible row's selection icon at once.
		notifyDataSetChanged();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// The list position doubles as the row id, so ids are not stable across setItems.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View currentView = convertView;
		try {

			ViewHolder vh = null;
			// A view without a ViewHolder tag is inflated fresh, because the reuse path and
			// updateProgressView both read the tag.
			if (currentView == null || currentView.getTag() == null) {
				currentView = LayoutInflater.from(this.context).inflate(R.layout	.listview_video_download_item, null);
				vh = new ViewHolder();
				vh.clickLayout = (FrameLayout) currentView.findViewById(R.id
						.video_click_lay);
				vh.imageView = (ImageView) currentView.findViewById(R.id
						.video_image);
				vh.maskView = (ImageView) currentView.findViewById(R.id.video_zhao);
				vh.titleView = (TextView) currentView.findViewById(R.id.video_title);
				vh.comeView = (TextView) currentView.findViewById(R.id.video_come);
				vh.sizeView = (TextView) currentView.findViewById(R.id.video_size);
				vh.pauseView = (ImageView) currentView.findViewById(R.id
						.video_download_pause);
				vh.progressView = (CircleProgressView) currentView.findViewById(R.id
						.video_download_progress);
				vh.stateView = (TextView) currentView.findViewById(R.id
						.video_download_state);
				vh.selectView = (ImageView) currentView.findViewById(R.id.video_select);

				currentView.setTag(vh);
			} else {
				vh = (ViewHolder) currentView.getTag();
			}

			final DownloadItem item = items.get(position);
			final DownLoadTask task = item.task;
			vh.titleView.setText(task.gamename);
			// Finished face-to-face transfers show a thumbnail made from the local file; every
			// other row loads task.icon with the shared image options.
			if (task.down_type == DownLoadTask.DownLoad_Type.VIDEO_TYPE_FACETOFACE.getValue() &&
					task.state == DownloadManager.STATUS_SUCCESSFUL) {
				ThumbnailLoader.getInstance().displayThumbnail(this.context, task.fileName, vh.imageView, null, 0);
			} else {
				ImageLoader.getInstance().displayImage(task.icon, vh.imageView, this.imageOptions);
			}

			if (task.down_type == DownLoadTask.DownLoad_Type.VIDEO_TYPE_FACETOFACE.getValue()) {
				vh.comeView.setVisibility(View.VISIBLE);
				vh.comeView.setText(this.context.getString(R.string.transferfilm_text19));
			} else {
				vh.comeView.setVisibility(View.GONE);
			}

			//更新离线 雷达显示
			if (task.down_type == DownLoadTask.DownLoad_Type.VIDEO_TYPE_PHONE.getValue()) {
				vh.stateView.setText(R.string.download_pending);
				vh.comeView.setVisibility(View.VISIBLE);
				Logger.debug(TAG, "adater 初始化状态离线设置 task.radarsharenick " + task.radarsharenick);
				updateRadarText(task, vh.comeView, true);
			} else if (task.down_type != DownLoadTask.DownLoad_Type.VIDEO_TYPE_FACETOFACE.getValue()) {
				vh.comeView.setVisibility(View.GONE);
			}

			// INVISIBLE rather than GONE keeps the row layout the same in both modes.
			if (selectMode) {
				vh.selectView.setSelected(item.selected);
				vh.selectView.setVisibility(View.VISIBLE);
			} else
				vh.selectView.setVisibility(View.INVISIBLE);

			// Runs after the text set above so the state-specific status overrides it; the
			// listeners are rebound afterwards for this item.
			setDownLoadState(vh, item);
			setItemClick(currentView, vh, item);
			setSelectClick(vh, item);

			return currentView;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return currentView;
	}


	/**
	 * Caches a row's child views so that rebinding and progress updates avoid findViewById; stored
	 * as the row view's tag.
	 */
	static class ViewHolder {
		FrameLayout clickLayout;
		ImageView imageView;
		ImageView maskView;
		TextView titleView;
		TextView comeView;
		TextView sizeView;
		ImageView pauseView;
		CircleProgressView progressView;
		TextView stateView;
		ImageView selectView;
	}

	@Override
	public void updateProgressView(long downloadid) {
		try {
			Logger.info(TAG, "adapter updateview: downid=" + downloadid);

			DownloadItem item = null;
			int positionindex = -1;
			// Linear search by download id; the first match wins.
			for (int i = 0; i < this.items.size(); i++) {
				item = items.get(i);
				if (item.task.downid == downloadid) {
					positionindex = i;
					break;
				}
			}

			// ListView children cover only the visible rows, so the adapter position is shifted by
			// the first visible position: position 12 with first visible 10 is child 2. Rows off
			// screen give null and are redrawn the next time getView binds them.
			int index = positionindex - this.listView.getFirstVisiblePosition();
			View converView = this.listView.getChildAt(index);
			if (converView != null) {
				ViewHolder vh = (ViewHolder) converView.getTag();
				if (vh != null) {
					Logger.info(TAG, "DownLoadAdapter 进度回调: 设置下载状态");
					setDownLoadState(vh, item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
