/*
 * Builds a vertical item that wraps the latestlistitem layout and shows one name. The constructor
 * flag picks the left padding. bindName then sets the text, its size, side padding and one of two
 * colour lists, and getTextPaint exposes the name's Paint. Inflation errors are swallowed and
 * leave nameText null; the other methods then fail inside their own try blocks and do nothing or
 * return null.
 */
package com.branetec.vrclient.radar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.radar.profile.AppConfig;
import com.branetec.vrclient.config.Logger;

/**
 * 我的界面最近点播的内容---都是使用同一个类即可
 * 
 */
public class LatestItemView extends LinearLayout {
    private View itemView;
	private Context context;
	private LayoutParams layoutParams;
	private TextView nameText;

	@SuppressLint("NewApi")
	public LatestItemView(Context context, AttributeSet attrs, int defStyle,boolean onlyLeftMargin) {
		super(context, attrs, defStyle);
		init(context,onlyLeftMargin);
	}

	public LatestItemView(Context context, AttributeSet attrs,boolean onlyLeftMargin) {
		super(context, attrs);
		init(context,onlyLeftMargin);
	}

	public LatestItemView(Context context,boolean onlyLeftMargin) {
		super(context);
		init(context,onlyLeftMargin);
	}

	private void init(Context context,boolean onlyLeftMargin) {
		this.context = context;
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(layoutParams);
		// true gives no padding; false gives a left padding of 12 * scaleX, for example 18 px at
		// 1.5. The cast drops fractions, so 1.3 gives 15.
		if (onlyLeftMargin) {
			setPadding(0, 0, 0, 0);
		} else {
			int margin = (int) (12 * AppConfig.scaleX);
			setPadding(margin, 0, 0, 0);
		}
		initView();
	}

	private void initView() {
		try {
			itemView = LayoutInflater.from(context).inflate(R.layout.latestlistitem, null);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// MATCH_PARENT fills this wrapper, whose own size is WRAP_CONTENT.
			addView(itemView,params);
			nameText = (TextView) itemView.findViewById(R.id.latest_name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Paint getTextPaint() {
		try {
			return nameText.getPaint();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void bindName(String searchname, boolean isHigh) {
		try {
			System.out.println("SearchItemView  searchname: " + searchname);
			Logger.log("SearchItemView  searchname: " + searchname);
			// A null name leaves the view unchanged.
			if (searchname != null) {
				// For example, "abcdefghijkl" (12 chars) becomes "abcdefghij..."; names of 10
				// chars or fewer are kept as they are.
				if (searchname.length() > 10) { // 超过10个字符以 ... 结尾
					searchname = searchname.substring(0, 10) + "...";
				}
				nameText.setText(searchname);
				nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);// 字体大小
				nameText.setPadding((int) (10 * AppConfig.scaleX), 0,(int) (10 * AppConfig.scaleX), 0);
				// isHigh chooses the hot colour list; both are state lists, so the colour can
				// change with the view's state.
				if (isHigh) {
					nameText.setTextColor(context.getResources().getColorStateList(R.color.search_hot_item_select));
				} else {
					nameText.setTextColor(context.getResources().getColorStateList(R.color.search_all_item_select));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
