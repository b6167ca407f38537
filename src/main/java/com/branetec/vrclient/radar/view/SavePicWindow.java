/*
 * Presents a centred popup offering to save a picture and coordinates the save with helper classes
 * through package-private fields. setUrl must run before the save tap, because it records the URL
 * and builds picPath from a millisecond timestamp. SavePicClickListener then downloads through
 * SavePicDownloadThread or copies a cached GIF. SavePicHandler reports download results, and
 * scanMedia asks the media scanner to index picPath. The shared saving flag keeps one download
 * running at a time.
 */
package com.branetec.vrclient.radar.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;

public class SavePicWindow {
	
	private PopupWindow popupWindow;
	private LinearLayout rootView;
	private View anchorView;
	private TextView savePicText;			//保存图片
	private Button cancelButton;			//取消
	
	boolean saving = false;
	Context context;
	String savedUrl;
	private String fileName;
	String picPath;
	String picDir;
	Handler handler;
	MediaScannerConnection scanConnection;
	/**
	 * Field initializers run before the constructor body, so this listener exists when initViews
	 * attaches it.
	 */
	private View.OnClickListener saveClickListener = new SavePicClickListener(this);
	
	/**
	 * 构造保存图片窗口
	 * 
	 * @param context
	 * @param anchorView
	 */
	public SavePicWindow(Context context, View anchorView) {
		this.context = context;
		this.anchorView = anchorView;
		// SavePicHandler binds to the looper of the thread that calls this constructor, and
		// download results are delivered there.
		initHandler();
		initPopup();
	}
	
	/**
	 * 初始化消息处理器
	 */
	private void initHandler() {
		try {
			handler = new SavePicHandler(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化窗口
	 */
	private void initPopup() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = (LinearLayout) inflater.inflate(R.layout.savepic_window, null);
		initViews();
		
		popupWindow = new PopupWindow(rootView);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Outside taps do not close the popup; the full-screen root's own click listener does that
		// instead.
		popupWindow.setOutsideTouchable(false);
		popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		savePicText = (TextView) rootView.findViewById(R.id.savepic);
		savePicText.setOnClickListener(saveClickListener);
		rootView.setOnClickListener(new SavePicDismissListener(this));
		cancelButton = (Button) rootView.findViewById(R.id.savepic_cancel);
		cancelButton.setOnClickListener(new SavePicCancelListener(this));
	}
	
	/**
	 * 开始下载图片
	 */
	final void startDownload() {
		try {
			SavePicDownloadThread downloadThread = new SavePicDownloadThread(this);
			downloadThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置下载图片文件的保存路径
	 * 
	 * @param url
	 */
	public void setUrl(String url) {
		savedUrl = url;
		String state = Environment.getExternalStorageState();
		// When storage is not mounted, picDir and picPath keep their previous values, which are
		// null on the first call.
		if (state.equals(Environment.MEDIA_MOUNTED)) {  
			// For example, millis 123456 with a .gif URL gives rootDir + "vrpicture/123456.gif";
			// any other URL gets .jpg.
			String picName = String.valueOf(new Date().getTime());
			picDir = AppConfig.rootDir + "vrpicture" + File.separator;
			File fileDir = new File(picDir);
			if(!fileDir.exists()) {
				fileDir.mkdirs();
				System.out.println("成功创建保存图片所需的相册目录");
			}
			if(url.endsWith(".gif")) {
				fileName = picName + ".gif";
			} else {
				fileName = picName + ".jpg";
			}
			picPath = picDir + fileName;
		}
		System.out.println("setUrl url: " + url + " fileName: " + fileName + " picPath: " + picPath + " fileDir: " + picDir);
	}
	
	/**
	 * 复制单个文件
	 * 
	 * @param oldFile
	 * @param newFile
	 */
	public void copyFile(String oldFile, String newFile) { 	
		try { 
			File fo = new File(oldFile);
			// A missing source copies nothing and reports nothing; an existing destination is
			// truncated and overwritten.
			if(fo.exists()) {
				InputStream inStream = new FileInputStream(oldFile); 
				FileOutputStream fs = new FileOutputStream(newFile); 
				// Copies in 4096-byte chunks until read returns -1 at end of file.
				byte[] buffer = new byte[4096];
				int byteread = 0;
				while((byteread = inStream.read(buffer)) != -1) {
					fs.write(buffer, 0, byteread);
				}
				inStream.close();
				fs.close();
			}
		} catch (Exception e) { 
			System.out.println("复制单个文件操作出错"); 
			e.printStackTrace(); 
		} 
	} 
	
	/**
	 * 是否显示中
	 * 
	 * @return
	 */
	public boolean isShowing() {
		if(popupWindow != null) {
			return popupWindow.isShowing();
		}
		return false;
	}
	
	/**
	 * 显示窗口
	 */
	public void show() {
		if(rootView == null) {
			System.out.println("rootView null");
			return;
		}
		// With no anchor, the popup's own root is passed as the parent view.
		if(anchorView == null) {
			popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		} else {
			popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
		}
	}
	
	/**
	 * 关闭窗口
	 */
	public void dismiss() {
		if(popupWindow != null) {
			popupWindow.dismiss();
		}
	}
	
	/**
	 * 刷新图库
	 */
	protected void scanMedia() {
		// Each call starts a new thread and connection, and the scan uses whatever picPath holds
		// when the connection comes up, so callers set picPath first.
		try {
			MediaScanThread scanThread = new MediaScanThread(this);
			scanThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
