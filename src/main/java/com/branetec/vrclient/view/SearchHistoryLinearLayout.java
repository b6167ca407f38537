/*
 * Lays out keyword items in wrapped rows: a vertical container of horizontal rows, each filled
 * until an estimated pixel width reaches the screen width minus a margin. setHistoryWithLimit
 * clears the old views and stores the list, listener and row limit, then buildHistoryViews
 * rebuilds every row. setHistory does the same with no row limit. Widths come from the measured
 * text plus paddings scaled by AppConfig.scaleX.
 */
package com.branetec.vrclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.branetec.vrclient.model.KeyValue;
import com.branetec.vrclient.radar.profile.AppConfig;

import java.util.List;

/**
 * 热搜文本布局
 */
public class SearchHistoryLinearLayout extends LinearLayout {
	
	private static final String TAG = SearchHistoryLinearLayout.class.getName();
	// 存放数据的列表
	private List<KeyValue> historyList;
	// 最多显示的行数（值为0表示不限）
	private int maxRows = 3;
	// 当前行的宽度 单位是像素
	private int currentRowWidth = 0;
	// 上下文
	private Context context;
	// item布局参数
	private LayoutParams itemLayoutParams;
	
	// 注册子客体的点击事件监听
	public OnItemClickListener itemClickListener;
	
	// 条目点击回调
	public interface OnItemClickListener {
		void onItemClick(View v, String keyword);
	}
	
	public SearchHistoryLinearLayout(Context context) {
		super(context);
		init(context);
	}
	
	public SearchHistoryLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		try {
			this.context = context;
			itemLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			setOrientation(VERTICAL);
			setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			
			// Clipping is turned off here and on each row, so items may draw outside their bounds.
			this.setClipChildren(false);
			this.setClipToPadding(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@SuppressLint("NewApi")
	private void buildHistoryViews() {
		try {
			System.out.println("list.size() : " + historyList.size());
			
			if (historyList != null && historyList.size() > 0) {
				LinearLayout rowLayout = null;
				
				// The row width starts at the row's horizontal padding, scaleX * 48 (24 per side).
				// For example, with scaleX 1 and screenWidth 400 the limit is 380. A 100 px word
				// costs 100 + 20 + 2 = 122, giving 170. A 150 px word then adds 172 plus a 12 gap,
				// reaching 354, so it stays on the row. A 50 px word would reach 438, so it starts
				// a new row whose width becomes 72 + 48 = 120.
				currentRowWidth = (int) (AppConfig.scaleX * 48);
				int i=0;
				// 已创建的行数
				int rowCount = 0;
				for (KeyValue item : historyList) {
					LatestItemLayout itemTextView;
					// Only the first item is built with the true flag.
					if (i == 0) {
						itemTextView = new LatestItemLayout(context, true);
					} else {
						itemTextView = new LatestItemLayout(context, false);
					}
					itemTextView.setName(item.key);
					// 字符串长度
					int stringLength = 0;
					
					stringLength = (int) Math.ceil(itemTextView.getPaint().measureText(item.key))
							+ (int) (AppConfig.scaleX
									* 10 * 2);
					stringLength += (int) (AppConfig.scaleX * 1 * 2);
					
					if (i == 0) {
						currentRowWidth += stringLength;
					} else {
						currentRowWidth = currentRowWidth
								+ stringLength
								+ (int) (AppConfig.scaleX
										* 6 * 2);
					}
					// 当前行宽 小于 总屏幕宽度减去一个margin宽度，则为一行
					if (currentRowWidth < AppConfig.screenWidth
							- (int) (AppConfig.scaleX * 10 * 2)) {
						
						if (i == 0) {
							rowLayout = new LinearLayout(context);
							rowLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT));
							rowLayout.setPadding(
									(int) (AppConfig.scaleX
											* 12 * 2),
									(int) (AppConfig.scaleX
											* 6 * 2),
									(int) (AppConfig.scaleX
											* 12 * 2), 0);
							
							rowLayout.setOrientation(HORIZONTAL);
							rowLayout.setClipChildren(false);
							rowLayout.setClipToPadding(false);
							
							// 行数+1
							rowCount++;
						}
						
						rowLayout.addView(itemTextView);
						/* 如果限制了行数 && 已达到上限 */
					} else if (maxRows > 0
							&& rowCount >= maxRows) {
						/* 直接退出 */
						break;
					} else {
						// An overflowing item starts a new row unless maxRows > 0 and rowCount,
						// which counts the rows created so far including the current one, has
						// reached it; in that case the loop has already ended. With maxRows 2, the
						// third row is never started.
						itemTextView.setPadding(0, 0, 0, 0);
						// 换行时，把这个itemLayout的宽度加上 作为下一行的宽度
						currentRowWidth = stringLength
								+ (int) (AppConfig.scaleX
										* 12 * 2 * 2);
						
						// When the very first item already overflows, no row exists yet, so there
						// is none to add.
						if (i != 0) {
							this.addView(rowLayout);
						}
						
						rowLayout = new LinearLayout(context);
						rowLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
						rowLayout.setPadding(
								(int) (AppConfig.scaleX * 12 * 2),
								(int) (AppConfig.scaleX * 6 * 2),
								(int) (AppConfig.scaleX * 12 * 2), 0);
						
						rowLayout.setOrientation(HORIZONTAL);
						rowLayout.setClipChildren(false);
						rowLayout.setClipToPadding(false);
						rowLayout.addView(itemTextView);
						// 行数+1
						rowCount++;
					}
					
					itemTextView.setOnClickListener(new SearchHistoryClickListener(this, item.key));
					i++;
				}
				
				// 最后一个rowlayout再加一遍
				if (rowLayout != null) {
					// A row is added only when the next one starts or here, so this adds the last
					// row, including after the row limit ends the loop.
					addView(rowLayout);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void clearViews() {
		removeAllViews();
	}
	
	// 传递数据链表
	public void setHistory(List<KeyValue> list, OnItemClickListener listener) {
		// maxRows 0 means no row limit.
		this.setHistoryWithLimit(list, listener, 0);
	}
	
	// 传递数据链表 带控制参数的maxRows 限制行数
	// 先清除已有的view，再重新生成
	public void setHistoryWithLimit(List<KeyValue> list, OnItemClickListener listener,
			int maxRows) {
		try {
			clearViews();
			historyList = list;
			itemClickListener = listener;
			this.maxRows = maxRows;
			buildHistoryViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
