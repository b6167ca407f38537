/*
 * refresh shows the loading view and starts DownloadListLoader on a worker thread; the loaded list
 * comes back through setItems as message 4 on the handler. The host activity drives editing
 * through setEditMode, setAllSelected and getSelectedCount, and pushes progress with
 * updateProgress. dataList is the same list the adapter shows, so item flags changed here appear
 * after notifyDataSetChanged. The first fragment to build its view also creates the app-wide
 * download manager in AppConfig.
 */
package com.branetec.vrclient.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.download.manager.DownloadManagerPro;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.adapter.DownloadAdapter2;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.model.DownloadItem;
import com.branetec.vrclient.view.CommonLoadAnimView;

import java.util.ArrayList;
import java.util.List;

/**
 * The game tab of the download list: game downloads in progress and finished, with select and
 * delete through the host activity.
 */
public class AllGameDownloadFragment extends Fragment {

	/**
	 * Set in onAttach and used in onCreateView as the adapter's activity and the manager's
	 * context; it is null before attach.
	 */
	Activity activity;
	/**
	 * Made with the fragment, since the host may hand it lists or ask for a reload before it is
	 * attached; messages are dropped until then.
	 */
	Handler handler = new AllGameDownloadHandler(this);
	private View rootView;
	private View contentView;
	private ListView listView;
	CommonLoadAnimView loadView;
	DownloadAdapter2 adapter;
	List<DownloadItem> dataList = new ArrayList<DownloadItem>();
	/**
	 * Kept until the adapter exists when set before the view is built.
	 */
	private boolean editMode = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Uses the same layout as the video tab.
		rootView = inflater.inflate(R.layout.fragment_all_video_download_layout, container, false);
		// On an exception the root view is returned with the later fields unset. The null checks
		// in the show and update methods then make those calls do nothing.
		try {
			contentView = rootView.findViewById(R.id.download_content);
			listView = (ListView) rootView.findViewById(R.id.listview);
			loadView = (CommonLoadAnimView) rootView.findViewById(R.id.common_loadview);
			if (AppConfig.downloadManager == null) {
				AppConfig.downloadManager = new DownloadManagerPro(activity.getApplicationContext(), AppConfig.downloadDir);
			}
			adapter = new DownloadAdapter2(dataList, activity, listView);
			adapter.setListener(new DownloadCallback(this));
			// Applies a mode that was set before the view existed.
			adapter.setSelectMode(editMode);
			listView.setAdapter(adapter);
			// Called last, so loadView is already found when showLoading runs.
			refresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	/**
	 * Reads the game downloads again on a worker thread.
	 */
	public void refresh() {
		showLoading();
		// Each call starts its own thread, so overlapping refreshes each send a list.
		new Thread(new DownloadListLoader(this)).start();
	}

	/**
	 * May be called off the UI thread: the list is handed to the handler, which shows it.
	 */
	public void setItems(List<DownloadItem> items) {
		Message msg = new Message();
		msg.what = 4;
		msg.obj = items;
		handler.sendMessage(msg);
	}

	public List<DownloadItem> getItems() {
		return dataList;
	}

	public int getItemCount() {
		return dataList == null ? 0 : dataList.size();
	}

	public int getSelectedCount() {
		return DownloadItem.countSelected(dataList);
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		if (adapter != null) {
			adapter.setSelectMode(editMode);
			// Redraws the rows so the select state shows at once.
			adapter.notifyDataSetChanged();
		}
	}

	public void setAllSelected(boolean selected) {
		// Each item's flag is changed in place in the shared list.
		for (int i = 0; dataList != null && i < dataList.size(); i++) {
			dataList.get(i).selected = selected;
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void updateProgress(long downId) {
		if (adapter != null) {
			adapter.updateProgressView(downId);
		}
	}

	final void showLoading() {
		if (loadView != null) {
			loadView.showLoading();
		}
	}

	final void hideLoading() {
		if (loadView != null) {
			loadView.hideLoading();
		}
	}

	final void showEmpty() {
		if (contentView != null) {
			contentView.setVisibility(View.GONE);
		}
		if (loadView != null) {
			loadView.showEmpty(R.drawable.download_nothing);
		}
	}

	/**
	 * An empty list shows the empty view; otherwise the list is shown.
	 */
	final void updateEmptyState() {
		// Before the view exists there is nothing to show.
		if (contentView == null) {
			return;
		}
		if (dataList == null || dataList.isEmpty()) {
			showEmpty();
		} else {
			hideLoading();
			contentView.setVisibility(View.VISIBLE);
		}
	}
}
