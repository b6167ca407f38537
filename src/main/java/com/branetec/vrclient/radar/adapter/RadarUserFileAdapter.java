/*
 * Shows a list of files as expandable rows in a ListView, each with an icon, a name, a formatted
 * size and a collapsible bar holding preview, download/open and report buttons. getView inflates a
 * row or reuses one, caches its views in a RadarUserViewHolder stored as the row's tag, binds the
 * FileItem at that position and attaches new listener objects built with this adapter. The adapter
 * keeps the ListView it was given, so onDownloadProgress can find the visible row for a download
 * id and rewrite only that row's button text through updateDownloadButton. The first row is drawn
 * expanded and every other row is drawn collapsed.
 */
package com.branetec.vrclient.radar.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.download.manager.DownLoadTask;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.model.FileItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.List;

public class RadarUserFileAdapter extends BaseAdapter {
	Context context;
	List<FileItem> items;
	/**
	 * Image-loading options that use the default head drawable while loading, for an empty URI and
	 * on failure, cache in memory and on disc, and decode as RGB_565, which takes two bytes per
	 * pixel instead of four.
	 */
	private DisplayImageOptions displayOptions;
	/**
	 * Must be the ListView this adapter feeds, because onDownloadProgress maps list indexes to its
	 * on-screen children.
	 */
	private ListView listView;
	static String TAG = "com.branetec.vrclient.radar.a.z";
	/**
	 * Null until setStateListener supplies one.
	 */
	DownloadStateListener stateListener = null;

	/**
	 * listener
	 */
	public interface DownloadStateListener {
		void onStateChanged(int paramInt);
	}

	/**
	 * setStateListener
	 */
	public void setStateListener(DownloadStateListener listener) {
		stateListener = listener;
	}

