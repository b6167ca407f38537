/*
 * Backs a list of files with selection and preview. getView shows each FileItem with a cached
 * thumbnail or a placeholder, and the scroll callbacks start a VideoLoadThread that makes
 * thumbnails for the visible range. The thread posts them to VideoHandler, which updates the row
 * whose thumbnail tag equals the path. Tapping a row goes through PreviewClickListener2, which
 * fills the static selectedPhotos from items and calls startPreview. Tapping the select area goes
 * through SelectClickListener3, which flips the item's selected flag within the upload limit.
 */
package com.branetec.vrclient.radar.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.util.media.BitmapCache;
import com.branetec.vrclient.util.format.FormatUtil;
import com.branetec.vrclient.radar.model.FileItem;
import com.photoselector.model.PhotoItem;
import com.photoselector.util.PhotoNavigator;
import com.photoselector.ui.PhotoPreviewActivity;

import java.util.ArrayList;
import java.util.List;

public class VideoGridAdapter4 extends BaseAdapter implements AbsListView.OnScrollListener {

	static String TAG = "com.branetec.vrclient.radar.a.i";
	
	Activity activity = null;
	List<FileItem> items = null;
	ListView listView = null;
	
	/**
	 * Static, so one list is shared by every adapter instance and by PreviewClickListener2. The
	 * constructor empties it so paths from an earlier list are not previewed.
	 */
	public static ArrayList<PhotoItem> selectedPhotos = new ArrayList<>();
	
	/** 缩略图列表 */
	private BitmapCache imageCache = BitmapCache.getInstance();
	
	private int loadCount = 0;
	private int firstVisibleItem = 0;
	private int visibleItemCount = 0;
	private boolean running = true;
	
	private VideoLoadThread loadThread = null;
	
	/**
	 * Registering as the list's scroll listener is what drives thumbnail loading as the list first
	 * lays out and later stops scrolling.
	 */
	public VideoGridAdapter4(Activity context, List<FileItem> items, ListView list) {
		this.activity = context;
		this.items = items;
		this.listView = list;
		if(selectedPhotos != null && selectedPhotos.size() > 0){
			selectedPhotos.clear();
		}
		list.setOnScrollListener(this);
	}
	
	/**
	 * Does nothing while selectedPhotos is empty, so callers fill it first, as
	 * PreviewClickListener2 does. The position goes into the bundle as the index to open, and any
	 * launch error is logged rather than thrown.
	 */
	public static void startPreview(Context context, int position, boolean mIsNetworkImg) 
	{
		try {
			if(selectedPhotos != null && selectedPhotos.size() == 0){
				return;
			}
			Bundle param = new Bundle();
			param.putString("album", "");
			param.putSerializable("ismore", true);
			param.putSerializable("position", position);
			param.putSerializable("isNewworkImg", mIsNetworkImg);
			PhotoNavigator.startActivity(context, PhotoPreviewActivity.class, param);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(TAG, "跳转e2: "+e.toString());
		}
	}
	
	protected static final int LOAD_IMAGE_WHAT = 0x1041;

	/**
	 * Bound to the Looper of the thread that constructs the adapter; VideoLoadThread posts every
	 * result through it.
	 */
	private Handler handler = new VideoHandler(this);
	
    class VideoLoadResult {
    	Bitmap bitmap;
		int position;
		public VideoLoadResult(Bitmap bitmap,int pos){
			this.bitmap = bitmap;
			this.position = pos;
		}
			
	}
	
	class VideoLoadThread extends Thread {

