/*
 * Lists radar users, one row each, showing an avatar, nickname, file count label and an optional
 * short name. Clicking a row opens that user's file screen. Rows are reused through a ViewHolder
 * tag, and each bind replaces the row's click handler with one carrying the user's id and
 * nickname.
 */
package com.branetec.vrclient.radar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.radar.model.RadarUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class UserFileAdapter extends BaseAdapter {

	Context context;
	private List<RadarUser> users;
	private DisplayImageOptions options;

	public UserFileAdapter(Context context, List<RadarUser> users) {
		super();
		this.context = context;
		this.users = users;
		// The default head image covers the loading, empty-URI and failure cases. Images are
		// cached in memory and on disk and decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.my_info_head_default)
				.showImageForEmptyUri(R.drawable.my_info_head_default)
				.showImageOnFail(R.drawable.my_info_head_default)
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return users.size();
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
			// No users gives a null row view.
			if (users.size() == 0) {
				return null;
			}
			if (vi == null) {
				vi = LayoutInflater.from(context).inflate(
						R.layout.radaruserlistadapter_item, parent, false);
				view = new ViewHolder();
				view.icon = (ImageView) vi.findViewById(R.id.image_icon);
				view.nameView = (TextView) vi.findViewById(R.id.name);
				view.stateView = (TextView) vi.findViewById(R.id.state);
				view.sourceNumView = (TextView) vi.findViewById(R.id.sourcenum);
				view.newNameView = (TextView) vi.findViewById(R.id.newname);
				vi.setTag(view);
			} else {
				view = (ViewHolder) vi.getTag();
			}
			if (view != null) {
				RadarUser user = users.get(position);
				view.nameView.setText(user.userNick);
				// For example, a user with 3 files shows the radar_txt4 text followed by 3.
				view.sourceNumView.setText(context
						.getString(R.string.radar_txt4) + user.files.size());
				// The state text is filled here, but the view is then hidden on every row further
				// down.
				view.stateView.setText(context.getString(R.string.radar_txt11));
				view.icon.setBackgroundResource(user.iconResId);
				// Shown only for a non-empty shortName and hidden otherwise, so a recycled row never
				// keeps the previous user's name.
				if (!TextUtils.isEmpty(user.shortName)) {
					view.newNameView.setVisibility(View.VISIBLE);
					view.newNameView.setText(context
							.getString(R.string.radar_txt38) + user.shortName);
				} else {
					view.newNameView.setVisibility(View.GONE);
				}
				view.stateView.setVisibility(View.GONE);
				// userId is what UserItemClickListener receives as its path argument.
				final String path = user.userId;
				final String name = user.userNick;
				vi.setOnClickListener(new UserItemClickListener(this, path,
						name));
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
		TextView stateView;
		TextView sourceNumView;
		TextView newNameView;
	}
}