	/**
	 * constructor
	 */
	public RadarUserFileAdapter(Context c, List<FileItem> fileItems,
			ListView listView) {
		// 初始化
		this.context = c;
		// The caller's list is held by reference, so later changes to it appear once the adapter
		// is told to refresh.
		this.listView = listView;
		this.items = fileItems;
		init();
		// 网络图片加载配置
		this.displayOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.my_info_head_default)
				.showImageForEmptyUri(R.drawable.my_info_head_default)
				.showImageOnFail(R.drawable.my_info_head_default)
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * dialog
	 */
	private void showVipDialog(int paramInt)
  {
		// Any exception while inflating, looking up views or showing the dialog is caught and
		// printed, so the dialog may not appear at all.
		try {
			RelativeLayout localLinearLayout = (RelativeLayout) LayoutInflater
					.from(this.context)
					.inflate(R.layout.dlg_vipspecial_layout, null);
			TextView tipText = (TextView) localLinearLayout
					.findViewById(R.id.vip_tips);
			TextView cancelText = (TextView) localLinearLayout
					.findViewById(R.id.dlg_cancel);
			TextView obtainText = (TextView) localLinearLayout
					.findViewById(R.id.dlg_confirm);

			// Only the value 8 swaps in a different tip string; any other value keeps the tip text
			// from the layout.
			if (paramInt == 8)
				tipText.setText(this.context.getString(R.string.vip_txt64));

			AlertDialog localAlertDialog = new AlertDialog.Builder(context)
					.create();
			// Touches outside the dialog do not close it.
			localAlertDialog.setCanceledOnTouchOutside(false);
			localAlertDialog.show();

			Window localWindow = localAlertDialog.getWindow();
			WindowManager.LayoutParams localLayoutParams = localWindow
					.getAttributes();
			localWindow.setAttributes(localLayoutParams);
			localWindow.setGravity(Gravity.CENTER);
			// The custom view is set after show(), which replaces the content the AlertDialog
			// installs when it is first shown; set before show(), it would be overwritten.
			localWindow.setContentView(localLinearLayout);

			// Each button gets its own listener object built with this adapter and this dialog
			// instance.
			cancelText.setOnClickListener(new DismissClickListener(this,
					localAlertDialog));
			obtainText.setOnClickListener(new VipDismissClickListener(this,
					localAlertDialog));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按下载状态更新下载按钮文字
	 */
	private void updateDownloadButton(RadarUserViewHolder holder,
			DownLoadTask task) {
		try {
			// A null task shows the download label. For a task, states 1, 2, 4 and 16 show the
			// downloading label, 8 shows the open label, and any other state leaves the text
			// unchanged.
			if (task != null) {
				
				switch (task.state) {

				case 1:
					holder.downloadText.setText(R.string.downloading);
					break;

				case 2:
					holder.downloadText.setText(R.string.downloading);
					break;

				case 4:
					holder.downloadText.setText(R.string.downloading);
					break;

				case 8:
					holder.downloadText.setText(R.string.button_open);
					break;

				default:
					break;

				case 16:
					holder.downloadText.setText(R.string.downloading);
					break;
				}
				return;
			}else{

				holder.downloadText.setText(R.string.download);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将事件监听器放在了这里
	 */
	private void bindListeners(RadarUserViewHolder holder, FileItem fileItem,
			int position) {
		try {
			// Listeners are rebuilt on every bind so that a recycled row doesn't keep the position
			// and FileItem of the row it showed before.
			holder.topLayout.setOnClickListener(new ExpandToggleListener(this,
					holder));
			holder.downImage.setOnClickListener(new DownloadOpenListener(this,
					holder, position, fileItem));
			holder.lookImage.setOnClickListener(new PreviewClickListener(this,
					fileItem));
			holder.reportImage.setOnClickListener(new ComplaintClickListener(
					this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开本地文件
	 * 
	 * @param path
	 */
	void openFile(String path) {
		try {
			// Opens a local file in an app that handles its type, using the MIME type from
			// NetUtils.getMimeType and a file URI from Uri.fromFile.
			File f = new File(path);

			Intent intent = new Intent();
			// FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity, such
			// as an application context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);

			String type = NetUtils.getMimeType(f);
			intent.setDataAndType(Uri.fromFile(f), type);
			// Any exception here, including no app being able to handle the type, is caught and
			// dropped without a message.
			context.startActivity(intent);

		} catch (Exception e) {

		}
	}

	/**
	 * 收到下载进度回调时，刷新对应可见行的下载状态
	 */
	public void onDownloadProgress(long downloadId) {
		// Stays -1 when no item's task has the given id.
		int curDownPosition= -1;
		DownLoadTask downloadTask = null;
		try {
			// Linear search for the first item whose task id matches; items without a task are
			// skipped.
			for (int i = 0; i < this.items.size(); i++) {
				FileItem fileItem = this.items.get(i);
				if ((fileItem.downloadTask != null)
						&& (fileItem.downloadTask.downid == downloadId)) {
					curDownPosition= i;
					downloadTask = fileItem.downloadTask;
					break;
				}
			}
			// Converts the list index to a child index by subtracting the first visible position:
			// item 7 with item 5 first on screen is child 2. A row scrolled out of view, or no
			// match at all (-1), gives an index outside the children, so getChildAt returns null
			// and nothing is redrawn.
			View view = listView.getChildAt(curDownPosition - listView.getFirstVisiblePosition());
			if (view != null) {
				// The tag is the holder set in getView, which lets this single row be updated
				// without rebinding the whole list.
				RadarUserViewHolder holder = (RadarUserViewHolder) view.getTag();
				if (holder != null) {
					Logger.debug(TAG, "RadarUserFileAdapter 进度回调: 设置下载状态");
					updateDownloadButton(holder, downloadTask);
				}
			}
		} catch (Exception arg2) {
			arg2.printStackTrace();
		}
	}

	private void init() {
	}

	/**
	 * get view
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View currentView = null;
		RadarUserViewHolder holder = null;
		try {
			if (this.items.size() == 0)
				return null;

				// A recycled row already carries its holder as its tag; a new row is inflated
				// against parent without being attached, and its views are looked up once and
				// cached.
				if (convertView != null) {
					currentView = convertView;
					holder = (RadarUserViewHolder) currentView.getTag();
				} else {
					currentView = LayoutInflater.from(this.context).inflate(
							R.layout.radaruserfileadapter_item, parent, false);
					holder = new RadarUserViewHolder();
					// 头布局
					holder.topLayout = (RelativeLayout) currentView
							.findViewById(R.id.lay_top);
					holder.iconView = (ImageView) currentView
							.findViewById(R.id.image_icon);
					holder.nameView = (TextView) currentView
							.findViewById(R.id.name);
					holder.sizeView = (TextView) currentView
							.findViewById(R.id.size);
					holder.timeView = (TextView) currentView
							.findViewById(R.id.time);
					// 展开/隐藏
					holder.openLayout = (RelativeLayout) currentView
							.findViewById(R.id.lay_showopen);
					holder.openImage = (ImageView) currentView
							.findViewById(R.id.showopenimg);
					holder.lookText = (TextView) currentView
							.findViewById(R.id.showlooktxt);
					// 展开布局
					holder.btLayout = (RelativeLayout) currentView
							.findViewById(R.id.lay_isshowbt);
					// 下方按钮
					holder.lookLayout = (LinearLayout) currentView
							.findViewById(R.id.lay_look);
					holder.lookImage = (ImageView) currentView
							.findViewById(R.id.look);
					holder.downImage = (ImageView) currentView
							.findViewById(R.id.down);
					holder.downloadText = (TextView) currentView
							.findViewById(R.id.download_txt);
					holder.reportImage = (ImageView) currentView
							.findViewById(R.id.img_report);
					currentView.setTag(holder);
				}

			if (holder != null) {
					// 获取该行的数据对象
					FileItem fileItem = items.get(position);
					// 更新item界面元素
					holder.iconView.setBackgroundResource(FileItem
							.getIconResource(fileItem.fileType));
					holder.nameView.setText(fileItem.name);
					// formatFileSize turns the byte count into a locale-aware string with a unit.
					holder.sizeView.setText(Formatter.formatFileSize(context,
							fileItem.size));
					// The time view is hidden in both branches, whatever the time value is.
					if (fileItem.time != 0) {
						holder.timeView.setVisibility(View.GONE);
					} else {
						holder.timeView.setVisibility(View.GONE);
					}
					// Each row is first reset to the collapsed look (bar hidden, open icon,
					// radar_txt6 text, not selected) because a recycled view may still show the
					// expanded state of the row it held before.
					holder.btLayout.setVisibility(View.GONE);
					holder.openImage
							.setBackgroundResource(R.drawable.radar_info_open);
					holder.lookText.setText(context.getText(R.string.radar_txt6));
					holder.openLayout.setSelected(false);
					// The preview button appears only for a video, recognised by fileType or else
					// by name, that has at least one image URL. For example, a non-video fileType
					// whose name is a video with two URLs shows it, while any video with an empty
					// imageUrls list hides it.
					if (!FileItem.isVideo(fileItem.fileType)) {
						if (!FileItem.isVideo(fileItem.name)) {
							holder.lookLayout.setVisibility(View.GONE);
						} else {
							if (fileItem.imageUrls.size() > 0) {
								holder.lookLayout.setVisibility(View.VISIBLE);
							} else {
								holder.lookLayout.setVisibility(View.GONE);
							}
						}
					} else {
						if (fileItem.imageUrls.size() > 0) {
							holder.lookLayout.setVisibility(View.VISIBLE);
						} else {
							holder.lookLayout.setVisibility(View.GONE);
						}
					}
					// 第一行默认展开
					if (position == 0) {
						holder.openLayout.setSelected(true);
						holder.btLayout.setVisibility(View.VISIBLE);
						holder.openImage
								.setBackgroundResource(R.drawable.radar_info_close);
						holder.lookText.setText(context
								.getText(R.string.radar_txt7));
					}

					// 更新状态
					RadarUserFileAdapter.this.updateDownloadButton(holder,
							fileItem.downloadTask);

					bindListeners(holder, fileItem, position);
			} else {
				System.out.println("listview adapter getview = holder is null");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// When an exception was caught, this returns the partly bound view, or null if nothing was
		// inflated.
		return currentView;
	}

	/**
	 * Caches row views so findViewById runs once per inflated row; it is stored as the row view's
	 * tag and read back in getView and onDownloadProgress.
	 */
	static class RadarUserViewHolder {
		// 头布局
		RelativeLayout topLayout;
		ImageView iconView;
		TextView nameView;
		TextView sizeView;
		TextView timeView;
		// 展开隐藏
		RelativeLayout openLayout;
		ImageView openImage;
		TextView lookText;
		// 展开布局
		RelativeLayout btLayout;
		// 下方按钮
		LinearLayout lookLayout;
		ImageView lookImage;
		ImageView downImage;
		TextView downloadText;
		ImageView reportImage;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null for every position; row data is read from items directly.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}
}
