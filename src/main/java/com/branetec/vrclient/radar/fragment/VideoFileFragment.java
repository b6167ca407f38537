/*
 * Lists video FileItems in a ListView whose adapter receives both videos and videoFolders, with a
 * load view for the loading and retry states. onAttach creates VideoFileHandler. onCreateView
 * binds the views and then calls loadVideos, which needs a network connection and starts
 * VideoChildTypeThread. startQuery is a separate path that scans local media with
 * MediaQuery.queryVideos on a background thread and posts MSG_LOAD_DONE or MSG_EMPTY to the
 * handler. Selection is the selected flag of each FileItem in videos, and markSelectedItems sets
 * those flags from a per-user cache.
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
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.FileManagerActivity;
import com.branetec.vrclient.radar.adapter.VideoGridAdapter3;
import com.branetec.vrclient.radar.model.Category;
import com.branetec.vrclient.radar.model.FileItem;
import com.branetec.vrclient.radar.profile.AppConfig;
import com.branetec.vrclient.util.file.MediaQuery;
import com.branetec.vrclient.view.CommonLoadAnimView;

import java.util.ArrayList;
import java.util.List;

public class VideoFileFragment extends Fragment
{
	public static final String TID_KEY = "tid";
	/**
	 * MSG_LOAD_DONE carries the list in obj, and MSG_EMPTY carries nothing.
	 */
	public static final int MSG_EMPTY = 0x0a;
	public static final int MSG_LOAD_DONE = 0x0b;
	public static final int MSG_NETWORK_ERROR = 0x0f;
	public static final int MSG_LOAD_FAILED = 0x10;

	static final String TAG = VideoFileFragment.class.getName();

	Activity activity;

	private View rootView;
	CommonLoadAnimView loadView;

	Handler handler;

	VideoGridAdapter3.OnSelectionChangeListener adapterListener;

	ListView listView = null;
	VideoGridAdapter3 adapter = null;
	private QueryVideosThread queryThread = null;

	/**
	 * The adapter is built on this same list, so changes to it appear after the adapter is
	 * notified.
	 */
	List<FileItem> videos = new ArrayList<FileItem>();

	List<Category> videoFolders = new ArrayList<Category>();

	private class QueryVideosThread extends Thread
	{
		@Override
		public void run()
		{
			// queryVideos runs on this thread. A null or empty result is reported as MSG_EMPTY and
			// never as an empty MSG_LOAD_DONE.
			List tmpVideos = MediaQuery.queryVideos();
			if (tmpVideos != null && tmpVideos.size() > 0)
			{
				Logger.info(TAG, "tmpVideos.size(): " + tmpVideos.size());
				Message message = new Message();
				message.what = MSG_LOAD_DONE;
				message.obj = tmpVideos;
				handler.sendMessage(message);
			}
			else
			{
				handler.sendEmptyMessage(MSG_EMPTY);
			}
		}
	}

	final void startQuery()
	{
		try
		{
			showLoading();
			// Each call starts a new thread and replaces queryThread without stopping the earlier
			// one.
			queryThread = new QueryVideosThread();
			queryThread.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void createHandler()
	{
		handler = new VideoFileHandler(this);
	}

	final void markSelectedItems()
	{
		try
		{
			// Needs a logged-in user and a cache entry under OWN_SHARE_PREFIX plus the user id,
			// and otherwise leaves every flag as it was.
			if (AppConfig.currentUser != null && NetUtils.hasCache(activity, FileManagerActivity.OWN_SHARE_PREFIX + AppConfig.currentUser.userId))
			{
				ArrayList lists = (ArrayList) NetUtils.readCache(activity, FileManagerActivity.OWN_SHARE_PREFIX + AppConfig.currentUser.userId);
				if (lists != null && lists.size() > 0)
				{
					// The inner loop writes false at each cached entry that does not match, until
					// a match writes true and breaks, so the final flag is true only if some
					// cached path is equal. Example: cache paths [x] and video y give j=0 false,
					// so y ends unselected. A null or empty cache skips the loops.
					for (int i = 0; i < videos.size(); i++)
					{
						for (int j = 0; j < lists.size(); j++)
						{
							if (videos.get(i).path.equals(((FileItem) lists.get(j)).path))
							{
								videos.get(i).selected = true;
								break;
							}
							else
							{
								videos.get(i).selected = false;
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void initViews()
	{
		try
		{
			listView = (ListView) rootView.findViewById(R.id.listview);
			// The adapter gets the same videos and videoFolders lists that this fragment fills and
			// reads.
			adapter = new VideoGridAdapter3(activity, videos, listView, videoFolders);
			listView.setAdapter(adapter);

			loadView = (CommonLoadAnimView) rootView.findViewById(R.id.common_loadview);
			// The load view's retry goes to VideoFileRetryClickListener, and selection changes in
			// the adapter go to VideoFileFileManagerCallback.
			loadView.setRetryListener(new VideoFileRetryClickListener(this));
			
			adapterListener = new VideoFileFileManagerCallback(this);
			adapter.setSelectionListener(adapterListener);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void showLoading()
	{
		if (loadView != null)
		{
			loadView.showLoading();
		}
	}

	final void hideLoading()
	{
		if (loadView != null)
		{
			loadView.hideLoading();
		}
	}

	private void loadVideos()
	{
		try
		{
			// Without a network connection, the method shows a toast and returns before
			// showLoading, so no loading state appears and no thread starts.
			if (!NetUtils.isNetworkAvailable(activity))
			{
				Toast.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show();
				return;
			}

			showLoading();
			new VideoChildTypeThread(this).start();
		}
		catch (Exception e)
		{
		}
	}

	public int getSelectedCount()
	{
		return FileItem.countSelected(videos);
	}

	public void setAllChecked(boolean checked)
	{
		try
		{
			// An empty list skips the loop, but the adapter is still told to redraw.
			if (videos != null && videos.size() > 0)
			{
				int count = videos.size();
				for (int i = 0; i < count; i++)
				{
					videos.get(i).selected = checked;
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

	public int getCount()
	{
		return videos == null ? 0 : videos.size();
	}

	public List<FileItem> getVideos()
	{
		return videos;
	}

	public List<FileItem> getSelectedVideos()
	{
		return FileItem.filterSelected(videos);
	}

	public void refreshList()
	{
		try
		{
			// Flags are first read again from the cache, so the redraw and the selection callback
			// that follow both see them.
			markSelectedItems();
			if (adapter != null)
			{
				adapter.notifyDataSetChanged();
			}
			if (adapterListener != null)
			{
				adapterListener.onSelectionChanged();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		this.activity = activity;
		// The handler must exist before any query thread posts to it, and onAttach always runs
		// before onCreateView.
		createHandler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_videofile_layout, container, false);
		initViews();
		// Runs on every view creation, so the network check is repeated each time the view is
		// rebuilt.
		loadVideos();
		return rootView;
	}
}
