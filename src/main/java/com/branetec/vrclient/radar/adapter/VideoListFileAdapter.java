/*
 * Binds a list of VideoInfo records to rows that show a title, up to three coloured tags, an
 * optional source line, a description, a size and a thumbnail loaded through the universal image
 * loader. getView reuses rows through a ViewHolder kept as the view's tag, then hands tag and
 * source binding to bindTags and bindSourceText; bindTags relies on applyTagStyle to parse
 * "text|#colour" strings. Each row gets a VideoItemClickListener holding its position, which opens
 * the detail screen for that VideoInfo. Exceptions in each binding step are caught and printed
 * rather than passed to the ListView.
 */
package com.branetec.vrclient.radar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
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
import com.branetec.vrclient.radar.model.VideoInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class VideoListFileAdapter extends BaseAdapter {

	Context context;

	/**
	 * The caller's list, held by reference; VideoItemClickListener reads it too, so a stored
	 * position must still index the same item when the row is clicked.
	 */
	List<VideoInfo> videos;
	/**
	 * video_ico_default is shown while loading, for an empty URL and on failure; bitmaps are
	 * cached in memory and on disc and decoded as RGB_565.
	 */
	private DisplayImageOptions displayOptions;

	public VideoListFileAdapter(Context context, List<VideoInfo> videoOut) {
		this.context = context;
		this.videos = videoOut;
		// videoOut must not be null, because its size is read here for logging.
		System.out.println("初始化VideoListFileAdapter： " + videos.size());
		displayOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.video_ico_default)
				.showImageForEmptyUri(R.drawable.video_ico_default)
				.showImageOnFail(R.drawable.video_ico_default).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null for every position; row data is read from videos directly.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View currentView = null;
		ViewHolder holder = null;
		try {
			System.out.println("VideoListFileAdapter  getView: " + position);
			if (videos.size() == 0)
				return null;

			// A recycled row brings its holder as its tag; a new row is inflated without being
			// attached to parent, and its views are looked up once.
			if (convertView != null) {
				currentView = convertView;
				holder = (ViewHolder) currentView.getTag();
			} else {
				currentView = LayoutInflater.from(context).inflate(
						R.layout.videolistitem, parent, false);
				holder = new ViewHolder();
				holder.titleView = (TextView) currentView
						.findViewById(R.id.title);

				holder.tagLayout = (RelativeLayout) currentView
						.findViewById(R.id.lay_tag);
				holder.tagView1 = (TextView) currentView
						.findViewById(R.id.videoresult_tag1);
				holder.tagView2 = (TextView) currentView
						.findViewById(R.id.videoresult_tag2);
				holder.tagView3 = (TextView) currentView
						.findViewById(R.id.videoresult_tag3);
				holder.netTagView = (TextView) currentView
						.findViewById(R.id.videoresult_tagfromnet);

				holder.imageView = (ImageView) currentView
						.findViewById(R.id.image);
				holder.descView = (TextView) currentView
						.findViewById(R.id.desView);
				holder.sizeView = (TextView) currentView
						.findViewById(R.id.sizeView);
				currentView.setTag(holder);
			}

			if (holder != null) {
				holder.titleView.setText(videos.get(position).title);

				// Tag and source views are rewritten from the current item, since a recycled row
				// still holds the previous item's values.
				bindTags(holder, position);
				bindSourceText(holder, position);
				holder.descView.setText(videos.get(position).description);

				// A value that NetUtils.isNumeric rejects is shown as given after the size label.
				// An accepted value is parsed as a byte count and formatted with a unit; a parse
				// failure goes to the catch, and the click listener below is then not set.
				if (!NetUtils.isNumeric(videos.get(position).size)) {// 固定值
					holder.sizeView.setText(context
							.getString(R.string.size)
							+ videos.get(position).size);
				} else {
					holder.sizeView
							.setText(context.getString(R.string.size)
									+ Formatter.formatFileSize(
											context,
											Long.parseLong(videos.get(position).size)));// 动态值
				}

				// The first imageUrls entry is the thumbnail; with no URLs the image is hidden
				// instead of showing the placeholder.
				if (videos.get(position).imageUrls != null
						&& videos.get(position).imageUrls.size() > 0) {
					holder.imageView.setVisibility(View.VISIBLE);
					ImageLoader.getInstance()
							.displayImage(
									videos.get(position).imageUrls.get(0),
									holder.imageView, displayOptions);
				} else {
					holder.imageView.setVisibility(View.GONE);
				}

			} else {
				System.out.println("listview adapter getview = holder is null");
			}

			// A new listener is set on each bind so that it carries the current position.
			currentView.setOnClickListener(new VideoItemClickListener(
					VideoListFileAdapter.this, position));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentView;
	}

	/**
	 * Caches row views so findViewById runs once per inflated row.
	 */
	static class ViewHolder {

		TextView titleView;

		// 游戏标签、影片来自
		RelativeLayout tagLayout;
		TextView tagView1;
		TextView tagView2;
		TextView tagView3;
		TextView netTagView;

		ImageView imageView;
		TextView descView;
		TextView sizeView;
	}

	// 游戏标签
	private void applyTagStyle(Context context, TextView tagView, String s) {
		try {
			if (!TextUtils.isEmpty(s)) {
				tagView.setVisibility(View.VISIBLE);
				if (s.contains("|")) {
					// split takes a regex, so the pipe is escaped. "Action|#FF0000" gives
					// ["Action", "#FF0000"], shown as Action in red with a red border, while
					// "a|b|c" has three parts and hides the tag.
					String[] strings = s.split("\\|");
					if (strings != null && 2 == strings.length) {
						tagView.setText(strings[0]);
						tagView.setTextColor(Color.parseColor(strings[1]));
						((GradientDrawable) tagView.getBackground())
								.setStroke(1,
										Color.parseColor(strings[1]));
					} else {
						tagView.setText("");
						tagView.setVisibility(View.GONE);
					}
				} else {
					tagView.setText(s);
					tagView.setTextColor(context.getResources().getColor(
							R.color.game_tag_default_color));
					((GradientDrawable) tagView.getBackground()).setStroke(1,
							context.getResources().getColor(
									R.color.game_tag_default_color));
				}
			} else {
				tagView.setText("");
				tagView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			tagView.setText("");
			tagView.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}

	// 来自
	private void applySourceTag(Context context, TextView tagView, String s) {
		// Same "text|#colour" format as applyTagStyle, but it prefixes the source label and leaves
		// the border alone. A null s throws inside the try and the catch hides the view, while an
		// empty s shows only the label.
		try {
			tagView.setVisibility(View.VISIBLE);
			if (s.contains("|")) {
				String[] strings = s.split("\\|");
				if (strings != null && 2 == strings.length) {
					tagView.setText("来源：" + strings[0]);
					tagView.setTextColor(Color.parseColor(strings[1]));
				} else {
					tagView.setText("");
					tagView.setVisibility(View.GONE);
				}
			} else {
				tagView.setText("来源：" + s);
				tagView.setTextColor(context.getResources().getColor(
						R.color.game_tag_default_color));
			}
		} catch (Exception e) {
			tagView.setText("");
			tagView.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}

	/**
	 * 最多处理三个tag，多于三个时不更新
	 * (第一个为网络标签时，网络标签不显示在标签里面)
	 */
	private void bindTags(ViewHolder holder, int position) {
		try {
			// A "网络" tag is checked only at index 0 and is not drawn; the remaining tags fill
			// tagView1 onward. For example, ["网络","A","B"] shows A and B with tagView3 hidden,
			// ["A","B","C"] shows all three, and ["网络"] hides the whole tag layout.
			if (videos.get(position).tags.size() != 0) {
				// 网络在前面
				if (videos.get(position).tags.size() == 1) {// [网络] 这个小标签不显示
					if (!videos.get(position).tags.get(0).equals("网络")) {
						holder.tagLayout.setVisibility(View.VISIBLE);
						holder.tagView1.setVisibility(View.VISIBLE);
						holder.tagView2.setVisibility(View.GONE);
						holder.tagView3.setVisibility(View.GONE);
						applyTagStyle(context, holder.tagView1, videos.get(
								position).tags.get(0));
					} else {
						holder.tagLayout.setVisibility(View.GONE);
						holder.tagView1.setVisibility(View.GONE);
						holder.tagView2.setVisibility(View.GONE);
						holder.tagView3.setVisibility(View.GONE);
					}
				} else if (videos.get(position).tags.size() == 2) {// [网络+游戏]
					// 小标签显示游戏标签
					if (videos.get(position).tags.get(0).equals("网络")) {
						holder.tagLayout.setVisibility(View.VISIBLE);
						holder.tagView1.setVisibility(View.VISIBLE);
						holder.tagView2.setVisibility(View.GONE);
						holder.tagView3.setVisibility(View.GONE);
						applyTagStyle(context, holder.tagView1, videos.get(
								position).tags.get(1));
					} else {// 前两个都是游戏标签
						holder.tagLayout.setVisibility(View.VISIBLE);
						holder.tagView1.setVisibility(View.VISIBLE);
						holder.tagView2.setVisibility(View.VISIBLE);
						holder.tagView3.setVisibility(View.GONE);
						applyTagStyle(context, holder.tagView1, videos.get(
								position).tags.get(0));
						applyTagStyle(context, holder.tagView2, videos.get(
								position).tags.get(1));
					}
				} else if (videos.get(position).tags.size() == 3) {// 第一个是网络，小标签显示两个游戏标签
																	// 或者都是游戏标签,三个小标签都显示这三个游戏标签
					if (videos.get(position).tags.get(0).equals("网络")) {
						holder.tagLayout.setVisibility(View.VISIBLE);
						holder.tagView1.setVisibility(View.VISIBLE);
						holder.tagView2.setVisibility(View.VISIBLE);
						holder.tagView3.setVisibility(View.GONE);
						applyTagStyle(context, holder.tagView1, videos.get(
								position).tags.get(1));
						applyTagStyle(context, holder.tagView2, videos.get(
								position).tags.get(2));
					} else {
						holder.tagLayout.setVisibility(View.VISIBLE);
						holder.tagView1.setVisibility(View.VISIBLE);
						holder.tagView2.setVisibility(View.VISIBLE);
						holder.tagView3.setVisibility(View.VISIBLE);
						applyTagStyle(context, holder.tagView1, videos.get(
								position).tags.get(0));
						applyTagStyle(context, holder.tagView2, videos.get(
								position).tags.get(1));
						applyTagStyle(context, holder.tagView3, videos.get(
								position).tags.get(2));
					}
				}
			} else {
				holder.tagLayout.setVisibility(View.GONE);
				holder.tagView1.setVisibility(View.GONE);
				holder.tagView2.setVisibility(View.GONE);
				holder.tagView3.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 影片来自
	 */
	private void bindSourceText(ViewHolder holder, int position) {
		try {
			// TextUtils.isEmpty covers both null and "", so either one hides the source line;
			// otherwise the text is the video_from label followed by videoFrom.
			if (!TextUtils.isEmpty(videos.get(position).videoFrom)) {
				holder.netTagView.setVisibility(View.VISIBLE);
				holder.netTagView.setText(context
						.getString(R.string.video_from)
						+ videos.get(position).videoFrom);
			} else
				holder.netTagView.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
