/*
 * Binds a list of VideoItem to plain text rows; a tap opens VideoDetailActivity with the tapped
 * item's id and display name.
 */
package com.branetec.vrclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branetec.vrclient.VideoDetailActivity;
import com.branetec.vrclient.model.VideoItem;

import java.util.List;

/** One line per found video, its name; a tap opens the video's detail screen. */
public class VideoResultAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * The caller's list is kept by reference, so adding to it and then calling
	 * notifyDataSetChanged updates the rows.
	 */
	private final List<VideoItem> items;

	public VideoResultAdapter(Context context, List<VideoItem> items) {
		this.context = context;
		this.items = items;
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
		// The position serves as the id, so ids change when the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; only a first-time row is inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		// The root view of simple_list_item_1 is a TextView, which is why the row itself is cast
		// for setText.
		final VideoItem item = items.get(position);
		((TextView) convertView).setText(item.getDisplayName());
		// A new listener is set on every bind; otherwise a recycled row would open the item it
		// showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VideoDetailActivity.startDetailWithName(context, item.getId(), item.getDisplayName());
			}
		});
		return convertView;
	}
}
