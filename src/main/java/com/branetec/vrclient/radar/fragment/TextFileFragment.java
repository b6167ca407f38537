/*
 * Lists document files from the device's external media store in a ListView and tracks which ones
 * are selected. onAttach creates TextFileHandler. onCreateView binds the list and the adapter to
 * files and starts QueryFilesThread, which scans MediaStore and posts MSG_LOAD_DONE with the found
 * items, or MSG_EMPTY, to that handler. Selection lives in the selected flag of each FileItem.
 * markSelectedItems sets those flags from a per-user cache of shared files, and the select-all,
 * count and filter helpers read or write the same list.
 */
package com.branetec.vrclient.radar.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.FileManagerActivity;
import com.branetec.vrclient.radar.adapter.VideoGridAdapter2;
import com.branetec.vrclient.radar.model.FileItem;
import com.branetec.vrclient.radar.profile.AppConfig;
import com.branetec.vrclient.util.file.FileFilter;
import com.branetec.vrclient.util.file.MediaQuery;
import com.branetec.vrclient.util.file.VideoFilter;
import com.branetec.vrclient.view.CommonLoadAnimView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TextFileFragment extends Fragment 
{

	public static final String TID_KEY = "tid";
	/**
	 * MSG_EMPTY is sent when no file passes the filters, and MSG_LOAD_DONE carries the list in
	 * obj.
	 */
	public static final int MSG_EMPTY = 0x0a;
	public static final int MSG_LOAD_DONE = 0x0b;

	private static final String TAG = TextFileFragment.class.getName();

	Activity activity;

	private View rootView;
	CommonLoadAnimView loadView;

	private Handler handler;

	VideoGridAdapter2.SelectionChangedListener adapterListener;

	private boolean viewCreated = false;
	/**
	 * lazyLoad queries only when both this flag and viewCreated are true.
	 */
	private boolean loaded = false;
	
	ListView listView = null;
	VideoGridAdapter2 adapter = null;
	private QueryFilesThread queryThread = null;

	/**
	 * The adapter gets this same list, so changes to it appear once the adapter is notified.
	 */
	List<FileItem> files = new ArrayList<FileItem>();
	/**
	 * Read once, when the fragment object is constructed, from the static resolver in MediaQuery.
	 */
	private ContentResolver resolver = MediaQuery.contentResolver;

	private class QueryFilesThread extends Thread
	{
		@Override
		public void run()
		{
			Cursor cursor = null;
			try
			{
				// Asks for the id, path and size of every entry under the external files URI, with
				// no selection or sort order, and filters the rows in Java below.
				cursor = resolver.query(MediaStore.Files.getContentUri("external"), new String[] { MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE }, null, null, null);
				int pathIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
				int sizeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);

				List<FileItem> tmpDocuments = new ArrayList<FileItem>();
				while (cursor.moveToNext())
				{
					String path = cursor.getString(pathIndex);
					// A row is kept only if FileFilter accepts the path and
					// VideoFilter.isDocumentFile returns true for it.
					if (!FileFilter.isValidPath(path))
					{
						continue;
					}
					if (!VideoFilter.isDocumentFile(path))
					{
						continue;
					}

					long size = cursor.getLong(sizeIndex);
					File file = new File(path);
					FileItem fileItem = new FileItem();
					fileItem.path = path;
					fileItem.size = size;
					// Name and modified time come from the file on disk, and size comes from the
					// media store row. lastModified gives 0 for a path that no longer exists.
					fileItem.name = file.getName();
					fileItem.time = file.lastModified();
					tmpDocuments.add(fileItem);
				}
				// The list built on this thread is handed over whole as obj, and files itself is
				// not changed here.
				if (tmpDocuments.size() > 0)
				{
					Logger.info(TAG, "tmpDocuments.size(): " + tmpDocuments.size());
					Message message = new Message();
					message.what = MSG_LOAD_DONE;
					message.obj = tmpDocuments;
					handler.sendMessage(message);
				}
				else
				{
					handler.sendEmptyMessage(MSG_EMPTY);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				// The cursor is closed even when reading a row or sending the message throws.
				if (cursor != null)
					cursor.close();
			}
		}
	}

	private void startQuery()
	{
		try
		{
			showLoading();
			// Each call starts a new thread and replaces queryThread, and an earlier thread is not
			// stopped.
			queryThread = new QueryFilesThread();
			queryThread.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void createHandler()
	{
		handler = new TextFileHandler(this);
	}

	final void markSelectedItems()
	{
		try
		{
			// Needs a logged-in user and a cache entry under OWN_SHARE_PREFIX plus the user id,
			// and otherwise leaves the flags unchanged. Each cached entry is cast to FileItem.
			if (AppConfig.currentUser != null && NetUtils.hasCache(activity, FileManagerActivity.OWN_SHARE_PREFIX + AppConfig.currentUser.userId))
			{
				ArrayList lists = (ArrayList) NetUtils.readCache(activity, FileManagerActivity.OWN_SHARE_PREFIX + AppConfig.currentUser.userId);
				if (lists != null && lists.size() > 0)
				{
					// For each file, the inner loop writes false at every cached entry that does
					// not match, until a match writes true and breaks. So the final flag is true
					// only if some cached path equals the file's path. Example: cache paths [a, b]
					// and file b give j=0 false, then j=1 true. A null or empty cache skips the
					// loops entirely.
					for (int i = 0; i < files.size(); i++)
					{
						for (int j = 0; j < lists.size(); j++)
						{
							if (files.get(i).path.equals(((FileItem) lists.get(j)).path))
							{
								files.get(i).selected = true;
								break;
							}
							else
							{
								files.get(i).selected = false;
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
			// The adapter receives the same files list that the query results and the selection
			// helpers use.
			adapter = new VideoGridAdapter2(activity, listView, files);
			listView.setAdapter(adapter);

			loadView = (CommonLoadAnimView) rootView.findViewById(R.id.common_loadview);
			// The load view's retry action goes to TextFileRetryClickListener, and selection
			// changes in the adapter go to TextFileFileManagerCallback.
			loadView.setRetryListener(new TextFileRetryClickListener(this));
			adapterListener = new TextFileFileManagerCallback(this);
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
	
	private void lazyLoad()
	{
		try
		{
			
			Logger.debug(TAG, "lazyLoad");
			if (!viewCreated || !loaded)
			{
				return;
			}
			
			// A query runs only when the list is null or empty, so items already loaded are kept.
			if (files == null || files.size() <= 0)
			{
				startQuery();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public int getSelectedCount()
	{
		return FileItem.countSelected(files);
	}

	public void setAllChecked(boolean checked)
	{
		try
		{
			// An empty list skips the loop, but the adapter is still told to redraw.
			if (files != null && files.size() > 0)
			{
				int count = files.size();
				for (int i = 0; i < count; i++)
				{
					files.get(i).selected = checked;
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
		return files == null ? 0 : files.size();
	}

	public List<FileItem> getFiles()
	{
		return files;
	}

	public List<FileItem> getSelectedFiles()
	{
		return FileItem.filterSelected(files);
	}

	public void refreshList()
	{
		try
		{
			// Flags are first read again from the cache, so both the redraw and the selection
			// callback that follow see the updated flags.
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
		// The handler must exist before onCreateView starts the query thread, which posts to it,
		// and onAttach always runs before onCreateView.
		createHandler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_videofile_layout, container, false);
		initViews();
		// viewCreated is set after initViews. The query starts directly on every view creation,
		// not through lazyLoad.
		viewCreated = true;
		startQuery();
		
		return rootView;
	}
}
