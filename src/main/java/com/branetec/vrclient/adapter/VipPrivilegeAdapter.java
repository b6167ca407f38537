/*
 * Lists VIP privileges, using UpdateInfo records as the data carrier. Each record's url field is
 * shown as the name, md5 as the description, and versionCode picks one of six icons. getView
 * inflates a row once and keeps a VipPrivilegeHolder as its tag for reuse.
 */
package com.branetec.vrclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.model.UpdateInfo;

import java.util.List;

public class VipPrivilegeAdapter extends BaseAdapter {

	private Context context;
	private List<UpdateInfo> privileges;
	/**
	 * Indexed by versionCode, so valid codes are 0 to 5. Any other value throws, the catch in
	 * getView absorbs it, and the row is left with its name and description set but its old icon.
	 */
	private int[] privilegeIcons = { R.drawable.vip_privil_icon1,
			R.drawable.vip_privil_icon2, R.drawable.vip_privil_icon3,
			R.drawable.vip_privil_icon4, R.drawable.vip_privil_icon5,
			R.drawable.vip_privil_icon6 };

	static class VipPrivilegeHolder {
		TextView nameView;
		TextView desView;
		ImageView imageView;
	}

	public VipPrivilegeAdapter(Context c, List<UpdateInfo> privileges) {
		this.context = c;
		this.privileges = privileges;
	}

	@Override
	public int getCount() {
		// The list must not be null; there is no null check here.
		return privileges.size();
	}

	@Override
	public Object getItem(int position) {
		// No item objects or stable ids are exposed; callers work with positions only.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			VipPrivilegeHolder holder;
			System.out.println("VipPrivilegeAdapter  getView: " + position);
			if (privileges.size() == 0) {
				return null;
			}
			if (convertView != null) {
				holder = (VipPrivilegeHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.vip_privilege_item, null);
				holder = new VipPrivilegeHolder();
				holder.nameView = (TextView) convertView
						.findViewById(R.id.vip_privil_name);
				holder.desView = (TextView) convertView
						.findViewById(R.id.vip_privil_des);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.vip_privil_img);
				convertView.setTag(holder);
			}

			if (holder != null) {
				// Appending "" turns a null field into the literal text "null" rather than
				// throwing.
				holder.nameView.setText(privileges.get(position).url + "");
				holder.desView.setText(privileges.get(position).md5+"");
				holder.imageView.setBackgroundResource(privilegeIcons[privileges.get(position).versionCode]);
			} else {
				System.out.println("listview adapter getview = holder is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
