/*
 * Lists the device's images with a check mark each, for a host screen that reads or changes the
 * selection. The handler is made in onAttach. onCreateView builds the adapter over imageItems and
 * calls startLoad, which shows the loading view and queries MediaQuery.queryImages on a background
 * thread. The thread hands its result to the handler as MSG_LOADED, carrying the list, or as
 * MSG_EMPTY. refresh marks the items whose paths are in the current user's cached share list,
 * redraws, then notifies the selection listener.
 */
package com.branetec.vrclient.radar.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.util.file.MediaQuery;
import com.branetec.vrclient.radar.FileManagerActivity;
import com.branetec.vrclient.radar.adapter.VideoGridAdapter4;
import com.branetec.vrclient.radar.model.FileItem;
import com.branetec.vrclient.radar.profile.AppConfig;
import com.branetec.vrclient.view.CommonLoadAnimView;

import java.util.ArrayList;
import java.util.List;

public class ImageFileFragment extends Fragment {

	private static final String TAG = ImageFileFragment.class.getName();
	Activity activity;
	private View rootView;
	private boolean viewCreated = false; // 标识View是否已经初始化完毕；
	private boolean visibleToUser = false; // 标识Fragment是否对用户可见
	VideoGridAdapter4.SelectionListener selectionListener;
	private Handler handler;
	/**
	 * Codes posted by ImageLoadThread; the MSG_LOADED message carries the queried list in obj.
	 */
	public static final int MSG_EMPTY = 10;
	public static final int MSG_LOADED = 11;
	CommonLoadAnimView loadAnimView;
	ListView listView = null;
	VideoGridAdapter4 adapter = null;
	/**
	 * Shared with the adapter as the same object, so every count and selection method here reads
	 * what is on screen.
	 */
	List<FileItem> imageItems = new ArrayList<FileItem>();
	private ImageLoadThread loadThread = null;

	public ImageFileFragment() {
	}

	private void startLoad() {
		try {
			showLoading();
			loadThread = new ImageLoadThread();
			// Each call starts a new thread and keeps only the newest one in loadThread.
			loadThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class ImageLoadThread extends Thread {
		@Override
		public void run() {
			// Runs on the background thread, so the result is only passed to the handler; a null
			// or empty result is sent as MSG_EMPTY.
			List<FileItem> mPictrues = MediaQuery.queryImages();
			if (mPictrues != null && mPictrues.size() > 0) {
				Logger.info(TAG, "mPictrues.size(): " + mPictrues.size());
				Message message = new Message();
				message.what = MSG_LOADED;
				message.obj = mPictrues;
				handler.sendMessage(message);
			} else {
				handler.sendEmptyMessage(MSG_EMPTY);
			}
		}
	}

	private void createHandler() {
		handler = new ImageFileHandler(this);
	}

	// Marks the items that are in the current user's saved share list as checked
	final void restoreCheckedState() {
		try {
			// Without a current user or a cache entry under OWN_SHARE_PREFIX plus the user id, no
			// flag is changed.
			if (AppConfig.currentUser != null
					&& NetUtils
							.hasCache(activity,
									FileManagerActivity.OWN_SHARE_PREFIX
											+ AppConfig.currentUser.userId)) {
				ArrayList<FileItem> shareItems = (ArrayList<FileItem>) NetUtils
						.readCache(activity,
								FileManagerActivity.OWN_SHARE_PREFIX
										+ AppConfig.currentUser.userId);
				if (shareItems != null && shareItems.size() > 0) {
					// Each image is compared by path with the share entries in turn, set false on
					// each mismatch and true on the first match, where it stops. Example: path /p
					// against [/q, /p] ends true, and against [/q] ends false.
					for (int j = 0; j < imageItems.size(); j++) {
						for (int i = 0; i < shareItems.size(); i++) {
							if (imageItems.get(j).path
									.equals(shareItems.get(i).path)) {
								imageItems.get(j).selected = true;
								break;
							} else {
								imageItems.get(j).selected = false;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		try {
			listView = (ListView) rootView.findViewById(R.id.listview);
			// The adapter gets imageItems itself, so list changes show after notifyDataSetChanged.
			adapter = new VideoGridAdapter4(activity, imageItems, listView);
			listView.setAdapter(adapter);

			loadAnimView = (CommonLoadAnimView) rootView.findViewById(R.id.common_loadview);
			loadAnimView.setRetryListener(new ImageFileRetryClickListener(this));

			selectionListener = new ImageFileUpdateListener(this);
			adapter.setSelectionListener(selectionListener);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showLoading() {
		// loadAnimView is null if initViews failed before finding it.
		if (loadAnimView != null)
			loadAnimView.showLoading();
	}

	final void hideLoading() {
		if (loadAnimView != null) {
			loadAnimView.hideLoading();
		}
	}

	private void lazyLoad() {
		try {
			Logger.debug(TAG, "lazyLoad");
			// Loads only with both flags set, and only while imageItems is still empty.
			if (!viewCreated || !visibleToUser) {
				return;
			}
			if (imageItems == null || imageItems.size() <= 0)
				startLoad();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getSelectedCount() {
		return FileItem.countSelected(imageItems);
	}

	/**
	 * Sets every flag and redraws, but does not call the selection listener; an empty list just
	 * redraws.
	 */
	public void setAllChecked(boolean isChecked) {
		try {
			if (imageItems != null && imageItems.size() > 0) {
				for (int i = 0, size = imageItems.size(); i < size; i++) {
					FileItem item = imageItems.get(i);
					item.selected = isChecked;
				}
			}
			if (adapter != null)
				adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getItemCount() {
		return imageItems == null ? 0 : imageItems.size();
	}

	public List<FileItem> getItems() {
		return imageItems;
	}

	public List<FileItem> getSelectedItems() {
		return FileItem.filterSelected(imageItems);
	}

	/**
	 * Flags must be restored before the redraw, and the listener is called last so it sees the
	 * restored flags.
	 */
	public void refresh() {
		try {
			restoreCheckedState();
			if (adapter != null)
				adapter.notifyDataSetChanged();
			if (selectionListener != null)
				selectionListener.onSelectionChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// The load thread posts to this handler, so it is created before onCreateView can start
		// that thread.
		createHandler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_videofile_layout,
				container, false);
		initViews();
		viewCreated = true;
		// Loads right away without the visibility check, again on every view recreation.
		startLoad();
		return rootView;
	}

}
