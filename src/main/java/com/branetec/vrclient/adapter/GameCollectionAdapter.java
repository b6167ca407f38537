/*
 * Binds a list of PackInfo entries to recycled game rows in a ListView, with an optional selection
 * mode that shows a check icon on each row. getView inflates a row once, caches its child views in
 * a GameCollectionHolder stored as the row's tag, and hands it to bindView, which fills in the
 * name, tag badge, size, score, author and icon. As a download-progress callback,
 * updateProgressView finds the item whose task has the given download id and, if that row is on
 * screen, redraws only its download button through updateDownloadButton. Icon reloads are skipped
 * when the ImageView's tag already equals the item's image URL.
 */
package com.branetec.vrclient.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.download.manager.DownLoadTask;
import com.download.manager.DownloadManagerPro;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.PackInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GameCollectionAdapter extends BaseAdapter implements
		DownloadManagerPro.DownLoadUpdateProgressInterface {
	private static final String TAG = "com.branetec.vrclient.a.f";

	Context context;
	private List<PackInfo> items;
	private DisplayImageOptions imageOptions;
	private ListView listView;
	/**
	 * When true, each bound row shows its select icon in the state of item.selected; when false
	 * the icon is made invisible.
	 */
	boolean selectionMode = false;
	OnSelectionChangeListener selectionListener = null;

	public static interface OnSelectionChangeListener {
		public void onSelectionChanged();
	}

	public void setSelectionListener(OnSelectionChangeListener listener) {
		selectionListener = listener;
	}

	public void setSelectionMode(boolean selectionMode) {
		this.selectionMode = selectionMode;
		// Rebinds the visible rows so the select icons appear or disappear right away.
		notifyDataSetChanged();
	}

	public GameCollectionAdapter(Context context, List<PackInfo> items,
			ListView listView) {
		this.context = context;
		this.items = items;
		this.listView = listView;
		// Stub, empty-URI and failure cases all show the same default round icon. Images are
		// cached on disk but not in memory, and are decoded as RGB_565, which uses two bytes per
		// pixel.
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.video_ico_default_round)
				.showImageForEmptyUri(R.drawable.video_ico_default_round)
				.showImageOnFail(R.drawable.video_ico_default_round)
				.cacheInMemory(false).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Stored as the row view's tag; getView treats a non-null tag as proof that the row was
	 * already built with these child views.
	 */
	static class GameCollectionHolder {
		ImageView iconView;
		TextView nameView;
		TextView typeView;
		TextView sizeView;
		TextView scoreView;
		TextView introView;

		// 下载图标成员
		FrameLayout downloadLayout;
		TextView downloadButton;
		ProgressBar progressBar;
		ImageView shelveIcon;
		ImageView selectIcon;
	}

	private void bindSelectClick(final PackInfo pack,
			final GameCollectionHolder holder, int position) {
		DownloadButtonListener listener = new DownloadButtonListener(this,
				holder, pack);
		holder.downloadLayout.setOnClickListener(listener);
	}

	private void setItemClickListener(View layout,
			final GameCollectionHolder holder, final PackInfo pack) {
		layout.setOnClickListener(new SelectToggleListener(this, pack, holder));
	}

	/**
	 * Asks the shared download manager for the failure reason of a download id and maps the four
	 * listed DownloadManager error codes to localized messages. Any other code gets the
	 * unknown-failure text. An exception leaves the message unchanged.
	 */
	private void showDownloadError(final TextView errorMessage,
			final long downid) {
		try {
			// 错误码
			int reason = AppConfig.downloadManager.getReason(downid);
			Resources res = context.getResources();
			String errString;
			switch (reason) {
			case DownloadManager.ERROR_DEVICE_NOT_FOUND:
				// 没有挂载SD卡
				errString = res
						.getString(R.string.download_fail_error_device_not_found);
				break;
			case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
				// 文件已存在
				errString = res
						.getString(R.string.download_fail_error_file_already_exists);
				break;
			case DownloadManager.ERROR_FILE_ERROR:
				// 存储问题
				errString = res
						.getString(R.string.download_fail_error_file_error);
				break;
			case DownloadManager.ERROR_INSUFFICIENT_SPACE:
				// 存储问题
				errString = res.getString(R.string.download_fail_error_space);
				break;
			default:
				errString = res.getString(R.string.download_fail_unknown);
				break;
			}
			errorMessage.setText(errString);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A null task resets the button to the plain download look, with progress at 0 and the bar
	 * hidden, and returns early. Otherwise the button background becomes transparent and the bar
	 * is shown before the state switch. A state not matched below keeps that look and the previous
	 * text.
	 */
	private void updateDownloadButton(GameCollectionHolder holder,
			DownLoadTask myTask) {
		try {
			holder.downloadButton.setTextColor(context.getResources().getColor(
					R.color.white));
			if (null == myTask) {
				holder.downloadButton
						.setBackgroundResource(R.drawable.listview_download_bg);
				holder.downloadButton.setText(R.string.download);
				holder.progressBar.setProgress(0);
				holder.progressBar.setVisibility(View.INVISIBLE);
				return;
			} else {
				holder.downloadButton
						.setBackgroundResource(R.color.listview_download_transparent_color);
				holder.downloadButton.setTextColor(context.getResources()
						.getColor(R.color.white));
				holder.progressBar.setVisibility(View.VISIBLE);
			}

			int downState = myTask.state;
			switch (downState) {
			case DownloadManager.STATUS_PENDING:
				holder.downloadButton.setText(R.string.download_pending);
				break;
			case DownloadManager.STATUS_RUNNING:
				// Running and paused tasks both draw progress against the size from getGameSize,
				// with both values cast to int. They differ only in the button text.
				holder.progressBar.setMax((int) DownLoadTask
						.getGameSize(myTask.gameSize));
				holder.progressBar.setProgress((int) myTask.downedSize);
				holder.downloadButton.setText(R.string.download_pause);

				break;
			case DownloadManager.STATUS_PAUSED:
				holder.progressBar.setMax((int) DownLoadTask
						.getGameSize(myTask.gameSize));
				holder.progressBar.setProgress((int) myTask.downedSize);
				holder.downloadButton.setText(R.string.download_again);
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				// 判断是否已经安装
				if (NetUtils.isAppInstalled(context, myTask.gamepack)) {
					// 已安装
					Logger.info(TAG, myTask.gamename + "已安装:" + myTask.gamepack);
					holder.downloadButton.setText(R.string.button_open);
					holder.downloadButton
							.setBackgroundResource(R.drawable.listview_download_open_bg);
					holder.downloadButton.setTextColor(context.getResources()
							.getColor(R.color.listview_download_open_font_color));
					holder.progressBar.setProgress(0);
					holder.progressBar.setVisibility(View.INVISIBLE);
				} else {// 可以安装
					holder.progressBar.setProgress(0);
					holder.progressBar.setVisibility(View.INVISIBLE);
					holder.downloadButton
							.setBackgroundResource(R.drawable.listview_download_install_bg);
					holder.downloadButton.setText(R.string.button_install);
				}
				break;
			case DownloadManager.STATUS_FAILED:
				// 下载失败
				holder.progressBar.setVisibility(View.INVISIBLE);
				holder.downloadButton.setText(R.string.download_fail);
				// After showing the failure text, the same download id is handed straight back to
				// the shared download manager to restart.
				AppConfig.downloadManager.reStartDownload(myTask.downid,
						myTask);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Status is either a plain label or "label|color". For example, "Hot|#FF0000" shows Hot in red
	 * with a 1-pixel red border, while a plain "Hot" uses the default tag color. Empty status
	 * hides the badge. A color that Color.parseColor rejects, or a background that is not a
	 * GradientDrawable, throws, and the catch hides the badge.
	 */
	private void bindTags(GameCollectionHolder holder, PackInfo item) {
		try {
			if (TextUtils.isEmpty(item.status)) {
				holder.typeView.setText("");
				holder.typeView.setVisibility(View.INVISIBLE);
				return;
			}
			holder.typeView.setVisibility(View.VISIBLE);
			if (item.status.contains("|")) {
				// split takes a regex, so the pipe must be escaped. Trailing empty strings are
				// dropped, so "Hot|" yields one part and the badge is hidden.
				String statuts[] = item.status.split("\\|");
				if (statuts == null || statuts.length != 2) {
					holder.typeView.setText("");
					holder.typeView.setVisibility(View.INVISIBLE);
					return;
				}
				holder.typeView.setText(statuts[0]);
				Logger.info(TAG, "color= " + statuts[1]);
				int color = Color.parseColor(statuts[1]);
				holder.typeView.setTextColor(color);
				GradientDrawable drawable = (GradientDrawable) holder.typeView
						.getBackground();
				drawable.setStroke(1, color);
			} else {
				holder.typeView.setText(item.status);
				holder.typeView.setTextColor(context.getResources().getColor(
						R.color.game_tag_default_color));
				GradientDrawable drawable = (GradientDrawable) holder.typeView
						.getBackground();
				drawable.setStroke(
						1,
						context.getResources().getColor(
								R.color.game_tag_default_color));
			}

		} catch (Exception e) {
			holder.typeView.setText("");
			holder.typeView.setVisibility(View.INVISIBLE);
			e.printStackTrace();
		}
	}

	/**
	 * Shows sizeText followed by the game_score suffix. Empty sizeText clears the view, so a
	 * recycled row does not keep an old score.
	 */
	private void bindScore(GameCollectionHolder holder, PackInfo item) {
		try {
			holder.scoreView
					.setText(TextUtils.isEmpty(item.sizeText) ? ""
							: item.sizeText + context.getString(R.string.game_score));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindView(final int position, View layout,
			final GameCollectionHolder holder) {
		if (holder != null) {
			final PackInfo item = items.get(position);
			holder.nameView.setText(item.name);
			try {
				// 标签start
				bindTags(holder, item);
				// 设置大小
				if (!TextUtils.isEmpty(item.md5)) {
					// If md5 does not parse, the exception skips bindScore too, and the score
					// view keeps its previous text.
					holder.sizeView.setText(Formatter.formatFileSize(context,
							Long.parseLong(item.md5)));
				} else if (!TextUtils.isEmpty(item.size)) {
					holder.sizeView.setText(item.size);
				}
				// 设置评分
				bindScore(holder, item);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// The icon is reloaded when the URL is null or differs from the URL tagged on the
			// ImageView. The tag is blanked first so that, during the load, a recycled row no
			// longer matches the previous item's URL.
			if ((item.desc == null)
					|| (!item.desc.equals(holder.iconView.getTag()))) {
				final ImageView imageView = holder.iconView;
				imageView.setTag("");
				ImageLoader.getInstance().displayImage(item.desc,
						holder.iconView, imageOptions,
						new IconLoadListener(this, imageView, item));
			}
			holder.introView.setText(item.author);
			// The download area is always hidden in this list, whatever the item's task.
			holder.downloadLayout.setVisibility(View.GONE);
			if (this.selectionMode) {
				holder.selectIcon.setSelected(item.selected);
				holder.selectIcon.setVisibility(View.VISIBLE);
			} else {
				holder.selectIcon.setVisibility(View.INVISIBLE);
			}
			// The click listener is replaced on every bind because recycled rows must act on the
			// item now at this position.
			setItemClickListener(layout, holder, item);
		}
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			// An empty list yields no view; getCount returns 0 in that case.
			if (items.size() == 0) {
				return null;
			}
			// A recycled view without a holder tag is rebuilt rather than cast.
			if (convertView == null || convertView.getTag() == null) {
				convertView = (LinearLayout) LinearLayout.inflate(context,
						R.layout.gamecollectionlist_gameitem, null);
				GameCollectionHolder holder = new GameCollectionHolder();
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.gameIco);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.gameName);
				holder.typeView = (TextView) convertView
						.findViewById(R.id.gameType);
				holder.sizeView = (TextView) convertView
						.findViewById(R.id.gameSize);
				holder.scoreView = (TextView) convertView
						.findViewById(R.id.gameScore);
				holder.introView = (TextView) convertView
						.findViewById(R.id.game_intro);
				holder.downloadLayout = (FrameLayout) convertView
						.findViewById(R.id.download_lay);
				holder.downloadButton = (TextView) convertView
						.findViewById(R.id.download);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.download_progress);
				holder.shelveIcon = (ImageView) convertView
						.findViewById(R.id.gameShelve);
				holder.selectIcon = (ImageView) convertView
						.findViewById(R.id.item_select_image);
				convertView.setTag(holder);
			}
			bindView(position, convertView,
					(GameCollectionHolder) convertView.getTag());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public void updateProgressView(long id) {
		try {
			Logger.info("updateProgressView", "game collection adapter updateview");
			int index = -1;// 寻找项的下标
			DownLoadTask myTask = null;
			for (int i = 0; i < items.size(); i++) {
				PackInfo myPackInfo = items.get(i);
				if (myPackInfo.task != null && myPackInfo.task.downid == id) {
					myTask = myPackInfo.task;
					index = i;
					break;
				}
			}
			// 更新项
			View myView = listView.getChildAt(index
					- listView.getFirstVisiblePosition());
			if (myView != null) {
				GameCollectionHolder holder = (GameCollectionHolder) myView
						.getTag();
				if (holder != null) {
					updateDownloadButton(holder, myTask);
				}
			} else {
				Logger.info("listview update", "view is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
