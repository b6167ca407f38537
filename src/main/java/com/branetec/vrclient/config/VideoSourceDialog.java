/*
 * Shows a non-cancelable dialog listing a video's sources, one row each with title and level,
 * under a three-second countdown. When the countdown ends, CountdownRunnable dismisses the dialog
 * and calls the CountdownCallback. show() builds the adapter before the dialog, because
 * showVideoSourceDialog attaches whatever adapter the field holds.
 */
package com.branetec.vrclient.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.model.NetVideoInfo.LevelEntry;

import java.util.List;

public class VideoSourceDialog {
	CountdownCallback callback;
	
	public VideoSourceDialog(CountdownCallback callback) {
		this.callback = callback;
	}
	
	private View dialogView;
	private VideoSourceAdapter adapter;
	private static final String TAG = "az";
	
	private void showVideoSourceDialog(final Activity activity) {
    	try {
    		@SuppressWarnings("deprecation")
			final AlertDialog mSignInDialog = new AlertDialog.Builder(activity).create();
			dialogView = LayoutInflater.from(activity).inflate(R.layout.dlg_video_multi_source_layout, null);
			TextView timeView = (TextView) dialogView.findViewById(R.id.timeView);
			ListView listView = (ListView) dialogView.findViewById(R.id.listView);
			listView.setAdapter(adapter);
			
			mSignInDialog.setCancelable(false);
			mSignInDialog.setCanceledOnTouchOutside(false);
			mSignInDialog.show();
			String countdownText = activity.getString(R.string.countdown);
			CountdownRunnable countdown = new CountdownRunnable(this, timeView, mSignInDialog, countdownText);
			// The first value, 3, is shown at once and the tag starts at 2 for the first tick. The
			// view reads 3, 2 and 1 at 0, 1 and 2 seconds, and the dialog closes at 3 seconds.
			timeView.setText(countdownText+"3"+"s...");
			timeView.setTag(2);
			timeView.postDelayed(countdown, 1000);

            // Content is set after show(), so it replaces the layout AlertDialog installs when it
            // is first shown.
            Window window = mSignInDialog.getWindow();
            window.setGravity(Gravity.CENTER);
			window.setContentView(dialogView);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	public void show(Activity activity, List<LevelEntry> videoSources) {
		adapter = new VideoSourceAdapter(activity, videoSources);	
		showVideoSourceDialog(activity);
	}
	
	public interface CountdownCallback {
		void onCountdownFinished();
	}
	
	public static class VideoSourceAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<LevelEntry> items;
		private Context context;
		
		public VideoSourceAdapter(Context context, List<LevelEntry> items) {
			this.items = items;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			// A null list shows as empty, so getView is never asked for rows in that case.
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			if (items != null) {
				return items.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int id) {
			// The row position serves as its id.
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder = null;
			try {
				// Reuses a recycled row only when it carries a ViewHolder tag; otherwise it
				// inflates a new row and caches the row's two text views on it.
				if (view != null && view.getTag() != null) {
					holder = (ViewHolder) view.getTag();
				} else {
					view = inflater.inflate(R.layout.listview_video_source_item, parent,false);
					holder = new ViewHolder();
					holder.idView = (TextView)view.findViewById(R.id.idView);
					holder.urlView = (TextView)view.findViewById(R.id.urlView);
					view.setTag(holder);
				}

				LevelEntry vsi = (LevelEntry) items.get(position);
				holder.idView.setText(vsi.title);
				holder.urlView.setText(vsi.level);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
		
		class ViewHolder {
			TextView idView, urlView;
		}
	}
}
