/*
 * Backs a ListView of shared files. getView fills each row from a FileItem with a cached thumbnail
 * or a placeholder icon, and the scroll callbacks start a ShareLoadThread that builds thumbnails
 * for the visible range off the UI thread. The thread reads the range the scroll callbacks last
 * stored and fills the shared BitmapCache keyed by path. It posts each result to ShareHandler,
 * which swaps the bitmap into the row whose thumbnail tag still equals that path. Tapping a row
 * toggles its selection through ShareSelectClickListener, which reports each change through
 * selectionListener.
 */
package com.branetec.vrclient.radar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.branetec.vrclient.util.file.MediaQuery;
import com.branetec.vrclient.radar.model.FileItem;
import com.media.thumbnail.loader.ThumbnailLoader;

import java.util.List;

public class ShareFileAdapter2
  extends BaseAdapter
  implements AbsListView.OnScrollListener
{
	static String TAG = "com.branetec.vrclient.radar.a.m";
	
	/**
	 * ShareHandler resolves each load result by position against this list, so an index refers to
	 * whatever item sits there when the message is handled.
	 */
	List<FileItem> items = null;
	private Context context = null;
	/** 缩略图列表 */
	private BitmapCache imageCache = BitmapCache.getInstance();
	ListView listView = null;
	/**
	 * Counts the loads started from onScroll: only the first call starts one, until resetLoadCount
	 * sets it back to 0.
	 */
	private int loadCount = 0;
	private ShareLoadThread loadThread = null;
	/**
	 * Written by onScroll on the UI thread and read by ShareLoadThread when its pass starts. For
	 * example, 5 and 8 make the pass cover positions 5 to 12.
	 */
	private int firstVisibleItem = 0;
	private int visibleItemCount = 0;
	/**
	 * Checked before each item by ShareLoadThread; onScrollStateChanged sets it to true before
	 * starting each new thread.
	 */
	public boolean loading = true;
	
	public ShareFileAdapter2(Context paramContext, List<FileItem> paramList, ListView list)
	{
		this.context = paramContext;
		this.items = paramList;
		this.listView = list;
		this.listView.setOnScrollListener(this);
	}
	
	protected static final int LOAD_IMAGE_WHAT = 0x1030;

	/**
	 * Created while the adapter is constructed, so it delivers to the Looper of the constructing
	 * thread; ShareLoadThread sends every result through it.
	 */
	private Handler handler = new ShareHandler(this);
	
    /**
     * One thumbnail result: the bitmap, which may be null, and the list position it belongs to.
     */
    class ShareLoadResult {
    	Bitmap bitmap;
		int position;
		public ShareLoadResult(Bitmap bitmap, int pos){
			this.bitmap = bitmap;
			this.position = pos;
		}
	}
	
	class ShareLoadThread extends Thread {
		@Override
		public void run() {
			try {
				int end = firstVisibleItem + visibleItemCount;
				for (int i = firstVisibleItem; i < end && loading; i++) {
					FileItem item = items.get(i);
					// Only video and image entries get thumbnails; other files keep the icon
					// getView gave them.
					if (FileItem.isVideo(item.path) || FileItem.isImage(item.name)) {
						String key = item.path;
						Bitmap bitmap = imageCache.get(key);
						// On a cache miss, a video with a positive id is looked up by that id and
						// an image is scaled by createThumbnail with 120. Anything else, such as a
						// video with id 0, leaves bitmap null, and that null is passed to put.
						if (bitmap == null) {
							if (FileItem.isVideo(item.name) && item.id > 0) {
								/** 获取视频的缩略图 */
								bitmap = MediaQuery.getVideoThumbnail(item.id);
							} else if (FileItem.isImage(item.name)) {
								/** 获取图片的缩略图 */
								bitmap = BitmapCache.createThumbnail(key,120);
							}
							imageCache.put(key, bitmap);
						}
						// A message goes out for every media item, hit or miss, so ShareHandler
						// can either show the bitmap or fall back to an icon.
						Message msg = new Message();
						msg.what = LOAD_IMAGE_WHAT;
						ShareLoadResult result = new ShareLoadResult(bitmap,i);
						msg.obj = result;
						handler.sendMessage(msg);
					}
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Binds to the whole row, so tapping anywhere on it toggles selection. A fresh listener on
	 * each bind ties a recycled view to its current item.
	 */
	private void bindClick(View view, FileItem item, ImageView selectBox) 
	{
		try {
			view.setOnClickListener(new ShareSelectClickListener(this, item, selectBox));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    static class ShareViewHolder {
		private ImageView thumbnail;
		private ImageView playIcon;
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
	ShareSelectionListener selectionListener = null;

	public void setSelectionListener(ShareSelectionListener listener) {
		selectionListener = listener;
	}
	
	public interface ShareSelectionListener {
		void onSelectionChanged();
	}
    
    public int getCount()
    {
      return this.items.size();
    }
    
    /**
     * Returns the position itself, not the FileItem.
     */
    public Object getItem(int paramInt)
    {
      return paramInt;
    }
    
    public long getItemId(int paramInt)
    {
      return paramInt;
    }
    
    public View getView(int paramInt, View convertView, ViewGroup paramViewGroup) {
    	View localView = convertView;
    	ShareViewHolder holder = null;
        try {
        	if(items.size() == 0){
        		return null;
        	}
	        if (null == convertView){
				localView = LayoutInflater.from(this.context).inflate(R.layout.video_grid_view_item, null);
	            holder = new ShareViewHolder();
	            holder.thumbnail = (ImageView) localView.findViewById(R.id.mImageVideoBitmap);
	            holder.playIcon = (ImageView) localView.findViewById(R.id.imgplayicon);
	            holder.nameText = (TextView) localView.findViewById(R.id.name);
                holder.sizeText = (TextView) localView.findViewById(R.id.size);
                holder.timeText = (TextView) localView.findViewById(R.id.time);
                holder.selectLayout = (RelativeLayout) localView.findViewById(R.id.lay_select);
                holder.selectBox = (ImageView) localView.findViewById(R.id.item_slelect);
	            localView.setTag(holder);
	        } else{
	            localView = convertView;
	            holder = (ShareViewHolder)localView.getTag();
	        }
	        // holder is null only when a recycled view carries no ShareViewHolder tag; that view
	        // is then returned unfilled.
	        if(holder != null){
				FileItem localFileItem = this.items.get(paramInt);
				holder.nameText.setText(localFileItem.name);
				if(FileItem.isVideo(localFileItem.path) || FileItem.isImage(localFileItem.name)){
					// Only the cache is consulted here. A miss shows a placeholder until a
					// ShareLoadThread result arrives, except for videos with id 0, which
					// ThumbnailLoader fills directly.
					Bitmap bitmap = imageCache.get(localFileItem.path);
					if (bitmap == null) {
						if (FileItem.isVideo(localFileItem.name)) {
							// 获取视频的缩略图 
							if(localFileItem.id == 0){
								Logger.debug(TAG, "获取下载的视频的缩略图");
								ThumbnailLoader.getInstance().displayThumbnail(this.context, localFileItem.path,holder.thumbnail,null,0);
								holder.playIcon.setVisibility(View.VISIBLE);
							}else{
								holder.thumbnail.setImageResource(R.drawable.radar_shinfo_videoicon);
								holder.playIcon.setVisibility(View.GONE);
								Logger.debug(TAG, "初始化设置图片bitmap == null");
							}
						} else if (FileItem.isImage(localFileItem.name)) {
							holder.thumbnail.setImageResource(R.drawable.radar_shinfo_img);
						}
						holder.playIcon.setVisibility(View.GONE);
					} else {
						holder.thumbnail.setImageBitmap(bitmap);
						if (FileItem.isVideo(localFileItem.name)) {
							holder.playIcon.setVisibility(View.VISIBLE);
						}else{
							holder.playIcon.setVisibility(View.GONE);
						}
					}
				}else{
					holder.thumbnail.setImageResource(FileItem.getIconResource(localFileItem.path));
				}
	          
	            // The tag ties this ImageView to its path, so ShareHandler's findViewWithTag
	            // reaches only a row that still shows this item.
	            holder.thumbnail.setTag(localFileItem.path);
	            holder.sizeText.setText(FormatUtil.formatSize(localFileItem.size));
	            String fileTime = localFileItem.time + "";
	            // A 10-digit time gets three zeros appended, so 1234567890 becomes 1234567890000
	            // before formatting; values of other lengths pass unchanged.
	            if(fileTime.length() == 10){
	            	fileTime = localFileItem.time + "000";
	            }
	    		holder.timeText.setText(NetUtils.formatDateTime(Long.parseLong(fileTime)));
				holder.selectBox.setSelected(localFileItem.selected);
				bindClick(localView, localFileItem, holder.selectBox);	
	        }
        }catch (Exception e) {

		}

        return localView;
    }
    
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        try {
			Logger.debug(TAG,"MyShareFileListViewAdapter onScroll mLoadCount " + loadCount + " firstVisibleItem "+firstVisibleItem + " visibleItemCount "+visibleItemCount);
			// Skips the callback that arrives before the list has any items.
			if (firstVisibleItem <= 0 && totalItemCount <= 0) {
				Logger.debug(TAG, "MyShareFileListViewAdapter 界面未加载不处理");
				return;
			}
			this.firstVisibleItem = firstVisibleItem;
			this.visibleItemCount = visibleItemCount;
			// Only the first qualifying onScroll starts a load. Later loads come from
			// onScrollStateChanged when scrolling stops, or from onScroll again after
			// resetLoadCount.
			if (loadCount < 1) {
				Logger.debug(TAG, "MyShareFileListViewAdapter new VideoLoadThread ");
				loadThread = new ShareLoadThread();
				loadThread.start();
				loadCount++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
    {
    	try {
    		loading = true;
			// Each time scrolling settles, a new thread loads the range onScroll last stored;
			// threads already running are left to finish.
			if (paramInt == SCROLL_STATE_IDLE) {
				loadThread = new ShareLoadThread();
				loadThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
