/*
 * Base fragment that holds public references to the root view, loading view and activity for
 * subclasses. attached is set true in the constructor and again in onAttach.
 */
package com.branetec.vrclient.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.branetec.vrclient.view.CommonLoadAnimView;

public class InnerBaseFragment extends Fragment{

	private static  final  String TAG = InnerBaseFragment.class.getName();
	public  boolean  attached;
	public View rootView;
	public CommonLoadAnimView loadAnimView;
	public Activity activity;
	
	/**
	 * Both methods do nothing until a subclass assigns loadAnimView.
	 */
	public void showLoading() {
        if (loadAnimView != null) {
            loadAnimView.showLoading();
        }
    }
	
    public void hideLoading() {
        if (loadAnimView != null)
            loadAnimView.hideLoading();
    }
	
	
	public InnerBaseFragment() {
       attached = true;
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		attached = true;
	}
	
	
	
}
