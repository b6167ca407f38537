/*
 * Lists files and folders for sharing. Every row shows an icon and name, and rows other than type
 * 1 add a size, a time, and either a file select control or a folder select layout. getView reuses
 * rows through a ViewHolder tag, sets visibility by the item's type, and attaches a
 * FileSelectClickListener to the select control. That listener flips the item's selected flag,
 * updates the icon and calls the SelectionListener set here. Selection state therefore lives in
 * the FileItem objects of the supplied list.
 */
package com.branetec.vrclient.radar.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.model.FileItem;

import java.util.List;

public class ShareFileAdapter extends BaseAdapter {

	private static String TAG = "com.branetec.vrclient.radar.a.ai";
	private List<FileItem> items;
	Context context;
	/**
	 * Optional; FileSelectClickListener checks for null before calling it.
	 */
	SelectionListener listener = null;

	/**
	 * Called after each accepted select or deselect.
	 */
	public interface SelectionListener {
		public void onSelectionChanged();
	}

	public void setSelectionListener(SelectionListener listener) {
		this.listener = listener;
	}

	public ShareFileAdapter(Context context, List<FileItem> items) {
		super();
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder view = null;
		View vi = convertView;
		try {
			// A null or empty list yields a null row view.
			if ((items == null) || (items.size() == 0)) {
				return null;
			}
			if (vi == null) {
				vi = LayoutInflater.from(context).inflate(
						R.layout.sharefileinfoitem, parent, false);
				view = new ViewHolder();
				view.icon = (ImageView) vi.findViewById(R.id.image_icon);
				view.nameView = (TextView) vi.findViewById(R.id.name);
				view.sizeView = (TextView) vi.findViewById(R.id.size);
				view.timeView = (TextView) vi.findViewById(R.id.time);
				view.lineView = vi.findViewById(R.id.lineview);
				view.selectLayout = (RelativeLayout) vi
						.findViewById(R.id.lay_select);
				view.selectIcon = (ImageView) vi
						.findViewById(R.id.file_select);
				view.folderSelectLayout = (RelativeLayout)vi.findViewById(R.id.lay_folder_select);
				vi.setTag(view);
			} else {
				view = (ViewHolder) vi.getTag();
			}
			if (view != null) {
				FileItem fileInfo = items.get(position);
				view.icon.setBackgroundResource(fileInfo.iconRes);
				view.nameView.setText(fileInfo.name);
				// Type 1 hides everything but the icon and name, type 2 shows the folder select
				// layout, and any other type shows the file select icon with the item's current
				// state. Each branch sets every toggled view, so a recycled row never keeps the
				// previous item's visibility.
				if (fileInfo.type == 1) {
					view.sizeView.setVisibility(View.GONE);
					view.lineView.setVisibility(View.GONE);
					view.timeView.setVisibility(View.GONE);
					view.selectLayout.setVisibility(View.GONE);
					view.folderSelectLayout.setVisibility(View.GONE);
				} else {
					view.sizeView.setVisibility(View.VISIBLE);
					view.lineView.setVisibility(View.VISIBLE);
					view.timeView.setVisibility(View.VISIBLE);
					if (fileInfo.type == 2) {
						view.selectLayout.setVisibility(View.GONE);
						view.folderSelectLayout.setVisibility(View.VISIBLE);
					} else {
						view.folderSelectLayout.setVisibility(View.GONE);
						view.selectLayout.setVisibility(View.VISIBLE);
						view.selectIcon.setSelected(fileInfo.selected);
					}
					// type 3 shows a byte size, the others a count with a unit string
					if (fileInfo.type == 3) {
						view.sizeView.setText(Formatter.formatFileSize(context,
								fileInfo.size));
					} else {
						// For example, size 12 shows "12" directly followed by the radar_txt10
						// text, with no space.
						view.sizeView.setText(fileInfo.size
								+ context.getString(R.string.radar_txt10));
					}
					view.timeView.setText(NetUtils.formatDateTime(fileInfo.time));
				}
				// Attached for every type, including rows whose select layout is hidden.
				bindClickListener(view, fileInfo);
			} else {
				// A reused view without a holder tag is returned unbound.
				System.out.println("listview adapter getview = holder is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vi;
	}

	static class ViewHolder {
		ImageView icon;
		TextView nameView;
		TextView sizeView;
		View lineView;
		TextView timeView;
		RelativeLayout selectLayout;
		ImageView selectIcon;
		RelativeLayout folderSelectLayout;
	}

	/**
	 * Each bind ties the select control to the current item and holder. If attaching fails, the
	 * exception is printed and the previous listener stays in place.
	 */
	private void bindClickListener(ViewHolder viewHolder, FileItem fileItem) {
		try {
			viewHolder.selectLayout.setOnClickListener(
					new FileSelectClickListener(this, fileItem, viewHolder));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