		@Override
		public void run() {
			try {
				int end = firstVisibleItem + visibleItemCount;
				Logger.debug(TAG, "LoadImageThread mStart: "+ firstVisibleItem + " mCount: "+visibleItemCount);
				// Covers the range onScroll last stored; for example, firstVisibleItem 3 and
				// visibleItemCount 6 give positions 3 to 8. Unlike ShareLoadThread, it makes a
				// size-120 thumbnail for every item, whatever its type.
				for (int i = firstVisibleItem; i < end && running; i++) {
					FileItem item = items.get(i);
					String key = item.path;
					Bitmap bitmap = imageCache.get(key);
					if (bitmap == null) {
						bitmap = BitmapCache.createThumbnail(key,120);
						// Putting the result in the shared cache lets getView show it directly the
						// next time this path is bound.
						imageCache.put(key, bitmap);
					}
					
					Message msg = new Message();
					msg.what = LOAD_IMAGE_WHAT;
					VideoLoadResult result = new VideoLoadResult(bitmap,i);
					msg.obj = result;
					handler.sendMessage(msg);
		        }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * New listeners on every bind tie a recycled row to its current position and item. The whole
	 * row opens the preview, and only the select area toggles selection.
	 */
	private void bindClickListeners(View itemView, View selectLayout, FileItem item, ImageView selectBox, int position) 
	{
		try {
			itemView.setOnClickListener(new PreviewClickListener2(this,position));
			selectLayout.setOnClickListener(new SelectClickListener3(this,item, selectBox));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    static class VideoViewHolder {
        private ImageView thumbnail;
        private TextView nameText;
        private TextView sizeText;
        private TextView timeText;
        private RelativeLayout selectLayout; 
        private ImageView selectBox;             
    }
	
    public void resetLoadCount() {
        loadCount = 0;
    }
    
    /** 选中条目发生变化时的回调 */
    SelectionListener selectionListener = null;
    
	/** 设置选中条目发生变化时的回调接口 */
	public void setSelectionListener(SelectionListener listener) {
		selectionListener = listener;
	}
	
	/** 选中视频文件发生变化时的回调接口 */
	public interface SelectionListener {
		void onSelectionChanged();
	}
    
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the FileItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        VideoViewHolder holder = null;
        try {
        	if(items.size() == 0){
        		return null;
        	}
            if (convertView != null) {
                view = convertView;
                holder = (VideoViewHolder) view.getTag();
            } else {
                view = LayoutInflater.from(activity).inflate(R.layout.video_grid_view_item, null);

                holder = new VideoViewHolder();
                holder.thumbnail = (ImageView) view.findViewById(R.id.mImageVideoBitmap);
                holder.nameText = (TextView) view.findViewById(R.id.name);
                holder.sizeText = (TextView) view.findViewById(R.id.size);
                holder.timeText = (TextView) view.findViewById(R.id.time);
                holder.selectLayout = (RelativeLayout) view.findViewById(R.id.lay_select);
                holder.selectBox = (ImageView) view.findViewById(R.id.item_slelect);
                
                view.setTag(holder);
            }
            // This happens only for a recycled view without a VideoViewHolder tag, which is
            // returned unfilled.
            if (holder == null) {
                return view;
            }
		
			FileItem item = items.get(position);
			String key = item.path;
			// Retagging a recycled view with the new path lets VideoHandler find it, and makes
			// late results for the view's old item no longer match.
			holder.thumbnail.setTag(key);
			Bitmap bitmap = imageCache.get(key);
			if (bitmap == null) {
				// Placeholder shown until a VideoLoadThread result arrives through VideoHandler.
				holder.thumbnail.setImageResource(R.drawable.radar_shinfo_img);
			} else {
				holder.thumbnail.setImageBitmap(bitmap);
			}
			holder.nameText.setText(item.name);
			holder.sizeText.setText(FormatUtil.formatSize(item.size));
			// item.time is passed as it is, without the 10-digit adjustment ShareFileAdapter2
			// applies.
			holder.timeText.setText(NetUtils.formatDateTime(item.time));
			holder.selectBox.setSelected(item.selected);
			bindClickListeners(view, holder.selectLayout, item, holder.selectBox, position);	
        } catch (Exception e) {
            e.printStackTrace();
        }   
        return view;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		try {
			Logger.debug(TAG,"LoadImageThread onScroll mLoadCount " + loadCount 
					+ " firstVisibleItem "+firstVisibleItem + " visibleItemCount "+visibleItemCount);
			// Ignores the callback made before the list has any items.
			if (firstVisibleItem <= 0 && totalItemCount <= 0) {
				Logger.debug(TAG, "界面未加载不处理");
				return;
			}
			this.firstVisibleItem = firstVisibleItem;
			this.visibleItemCount = visibleItemCount;
			// Only the first qualifying onScroll starts a pass; after that, passes start when
			// scrolling stops, or from onScroll again after resetLoadCount.
			if (loadCount < 1) {
				Logger.debug(TAG, "new LoadImageThread ");
				loadThread = new VideoLoadThread();
				loadThread.start();
				loadCount++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
		try {
			// Every stop starts a new pass over the last stored range; earlier threads keep
			// running.
			if (scrollState == SCROLL_STATE_IDLE) {
				Logger.debug(TAG, "onScrollStateChanged");
				loadThread = new VideoLoadThread();
				loadThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
