/*
 * Glide target that puts the splash ad image in its view and then shows the controls that belong
 * with it.
 */
package com.branetec.vrclient;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

/**
 * Shows the splash ad image; once it is in, the close button and the ad logo bar appear.
 */
class AdImageTarget extends GlideDrawableImageViewTarget {
	final WelcomeAdActivity activity;

	AdImageTarget(WelcomeAdActivity activity, ImageView view) {
		super(view);
		this.activity = activity;
	}

	@Override
	public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
		// The super call comes first so the drawable is already on screen when the close button
		// appears.
		super.onResourceReady(resource, animation);
		try {
			// Each view is null-checked, so a missing view does not stop the other from showing.
			if (activity.adClose != null) {
				activity.adClose.setVisibility(View.VISIBLE);
			}
			if (activity.adLogoLay != null) {
				activity.adLogoLay.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
