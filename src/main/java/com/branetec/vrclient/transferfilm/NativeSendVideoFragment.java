/*
 * Fills the list with SelectableVideo rows that updateVideos rebuilds from LocalVideoInfo lists;
 * the loaders run on their own threads and are handed this fragment. The static scanFinished flag
 * outlives any one fragment, so a fragment created after a finished scan shows no loading
 * indicator and no scan toast. The scan receiver is registered in onCreate with the activity
 * context and unregistered in onDestroy. On send, the selection replaces SendServerState.sendList
 * before the connect screen opens.
 */
package com.branetec.vrclient.transferfilm;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.branetec.media.scan.lib.MediaLibrary;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.fragment.VideoFragment;
import com.branetec.vrclient.model.LocalVideoInfo;
import com.branetec.vrclient.radar.model.FileItem;
import com.branetec.vrclient.radar.profile.Md5Utils;
import com.branetec.vrclient.sendserver.SendConnetActivity;
import com.branetec.vrclient.sendserver.SendItem;
import com.branetec.vrclient.sendserver.SendServerState;
import com.branetec.vrclient.view.PullToRefreshView;
import com.download.manager.DownLoadTask;
import com.pelvevik.lgplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The local videos of SendfilmActivity, all selectable. They come from the media library's scan
 * (VideoListLoader), or on refresh from MediaStore plus finished video downloads
 * (MediaStoreLoader). Send puts the selection in SendServerState.sendList and opens
 * SendConnetActivity.
 */
public class NativeSendVideoFragment extends Fragment implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener {

    static final String TAG = NativeSendVideoFragment.class.getCanonicalName();

    /** Rows show their selection mark. */
    static boolean isSelectMode = true;
    /** Set once a media library scan has ended. */
    static boolean scanFinished = false;

    Activity activity;
    Context context;
    Handler handler;
    VideoListAdapter adapter;
    View contentLayout;
    ListView contentView;
    PullToRefreshView refreshLayout;
    MediaLibrary mediaLibrary;
    /** Toast when the scan this fragment waits for ends. */
    boolean showScanToast = false;

    private View emptyView;
    private View loadingView;
    private final List<SelectableVideo> items = new ArrayList<SelectableVideo>();
    private ScanBroadcastReceiver scanReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        context = activity;
        // Reset on every create because the flag is static and shared by all instances.
        isSelectMode = true;
        handler = new SendHandler(this);
        mediaLibrary = MediaLibrary.getInstance(context);
        scanReceiver = new ScanBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(MediaLibrary.ACTION_SCAN_START);
        filter.addAction(MediaLibrary.ACTION_SCAN_STOP);
        // Registered here rather than with the view, so scan start and stop broadcasts reach the
        // fragment even while its view is gone.
        context.registerReceiver(scanReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_native_sendvideo, container, false);
        contentLayout = root.findViewById(R.id.lay_content);
        refreshLayout = (PullToRefreshView) root.findViewById(R.id.pull_refresh_view);
        contentView = (ListView) root.findViewById(R.id.video_listview);
        emptyView = root.findViewById(R.id.empty_lay);
        loadingView = root.findViewById(R.id.load_progress);
        root.findViewById(R.id.lay_send).setOnClickListener(this);

        // Only pull-down refresh is used, and it goes to onRefresh.
        refreshLayout.setPullUpEnabled(false);
        refreshLayout.setOnHeaderRefreshListener(this);
        adapter = new VideoListAdapter(context, items);
        contentView.setAdapter(adapter);

