/*
 * Builds a vertical LinearLayout that wraps one inflated text row showing a name. Every
 * constructor funnels into init, which sets wrap-content params and a left padding scaled by
 * AppConfig.scaleX before inflating the row. setSearchName then fills and styles the text, and
 * getPaint exposes the text's Paint for measuring.
 */
package com.branetec.vrclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.radar.profile.AppConfig;

/**
 * A vertical item holding one text view inflated from latestlistitem. Sizes are scaled by
 * AppConfig.scaleX.
 */
public class LatestListItemView extends LinearLayout {
	private LinearLayout.LayoutParams ll;
	private Context context;
	private TextView nameView;
	private View vieww;

	public LatestListItemView(Context context, boolean isEmpty) {
		super(context);
		init(context, isEmpty);
	}

	public LatestListItemView(Context context, AttributeSet attrs,
			boolean isEmpty) {
		super(context, attrs);
		init(context, isEmpty);
	}

	@SuppressLint("NewApi")
	public LatestListItemView(Context context, AttributeSet attrs,
			int defStyle, boolean isEmpty) {
		super(context, attrs, defStyle);
		init(context, isEmpty);
	}

	private void init(Context context, boolean isEmpty) {
		this.context = context;
		ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(ll);
		// Empty items get no padding; others get 12 units times scaleX on the left, for example 24
		// px when scaleX is 2.0.
		if (isEmpty) {
			this.setPadding(0, 0, 0, 0);
		} else {
			int mpleft = (int) (12 * AppConfig.scaleX);
			this.setPadding(mpleft, 0, 0, 0);
		}
		inflateItem();
	}

	private void inflateItem() {
		try {
			// Inflated without a parent, so the layout's root params are dropped and replaced by
			// the match-parent params passed to addView.
			vieww = LayoutInflater.from(context).inflate(
					R.layout.latestlistitem, null);
			addView(vieww, new LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			nameView = (TextView) vieww.findViewById(R.id.latest_name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Paint getPaint() {
		try {
			// Yields null when nameView is missing, so callers measuring text must handle null.
			return nameView.getPaint();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void setSearchName(String searchname) {
		try {
			System.out.println("用户searchname： " + searchname);
			// A null name leaves the view untouched.
			if (searchname != null) {
				// Names longer than seven characters are cut to the first seven plus "...", so
				// "Mountains" becomes "Mountai...".
				if (searchname.length() > 7) {
					searchname = searchname.substring(0, 7) + "...";
					nameView.setText(searchname);
				} else {
					nameView.setText(searchname);
				}
				nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				// Horizontal padding of 10 units times scaleX on each side, applied on every call.
				nameView.setPadding(
						(int) (10 * AppConfig.scaleX), 0,
						(int) (10 * AppConfig.scaleX), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
