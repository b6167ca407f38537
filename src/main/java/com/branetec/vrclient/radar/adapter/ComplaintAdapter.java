/*
 * A plain BaseAdapter over the reason list: count, item and id all come straight from list
 * positions. getView reuses rows through a ViewHolder kept in the view's tag.
 */
package com.branetec.vrclient.radar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.radar.model.ComplaintReason;

import java.util.List;

/**
 * Rows of complaint reasons, each with its name and a mark that shows whether it is picked. The
 * list is the caller's own, so picks show after notifyDataSetChanged.
 */
public class ComplaintAdapter extends BaseAdapter {

	private final Context context;
	private final List<ComplaintReason> reasons;

	public ComplaintAdapter(Context context, List<ComplaintReason> reasons) {
		this.context = context;
		this.reasons = reasons;
	}

	@Override
	public int getCount() {
		return reasons.size();
	}

	@Override
	public Object getItem(int position) {
		return reasons.get(position);
	}

	/**
	 * The id is the position, so an id changes when reasons are inserted or removed before it.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView nameView;
		ImageView selectView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.complaint_list_item, parent, false);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.complaint_name);
			holder.selectView = (ImageView) convertView.findViewById(R.id.complaint_selectimg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ComplaintReason reason = reasons.get(position);
		holder.nameView.setText(reason.name);
		// The mark is set on every bind, so a recycled row that showed a picked reason does not
		// keep its mark for an unpicked one.
		holder.selectView.setImageResource(reason.selected ? R.drawable.select_bg : R.drawable.un_select_bg);
		return convertView;
	}
}