        // The first load scans the storage, which ends with ScanStop and a reload.
        showScanToast = !scanFinished;
        setScanning(!scanFinished);
        // With a null list VideoListLoader reads the media library, so rows can appear before the
        // running scan ends.
        loadVideos(false, null);
        return root;
    }

    @Override
    public void onDestroy() {
        context.unregisterReceiver(scanReceiver);
        super.onDestroy();
    }

    /** Loads videos on a worker thread: from the list given, or else from the media library. */
    void loadVideos(boolean checkExists, List videos) {
        new Thread(new VideoListLoader(this, videos, checkExists)).start();
    }

    /** Finished video downloads, which MediaStore does not list. */
    List<LocalVideoInfo> getCachedVideos() {
        List<LocalVideoInfo> videos = new ArrayList<LocalVideoInfo>();
        // With no download manager the result is an empty list, not null.
        if (AppConfig.downloadManager == null) {
            return videos;
        }
        for (DownLoadTask.DownLoad_Type type : DownLoadTask.DownLoad_Type.values()) {
            // Game downloads are skipped; every other download type is checked by its gamename for
            // being a video.
            if (type == DownLoadTask.DownLoad_Type.GAME_TYPE) {
                continue;
            }
            for (DownLoadTask task : AppConfig.downloadManager.getDownLoadCompleteInfo(type.getValue())) {
                if (!FileItem.isVideo(task.gamename)) {
                    continue;
                }
                File file = new File(task.fileName);
                LocalVideoInfo video = new LocalVideoInfo();
                // title holds the file path and url the download's name; onClick passes url as
                // SendItem's title and title as its path, so the receiver sees the name and asks
                // for the path.
                video.title = task.fileName;
                video.url = task.gamename;
                // Both come from the file on disk, and for a missing file File returns 0 for each.
                video.createTime = file.lastModified();
                video.size = file.length();
                video.totalLevel = VideoFragment.getTotalLevel(video.title);
                // The id depends only on the name, so the same download is always offered under
                // the same id.
                video.localPath = getLocalPath(video.url);
                videos.add(video);
            }
        }
        return videos;
    }

    /** The id a video is offered under (the receiver files it as "video_" + id): MD5 of its name. */
    String getLocalPath(String name) {
        return Md5Utils.md5(name == null ? "" : name);
    }

    /**
     * Swaps the rows and shows the list but does not call adapter.notifyDataSetChanged, so the
     * list view redraws only once that is called.
     */
    void updateVideos(List<LocalVideoInfo> videos) {
        // items is final and was passed to VideoListAdapter's constructor, so it is refilled in
        // place rather than replaced.
        items.clear();
        for (LocalVideoInfo video : videos) {
            items.add(new SelectableVideo(video));
        }
        emptyView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    void showEmptyView() {
        // Unlike updateVideos, this notifies the adapter itself.
        items.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /** While scanning, the list is hidden behind the loading indicator. */
    void setScanning(boolean scanning) {
        // Hiding the content here is not undone when scanning is false; the list shows again only
        // through updateVideos.
        if (scanning) {
            contentView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /** true reloads from MediaStore and finished downloads, with the host's refresh button spinning. */
    void setRefreshing(boolean refreshing) {
        // The refresh indicator belongs to the host activity, so with any other host only the
        // reload runs.
        if (activity instanceof SendfilmActivity) {
            ((SendfilmActivity) activity).setRefreshing(refreshing);
        }
        // Only true starts a reload; false just stops the host's spinner.
        if (refreshing) {
            new Thread(new MediaStoreLoader(this)).start();
        }
    }

    @Override
    public void onRefresh(PullToRefreshView view) {
        setRefreshing(true);
    }

    /** Send: offers the selected videos and opens the connect screen. */
    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.lay_send) {
            return;
        }
        // A null or empty selection only shows the transferfilm_text11 toast.
        List<SelectableVideo> selected = SelectableVideo.filterSelected(items);
        if (selected == null || selected.isEmpty()) {
            Toast.makeText(context, R.string.transferfilm_text11, Toast.LENGTH_SHORT).show();
            return;
        }
        List<SendItem> sendList = new ArrayList<SendItem>();
        for (SelectableVideo item : selected) {
            LocalVideoInfo video = item.video;
            // Example: a download named clip.mp4 stored at /sdcard/dl/clip.mp4 is offered with
            // title clip.mp4, path /sdcard/dl/clip.mp4 and the MD5 of clip.mp4 as its id.
            sendList.add(new SendItem(video.url, video.title, video.size, video.localPath));
        }
        // The whole list is replaced rather than appended to, so only this selection is offered on
        // the connect screen.
        SendServerState.sendList = sendList;
        SendConnetActivity.start(activity);
    }
}
