/*
 * Shows the download tasks held in the tasks list through InstalledGameAdapter. onAttach creates
 * the handler, and onCreateView finds the views and binds the adapter to tasks, creating the
 * shared download manager first if needed. Each time the fragment resumes or becomes visible, it
 * posts MSG_RESUME to the handler. reloadTasks shows the loading view and runs InstalledQueryTask
 * on a new thread, and updateEmptyView switches between the list and the empty image.
 */
package com.branetec.vrclient.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.download.manager.DownLoadTask;
import com.download.manager.DownloadManagerPro;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.adapter.InstalledGameAdapter;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.view.CommonLoadAnimView;

import java.util.ArrayList;
import java.util.List;

/**
 * 已经安装游戏fragment
 */
public class GameInstalledFragment extends Fragment {
    static final String TAG = GameInstalledFragment.class.getName();

    private static final int MSG_LOAD_DONE = 3;
    private static final int MSG_REFRESH_CHECK = 4;
    private static final int MSG_RESUME = 5;// 处理Resume事件

    Activity activity;
    private View rootView;
    private CommonLoadAnimView loadView;
    private ListView listView;
    private InstalledGameAdapter.DownloadActionListener listener;
    InstalledGameAdapter adapter = null;
    /**
     * This is the list passed to the adapter in initAdapter; updateEmptyView decides visibility
     * from its size.
     */
    List<DownLoadTask> tasks = new ArrayList<DownLoadTask>();
    Handler handler = null;
    private final boolean keepState = true;

    int downloadType = DownLoadTask.DownLoad_Type.GAME_TYPE.getValue();

    private void initHandler() {
        handler = new InstalledHandler(this);
    }

    private void initViews() {
        try {
            loadView = (CommonLoadAnimView) rootView.findViewById(R.id.common_loadview);
            listView = (ListView) rootView.findViewById(R.id.listview);
            loadView.hideLoading();
            // The listener is created here because initAdapter passes it to the adapter.
            listener = new InstalledListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAdapter() {
        try {
            // Creates the shared download manager if no instance exists yet, so it is available to
            // this screen's later calls.
            if (AppConfig.downloadManager == null) {
                AppConfig.downloadManager = new DownloadManagerPro(this.activity.getApplicationContext(), AppConfig.downloadDir);
            }
            adapter = new InstalledGameAdapter(this.activity, tasks);
            listView.setAdapter(adapter);
            adapter.setListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * showLoading runs on the calling thread first, and the query then runs on its own thread so
     * it does not block the caller.
     */
    final void reloadTasks() {
        showLoading();
        new Thread(new InstalledQueryTask(this)).start();
    }

    /**
     * Shows the list when tasks has entries; otherwise it hides the list, keeping its space, and
     * shows the empty image.
     */
    final void updateEmptyView() {
        try {
            if (tasks != null && tasks.size() > 0) {
                loadView.hideLoading();
                listView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.INVISIBLE);
                loadView.showEmpty(R.drawable.download_nothing);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showLoading() {
        if (loadView != null) {
            loadView.showLoading();
        }
    }

    public void hideLoading() {
        if (loadView != null) {
            loadView.hideLoading();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        initHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_game_installed_layout, container, false);
        initViews();
        initAdapter();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only becoming visible posts MSG_RESUME, the same message onResume sends, so both paths
        // reach the same handler case; hiding does nothing.
        if (!hidden) {
            if (handler != null) {
                handler.sendEmptyMessage(MSG_RESUME);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (handler != null) {
            handler.sendEmptyMessage(MSG_RESUME);
        }
    }

}
