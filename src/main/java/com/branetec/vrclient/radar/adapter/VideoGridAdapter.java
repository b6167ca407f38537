/*
 * Lists files with name, size, date and a selection icon, using the same music thumbnail on every
 * row. getView reuses rows through a ViewHolder tag and attaches a SelectClickListener2 to the
 * whole row, giving it the item and its select icon. The optional SelectionListener is held here,
 * next to the list.
 */
package com.branetec.vrclient.radar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.radar.model.FileItem;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.util.format.FormatUtil;

import java.util.List;

public class VideoGridAdapter extends BaseAdapter {
	
	private static String TAG = "com.branetec.vrclient.radar.a.a";
	private List<FileItem> items = null;
	protected static final int REQUEST_CODE = 0x7001;
	Context context = null;
	SelectionListener listener = null;
	
	public interface SelectionListener{
		public void onSelectionChanged();
	}
	
	public VideoGridAdapter(Context context, ListView lv, List<FileItem> items){
		super();
		this.items = items;
		this.context = context;
	}
	
	public void setSelectionListener(SelectionListener listener){
		this.listener = listener;
	}
	
	public int getCount() {
		return this.items.size();
	}

	/**
	 * getItem and getItemId both return the position itself, not the FileItem.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		View view = convertView;
		
		try{
			if(view == null){
				// Inflated with a null parent, so layout parameters that depend on the parent are
				// not applied to the root.
				view = LayoutInflater.from(context).inflate(R.layout.video_grid_view_item, null);
				holder = new ViewHolder();
				holder.thumbnail = (ImageView) view.findViewById(R.id.mImageVideoBitmap);
				holder.nameView = (TextView) view.findViewById(R.id.name);
				holder.sizeView = (TextView) view.findViewById(R.id.size);
				holder.timeView = (TextView) view.findViewById(R.id.time);
				holder.selectLayout = (RelativeLayout) view.findViewById(R.id.lay_select);
				holder.selectIcon = (ImageView) view.findViewById(R.id.item_slelect);
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			// A reused view without a holder tag is returned unbound.
			if(holder == null){
				return view;
			}
			final FileItem item = items.get(position);
			holder.nameView.setText(item.name);
			holder.thumbnail.setImageResource(R.drawable.radar_shinfo_music);
			// time is stored in seconds; append "000" to get milliseconds
			String time = item.time + "000";
			// For example, time 1500000000 becomes "1500000000000". If parseLong throws, the catch
			// leaves size and selection unbound for this row.
			holder.timeView.setText(NetUtils.formatDate(Long.parseLong(time)));
			holder.sizeView.setText(FormatUtil.formatSize(item.size));
			
			// Set from the item on every bind, so a recycled row never keeps another item's
			// selection.
			holder.selectIcon.setSelected(item.selected);
			
			setItemClickListener(view, item, holder.selectIcon);
		}catch(Exception e){
			e.printStackTrace();
		}
		return view;
	}
	
	
	static class ViewHolder{
		private ImageView thumbnail;
		private TextView nameView;
		private TextView sizeView;
		private TextView timeView;
		private RelativeLayout selectLayout;
		private ImageView selectIcon;
	}
	
	private void setItemClickListener(View view, FileItem info, ImageView imageView){
		try{
			// Replaced on every bind, so the listener always holds the current item and icon.
			view.setOnClickListener(new SelectClickListener2(this, info, imageView));
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
