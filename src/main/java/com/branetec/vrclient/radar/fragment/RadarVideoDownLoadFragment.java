/*
 * Shows video downloads in a ListView backed by DownloadAdapter, with a load view for the loading
 * and empty states. onAttach creates VideoDownLoadHandler. onCreateView inflates the layout, binds
 * the views and the adapter, and then starts VideoDownLoadRunnable on a new thread. postList and
 * notifyNoData turn results into messages for that handler. downloadList is the one list shared by
 * the adapter and by the count and select helpers, so the selected flag on each item is the
 * selection state.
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
import android.widget.LinearLayout;
import android.widget.ListView;

import com.download.manager.DownloadManagerPro;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.adapter.DownloadAdapter;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.model.DownloadItem;
import com.branetec.vrclient.view.CommonLoadAnimView;

import java.util.ArrayList;
import java.util.List;

public class RadarVideoDownLoadFragment extends Fragment
{

	private static final String TAG = RadarVideoDownLoadFragment.class.getName();

	private static final int MSG_LOADING = 0x03;
	private static final int MSG_LIST_UPDATE = 0x04;
	private static final int MSG_NO_DATA = 0x05;

	public static final String SHOW_TYPE = "show_type";

	Activity activity;
	private View rootView;
	private LinearLayout contentLayout;
	private ListView listView;
	private CommonLoadAnimView loadView;

	DownloadAdapter adapter = null;
	/**
	 * The adapter is built on this same list object, so changes to it appear after
	 * notifyDataSetChanged.
	 */
	List<DownloadItem> downloadList = new ArrayList<DownloadItem>();

	DownloadAdapter.OnSelectChangeListener adapterListener;

	Handler handler = null;

	/**
	 * Holds a select mode that was requested before the adapter existed, and initAdapter passes it
	 * on when the adapter is built.
	 */
	private boolean selectAll = false;

	/**
	 * Gates postList and notifyNoData so that no message is sent before onCreateView has begun.
	 */
	private boolean viewCreated = false;
	int selectedPosition = -1;

	private void createHandler()
	{
		handler = new VideoDownLoadHandler(this);
	}

	private void initViews()
	{
		try
		{
			contentLayout = (LinearLayout) rootView.findViewById(R.id.download_content);
			listView = (ListView) rootView.findViewById(R.id.listview);
			loadView = (CommonLoadAnimView) rootView.findViewById(R.id.common_loadview);
			loadView.hideLoading();
			adapterListener = new VideoDownLoadCallback(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void initAdapter()
	{
		try
		{
			
			// The download manager is a shared static field, and it is created here only if it is
			// still null.
			if (AppConfig.downloadManager == null)
				AppConfig.downloadManager = new DownloadManagerPro(activity.getApplicationContext(), AppConfig.downloadDir);
			
			adapter = new DownloadAdapter(downloadList, activity, listView);
			listView.setAdapter(adapter);
			adapter.setSelectListener(adapterListener);
			adapter.setSelectMode(selectAll);
			
			loadDownloadingList();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	final void loadDownloadingList()
	{
		Logger.debug(TAG, "getDownLoadingList");
		// Shows the loading state first, and each call starts a new thread.
		showLoading();
		new Thread(new VideoDownLoadRunnable(this)).start();
	}

	final void updateContentVisibility()
	{
		try
		{
			// A null or empty list hides the content and shows the empty state. One or more items
			// hide the loading view and show the content.
			if (downloadList != null && downloadList.size() > 0)
			{
				loadView.hideLoading();
				contentLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				contentLayout.setVisibility(View.GONE);
				loadView.showEmpty();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void showLoading()
	{
		if (loadView != null)
		{
			loadView.showLoading();
		}
	}

	public void updateProgress(long fileSize)
	{
		if (adapter != null)
		{
			adapter.updateProgressView(fileSize);
		}
	}

	public void postList(List<DownloadItem> list)
	{
		// Nothing is sent until the view exists and onAttach has made the handler. Otherwise the
		// list goes out as obj of MSG_LIST_UPDATE.
		if (this.viewCreated && handler != null)
		{
			Message message = new Message();
			message.what = MSG_LIST_UPDATE;
			message.obj = list;
			handler.sendMessage(message);
		}
	}

	public void setAllChecked(boolean checked)
	{
		try
		{
			// Sets the flag on every item directly, then redraws through the adapter. An empty
			// list only triggers the redraw.
			if (downloadList != null && downloadList.size() > 0)
			{
				int count = downloadList.size();
				for (int i = 0; i < count; i++)
				{
					downloadList.get(i).selected = checked;
				}
			}
			if (adapter != null)
			{
				adapter.notifyDataSetChanged();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void hideLoading()
	{
		if (loadView != null)
		{
			loadView.hideLoading();
		}
	}

	/**
	 * Goes straight to the adapter when it exists. Before that, the mode is kept in selectAll for
	 * initAdapter to apply.
	 */
	public void setSelectAll(boolean selectMode)
	{
		if (adapter != null)
		{
			adapter.setSelectMode(selectMode);
		}
		else
		{
			this.selectAll = selectMode;
		}
	}

	public int getSelectedCount()
	{
		// Counts from the selected flags on the items in downloadList, the same flags that
		// setAllChecked writes.
		return DownloadItem.countSelected(downloadList);
	}

	public int getCount()
	{
		return downloadList == null ? 0 : downloadList.size();
	}

	public List<DownloadItem> getList()
	{
		return downloadList;
	}

	public void notifyNoData()
	{
		if (this.viewCreated && handler != null)
		{
			handler.sendEmptyMessage(MSG_NO_DATA);
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		this.activity = activity;
		// The handler must exist before onCreateView starts the loading thread, and onAttach
		// always runs before onCreateView.
		createHandler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_all_video_download_layout, container, false);
		// This flag is set before initAdapter starts the loading thread, so postList and
		// notifyNoData accept messages from then on.
		this.viewCreated = true;
		initViews();
		initAdapter();
		return rootView;
	}
}
