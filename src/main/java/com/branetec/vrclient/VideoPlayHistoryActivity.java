/*
 * Lists the user's play-history records and provides an edit mode for selecting and deleting them.
 * One records list is shared by the adapter, the selection helpers, and runnables started on plain
 * background threads. onCreate builds the handler, then the views, then the adapter, and the
 * adapter step starts the first load. The header button toggles edit mode on the adapter and the
 * bottom bar together, and the select-all and delete buttons act on the records' checked flags.
 * Every resume after the first sends message 6 to the handler.
 */
package com.branetec.vrclient;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.f.a.g;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.adapter.VideoHistoryAdapter;
import com.branetec.vrclient.model.MediaItem;
import com.branetec.vrclient.view.CommonLoadAnimView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class VideoPlayHistoryActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    private static final String TAG = VideoPlayHistoryActivity.class.getName();

    private final static int MSG_CODE_2 = 2;
    private final static int MSG_CODE_3 = 3;
    private final static int MSG_CODE_4 = 4;
    private final static int MSG_CODE_5 = 5;
    private final static int MSG_CODE_6 = 6;

    private LinearLayout headBack;
    private TextView headTitle, headButton;
    private ListView listView;
    private LinearLayout editLayout;
    private TextView selectAllView, deleteView;

    CommonLoadAnimView loadView;

    VideoHistoryAdapter adapter = null;
    /**
     * This is the same list object given to VideoHistoryAdapter, so flag changes made here show up
     * once notifyDataSetChanged runs. It is never reassigned in this class.
     */
    List<MediaItem> records = new ArrayList<>();
    Handler handler = null;
    /**
     * Skips the message on the first resume, since onCreate has just started a load through
     * initAdapter.
     */
    private boolean firstResume = true;

    private void initHandler() {
        handler = new PlayHistoryHandler2(VideoPlayHistoryActivity.this);
    }

    /**
     * Orders records newest first. Comparing a record at timestamp 100 with one at 200 returns 1,
     * so the 200 record sorts ahead. Equal timestamps return -1.
     */
    public class RecordComparator implements Comparator {
        public int compareRecords(MediaItem paramRecord1,
                                  MediaItem paramRecord2) {
            int result = -1;
            if (paramRecord2.timestamp > paramRecord1.timestamp) {
                result = 1;
            }
            return result;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return this.compareRecords((MediaItem) o1, (MediaItem) o2);
        }
    }

    /**
     * Only flips the flags. The caller must still refresh the adapter and call updateEditState for
     * the change to appear, as the select_all branch of onClick does.
     */
    private void setAllSelected(boolean isSelected) {
        try {
            if (records != null && records.size() > 0) {
                int count = records.size();
                for (int i = 0; i < count; ++i) {
                    records.get(i).checked = isSelected;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created in initViews and attached in initAdapter, so initViews must run first or the adapter
     * receives null.
     */
    private VideoHistoryAdapter.OnSelectChangedListener adapterListener;

    private void initViews() {
        try {
            headBack = (LinearLayout) findViewById(R.id.head_back);
            headTitle = (TextView) findViewById(R.id.head_title);
            headButton = (TextView) findViewById(R.id.head_button);

            listView = (ListView) findViewById(R.id.listview);
            editLayout = (LinearLayout) findViewById(R.id.edit_lay);
            selectAllView = (TextView) findViewById(R.id.select_all);
            deleteView = (TextView) findViewById(R.id.edit_delete);
            loadView = (CommonLoadAnimView) findViewById(R.id.common_loadview);
            loadView.setRetryListener(new PlayHistoryRefreshClickListener(this));

            headTitle.setText(R.string.play_history_title);

            headBack.setOnClickListener(this);
            headButton.setOnClickListener(this);
            headButton.setVisibility(View.VISIBLE);
            headButton.setSelected(false);
            // The button starts unselected, so its first label is button_edit.
            updateEditButtonText();

            selectAllView.setOnClickListener(this);
            deleteView.setOnClickListener(this);

            adapterListener = new PlayHistorySelectListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * forceHide hides the bar; otherwise the labels follow the checked count. With 5 records and 2
     * checked, delete reads "…(2)" and is selected while select-all stays off. With all 5 checked,
     * select-all turns on and shows cancel_select_all. With none checked, both are reset.
     */
    final void updateEditState(boolean forceHide) {
        try {
            if (forceHide) {
                editLayout.setVisibility(View.GONE);
            } else {
                editLayout.setVisibility(View.VISIBLE);
                int checkedCount = MediaItem.countChecked(records);
                if (checkedCount > 0) {
                    deleteView.setText(getResources().getString(R.string.button_delete) + "(" + checkedCount + ")");
                    deleteView.setSelected(true);
                    // Select-all switches to its cancel state only when every record is checked.
                    if (checkedCount == records.size()) {
                        selectAllView.setSelected(true);
                        selectAllView.setText(R.string.cancel_select_all);
                    } else {
                        selectAllView.setSelected(false);
                        selectAllView.setText(R.string.select_all);
                    }
                } else {
                    deleteView.setText(R.string.button_delete);
                    deleteView.setSelected(false);
                    selectAllView.setSelected(false);
                    selectAllView.setText(R.string.select_all);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener must be attached before loadRecords, so that selection changes are reported
     * from the first rows onward.
     */
    private void initAdapter() {
        try {
            adapter = new VideoHistoryAdapter(records, this);
            listView.setAdapter(adapter);
            adapter.setListener(adapterListener);
            loadRecords();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The spinner is shown on the UI thread before the background thread starts. It stays up until
     * updateLoadingView or hideLoading is called.
     */
    final void loadRecords() {
        showLoading();
        new Thread(new LoadPlayHistoryRunnable(this)).start();
    }

    /**
     * Hides the load view when there are records; otherwise shows the empty-state image in its
     * place.
     */
    final void updateLoadingView() {
        try {
            if (records != null && records.size() > 0) {
                loadView.hideLoading();
            } else {
                loadView.showEmpty(R.drawable.play_record_nothing);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selected means edit mode is on, so the button offers button_finish. Call this after every
     * toggle of the button.
     */
    private void updateEditButtonText() {
        int txtSrcId = R.string.button_edit;
        if (headButton.isSelected()) {
            txtSrcId = R.string.button_finish;
        }
        headButton.setText(txtSrcId);
    }

    /**
     * 删除记录
     */
    public void setupStatusBar() {
        // Each tap of delete starts a new thread running SavePlayHistoryRunnable, which keeps that
        // work off the UI thread.
        Thread localThread = new Thread(new SavePlayHistoryRunnable(this));
        localThread.start();
    }

    /**
     * loadView is assigned inside the try block in initViews, so it may still be null here.
     */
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
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.head_back:
                    finish();
                    break;
                case R.id.head_button:
                    // The button's selected state, the adapter's edit mode and the bottom bar's
                    // visibility are changed together so they stay in step.
                    if (headButton.isSelected()) {
                        headButton.setSelected(false);
                        adapter.setEditMode(false);
                        updateEditState(true);
                    } else {
                        headButton.setSelected(true);
                        adapter.setEditMode(true);
                        updateEditState(false);
                    }
                    updateEditButtonText();
                    break;
                case R.id.select_all:
                    // Uses the selected state that updateEditState last gave this view to choose
                    // between selecting and clearing everything.
                    if (selectAllView.isSelected()) {
                        setAllSelected(false);
                    } else {
                        setAllSelected(true);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    updateEditState(false);
                    break;
                case R.id.edit_delete:
                    setupStatusBar();
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_video_play_history);
            initHandler();
            initViews();
            initAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        g.a(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        g.b(this);
        // Returning to the screen sends message 6 to the handler. The firstResume flag keeps this
        // from repeating the load that onCreate already started.
        if (!firstResume) {
            if (handler != null) {
                handler.sendEmptyMessage(MSG_CODE_6);
            }
        }
        firstResume = false;
    }

}
