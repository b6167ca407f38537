/*
 * Shows the device's local files in five tabs (video, image, audio, document and other), each a
 * fragment inside a ViewPager, with a horizontally scrolling tab strip kept in step with the pager
 * through selectedIndex. A bottom bar totals the selections across all five fragments and toggles
 * select-all for the current tab only. The share button checks the selection count, login state
 * and network, then gathers the selected files. It matches them and the uploader's completed items
 * against per-user caches of earlier shares, and starts a background ShareFileTask behind a
 * progress dialog. onCreate must bind views before building tabs and pager, because both write
 * into the bound layouts.
 */
package com.branetec.vrclient.radar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.download.manager.DownLoadTask;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.BaseSwipeBackActivity;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.model.DownloadItem;
import com.branetec.vrclient.radar.adapter.VideoGridAdapter4;
import com.branetec.vrclient.radar.model.FileItem;
import com.branetec.vrclient.radar.profile.AppConfig;
import com.branetec.vrclient.radar.profile.ProgressDialogUtil;
import com.branetec.vrclient.radar.fragment.AudioFileFragment;
import com.branetec.vrclient.radar.fragment.ImageFileFragment;
import com.branetec.vrclient.radar.fragment.RadarShareFileFragment;
import com.branetec.vrclient.radar.fragment.TextFileFragment;
import com.branetec.vrclient.radar.fragment.VideoFileFragment;
import com.branetec.vrclient.radar.uploadtask.ShareFileUploader;
import com.branetec.vrclient.radar.uploadtask.UploadTaskPrefs;
import com.branetec.vrclient.util.file.MediaQuery;
import com.branetec.vrclient.view.CommonLoadAnimView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileManagerActivity extends BaseSwipeBackActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Cache key prefix; prepareUpload appends the current user's id to read the list of the user's
     * own earlier shares, and saveFileList writes that same key.
     */
    public static String OWN_SHARE_PREFIX;
    /**
     * Cache key prefix, also suffixed with the user id; its cached paths are compared against the
     * file names of completed upload tasks.
     */
    public static String DOWN_SHARE_PREFIX;
    /**
     * Set in onCreate to the most recently created activity, so code outside the activity can
     * reach it statically.
     */
    public static FileManagerActivity instance;
    /**
     * Passed as a Toast duration; 0 is the value of Toast.LENGTH_SHORT.
     */
    private static final int ZERO_CODE = 0;
    private static final int ZERO_CODE_ALT = 0;
    /**
     * Sum of the selections in all five fragments, recomputed only by updateEditBar;
     * onShareClicked gates sharing on it, so it lags until the next updateEditBar call.
     */
    private int selectedCount;
    Handler handler;
    /**
     * Rebuilt on each share attempt by prepareUpload and read by buildShareJson; created in
     * initLists, so it is null until onCreate finishes.
     */
    ArrayList<FileItem> selectedFiles;
    /**
     * FileItems built from the completed upload tasks during prepareUpload, with modification time
     * fixed at 0.
     */
    ArrayList<FileItem> taskFiles;
    private ArrayList<DownloadItem> uploadTasks;
    static final String TAG = FileManagerActivity.class.getName();
    private LinearLayout headBack;
    private TextView headTitle;
    CommonLoadAnimView loadView;
    private HorizontalScrollView tabScroll;
    private LinearLayout tabLayout;
    /**
     * tabTitles and tabIndicators are parallel arrays indexed by tab position, the same index used
     * for fragments and the pager pages.
     */
    private TextView[] tabTitles;
    private View[] tabIndicators;
    ViewPager viewPager;
    private MyFragmentPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments;
    private VideoFileFragment videoFragment;
    private ImageFileFragment imageFragment;
    private AudioFileFragment audioFragment;
    private TextFileFragment textFragment;
    private RadarShareFileFragment otherFragment;
    private TextView selectNumText;
    private TextView editAllText;
    private TextView fileShareText;
    /**
     * -1 means no tab selected yet; selectTab then skips clearing a previous tab, and
     * updateSelectAllText's fragments.get throws and is caught.
     */
    int selectedIndex = -1;
    /**
     * setupTabs builds this many tab views, but only positions 0 to 4 get a fragment, so tabs and
     * pages line up only at the value 5.
     */
    private int tabCount = 5;
    AlertDialog loadingDialog = null;
    private final int codeOne;
    private final int codeTwo;

    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragmentList;
        private FragmentManager fragmentManager;

        public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
            this.fragmentManager = fm;
        }

        /**
         * Left empty so fragments are never detached when paged away; together with the offscreen
         * limit set in setupPager, every tab keeps its fragment and selection state.
         */
        @Override
        public void destroyItem(ViewGroup container, int index, Object object) {
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of a NullPointerException.
            if (this.fragmentList == null) {
                return 0;
            }
            return this.fragmentList.size();
        }

        @Override
        public Fragment getItem(int index) {
            return this.fragmentList.get(index);
        }

        /**
         * Removes each old fragment from the FragmentManager in its own transaction, then swaps
         * the contents of the held list in place so the adapter keeps the same list object. frags
         * must be a different list from the held one, otherwise clear would empty it before
         * addAll. A null argument leaves everything unchanged.
         */
        public void updateFragments(List<Fragment> frags) {
            if (frags != null) {
                try {
                    for (int i = 0; i < this.fragmentList.size(); i++) {
                        this.fragmentManager.beginTransaction().remove(this.fragmentList.get(i)).commit();
                    }
                    this.fragmentList.clear();
                    this.fragmentList.addAll(frags);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    public FileManagerActivity() {
        this.codeOne = 1;
        this.codeTwo = 2;
    }

    static {
        OWN_SHARE_PREFIX = "own_sharefile_";
        DOWN_SHARE_PREFIX = "down_sharefile_";
    }

    /**
     * Keeps the chosen tab visible. For tab 3 and above it scrolls by the summed width of the tabs
     * before newTab - 2, so the chosen tab shows with two tabs before it. Example: newTab 4 gives
     * tabOffset(2), the widths of tabs 0 and 1, so tabs 2 to 4 start at the left edge. Tabs 0 to 2
     * scroll back to x = 0.
     */
    private void scrollToTab(int newTab) {
        try {
            if (newTab >= 3) {
                int scrollW = tabOffset(newTab - 2);
                this.tabScroll.smoothScrollTo(scrollW, 0);
            } else {
                this.tabScroll.smoothScrollTo(0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums the measured widths of the first x tab titles; margins are not counted, and widths are
     * 0 before layout. If an index falls outside tabTitles, it returns the partial sum reached so
     * far.
     */
    private int tabOffset(int x) {
        int offset = 0;
        for (int i = 0; i < x; i++) {
            try {
                offset += this.tabTitles[i].getWidth();
            } catch (Exception e) {
                e.printStackTrace();
                return offset;
            }
        }
        return offset;
    }

    /**
     * Moves the selected state and the visible indicator from the previous tab to index, records
     * the new selectedIndex, and then refreshes the select-all label for that tab. onlyIndicator
     * true skips scrolling; setupPager passes true because tab widths are not measured yet.
     */
    private void selectTab(int index, boolean onlyIndicator) {
        try {
            if (this.selectedIndex >= 0) {
                this.tabTitles[this.selectedIndex].setSelected(false);
                this.tabIndicators[this.selectedIndex].setVisibility(View.INVISIBLE);
            }
            this.tabTitles[index].setSelected(true);
            this.tabIndicators[index].setVisibility(View.VISIBLE);
            this.selectedIndex = index;
            Logger.debug(TAG, "setSelectItem " + this.selectedIndex);
            if (!onlyIndicator) {
                scrollToTab(index);
            }
            updateSelectAllText();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the activity from any Context. A non-activity context without FLAG_ACTIVITY_NEW_TASK
     * can throw here, and that exception is only printed.
     */
    public static void launch(Context context) {
        try {
            Intent intent = new Intent(context, FileManagerActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initLists() {
        try {
            this.selectedFiles = new ArrayList<>();
            this.uploadTasks = new ArrayList<>();
            this.taskFiles = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The handler receives this activity so it can call back into it.
     */
    private void initHandler() {
        this.handler = new FileManagerHandler(this);
    }

    /**
     * Order matters: setupTabs creates the fragments list and fragment fields that setupPager and
     * updateEditBar read.
     */
    private synchronized void setupViews() {
        try {
            setupTabs();
            setupPager();
            updateEditBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On first use it creates the adapter over fragments; on later calls it hands the new fragment
     * list to the existing adapter. The pager is then reset to page 0 and tab 0 is marked
     * directly, because setCurrentItem(0) before the listener is added fires no onPageSelected.
     */
    private void setupPager() {
        try {
            if (this.pagerAdapter == null) {
                this.pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), this.fragments);
            } else {
                Logger.debug(TAG, "adapter不为空时");
                this.pagerAdapter.updateFragments(this.fragments);
            }
            // The offscreen limit equals the page count, so all five fragments stay created while
            // the user swipes.
            this.viewPager.setOffscreenPageLimit(this.fragments.size());
            this.viewPager.setAdapter(this.pagerAdapter);
            this.viewPager.setCurrentItem(0);
            selectTab(0, true);
            this.viewPager.addOnPageChangeListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the strip, then for each position inflates a tab view whose child 0 is the title and
     * child 1 is the indicator. Each position also gets its fragment. The tab views and fragments
     * list are rebuilt from scratch on every call.
     */
    private void setupTabs() {
        try {
            if (this.tabLayout != null) {
                this.tabLayout.removeAllViews();
            }
            if (this.tabCount <= 0) {
                return;
            }
            this.tabCount += 0;
            this.tabTitles = new TextView[this.tabCount];
            this.tabIndicators = new View[this.tabCount];
            this.fragments = new ArrayList<>();
            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0; i < this.tabCount; i++) {
                LinearLayout tabItem = (LinearLayout) inflater.inflate(R.layout.menu_3d_menu_item, this.tabLayout, false);
                TextView tabTitle = (TextView) tabItem.getChildAt(0);
                View tabIndicator = tabItem.getChildAt(1);
                // Position decides the fragment type: 0 video, 1 image, 2 audio, 3 document, 4 the
                // RadarShareFileFragment "other" tab. This order is the page order.
                if (i == 0) {
                    tabTitle.setText("视频");
                    this.videoFragment = new VideoFileFragment();
                    this.fragments.add(this.videoFragment);
                } else if (i == 1) {
                    tabTitle.setText("图片");
                    this.imageFragment = new ImageFileFragment();
                    this.fragments.add(this.imageFragment);
                } else if (i == 2) {
                    tabTitle.setText("音乐");
                    this.audioFragment = new AudioFileFragment();
                    this.fragments.add(this.audioFragment);
                } else if (i == 3) {
                    tabTitle.setText("文档");
                    this.textFragment = new TextFileFragment();
                    this.fragments.add(this.textFragment);
                } else if (i == 4) {
                    tabTitle.setText("其它");
                    this.otherFragment = new RadarShareFileFragment();
                    this.fragments.add(this.otherFragment);
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabItem.getLayoutParams();
                // Margins in px from dp: the first tab gets 18dp on the left, the middle tabs 15dp
                // on the left, and the last tab 15dp left plus 18dp right. This gives the strip an
                // 18dp edge on both sides. With a single tab the last-tab branch wins.
                int margin1 = NetUtils.dip2px(this, 18);
                int margin2 = NetUtils.dip2px(this, 15);
                Logger.debug(TAG, "margin1: " + margin1 + " margin2: " + margin2);
                if (i == this.tabCount - 1) {
                    params.setMargins(margin2, 0, margin1, 0);
                } else if (i == 0) {
                    params.setMargins(margin1, 0, 0, 0);
                } else {
                    params.setMargins(margin2, 0, 0, 0);
                }
                tabItem.setLayoutParams(params);
                this.tabTitles[i] = tabTitle;
                this.tabIndicators[i] = tabIndicator;
                // The tag carries the tab position, so one listener class serves every tab.
                tabItem.setTag(Integer.valueOf(i));
                tabItem.setOnClickListener(new FileTabClickListener(this));
                this.tabLayout.addView(tabItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up header, load view, tab strip, pager and bottom bar, and wires the click handlers to
     * this activity. Select-all and share are enabled only when UploadTaskPrefs.isFileInfoOk
     * reports true for the application context.
     */
    private void bindViews() {
        try {
            this.headBack = (LinearLayout) findViewById(R.id.head_back);
            this.headTitle = (TextView) findViewById(R.id.head_title);
            this.headTitle.setText("本地文件");
            this.headBack.setOnClickListener(this);
            this.loadView = (CommonLoadAnimView) findViewById(R.id.common_loadview);
            this.tabScroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
            this.tabLayout = (LinearLayout) findViewById(R.id.tab_layout);
            this.viewPager = (ViewPager) findViewById(R.id.viewPager);
            this.loadView.setRetryListener(new ReloadClickListener(this));
            this.selectNumText = (TextView) findViewById(R.id.seletc_num);
            this.editAllText = (TextView) findViewById(R.id.edit_all);
            this.fileShareText = (TextView) findViewById(R.id.file_share);
            this.editAllText.setOnClickListener(this);
            this.fileShareText.setOnClickListener(this);
            this.loadView.setVisibility(View.GONE);
            boolean isEnable = UploadTaskPrefs.isFileInfoOk(getApplicationContext());
            this.editAllText.setEnabled(isEnable);
            this.fileShareText.setEnabled(isEnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes selectedCount from all five fragments; the other tab uses getSelectedFileCount.
     * When the count is zero, the select-all button is reset directly without looking at the
     * current tab. The label is the radar_txt29 string, then the count, then the ge string.
     */
    private void updateEditBar() {
        try {
            int videonum = this.videoFragment.getSelectedCount();
            int imgnum = this.imageFragment.getSelectedCount();
            int audionum = this.audioFragment.getSelectedCount();
            int txtnum = this.textFragment.getSelectedCount();
            int othernum = this.otherFragment.getSelectedFileCount();
            this.selectedCount = videonum + imgnum + audionum + txtnum + othernum;
            Logger.debug(TAG, "updateBottomEditView videonum: " + videonum + " imgnum: " + imgnum + " audionum: " + audionum + " txtnum: " + txtnum + " othernum: " + othernum);
            if (this.selectedCount > 0) {
                updateSelectAllText();
            } else {
                this.editAllText.setSelected(false);
                this.editAllText.setText(R.string.select_all);
            }
            String numTxt = getString(R.string.radar_txt29) + this.selectedCount + getString(R.string.ge);
            this.selectNumText.setText(numTxt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The button reads "cancel select all" and is marked selected only when the current tab has at
     * least one item and every item in it is selected. Example: 3 of 3 selected turns it on; 2 of
     * 3, or 0 of 0, leaves "select all". The branch is chosen by the fragment's type, and each
     * type reports its totals through its own count methods.
     */
    private void updateSelectAllText() {
        try {
            if (this.fragments.get(this.selectedIndex) instanceof VideoFileFragment) {
                int count = this.videoFragment.getCount();
                if (this.videoFragment.getSelectedCount() == count && count > 0) {
                    this.editAllText.setSelected(true);
                    this.editAllText.setText(R.string.cancel_select_all);
                } else {
                    this.editAllText.setSelected(false);
                    this.editAllText.setText(R.string.select_all);
                }
            } else if (this.fragments.get(this.selectedIndex) instanceof ImageFileFragment) {
                int count2 = this.imageFragment.getItemCount();
                if (this.imageFragment.getSelectedCount() == count2 && count2 > 0) {
                    this.editAllText.setSelected(true);
                    this.editAllText.setText(R.string.cancel_select_all);
                } else {
                    this.editAllText.setSelected(false);
                    this.editAllText.setText(R.string.select_all);
                }
            } else if (this.fragments.get(this.selectedIndex) instanceof AudioFileFragment) {
                int count3 = this.audioFragment.getItemCount();
                if (this.audioFragment.getSelectedCount() == count3 && count3 > 0) {
                    this.editAllText.setSelected(true);
                    this.editAllText.setText(R.string.cancel_select_all);
                } else {
                    this.editAllText.setSelected(false);
                    this.editAllText.setText(R.string.select_all);
                }
            } else if (this.fragments.get(this.selectedIndex) instanceof TextFileFragment) {
                int count4 = this.textFragment.getCount();
                if (this.textFragment.getSelectedCount() == count4 && count4 > 0) {
                    this.editAllText.setSelected(true);
                    this.editAllText.setText(R.string.cancel_select_all);
                } else {
                    this.editAllText.setSelected(false);
                    this.editAllText.setText(R.string.select_all);
                }
            } else if (this.fragments.get(this.selectedIndex) instanceof RadarShareFileFragment) {
                int count5 = this.otherFragment.getItemCount();
                if (this.otherFragment.countSelectedItems() == count5 && count5 > 0) {
                    this.editAllText.setSelected(true);
                    this.editAllText.setText(R.string.cancel_select_all);
                } else {
                    this.editAllText.setSelected(false);
                    this.editAllText.setText(R.string.select_all);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the video, image, audio and document lists; the other tab is not refreshed here.
     * Null checks allow calls before setupTabs has created the fragments.
     */
    final void refreshFragments() {
        try {
            if (this.videoFragment != null) {
                this.videoFragment.refreshList();
            }
            if (this.imageFragment != null) {
                this.imageFragment.refresh();
            }
            if (this.audioFragment != null) {
                this.audioFragment.refresh();
            }
            if (this.textFragment != null) {
                this.textFragment.refreshList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in this order. No selection gives a toast. More than ShareFileUploader.maxFiles
     * gives a different toast; a count equal to maxFiles passes. No logged-in user opens the login
     * screen, and no network gives a toast. Only then does prepareUpload run.
     */
    private void onShareClicked() {
        try {
            if (this.selectedCount <= 0) {
                Toast.makeText(this, getString(R.string.radar_txt14), Toast.LENGTH_SHORT).show();
            } else if (this.selectedCount <= ShareFileUploader.maxFiles) {
                if (AppConfig.currentUser == null) {
                    LoginActivity.start(this);
                } else if (NetUtils.isNetworkAvailable(getApplicationContext())) {
                    prepareUpload();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_network, ZERO_CODE).show();
                }
            } else {
                Toast.makeText(this, getString(R.string.radar_txt41), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the selection and the completed upload items, then works out which paths were
     * already shared according to the per-user caches. It builds taskFiles and starts the share.
     * Any exception, including a non-numeric task size, aborts before startShare.
     */
    private void prepareUpload() {
        try {
            if (this.selectedFiles != null && this.selectedFiles.size() > 0) {
                this.selectedFiles.clear();
            }
            if (this.uploadTasks != null && this.uploadTasks.size() > 0) {
                this.uploadTasks.clear();
            }
            // selectedFiles is filled in tab order: video, image, audio, document, then the other
            // tab's map values in the map's iteration order.
            List<FileItem> videos = this.videoFragment.getSelectedVideos();
            List<FileItem> images = this.imageFragment.getSelectedItems();
            List<FileItem> audios = this.audioFragment.getSelectedItems();
            List<FileItem> docs = this.textFragment.getSelectedFiles();
            this.selectedFiles.addAll(videos);
            this.selectedFiles.addAll(images);
            this.selectedFiles.addAll(audios);
            this.selectedFiles.addAll(docs);
            List<FileItem> list = new ArrayList<>();
            Map<String, FileItem> otherMap = this.otherFragment.getSelectedFiles();
            for (Map.Entry<String, FileItem> entry : otherMap.entrySet()) {
                FileItem info = entry.getValue();
                list.add(info);
            }
            this.selectedFiles.addAll(list);
            for (int i = 0; i < this.selectedFiles.size(); i++) {
                Logger.debug(TAG, "发送上传文件已选sendpalllist.get(" + i + ").path: " + this.selectedFiles.get(i).path);
            }
            // Paths already shared before, from the locally cached own-share list
            List<String> sameSelectFileSet = new ArrayList<>();
            // AppConfig.currentUser is non-null here because onShareClicked checked it. A selected
            // path matching several cached entries is added once per match.
            List<FileItem> allownshareList = (ArrayList) NetUtils.readCache(this, OWN_SHARE_PREFIX + AppConfig.currentUser.userId);
            if (allownshareList != null && allownshareList.size() > 0) {
                for (int i2 = 0; i2 < this.selectedFiles.size(); i2++) {
                    for (int m = 0; m < allownshareList.size(); m++) {
                        if (this.selectedFiles.get(i2).path.equals(allownshareList.get(m).path)) {
                            sameSelectFileSet.add(this.selectedFiles.get(i2).path);
                        }
                    }
                }
            }
            // The uploader's completed items are kept so their file names can be matched against
            // the down-share cache and turned into taskFiles.
            this.uploadTasks.addAll(ShareFileUploader.getInstance().getCompletedItems());
            for (int i3 = 0; i3 < this.uploadTasks.size(); i3++) {
                Logger.debug(TAG, "发送上传文件tasklist.get(" + i3 + ").path: " + this.uploadTasks.get(i3).task.fileName);
            }
            List<String> sameDownSelectSet = new ArrayList<>();
            List<FileItem> downshareList = (ArrayList) NetUtils.readCache(this, DOWN_SHARE_PREFIX + AppConfig.currentUser.userId);
            if (downshareList != null && downshareList.size() > 0) {
                for (int j = 0; j < this.uploadTasks.size(); j++) {
                    for (int n = 0; n < downshareList.size(); n++) {
                        if (this.uploadTasks.get(j).task.fileName.equals(downshareList.get(n).path)) {
                            sameDownSelectSet.add(this.uploadTasks.get(j).task.fileName);
                        }
                    }
                }
            }
            // Both match lists are merged; buildShareJson attaches image previews only to paths
            // not in this list.
            List<String> AllsameList = new ArrayList<>();
            AllsameList.addAll(sameSelectFileSet);
            AllsameList.addAll(sameDownSelectSet);
            for (int i4 = 0; i4 < AllsameList.size(); i4++) {
                Logger.debug(TAG, "发送上传文件Allsamelist.get(" + i4 + "): " + AllsameList.get(i4));
            }
            if (this.taskFiles != null) {
                this.taskFiles.clear();
            }
            if (this.uploadTasks != null && this.uploadTasks.size() > 0) {
                for (int j2 = 0; j2 < this.uploadTasks.size(); j2++) {
                    DownLoadTask temp = this.uploadTasks.get(j2).task;
                    FileItem fileItem = new FileItem();
                    fileItem.name = temp.gamename;
                    // gameSize must parse as a long; otherwise NumberFormatException reaches the
                    // outer catch and no share starts.
                    fileItem.size = Long.parseLong(temp.gameSize);
                    fileItem.time = 0L;
                    fileItem.path = temp.fileName;
                    this.taskFiles.add(fileItem);
                }
            }
            startShare(AllsameList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both lists are logged, but only a non-empty ownlist is written, under the own-share key for
     * the current user. Failures while saving are swallowed without output.
     */
    void saveFileList(ArrayList<FileItem> ownlist, ArrayList<FileItem> downlist) {
        try {
            for (int i = 0; i < ownlist.size(); i++) {
                Logger.debug(TAG, "ownlist.get(" + i + ").path = " + ownlist.get(i).path);
            }
            for (int j = 0; j < downlist.size(); j++) {
                Logger.debug(TAG, "downlist.get(" + j + ").path = " + downlist.get(j).path);
            }
            if (ownlist != null) {
                try {
                    if (ownlist.size() > 0) {
                        NetUtils.saveCache(getApplicationContext(), ownlist, OWN_SHARE_PREFIX + AppConfig.currentUser.userId);
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e2) {
        }
    }

    // Builds the JSON array of selected files; image previews are only attached for paths not shared before
    String buildShareJson(List<String> sameList) {
        try {
            JSONArray array = new JSONArray();
            List<FileItem> allFiles = new ArrayList<>();
            if (this.selectedFiles != null && this.selectedFiles.size() > 0) {
                allFiles.addAll(this.selectedFiles);
            }
            for (int i = 0; i < allFiles.size(); i++) {
                FileItem item = allFiles.get(i);
                JSONObject object = new JSONObject();
                // Name and path are URL-encoded as UTF-8, so spaces become "+" and non-ASCII
                // characters become percent escapes.
                object.put("fname", URLEncoder.encode(item.name, "UTF-8"));
                object.put("fsize", item.size);
                object.put("modifytime", item.time);
                object.put("type", FileItem.getFileType(item.path));
                object.put("path", URLEncoder.encode(item.path, "UTF-8"));
                // An empty or null vtype falls back to FileItem.defaultVtype.
                object.put("vtype", TextUtils.isEmpty(item.vtype) ? FileItem.defaultVtype : item.vtype);
                Logger.debug(TAG, "upFileInfo.vtype: " + item.vtype + " name：" + item.name);
                // A null sameList attaches previews to no file; an empty list attaches them to
                // every file.
                if (sameList != null && !sameList.contains(item.path)) {
                    Logger.debug(TAG, "本地缓存不存在相同的path: " + item.path);
                    JSONArray imgs = FileItem.getImageArray(item.path);
                    if (imgs != null) {
                        object.put("imgs", imgs);
                    }
                }
                // A file whose sign is empty is dropped from the array entirely. With no signed
                // files the result is "[]"; null is returned only when an exception occurs.
                String sign = FileItem.getSign(item.path);
                if (!TextUtils.isEmpty(sign)) {
                    object.put("sign", sign);
                    array.put(object);
                }
            }
            return array.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The progress dialog is shown on the UI thread before the worker starts; ShareFileTask
     * receives this activity and the already-shared paths.
     */
    private void startShare(List<String> allsameFiles) {
        try {
            this.loadingDialog = ProgressDialogUtil.showProgressDialogWithText(this, "设置共享文件中...");
            new Thread(new ShareFileTask(this, allsameFiles)).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Before super.onCreate, which may restore the tab fragments that query the media store.
        MediaQuery.init(this);
        // setContentView must precede bindViews so findViewById finds the layout. initLists runs
        // last, since the lists are needed only when sharing.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filemanager);
        instance = this;
        initHandler();
        bindViews();
        setupViews();
        initLists();
    }

    /**
     * Clears the adapter's static selection set so the next launch starts with nothing selected.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "ImageListviewAdapter selected销毁");
        VideoGridAdapter4.selectedPhotos.clear();
    }

    /**
     * Back on the other tab is offered first to that fragment's handleBack; a true result consumes
     * the key. Otherwise, or if anything throws, normal back handling finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK && (this.fragments.get(this.selectedIndex) instanceof RadarShareFileFragment)) {
                Logger.debug(TAG, "其他文件返回键管理");
                boolean handle = this.otherFragment.handleBack(keyCode, event);
                if (handle) {
                    return handle;
                }
            }
        } catch (Exception e) {
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * A swipe selects the matching tab and scrolls the strip, unlike the initial setup, which
     * passes onlyIndicator.
     */
    @Override
    public void onPageSelected(int arg0) {
        selectTab(arg0, false);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    public static void relaunch(Context context) {
        try {
            Intent intent = new Intent(context, FileManagerActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public entry for fragments to recount selections after a check change; synchronized like
     * setupViews.
     */
    public synchronized void refreshEditBar() {
        updateEditBar();
    }

    /**
     * Returns the count from the last updateEditBar run, not a fresh sum.
     */
    public int getSelectedCount() {
        return this.selectedCount;
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.head_back:
                    finish();
                    return;
                case R.id.edit_all:
                    // The button's selected state means "all selected", so passing its negation
                    // toggles the current tab between select-all and clear-all. updateEditBar then
                    // recounts and refreshes the label.
                    if (this.fragments.get(this.selectedIndex) instanceof VideoFileFragment) {
                        this.videoFragment.setAllChecked(!this.editAllText.isSelected());
                    } else if (this.fragments.get(this.selectedIndex) instanceof ImageFileFragment) {
                        this.imageFragment.setAllChecked(!this.editAllText.isSelected());
                    } else if (this.fragments.get(this.selectedIndex) instanceof AudioFileFragment) {
                        this.audioFragment.setAllChecked(!this.editAllText.isSelected());
                    } else if (this.fragments.get(this.selectedIndex) instanceof TextFileFragment) {
                        this.textFragment.setAllChecked(!this.editAllText.isSelected());
                    } else if (this.fragments.get(this.selectedIndex) instanceof RadarShareFileFragment) {
                        this.otherFragment.selectAll(!this.editAllText.isSelected());
                    }
                    updateEditBar();
                    return;
                case R.id.file_share:
                    onShareClicked();
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
