/*
 * Hands each PhotoItem's original path to the shared ImageLoader. Each cell keeps a ViewHolder in
 * its tag, so recycled cells skip the view lookups and resizing. Loading, caching and placeholders
 * follow the display options built once in the constructor.
 */
package com.branetec.vrclient.radar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvevik.lgplayer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.model.PhotoItem;

import java.util.List;

/**
 * The pictures of a post as square cells columnWidth pixels wide; a GIF gets a label in its
 * corner. Taps are handled by the grid's item click listener.
 */
public class ImageGridAdapter extends BaseAdapter {

	private final Context context;
	private final List<PhotoItem> photos;
	private final int columnWidth;
	private final DisplayImageOptions options;

	public ImageGridAdapter(Context context, List<PhotoItem> photos, int columnWidth) {
		this.context = context;
		this.photos = photos;
		this.columnWidth = columnWidth;
		// The same default drawable shows while loading, for a null or empty path, and on failure.
		// A recycled cell therefore shows the default rather than its old picture while the new
		// one loads.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.video_ico_default)
				.showImageForEmptyUri(R.drawable.video_ico_default).showImageOnFail(R.drawable.video_ico_default)
				.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		ImageView imageView;
		ImageView gifLabel;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.detail_pic_item, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.detail_pic_img);
			holder.gifLabel = (ImageView) convertView.findViewById(R.id.detail_gif_lable1);
			// A fixed size, so the cell measures the same with an unspecified spec.
			ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
			// Done only when the cell is inflated, since columnWidth is fixed for the adapter's
			// lifetime and a recycled cell already has this size.
			lp.width = columnWidth;
			lp.height = columnWidth;
			holder.imageView.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String url = photos.get(position).getOriginalPath();
		// Tested on the path's extension without regard to case: a path ending in .GIF shows the
		// label, and a null path hides it.
		holder.gifLabel.setVisibility(url != null && url.toLowerCase().endsWith(".gif") ? View.VISIBLE : View.GONE);
		ImageLoader.getInstance().displayImage(url, holder.imageView, options);
		return convertView;
	}
}
