/*
 * Shows the local videos in a ListView backed by the videoList field. onAttach keeps the context
 * and creates the VideoFragmentHandler before onCreateView binds a VideoAdapter to the list and
 * starts the first scan. A scan runs LocalVideoScanTask on a new thread, so file and download
 * lookups stay off the UI thread, and hideLoading and showEmpty let the results switch the views.
 * getTotalLevel is static and uses no fragment state, so other lists can call it with just a path.
 */
package com.branetec.vrclient.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.download.manager.DownLoadTask;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.adapter.VideoAdapter;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.model.LocalVideoInfo;
import com.branetec.vrclient.view.CommonLoadAnimView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Local videos: the finished video downloads, then the media store's videos that are not among
 * them. Also gives the player flags of a local file to the download lists.
 */
public class VideoFragment extends Fragment {
	static final String TAG = VideoFragment.class.getName();

	Context context;
	Handler handler;
	private View rootView;
	View listLayout;
	private ListView listView;
	CommonLoadAnimView loadingView;
	VideoAdapter adapter;
	/**
	 * The same list object is given to the adapter in onCreateView.
	 */
	List<LocalVideoInfo> videoList = new ArrayList<LocalVideoInfo>();

	/**
	 * The player flags (LocalVideoInfo.totalLevel) of a local file, guessed from its name the way
	 * NetVideoInfo.getFlags gives them for online videos: 2 for a side-by-side file (a name with
	 * "3d" or "sbs"), 3 otherwise, plus 4 for a panorama (a name with "360").
	 */
	public static int getTotalLevel(String path) {
		int flags = 3;
		if (path != null) {
			String name = new File(path).getName().toLowerCase(Locale.ENGLISH);
			if (name.contains("3d") || name.contains("sbs")) {
				flags = 2;
			}
			// Worked values: "Movie_SBS_360.mp4" lowercases to a name holding both "sbs" and
			// "360", giving 2 | 4 = 6; "pano360.mp4" gives 3 | 4 = 7; a null path gives 3.
			if (name.contains("360")) {
				flags |= 4;
			}
		}
		return flags;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		handler = new VideoFragmentHandler(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_native_video_layout, container, false);
		try {
			listLayout = rootView.findViewById(R.id.lay_content);
			listView = (ListView) rootView.findViewById(R.id.listview);
			loadingView = (CommonLoadAnimView) rootView.findViewById(R.id.common_loadview);
			adapter = new VideoAdapter(context, videoList);
			listView.setAdapter(adapter);
			// The first scan shows the loading view until its result arrives.
			refreshList(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	/**
	 * Reads the local videos again on a worker thread, showing the loading view first when asked.
	 */
	final void refreshList(boolean showLoading) {
		if (showLoading && loadingView != null) {
			loadingView.showLoading();
		}
		new Thread(new LocalVideoScanTask(this)).start();
	}

	/**
	 * The finished video downloads whose files still exist, newest download first as the
	 * download manager lists them.
	 */
	final List<LocalVideoInfo> getCachedVideos() {
		List<LocalVideoInfo> list = new ArrayList<LocalVideoInfo>();
		try {
			// With no download manager there are no finished downloads, so an empty list is
			// returned, never null.
			if (AppConfig.downloadManager == null) {
				return list;
			}
			List<DownLoadTask> tasks = AppConfig.downloadManager.getDownLoadCompleteInfo(DownLoadTask.DownLoad_Type.VIDEO_TYPE.getValue());
			// A null task list ends the loop at once with an empty result.
			for (int i = 0; tasks != null && i < tasks.size(); i++) {
				DownLoadTask task = tasks.get(i);
				if (task.fileName == null) {
					continue;
				}
				File file = new File(task.fileName);
				// Files deleted after download are skipped, so every entry exists at scan time.
				if (!file.exists()) {
					continue;
				}
				LocalVideoInfo video = new LocalVideoInfo();
				// The title gets the full file path, not a bare name, and url gets the task's
				// gamename.
				video.title = task.fileName;
				video.url = task.gamename;
				// Time and size are read from the file on disk, not from the task.
				video.createTime = file.lastModified();
				video.size = file.length();
				video.totalLevel = getTotalLevel(task.fileName);
				video.downloaded = false;
				list.add(video);
			}
		} catch (Exception e) {
			// An error part way through still returns the videos gathered before it.
			e.printStackTrace();
		}
		return list;
	}

	final void hideLoading() {
		if (loadingView != null) {
			loadingView.hideLoading();
		}
	}

	final void showEmpty() {
		if (listLayout != null) {
			listLayout.setVisibility(View.GONE);
		}
		if (loadingView != null) {
			loadingView.showEmpty();
		}
	}
}
