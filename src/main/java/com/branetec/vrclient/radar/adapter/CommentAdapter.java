/*
 * Maps list positions onto the comment list around an optional ad row. adRow decides where the ad
 * sits, getCount and commentIndex shift every later comment down by one, and getItemViewType keeps
 * the two layouts apart for recycling. Each bound comment row gets a new click listener that reads
 * the shared listener field when tapped, so after release taps do nothing. formatTime turns the
 * server's seconds into the time text shown on the row.
 */
package com.branetec.vrclient.radar.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.AdInfo;
import com.branetec.vrclient.radar.model.CommentInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.List;

/**
 * Comment rows of a video, game or post: nickname (VIP in its own colour and mark), platform,
 * time and text, a reply showing "@nick" first. Tapping a row asks the listener to reply to it.
 * With an ad, one ad row sits at adShowPos (1-based, up to one past the last comment).
 */
public class CommentAdapter extends BaseAdapter {

	public interface CommentListener {
		void onReply(CommentInfo info);
	}

	private static final int TYPE_COMMENT = 0;
	private static final int TYPE_AD = 1;

	private Context context;
	private final List<CommentInfo> comments;
	private AdInfo adInfo;
	private int adShowPos;
	private CommentListener listener;
	/**
	 * Built once and used for every ad image: cached in memory and on disc, decoded as RGB_565,
	 * which takes half the memory of ARGB_8888.
	 */
	private final DisplayImageOptions adOptions;

	public CommentAdapter(Context context, List<CommentInfo> comments, AdInfo adInfo, int adShowPos,
			CommentListener listener) {
		this.context = context;
		this.comments = comments;
		this.adInfo = adInfo;
		this.adShowPos = adShowPos;
		this.listener = listener;
		adOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/** Sets the ad row (it may arrive after the adapter was made); shown on the next redraw. */
	public void setAdInfo(AdInfo adInfo, int adShowPos) {
		this.adInfo = adInfo;
		this.adShowPos = adShowPos;
	}

	/** Drops the screen and listener this adapter holds; call when the screen is destroyed. */
	public void release() {
		listener = null;
		context = null;
	}

	/** 0-based row of the ad, -1 without one. */
	private int adRow() {
		// Example with three comments: adShowPos 4 puts the ad on row 3, after the last comment.
		// adShowPos 5 or 0 gives -1 and no ad row.
		if (adInfo == null || adShowPos <= 0 || adShowPos > comments.size() + 1) {
			return -1;
		}
		return adShowPos - 1;
	}

	@Override
	public int getCount() {
		return comments.size() + (adRow() >= 0 ? 1 : 0);
	}

	/**
	 * Turns a list position into an index in comments. With the ad on row 1, position 0 maps to 0
	 * and position 2 maps to comment 1. Not meant for the ad row itself.
	 */
	private int commentIndex(int position) {
		int ad = adRow();
		return ad >= 0 && position > ad ? position - 1 : position;
	}

	@Override
	public Object getItem(int position) {
		return position == adRow() ? adInfo : comments.get(commentIndex(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Two types, so the list only hands getView a recycled view of the same layout, which keeps
	 * the ViewHolder cast below valid.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == adRow() ? TYPE_AD : TYPE_COMMENT;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
		ImageView vip;
		ImageView plat;
		TextView time;
		TextView content;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == TYPE_AD) {
			return getAdView(convertView, parent);
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_list_item, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.comment_item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.comment_item_name);
			holder.vip = (ImageView) convertView.findViewById(R.id.comment_item_vip);
			holder.plat = (ImageView) convertView.findViewById(R.id.comment_item_plat);
			holder.time = (TextView) convertView.findViewById(R.id.comment_item_time);
			holder.content = (TextView) convertView.findViewById(R.id.comment_item_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field of the holder is set on each bind, because a recycled row still shows the
		// values of the comment it showed before.
		final CommentInfo info = comments.get(commentIndex(position));
		Context ctx = parent.getContext();
		boolean vip = info.vip > 0;
		holder.icon.setImageResource(vip ? R.drawable.my_info_head_vip : R.drawable.my_info_head_default);
		holder.name.setText(info.nick);
		holder.name.setTextColor(ctx.getResources().getColor(
				vip ? R.color.comment_name_vip_color : R.color.comment_name_no_vip_color));
		holder.vip.setVisibility(vip ? View.VISIBLE : View.GONE);
		if (TextUtils.isEmpty(info.plat)) {
			holder.plat.setVisibility(View.GONE);
		} else {
			holder.plat.setVisibility(View.VISIBLE);
			// platform id 1 is iOS; the others are Android builds
			holder.plat.setImageResource("1".equals(info.plat) ? R.drawable.plat_ios : R.drawable.plat_and);
		}
		holder.time.setText(formatTime(ctx, info.time));
		if (!TextUtils.isEmpty(info.replyNick)) {
			holder.content.setText("@" + info.replyNick + " " + info.content);
		} else {
			holder.content.setText(info.content);
		}
		// A new listener on each bind captures this row's comment. The listener field is read when
		// tapped, so after release the tap is ignored.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onReply(info);
				}
			}
		});
		return convertView;
	}

	private View getAdView(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_ad_item, parent, false);
		}
		// There is no holder here: both views are looked up on every bind. The click reads adInfo
		// at tap time, so an ad replaced through setAdInfo opens its own link.
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		ImageLoader.getInstance().displayImage(adInfo.imageUrl, image, adOptions);
		title.setText(adInfo.name);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// only web-link ads (type 3) open anything
				if (adInfo.adType == 3 && !TextUtils.isEmpty(adInfo.linkUrl)) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.linkUrl));
					v.getContext().startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * time in seconds: today and yesterday as "today HH:mm", "yesterday HH:mm", other days of
	 * this year as "MM-dd", older ones as "yyyy-MM-dd"; the text as given when it is no number.
	 */
	private static String formatTime(Context ctx, String time) {
		// A null or non-numeric time is passed through as text, with null shown as an empty
		// string.
		if (!NetUtils.isNumeric(time)) {
			return time == null ? "" : time;
		}
		long ms = Long.parseLong(time) * 1000;
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(ms);
		Calendar day = Calendar.getInstance();
		if (sameDay(then, day)) {
			return ctx.getString(R.string.today) + NetUtils.formatClockTime(ms);
		}
		// Calendar.add rolls the year over, so on the first day of a year the last day of the year
		// before still counts as yesterday.
		day.add(Calendar.DAY_OF_YEAR, -1);
		if (sameDay(then, day)) {
			return ctx.getString(R.string.yesterday) + NetUtils.formatClockTime(ms);
		}
		String date = NetUtils.formatDate(ms);
		// substring(5) drops the leading year and dash of the yyyy-MM-dd text for dates in the
		// current year.
		return then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) ? date.substring(5) : date;
	}

	/**
	 * Compares year and day of year, both in the default time zone that Calendar.getInstance uses.
	 */
	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
