/*
 * Shows the videos offered by a sender over the local hotspot and queues the ones the user picks
 * as download tasks. onCreate reads the sender's base url from the intent, binds a
 * VideoListAdapter2 to the shared items list and starts a VideoListFetcher thread that reports
 * back through ReceiveVideoHandler. buildItems wraps each fetched LocalVideoInfo as a
 * SelectableVideo in that same list. The receive button filters the selected ones, adds a download
 * task per video and opens the download tab.
 */
package com.branetec.vrclient.transferfilm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.download.manager.DownLoadTask;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.MyDownloadActivity;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.model.LocalVideoInfo;
import com.torreria.ShareConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收视频信息表，显示给用户选择
 */
public class ReceiveVideoActivity extends Activity implements View.OnClickListener {

    final static String TAG = ReceiveVideoActivity.class.getCanonicalName();
    private static String EXTRA_URL = "receiveurl";
    Handler handler;
    private static final int MSG_UPDATE = 1;
    private static final int MSG_FAIL = 2;

    /**
     * Default sender address, replaced by readIntent when the launching intent carries a url
     * extra.
     */
    String url = "http://" + ShareConstants.HOTSPOT_ADDRESS + ":8080/1/";

    private TextView titleView;
    private LinearLayout backButton;
    private ListView listView;
    private LinearLayout receiveLayout;

    ArrayList<LocalVideoInfo> videos = new ArrayList<>();
    private List<SelectableVideo> items = new ArrayList<>();
    VideoListAdapter2 adapter;

    /**
     * 选中的items
     */
    private List<SelectableVideo> selectedItems = new ArrayList<>();

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a context that is not an
     * Activity.
     */
    public static void start(Context context, String url) {

        Intent intent = new Intent(context, ReceiveVideoActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void initHandler() {
        handler = new ReceiveVideoHandler(this);
    }

    /**
     * 把videos封装成itesm方便选择
     */
    final void buildItems() {

        if (items != null) {
            if (items.size() > 0) {
                items.clear();
            }

            if (videos != null) {
                for (LocalVideoInfo objet : videos) {
                    SelectableVideo item = new SelectableVideo(objet);
                    items.add(item);
                }
            }
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(EXTRA_URL)) {
            url = intent.getStringExtra(EXTRA_URL);
            Logger.debug(TAG, "ReceiveVideoActivity 收到的url: " + url);
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.head_title);
        backButton = (LinearLayout) findViewById(R.id.head_back);

        titleView.setText(R.string.transferfilm_text15);
        backButton.setOnClickListener(new ReceiveBackListener(this));

        listView =  (ListView) findViewById(R.id.video_listview);
        adapter = new VideoListAdapter2(this, items);
        listView.setAdapter(adapter);

        receiveLayout = (LinearLayout) findViewById(R.id.lay_receive);
        receiveLayout.setOnClickListener(this);
    }

    private void startReceiver() {
        // Fetching runs off the main thread, so the network request doesn't block the UI.
        new Thread(new VideoListFetcher(this)).start();
    }

    /**
     * 下载选中的视频
     */
    private void downloadSelected() {

        try {
            for (int i = 0; i < selectedItems.size(); ++i) {
                LocalVideoInfo info = selectedItems.get(i).video;
                DownLoadTask task;
                String dir = "";
                // Key used both for lookup and creation, e.g. "video_42" for id 42. Both must
                // build it the same way. VideoListFetcher keeps the sender's id in localPath, the
                // name in url and the file's address on the sender in title.
                String vid = "video_" + info.localPath;
                String title = info.url;
                String size = "" + info.size;
                String size2 = "0&0";
                // The file's address on the sender is the task's download address (it is logged
                // as downurl below); dir stays empty.
                String filename = info.title;

                task = AppConfig.downloadManager.getDownLoadTaskInfoByPack(vid);
                // A finished task whose file was deleted is dropped from history so that a fresh
                // task can be created below.
                if (null != task && DownLoadTask.isSuccess(task.state) && !task.fileIsExists()) {
                    AppConfig.downloadManager.reMoveDownLoadHistory(task.downid);
                    task = null;
                }
                if (task != null) {
                    Logger.debug(TAG, "面对面传片下载任务selectList.get(" + i + ").title: " + title + "已存在");
                    continue;
                }

                Logger.info(TAG, title + ", downurl=" + filename);
                task = AppConfig.downloadManager.addFacetofaceVideoDownloadTask(title, vid, dir, filename, size, size2);

                // A null task means the manager couldn't create it; the user sees a toast naming
                // the video and the loop continues.
                if (task != null) {
                    task.startUpdate();
                } else {
                    Logger.debug(TAG, "面对面传片下载任务selectList.get(" + i + ").title: " + title + "建立任务失败");
                    Toast.makeText(ReceiveVideoActivity.this, title + getString(R.string.transferfilm_text20), Toast.LENGTH_SHORT).show();
                    continue;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        // Nothing is downloaded unless at least one item is selected; with none, a toast is shown
        // and the screen stays.
        if (resId == R.id.lay_receive) {
            int num = SelectableVideo.countSelected(items);
            Logger.debug(TAG, "选择接收的个数num: " + num);
            if (num <= 0) {
                Toast.makeText(this, R.string.transferfilm_text18, Toast.LENGTH_SHORT).show();
                return;
            }

            selectedItems = SelectableVideo.filterSelected(items);
            downloadSelected();
            // The download tab opens even if some tasks failed or were skipped.
            MyDownloadActivity.startVideoTab(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receivevideo);

        // Order matters: the handler and the adapter must exist, and the url must be read, before
        // the fetch thread starts.
        initHandler();
        readIntent();
        initViews();
        startReceiver(); // 请求面对面传片服务器
    }
}
