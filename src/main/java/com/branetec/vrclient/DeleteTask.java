/*
 * Runs on a background thread to delete the files, then moves to the main thread to reload the
 * list. It also serves as the fragment's load listener, so the screen is refreshed once the new
 * list is shown.
 */
package com.branetec.vrclient;

import com.branetec.vrclient.fragment.NativeVideoFragment;
import com.branetec.vrclient.model.LocalVideoInfo;

import java.io.File;
import java.util.List;

/**
 * Deletes the selected local video files (the path is in title), then has NativeVideoActivity's
 * list read again; once it is shown the delete button works again and the counts are redone.
 */
class DeleteTask implements Runnable, NativeVideoFragment.VideoLoadListener {
	final NativeVideoActivity activity;
	final List<LocalVideoInfo> items;

	DeleteTask(NativeVideoActivity activity, List<LocalVideoInfo> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void run() {
		// items must not be null. A file that cannot be deleted is skipped silently, because the
		// result of delete() is ignored.
		for (LocalVideoInfo item : items) {
			if (item.title != null) {
				new File(item.title).delete();
			}
		}
		// The fragment and its views are only touched on the main thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The listener is set before refresh so onVideosLoaded is called for this reload.
				activity.videoFragment.videoLoadListener = DeleteTask.this;
				activity.videoFragment.refresh(false);
			}
		});
	}

	@Override
	public void onVideosLoaded() {
		activity.deleteView.setEnabled(true);
		activity.setupStatusBar();
	}
}
