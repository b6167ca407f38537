/*
 * PagerAdapter whose pages are the ImageViews already held in activity.images, so the page count
 * follows that list's size and each page object is its own view.
 */
package com.branetec.vrclient;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One guide page per view in activity.images; a page gets its picture from imageResId when it
 * is added.
 */
class GuidePagerAdapter extends PagerAdapter {
	final WelcomeAdActivity activity;

	GuidePagerAdapter(WelcomeAdActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the view itself as the page
		// key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = activity.images.get(position);
		try {
			// If position is outside imageResId, the exception is caught and the view is still
			// added, showing whatever picture it already had.
			imageView.setImageResource(activity.imageResId[position]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view must leave the container here, because a View that still has a parent cannot be
		// added again when the page is rebuilt.
		container.removeView((View) object);
	}
}
