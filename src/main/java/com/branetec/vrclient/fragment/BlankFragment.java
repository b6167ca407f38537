/*
 * Shows a placeholder page whose only content is the title given to its constructor, set on the
 * head title of fragment_commont_layout.
 */
package com.branetec.vrclient.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;

/**
 * A tab the server's menu configuration has switched off: only its title in the head bar.
 */
public class BlankFragment extends Fragment {
	Activity activity;
	boolean loaded = false;
	private String title;

	public BlankFragment() {
	}

	/**
	 * Only this constructor sets title; an instance made with the empty constructor keeps a null
	 * title, which the head bar shows as empty text.
	 */
	public BlankFragment(String title) {
		this.title = title;
	}

	@Override
	public void onAttach(Activity activity2) {
		super.onAttach(activity2);
		this.activity = activity2;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View rootView = inflater.inflate(R.layout.fragment_commont_layout, container, false);
		TextView titleView = (TextView) rootView.findViewById(R.id.fragment_head_title);
		titleView.setText(title);
		return rootView;
	}
}
