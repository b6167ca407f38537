/*
 * A device settings screen with two tabs, MyGlassesFragment and MyHandleFragment, which share one
 * container and are switched by the menu items. The head button shows a save label and sends the
 * click to whichever fragment is shown: saveDevice for glasses, onNextClick otherwise. onResume
 * asks the shown fragment to reload its devices, so the list refreshes each time the screen comes
 * back.
 */
package com.branetec.vrclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.fragment.MyGlassesFragment;
import com.branetec.vrclient.fragment.MyHandleFragment;

public class MyDevicesActivity extends BaseSwipeBackActivity implements View.OnClickListener{
	
	private static final String activityName = "com.branetec.vrclient.MyDevicesActivity";


	private LinearLayout headBack;
	private TextView headTitle;
	private TextView headButton;
	private TextView menuGlasses;
	private TextView menuHandle;
	private View line1;
	private View line2;
	
	private FragmentManager fragmentManager;
	
	private MyGlassesFragment glassesFragment;
	private MyHandleFragment handleFragment;
	
	private Fragment currentFragment;
	
	/**
	 * Despite its name, it finds and wires every header and tab view, creates both fragments and
	 * opens the glasses tab.
	 */
	private void setupStatusBar(){
		try {
			headBack = (LinearLayout)this.findViewById(R.id.head_back);
			headTitle = (TextView)this.findViewById(R.id.head_title);
			headButton = (TextView)this.findViewById(R.id.head_button);
			menuGlasses = (TextView)this.findViewById(R.id.collect_menu1);
			menuHandle = (TextView)this.findViewById(R.id.collect_menu2);
			line1 = this.findViewById(R.id.line1);
			line2 = this.findViewById(R.id.line2);
			
			headTitle.setText(R.string.new_txt4);
			headBack.setOnClickListener(this);
			menuGlasses.setOnClickListener(this);
			menuHandle.setOnClickListener(this);
			headButton.setOnClickListener(this);
			
			headButton.setText(R.string.button_save);
			headButton.setVisibility(View.VISIBLE);
			
			glassesFragment = new MyGlassesFragment();
			handleFragment = new MyHandleFragment();
			
			selectTab(0);
			this.fragmentManager = this.getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			currentFragment = glassesFragment;
			// replace puts the glasses fragment in as the only fragment at start.
			transaction.replace(R.id.fragment_content, currentFragment);
			transaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 0 selects the glasses tab; any other value selects the handle tab.
	 */
	private void selectTab(int i){
		if(i==0){
			menuGlasses.setSelected(true);
			line1.setVisibility(View.VISIBLE);
			
			menuHandle.setSelected(false);
			line2.setVisibility(View.INVISIBLE);
		}else{
			menuGlasses.setSelected(false);
			line1.setVisibility(View.INVISIBLE);
			
			menuHandle.setSelected(true);
			line2.setVisibility(View.VISIBLE);
		}
	}
	
	public static void start(Context context){
		try {
			Intent intent = new Intent(context, MyDevicesActivity.class);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds a fragment on its first show, then only hides and shows, so each tab keeps its state;
	 * the fragment already shown is ignored.
	 */
	private void switchFragment(Fragment f){
		try {
			if (currentFragment != f) {
				FragmentManager fm = this.getSupportFragmentManager();
				FragmentTransaction mTransaction = fm.beginTransaction();
				Fragment newFragment = f;
				if (!newFragment.isAdded()) {
					mTransaction.hide(currentFragment).add(R.id.fragment_content, newFragment).commit();
				} else {
					mTransaction.hide(currentFragment).show(newFragment).commit();
				}
				currentFragment = newFragment;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.head_back:
				finish();
				break;
			case R.id.collect_menu1:
				switchFragment(glassesFragment);
				selectTab(0);
				break;	
			case R.id.collect_menu2:
				switchFragment(handleFragment);
				selectTab(1);
				break;	
			case R.id.head_button:
				// Any fragment that is not the glasses one counts as the handle tab.
				if(currentFragment instanceof MyGlassesFragment){
					glassesFragment.saveDevice();
				}else{
					handleFragment.onNextClick();
				}
				break;	
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_devices);
		
		setupStatusBar();
	}
	
	@Override
	protected void onResume() {
		try {
			super.onResume();
			
			// currentFragment is still null if setupStatusBar failed; any exception in this method
			// is dropped without logging.
			if(currentFragment != null){
				if(currentFragment instanceof MyGlassesFragment){
					glassesFragment.loadDevices();
				}else if(currentFragment instanceof MyHandleFragment){
					handleFragment.loadDevices();
				}
			}
		} catch (Exception e) {
		}
		
	}
}
