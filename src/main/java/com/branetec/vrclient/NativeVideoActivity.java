/*
 * Manages locally stored videos shown by a NativeVideoFragment placed into native_video_content.
 * The header button switches edit mode, and in edit mode the bottom bar offers select-all and
 * delete of the fragment's selected items. Delete first calls the fragment's prepareDelete on the
 * UI thread, then runs a DeleteTask on a new thread. The delete and select-all labels are
 * recomputed from the fragment's selected and total counts after each change.
 */
package com.branetec.vrclient;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.fragment.NativeVideoFragment;
import com.branetec.vrclient.model.LocalVideoInfo;

import java.util.List;

/**
 * 本地视频管理界面
 */
public class NativeVideoActivity extends BaseSwipeBackActivity implements View.OnClickListener
{
	
	/**
	 * Dispatches on the clicked view's id: back closes the screen, the edit button flips edit
	 * mode, refresh reloads the fragment, select-all toggles selection, and delete removes the
	 * selection.
	 */
	@Override
	public void onClick(View v) {
		try {
			int resID = v.getId();
			// 返回
			if (resID == R.id.head_back) {
				finish();
			} else if (resID == R.id.head_button) {
				if (editButton.isSelected()) {
					editButton.setSelected(false);
					videoFragment.setEditMode(false);
					// setEditBarVisible hides the bar when passed true, so leaving edit mode
					// passes true and entering it passes false.
					setEditBarVisible(true);
				} else {
					editButton.setSelected(true);
					videoFragment.setEditMode(true);
					setEditBarVisible(false);
				}
				updateEditText();
			} else if (resID == R.id.head_button2) {
				if (videoFragment != null) {
					videoFragment.refresh(true);
				}
			} else if (resID == R.id.select_all) {
				if (videoFragment != null) {
					// Passes the opposite of the button's current selected state, so one button
					// both selects all and clears the selection; updateDeleteButton then relabels
					// both buttons.
					videoFragment.selectAll(!selectAllView.isSelected());
				}
				updateDeleteButton();
			} else if (resID == R.id.edit_delete) {
				deleteSelected();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private static final String TAG_CLASS_NAME="com.branetec.vrclient.NativeVideoActivity";

	private LinearLayout backButton;//返回按钮

	private TextView titleView;//标题

	private TextView editButton;//编辑
	// 刷新按钮
	private Button refreshButton;
	// 切换组件
	private FragmentManager fragmentManager;
	// 当前Fragment
	private Fragment currentFragment;

	// 编辑控件列表
	private LinearLayout editBar;
	// 全选按钮
	private TextView selectAllView;
	// 删除按钮
	TextView deleteView;
	// 视频Fragment

	NativeVideoFragment videoFragment;

	/**
	 * Binds the header and edit-bar views and sets their listeners, then installs a new
	 * NativeVideoFragment, replacing whatever the content container holds.
	 */
	private void initViews()
	{
		try
		{
			backButton=(LinearLayout) findViewById(R.id.head_back);
			titleView=(TextView) findViewById(R.id.head_title);
			editButton=(TextView) findViewById(R.id.head_button);
			refreshButton=(Button) findViewById(R.id.head_button2);
			editBar=(LinearLayout) findViewById(R.id.edit_lay);
			selectAllView=(TextView) findViewById(R.id.select_all);
			deleteView=(TextView) findViewById(R.id.edit_delete);
	
			
			backButton.setOnClickListener(this);
			titleView.setText(R.string.native_fragment_title);
			editButton.setOnClickListener(this);
			refreshButton.setOnClickListener(this);
			editButton.setVisibility(View.VISIBLE);
			editButton.setSelected(false);
			selectAllView.setOnClickListener(this);
            deleteView.setOnClickListener(this);
			updateEditText();

				videoFragment=new NativeVideoFragment();
		        fragmentManager=getSupportFragmentManager();
				   FragmentTransaction transition=fragmentManager.beginTransaction();
				   currentFragment =videoFragment ;
				   transition.replace(R.id.native_video_content, currentFragment);
				   transition.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		
	}

	/**
	 * The edit button's selected state doubles as the edit-mode flag, so the label reads finish
	 * while editing and edit otherwise.
	 */
	private void updateEditText() {
		editButton.setText(
		editButton.isSelected() ? R.string.button_finish: R.string.button_edit);
	}

	private void deleteSelected() {
		try {
			//获取选定的项目
			List<LocalVideoInfo> selItems = videoFragment.getSelectedItems();
			if (selItems != null && selItems.size()>0) {
				// The delete button is disabled before the background thread starts, so repeated
				// taps do not start a second delete of the same items.
				deleteView.setEnabled(false);
				if (videoFragment != null) {
					videoFragment.prepareDelete();
				}
				Thread local = new Thread(new DeleteTask(this,selItems));
				local.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 参数为true时隐藏编辑栏，否则显示编辑栏
	private void setEditBarVisible(boolean visible) {
		try {
			if (visible) {
				editBar.setVisibility(View.GONE);
			} else {
				editBar.setVisibility(View.VISIBLE);
				updateDeleteButton();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With a selection the label becomes the delete text plus the count, for example "(3)", and
	 * select-all is rechecked. With none, both buttons return to their unselected default labels.
	 */
	private void updateDeleteButton() {
		try {
			int selCount = videoFragment.getSelectedCount();
			if (selCount > 0) {
				deleteView.setText(getResources().getString(
						R.string.button_delete) + "(" + selCount + ")");
				deleteView.setSelected(true);
				updateSelectAllButton();
			} else {
				deleteView.setText(R.string.button_delete);
				deleteView.setSelected(false);
				selectAllView.setSelected(false);
				selectAllView.setText(R.string.select_all);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateSelectAllButton() {
		try {
			int total = videoFragment.getTotalCount();
			// Reads as "cancel select all" only when every item is selected and there is at least
			// one item, so an empty list never counts as fully selected.
			if (videoFragment.getSelectedCount() == total && total > 0) {
				selectAllView.setSelected(true);
				selectAllView.setText(R.string.cancel_select_all);
			} else {
				selectAllView.setSelected(false);
				selectAllView.setText(R.string.select_all);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only refreshes the delete and select-all buttons; the method is synchronized on this
	 * activity.
	 */
	public synchronized void setupStatusBar(){
		updateDeleteButton();
	}
	
	/**
	 * true starts the rotate animation on the refresh button; false stops it and restores the
	 * button's normal background.
	 */
	public void setRefreshAnimation(boolean summit){
		try{
	         if(summit){
	        	Animation ani = AnimationUtils.loadAnimation(this, R.anim.video_refresh_rotate);
	        	refreshButton.startAnimation(ani);
	        	
	         }else{
	        	 refreshButton.clearAnimation();
	        	 refreshButton.setBackgroundResource(R.drawable.video_refresh_bg);
	         }
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_native_video);
		initViews();
	}

}
