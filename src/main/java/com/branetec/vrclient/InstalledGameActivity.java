/*
 * Screen that lists installed downloaded games in a grid. onCreate builds the views, gives
 * gameList to the adapter and starts InstalledGameQueryTask on a new thread, whose reply reaches
 * InstalledGameHandler on the UI thread. hideLoading and refreshEmptyView null-check loadView
 * because it is assigned inside the try block and can stay null if setup fails early.
 */
package com.branetec.vrclient;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.download.manager.DownLoadTask;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.adapter.InstalledGameAdapter;
import com.branetec.vrclient.view.CommonLoadAnimView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the downloaded games that are still installed; a tap starts the game. Also the target of
 * the home-screen shortcut that MainActivity creates.
 */
public class InstalledGameActivity extends BaseSwipeBackActivity {
    static final String TAG = InstalledGameActivity.class.getName();

    /**
     * The same list instance is handed to InstalledGameAdapter in onCreate.
     */
    final List<DownLoadTask> gameList = new ArrayList<DownLoadTask>();
    InstalledGameAdapter adapter;
    final InstalledGameHandler handler = new InstalledGameHandler(this);
    private CommonLoadAnimView loadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_installed_game);
        // A failure anywhere in setup is only logged; the screen stays as far as it got, and if
        // the failure comes before the last line, no query is started.
        try {
            TextView headTitle = (TextView) findViewById(R.id.head_title);
            headTitle.setText(R.string.installed_game_title);
            findViewById(R.id.head_back).setOnClickListener(new InstalledGameBackListener(this));
            loadView = (CommonLoadAnimView) findViewById(R.id.common_loadview);
            GridView gridView = (GridView) findViewById(R.id.installed_game_gridview);
            adapter = new InstalledGameAdapter(this, gameList);
            gridView.setAdapter(adapter);
            loadView.showLoading();
            // InstalledGameQueryTask answers through handler with message 3.
            new Thread(new InstalledGameQueryTask(this)).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void hideLoading() {
        if (loadView != null) {
            loadView.hideLoading();
        }
    }

    /**
     * Shows the empty image while there is no game to list.
     */
    final void refreshEmptyView() {
        // This never hides the empty view: it only shows it when loadView exists and the list has
        // no entries, so a non-empty list leaves the load view as it was.
        if (loadView != null && gameList.isEmpty()) {
            loadView.showEmpty();
        }
    }
}
