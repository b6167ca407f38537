/*
 * Lists saved play history in a ListView, with an edit mode for selecting and deleting entries.
 * onCreate creates a PlayHistoryHandler and binds the views. It then builds a HistoryVideoAdapter
 * over historyItems, and loadHistory fills that list from ZhiboHistoryStore and posts
 * MSG_UPDATE_LIST. Selection lives in each LiveInfo's notified flag, which filterSelected,
 * countSelected, setAllSelected and updateEditBar read or write. The head button toggles edit
 * mode, select_all flips every flag, and edit_delete runs PlayHistoryDeleteTask on a new thread
 * through setupStatusBar. Each resume after the first posts MSG_RELOAD.
 */
package com.branetec.vrclient;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.f.a.g;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.adapter.HistoryVideoAdapter;
import com.branetec.vrclient.config.ZhiboHistoryStore;
import com.branetec.vrclient.model.LiveInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VROnlinePlayHistoryActivity extends BaseSwipeBackActivity implements
        View.OnClickListener {

    private static final String TAG = VROnlinePlayHistoryActivity.class.getName();

    private LinearLayout headBackLayout;

    private TextView headTitle;

    private TextView headButton;

    private LinearLayout contentLayout;

    private RelativeLayout emptyLayout;

    private ListView listView;

    private LinearLayout editLayout;

    private TextView selectAllButton;

    private TextView deleteButton;

    /**
     * Built over historyItems, so loadHistory's clear and addAll change the adapter's data in
     * place.
     */
    HistoryVideoAdapter adapter = null;

    /**
     * The list object is never replaced, because the adapter keeps a reference to it.
     */
    List<LiveInfo> historyItems = new ArrayList<LiveInfo>();

    Handler handler = null;

    /**
     * Created in initViews and attached in initAdapter, so initViews must run first, as onCreate
     * does.
     */
    private HistoryVideoAdapter.OnSelectionChangedListener selectListener;

    private void initHandler() {
        handler = new PlayHistoryHandler(this);
    }

    private void initViews() {
        try {
            headBackLayout = (LinearLayout) findViewById(R.id.head_back);
            headTitle = (TextView) findViewById(R.id.head_title);
            headButton = (TextView) findViewById(R.id.head_button);
            contentLayout = (LinearLayout) findViewById(R.id.download_content);
            emptyLayout = (RelativeLayout) findViewById(R.id.download_nothing);
            listView = (ListView) findViewById(R.id.listview);

            editLayout = (LinearLayout) findViewById(R.id.edit_lay);
            selectAllButton = (TextView) findViewById(R.id.select_all);
            deleteButton = (TextView) findViewById(R.id.edit_delete);

            headTitle.setText(R.string.play_history_title);
            headBackLayout.setOnClickListener(this);
            headButton.setOnClickListener(this);

            // The button starts unselected, so updateHeadButton gives it the edit label.
            headButton.setVisibility(View.VISIBLE);
            headButton.setSelected(false);
            updateHeadButton();

            selectAllButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);

            selectListener = new PlayHistoryLoadListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAdapter() {
        try {
            adapter = new HistoryVideoAdapter(historyItems, this);
            listView.setAdapter(adapter);
            adapter.setOnSelectionChangedListener(selectListener);

            loadHistory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 筛选出已选中的项
     */
    List<LiveInfo> filterSelected(List<LiveInfo> list) {
        // The result stays null when list is null or iteration throws. Otherwise it is a new list
        // of the entries whose notified flag is set, in their original order, and it is empty when
        // none are set.
        List<LiveInfo> selectedHistory = null;
        if (list != null) {
            try {
                List<LiveInfo> selected = new ArrayList<LiveInfo>();
                Iterator<LiveInfo> iterator = list.iterator();
                while (iterator.hasNext()) {
                    LiveInfo selector = iterator.next();
                    if (selector.notified) {
                        selected.add(selector);
                    }
                }
                selectedHistory = selected;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return selectedHistory;
    }

    private int countSelected(List<LiveInfo> list) {
        // Returns 0 for a null list or when iteration throws.
        int count = 0;
        if (list != null) {
            try {
                int selected = 0;
                Iterator<LiveInfo> iterator = list.iterator();
                while (iterator.hasNext()) {
                    LiveInfo selector = iterator.next();
                    if (selector.notified) {
                        selected++;
                    }
                }
                count = selected;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return count;
    }

    /**
     * 更新编辑栏状态
     */
    void updateEditBar(boolean doShow) {
        // doShow true hides the bar; false shows it and refreshes both labels. With 5 entries and
        // 2 selected, delete shows the button_delete text plus "(2)" and select-all stays
        // unselected; with 5 of 5 selected, select-all turns selected and shows cancel_select_all.
        try {
            if (doShow) {
                editLayout.setVisibility(View.GONE);
            } else {
                editLayout.setVisibility(View.VISIBLE);
                int selectCount = countSelected(historyItems);
                if (selectCount > 0) {
                    deleteButton.setText(getResources().getString(R.string.button_delete) + "("
                            + selectCount + ")");
                    deleteButton.setSelected(true);
                    // Once every entry is selected, select_all shows its cancel text, so the next
                    // click clears all flags instead of setting them.
                    if (selectCount == historyItems.size()) {
                        selectAllButton.setSelected(true);
                        selectAllButton.setText(R.string.cancel_select_all);
                    } else {
                        selectAllButton.setSelected(false);
                        selectAllButton.setText(R.string.select_all);
                    }
                } else {
                    deleteButton.setText(R.string.button_delete);
                    deleteButton.setSelected(false);
                    selectAllButton.setSelected(false);
                    selectAllButton.setText(R.string.select_all);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载历史播放记录
     */
    final void loadHistory() {
        try {
            // Clearing and refilling the list, rather than replacing it, keeps it shared with the
            // adapter.
            historyItems.clear();
            historyItems.addAll(ZhiboHistoryStore.loadAll(getApplicationContext()));

            // The list refresh is left to the handler; this method does not notify the adapter
            // itself.
            handler.sendEmptyMessage(MSG_UPDATE_LIST);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新主界面
     */
    final void updateEmptyView() {
        try {
            // Shows the content area only when there is at least one entry; otherwise it shows the
            // empty layout.
            if (historyItems != null && historyItems.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            } else {
                contentLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateHeadButton() {
        // The label follows the button's selected state, which onClick toggles together with the
        // adapter's edit mode.
        if (headButton.isSelected()) {
            headButton.setText(R.string.button_finish);
        } else {
            headButton.setText(R.string.button_edit);
        }
    }

    /**
     * 删除选中的播放记录
     */
    public void setupStatusBar() {
        // Each call starts a new thread that runs PlayHistoryDeleteTask with this activity.
        new Thread(new PlayHistoryDeleteTask(this)).start();
    }

    private void setAllSelected(boolean doSelectAll) {
        try {
            // Sets the notified flag of every entry to the same value; an empty list is left as it
            // is.
            if (historyItems != null && historyItems.size() > 0) {
                int length = historyItems.size();
                for (int i = 0; i < length; i++) {
                    LiveInfo selector = historyItems.get(i);
                    selector.notified = doSelectAll;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Codes posted to the handler: loadHistory sends MSG_UPDATE_LIST and onResume sends
     * MSG_RELOAD.
     */
    private static final int MSG_UPDATE_LIST = 0x03;

    private static final int MSG_NOTIFY = 0x04;

    private static final int MSG_EMPTY = 0x05;

    private static final int MSG_RELOAD = 0x06;

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.head_back:
                    finish();
                    break;
                case R.id.head_button:
                    // Entering edit mode shows the edit bar with current counts, and leaving it
                    // hides the bar.
                    if (headButton.isSelected()) {
                        headButton.setSelected(false);
                        adapter.setEditMode(false);
                        updateEditBar(true);
                    } else {
                        headButton.setSelected(true);
                        adapter.setEditMode(true);
                        updateEditBar(false);
                    }
                    updateHeadButton();
                    break;
                case R.id.select_all:
                    // updateEditBar sets select_all's selected state only when every entry is
                    // selected, so this branch clears all flags and the other sets them.
                    if (selectAllButton.isSelected()) {
                        setAllSelected(false);
                    } else {
                        setAllSelected(true);
                    }
                    // The rows redraw from the changed flags, and then the bar recounts them.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    updateEditBar(false);

                    break;
                case R.id.edit_delete:
                    setupStatusBar();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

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

        // The first resume follows onCreate, where initAdapter has already loaded the history, so
        // only later resumes ask for a reload.
        if (!firstResume) {
            if (handler != null) {
                handler.sendEmptyMessage(MSG_RELOAD);
            }
        }
        firstResume = false;
    }

    private boolean firstResume = true;
}
