/*
 * Fills a ranked file list. Each row shows a rank badge, a hot image, a type icon chosen from the
 * file path, the name and a formatted size, and clicking a row searches for that file. getView
 * inflates or reuses a row with its ViewHolder, then binds the badge, hot image, text and click
 * handler in that order. The row position is the rank, so the supplied list must already be in
 * rank order. getItem returns null and getItemId returns zero, so callers read data from their own
 * list.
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
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.radar.model.FileItem;
import com.branetec.vrclient.radar.model.RankFileItem;
import com.branetec.vrclient.util.format.FormatUtil;

import java.util.List;
import java.util.Random;

public class RankAdapter extends BaseAdapter {

	private static String TAG = "com.branetec.vrclient.radar.a.ak";
	private List<RankFileItem> items;
	Context context;
	boolean isShareMode;
	/**
	 * Pool for rows below the top five; one of these three drawables is picked at random.
	 */
	private int[] rankDrawables = new int[] { R.drawable.radar_hot_top,
			R.drawable.radar_hot_down, R.drawable.radar_hot_nobian };
	
	public RankAdapter(Context context, List<RankFileItem> items, boolean isShare) {
		super();
		this.context = context;
		this.items = items;
		this.isShareMode = isShare;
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
		
		ViewHolder holder = null;
		View view = convertView;
		try{
			// An empty list returns a null view; with getCount at zero this is normally not
			// reached.
			if(items.size() == 0){
				return null;
			}
			if(view == null){
				view = LayoutInflater.from(context).inflate(R.layout.filerankdown_adapter_item, parent, false);
				holder = new ViewHolder();
				holder.rankIcon = (ImageView) view.findViewById(R.id.img_rank);
				holder.rankText = (TextView) view.findViewById(R.id.rank_txt);
				holder.thumbnail = (ImageView) view.findViewById(R.id.mImageVideoBitmap);
				holder.nameView = (TextView) view.findViewById(R.id.name);
				holder.sizeView = (TextView) view.findViewById(R.id.size);
				holder.timeView = (TextView) view.findViewById(R.id.time);
				holder.hotImage = (ImageView) view.findViewById(R.id.hot_img);
				holder.lineView = view.findViewById(R.id.lineview);
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			// A reused view without a ViewHolder tag is returned unbound.
			if(holder == null){
				return view;
			}

			RankFileItem info = items.get(position);
			bindRankBadge(holder, info, position);
			bindHotImage(holder, position);
			Logger.debug(TAG, "info.path: " + info.path);
			holder.thumbnail.setImageResource(FileItem.getIconResource(info.path));
			holder.nameView.setText(info.name);
			holder.sizeView.setText(FormatUtil.formatSize(info.size));
			// The divider is hidden on every row.
			holder.lineView.setVisibility(View.INVISIBLE);
			setItemClickListener(view, info);
		}catch(Exception e){
			e.printStackTrace();
			return view;
		}
		return view;
	}
	
	/**
	 * Item点击事件，搜索
	 */
	private void setItemClickListener(View view,
			final RankFileItem rankFileItem) {
		// A new listener is created on every bind, so a recycled row always searches for its
		// current item.
		try {
			view.setOnClickListener(new ItemClickListener(this, rankFileItem));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 排名
	 */
	private void bindRankBadge(ViewHolder holder,
			final RankFileItem rankFileItem, int position) {
		try {
			// Positions 0 to 2 get the top1, top2 and top3 badge images with the number text
			// hidden. Position 3 onward hides the icon and shows the one-based rank, so position 3
			// shows "4".
			if (position == 0) {
				holder.rankIcon.setImageResource(R.drawable.top1_img_bg);
				holder.rankText.setVisibility(View.GONE);
			} else if (position == 1) {
				holder.rankIcon.setImageResource(R.drawable.top2_img_bg);
				holder.rankText.setVisibility(View.GONE);
			} else if (position == 2) {
				holder.rankIcon.setImageResource(R.drawable.top3_img_bg);
				holder.rankText.setVisibility(View.GONE);
			} else {
				holder.rankIcon.setImageResource(R.drawable.top1_img_bg);
				holder.rankText.setVisibility(View.VISIBLE);
				holder.rankIcon.setVisibility(View.GONE);
				holder.rankText.setText((position + 1) + "");
				return;
			}
			// Reached only for the top three, which restores the icon on a recycled row that had
			// it hidden. Exceptions in this method are swallowed silently.
			holder.rankIcon.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 随机图片
	 */
	private void bindHotImage(ViewHolder holder, int position) {
		try {
			// Positions 0 to 4 get the fixed hot image. Later rows pick from rankDrawables at
			// random, so a row can show a different image each time it is rebound.
			if (position <= 4 && position >= 0) {
				holder.hotImage.setImageResource(R.drawable.radar_hot_img);
			} else {
				Random rand = new Random();
				// nextInt(3) yields 0, 1 or 2, which are exactly the valid indexes of
				// rankDrawables.
				int num = rand.nextInt(rankDrawables.length);
				holder.hotImage.setImageResource(rankDrawables[num]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Caches a row's child views; stored as the row view's tag when the row is inflated.
	 */
	class ViewHolder{
		private ImageView rankIcon;
        private TextView rankText;
        private ImageView thumbnail;
        private TextView nameView;
        private TextView sizeView;
        private TextView timeView;
        private ImageView hotImage;
        
        private View lineView;
	}

}
