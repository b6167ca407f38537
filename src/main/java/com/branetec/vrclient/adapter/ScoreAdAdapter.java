/*
 * Shows ScoreAdInfo entries as list rows with a name, an optional score, a formatted file size, a
 * brief text and an icon, and attaches a ScoreAdClickListener to each row's download button.
 * getView builds a ScoreAdHolder once per inflated row and keeps it as the row's tag. bindView
 * then fills that holder from the item at the position. Icons load through the shared ImageLoader,
 * and AdImageLoadingListener writes the loaded URL into the ImageView tag, so a rebind with the
 * same URL skips the reload.
 */
package com.branetec.vrclient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.model.ScoreAdInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ScoreAdAdapter extends BaseAdapter {
	private static final String TAG = "d";

	private Context context;
	private List<ScoreAdInfo> items = null;
	private DisplayImageOptions imageOptions;

	public ScoreAdAdapter(Context context, List<ScoreAdInfo> items) {
		this.context = context;
		this.items = items;
		// Same display options as the game list: a default round icon for stub, empty and failed
		// loads, disk-only caching and RGB_565 decoding.
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.video_ico_default_round)
				.showImageForEmptyUri(R.drawable.video_ico_default_round)
				.showImageOnFail(R.drawable.video_ico_default_round)
				.cacheInMemory(false).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	static class ScoreAdHolder {
		ImageView iconView;
		TextView nameView;
		TextView typeView;
		TextView sizeView;
		TextView scoreView;
		TextView introView;

		FrameLayout downloadLayout;
		TextView downloadButton;
		ProgressBar progressBar;
		ImageView shelveIcon;
	}

	@Override
	public int getCount() {
		// Both a null list and an empty list count as zero rows.
		return (items != null && items.size() > 0) ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private void bindView(int pos, View layout, ScoreAdHolder holder) {
		if (holder != null) {
			final ScoreAdInfo item = items.get(pos);

			holder.nameView.setText(item.name);
			try {
				// 设置评分
				try {
					// Score and size share this inner try. Empty score hides the score view;
					// otherwise it reads as the score label, "+" and the value, such as the label
					// followed by "+5". A null or non-numeric fileSize makes parseLong throw after
					// the score is set, so the size view keeps the previous item's text.
					if (TextUtils.isEmpty(item.score)) {
						holder.scoreView.setVisibility(View.GONE);
					} else {
						holder.scoreView.setVisibility(View.VISIBLE);
						holder.scoreView.setText(context
								.getString(R.string.score)
								+ "+"
								+ item.score);
					}
					holder.sizeView.setText(Formatter.formatFileSize(context,
							Long.parseLong(item.fileSize)));
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Reloads unless the ImageView is already tagged with this item's URL. Blanking
				// the tag first keeps a recycled row from matching the old URL while the new load
				// runs.
				if ((item.imageUrl == null)
						|| (!item.imageUrl.equals(holder.iconView.getTag()))) {
					final ImageView imageView = holder.iconView;
					imageView.setTag("");
					ImageLoader.getInstance().displayImage(item.imageUrl,
							holder.iconView, imageOptions,
							new AdImageLoadingListener(this, imageView, item));
				}
				holder.introView.setText(item.brief);
				// A new listener is attached on every bind so a recycled row's button acts on the
				// item it now shows.
				holder.downloadButton.setOnClickListener(new ScoreAdClickListener(context, item));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null || convertView.getTag() == null) {
				convertView = (LinearLayout) LinearLayout.inflate(context,
						R.layout.listview_score_ad_item, null);
				ScoreAdHolder holder = new ScoreAdHolder();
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
				convertView.setTag(holder);
			}
			bindView(position, convertView,
					(ScoreAdHolder) convertView.getTag());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
