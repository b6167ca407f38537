/*
 * Shows the device's video files in a list under a loading view, with the work done on worker
 * threads and the results handled by NativeVideoHandler. onCreateView sets up the list, registers
 * ScanStateReceiver for the scan library's start and stop broadcasts, and starts the first load
 * from the scan library; refresh reads the media store instead. NativeVideoActivity's refresh
 * animation runs while either the scanning or the refreshing flag is set, and each flag has its
 * own setter. selectAll, getSelectedItems and the two counts all work directly over videoList.
 */
package com.branetec.vrclient.fragment;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.branetec.media.scan.lib.MediaLibrary;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.NativeVideoActivity;
import com.branetec.vrclient.adapter.VideoAdapter;
import com.branetec.vrclient.model.LocalVideoInfo;
import com.branetec.vrclient.view.CommonLoadAnimView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The local videos of NativeVideoActivity: found by the scan library when the page opens, and read
 * again from the media store on refresh. In edit mode rows can be selected for deleting; an item's
 * downloaded flag is its selection.
 */
public class NativeVideoFragment extends Fragment {
	static final String TAG = NativeVideoFragment.class.getName();

	/**
	 * Extensions that isVideoFile accepts: lowercase, with the dot, compared against a path's
	 * suffix lowered in the English locale.
	 */
	private static final List<String> VIDEO_EXTENSIONS = Arrays.asList(".mp4", ".m4v", ".3gp", ".3g2", ".mkv",
			".avi", ".mov", ".flv", ".f4v", ".wmv", ".asf", ".rm", ".rmvb", ".mpg", ".mpeg", ".ts", ".m2ts",
			".webm", ".vob");

	/**
	 * Told each time a load has been applied to the list.
	 */
	public interface VideoLoadListener {
		void onVideosLoaded();
	}

	/**
	 * Newest file first.
	 */
	class VideoComparator implements Comparator<LocalVideoInfo> {
		@Override
		public int compare(LocalVideoInfo a, LocalVideoInfo b) {
			// Returns -1 when a is newer: createTime 9 against 5 gives -1, so 9 sorts before 5,
			// and equal times give 0.
			return a.createTime == b.createTime ? 0 : (a.createTime > b.createTime ? -1 : 1);
		}
	}

	Activity activity;
	Handler handler;
	private View rootView;
	View contentView;
	private ListView listView;
	CommonLoadAnimView loadView;
	VideoAdapter adapter;
	List<LocalVideoInfo> videoList = new ArrayList<LocalVideoInfo>();
	MediaLibrary mediaLibrary;
	public VideoLoadListener videoLoadListener;
	/**
	 * Set while files are being deleted, so the scan broadcasts this causes do not reload the list.
	 */
	boolean skipScanResult = false;
	/**
	 * Set when the user asked for the refresh, who is then told when the scan ends.
	 */
	boolean manualScan = false;
	/**
	 * scanning follows the scan library's run and refreshing follows a media store read;
	 * updateRefreshAnimation combines the two.
	 */
	private boolean scanning = false;
	private boolean refreshing = false;
	private ScanStateReceiver scanReceiver;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// The handler is created in onAttach, which runs on the main thread, so the messages it
		// receives are handled there.
		handler = new NativeVideoHandler(this);
		mediaLibrary = MediaLibrary.getInstance(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_native_video_layout, container, false);
		try {
			contentView = rootView.findViewById(R.id.lay_content);
			listView = (ListView) rootView.findViewById(R.id.listview);
			loadView = (CommonLoadAnimView) rootView.findViewById(R.id.common_loadview);
			adapter = new VideoAdapter(activity, videoList);
			adapter.setSelectListener(new NativeVideoCallback(this));
			listView.setAdapter(adapter);
			scanReceiver = new ScanStateReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction(MediaLibrary.ACTION_SCAN_START);
			filter.addAction(MediaLibrary.ACTION_SCAN_STOP);
			// The receiver is registered on the activity, so onDestroyView must unregister it;
			// each new view registers a fresh receiver.
			activity.registerReceiver(scanReceiver, filter);
			showLoading();
			// Treating the first load as a scan starts the refresh animation at once.
			setScanning(true);
			loadVideos(false, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (scanReceiver != null) {
			try {
				// Wrapped because unregistering a receiver that is not registered throws
				// IllegalArgumentException.
				activity.unregisterReceiver(scanReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared so that a second onDestroyView does not try to unregister it again.
			scanReceiver = null;
		}
	}

	/**
	 * Lists the given videos, or with no list the scan library's videos, on a worker thread.
	 */
	final void loadVideos(boolean fromDb, List list) {
		new Thread(new VideoLoadTask(this, list, fromDb)).start();
	}

	/**
	 * Reads the media store's videos again; manual is true when the user asked.
	 */
	public void refresh(boolean manual) {
		manualScan = manual;
		// A refresh always clears this flag, so the results that follow an earlier delete are
		// applied again.
		skipScanResult = false;
		setRefreshing(true);
		new Thread(new MediaStoreLoadTask(this)).start();
	}

	/**
	 * Called before the selected files are deleted.
	 */
	public void prepareDelete() {
		skipScanResult = true;
		// The loading view covers the list while the deletion runs.
		showLoading();
	}

	final boolean isVideoFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		// A path with no dot gives -1, and a path whose only dot is its first character, such as
		// ".mp4", gives 0; both fail. The last dot is used, so "a.mp4.part" yields ".part" and
		// fails, while "clip.MP4" yields ".mp4" and passes.
		int dot = path.lastIndexOf('.');
		return dot > 0 && VIDEO_EXTENSIONS.contains(path.substring(dot).toLowerCase(Locale.ENGLISH));
	}

	final void setScanning(boolean scanning) {
		this.scanning = scanning;
		updateRefreshAnimation();
	}

	final void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		updateRefreshAnimation();
	}

	/**
	 * Both flags feed one animation, so if a scan ends while a refresh is still running, scanning
	 * false with refreshing true still passes true and the animation keeps going.
	 */
	private void updateRefreshAnimation() {
		if (activity instanceof NativeVideoActivity) {
			((NativeVideoActivity) activity).setRefreshAnimation(scanning || refreshing);
		}
	}

	public void setEditMode(boolean editMode) {
		if (adapter != null) {
			// Before onCreateView the adapter is null, and the mode is dropped rather than
			// remembered.
			adapter.setSelectMode(editMode);
		}
	}

	public void selectAll(boolean selected) {
		for (LocalVideoInfo video : videoList) {
			// selectAll(false) clears every flag, and the adapter is then told to redraw.
			video.downloaded = selected;
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public List<LocalVideoInfo> getSelectedItems() {
		// Builds a new list on each call, in videoList order; getSelectedCount builds one too, so
		// each count costs a full pass over the videos.
		List<LocalVideoInfo> list = new ArrayList<LocalVideoInfo>();
		for (LocalVideoInfo video : videoList) {
			if (video.downloaded) {
				list.add(video);
			}
		}
		return list;
	}

	public int getSelectedCount() {
		return getSelectedItems().size();
	}

	public int getTotalCount() {
		return videoList.size();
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
			// GONE removes the content from the layout, so the load view's empty state takes its
			// place.
			contentView.setVisibility(View.GONE);
		}
		if (loadView != null) {
			loadView.showEmpty();
		}
	}
}
