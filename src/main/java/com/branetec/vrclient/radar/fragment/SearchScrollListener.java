/*
 * Pins the search input to a second row once the page scrolls past the first. Each scroll moves
 * searchInputLayout between searchLayout and searchLayout2 and swaps the white backdrop and the
 * input's background colour.
 */
package com.branetec.vrclient.radar.fragment;

import android.view.View;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.view.MyScrollView;

class SearchScrollListener implements MyScrollView.ScrollEndListener {
	
	final RadarSearchFragment fragment;

	SearchScrollListener(RadarSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollChanged() {
		try {
			int currentY = fragment.scrollView.getScrollY(); 
	        
	        // currentIndex caches the threshold, computed once as bottom minus height, the
	        // layout's top; 0 means not yet computed. Example: bottom 300 and height 120 give 180,
	        // so scrollY 200 pins the input.
	        if (fragment.currentIndex == 0) {
				fragment.currentIndex = fragment.searchLayout.getBottom() - fragment.searchLayout.getHeight();
				System.out.println("sch_scrollView layoutTop： " + fragment.currentIndex);
			}
			
			// 当滑到顶部并且第三行界面还是与第二行在同一线上
			if (currentY >= fragment.currentIndex) {
				// The parent check stops the view being re-added on every scroll event; adding a
				// view that already has a parent throws.
				if (fragment.searchInputLayout.getParent() != fragment.searchLayout2) {
					if (fragment.searchLayoutWhite.getVisibility() != View.VISIBLE)
						fragment.searchLayoutWhite.setVisibility(View.VISIBLE);
					// 将搜索输入框布局从第二行布局中移除，添加到第三行布局中
					fragment.searchLayout.removeView(fragment.searchInputLayout);
					fragment.searchLayout2.addView(fragment.searchInputLayout);
					fragment.searchEditText.setBackgroundResource(R.color.white);
				}
			} else {
				if (fragment.searchInputLayout.getParent() != fragment.searchLayout) {
					// 将搜索输入框布局从第三行布局中移除，添加到第二行布局之中
					fragment.searchLayout2.removeView(fragment.searchInputLayout);
					fragment.searchLayout.addView(fragment.searchInputLayout);
					if (fragment.searchLayoutWhite.getVisibility() != View.GONE)
						fragment.searchLayoutWhite.setVisibility(View.GONE);
					// 设置搜索输入框背景色
					fragment.searchEditText.setBackgroundResource(R.color.sch_edit);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

}
