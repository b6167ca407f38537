/*
 * Backs a pull-to-refresh game list in which each row shows a PackInfo's name, tag, score, size,
 * icon and date, plus a download control whose label and progress follow the game's DownLoadTask.
 * getView reuses row views through an AdapterViewHolder kept as the view tag and passes them to
 * bindView, which attaches fresh click listeners on every bind. updateDownloadProgress finds the
 * row for a download id among the visible children and redraws only its download control.
 * reportGameStart is also called by both download button listeners when a game is opened.
 */
package com.branetec.vrclient.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.download.manager.DownLoadTask;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.PackInfo;
import com.branetec.vrclient.stat.StatReporter;
import com.branetec.vrclient.radar.view.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stats.agent.Analytics;

import java.util.HashMap;
import java.util.List;

public class GameListAdapter2
extends BaseAdapter {
    private static final String logTag = "com.branetec.vrclient.a.l";
    /**
     * Package-visible so GameItemClickListener can read it; it is also used to inflate rows and
     * resolve resources.
     */
    Context context;
    /**
     * The adapter reads the caller's list directly; getCount treats null as empty.
     */
    private List<PackInfo> games;
    /**
     * Flags set through setMode; bindView tests them with PackInfo.hasFlagBit2 to decide whether
     * rows with a download URL show their download control.
     */
    private int mode = 0;
    private DisplayImageOptions imageOptions;
    /**
     * Used by updateDownloadProgress to turn a data position into a visible child.
     */
    private PullToRefreshListView listView;

    public GameListAdapter2(Context context, List<PackInfo> list, PullToRefreshListView pullToRefreshListView) {
        this.context = context;
        this.games = list;
        this.listView = pullToRefreshListView;
        // Loading, empty-URL and failed images all fall back to the same round default icon;
        // images are cached on disk only, and RGB_565 decoding takes 2 bytes per pixel instead of
        // 4.
        this.imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.video_ico_default_round).showImageForEmptyUri(R.drawable.video_ico_default_round).showImageOnFail(R.drawable.video_ico_default_round).cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Fills a recycled row from the item at position n. Tag, score and size share one inner try,
     * so a bad value there only leaves those fields as they were while the rest of the row is
     * still bound; a failure in any later step stops the steps after it.
     */
    private void bindView(int n, View view, AdapterViewHolder adapterViewHolder) {
        try {
            Object object = this.getItem(n);
            // A null holder or item returns without touching the view, which keeps whatever row it
            // last showed.
            if (adapterViewHolder == null || object == null) {
                return;
            }
            PackInfo packInfo = (PackInfo)object;
            adapterViewHolder.name.setText(packInfo.name);
            try {
                GameListAdapter2.bindTags(this.context, adapterViewHolder, packInfo);
                this.bindScore(adapterViewHolder, packInfo);
                // size is used when present. Otherwise md5 must parse as a long byte
                // count, such as "1048576", which the platform then formats.
                if (TextUtils.isEmpty(packInfo.size)) {
                    adapterViewHolder.size.setText(Formatter.formatFileSize(this.context, Long.parseLong(packInfo.md5)));
                } else {
                    adapterViewHolder.size.setText(packInfo.size);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // The icon is reloaded unless the view's tag already equals this game's image URL, and
            // a null desc always reloads. Clearing the tag first keeps a recycled view from
            // matching until AdapterIconListener sets it again on success.
            if (packInfo.desc == null || !packInfo.desc.equals(adapterViewHolder.icon.getTag())) {
                ImageView imageView = adapterViewHolder.icon;
                imageView.setTag("");
                ImageLoader.getInstance().displayImage(packInfo.desc, adapterViewHolder.icon, this.imageOptions, new AdapterIconListener(this, imageView, packInfo));
            }
            adapterViewHolder.intro.setText(packInfo.updateTime);
            this.updateDownloadState(adapterViewHolder, packInfo.task);
            // Listeners are recreated on each bind so a recycled view never acts on the game it
            // showed before.
            this.bindDownloadClick(this.context, packInfo, adapterViewHolder);
            view.setOnClickListener(new GameItemClickListener(this, packInfo));
            // With the mode flag set and a download URL present, the download control shows and
            // the shelve icon hides; otherwise the control is INVISIBLE, keeping its space, and
            // bindShelveState decides the icon.
            if (PackInfo.hasFlagBit2(this.mode) && !TextUtils.isEmpty(packInfo.path)) {
                adapterViewHolder.downloadLayout.setVisibility(View.VISIBLE);
                adapterViewHolder.shelveIcon.setVisibility(View.GONE);
            } else {
                adapterViewHolder.downloadLayout.setVisibility(View.INVISIBLE);
                GameListAdapter2.bindShelveState(adapterViewHolder.shelveIcon, packInfo);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a modal progress dialog that neither back nor outside taps can close, so the caller
     * has to dismiss it. The content view is set after show() so the dialog's own layout, built
     * when it is first shown, does not replace it.
     */
    public static void showInstallDialog(AlertDialog alertDialog, Context context) {
        try {
            LinearLayout linearLayout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.dlg_install_progress_layout, null);
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            Window window = alertDialog.getWindow();
            // 17 is Gravity.CENTER.
            window.setGravity(17);
            window.setContentView(linearLayout);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * status is either plain text, drawn in the default tag color, or "text|color" such as
     * "Hot|#FF0000", whose color goes through Color.parseColor and is used for both the text and
     * the 1-pixel outline. The tag's background must be a GradientDrawable.
     */
    public static void bindTags(Context context, AdapterViewHolder adapterViewHolder, PackInfo packInfo) {
        try {
            if (!TextUtils.isEmpty(packInfo.status)) {
                adapterViewHolder.type.setVisibility(View.VISIBLE);
                if (!packInfo.status.contains("|")) {
                    adapterViewHolder.type.setText(packInfo.status);
                    adapterViewHolder.type.setTextColor(context.getResources().getColor(R.color.game_tag_default_color));
                    ((GradientDrawable)adapterViewHolder.type.getBackground()).setStroke(1, context.getResources().getColor(R.color.game_tag_default_color));
                } else {
                    // tag given as "text|color"
                    String[] stringArray = packInfo.status.split("\\|");
                    // Anything other than exactly two parts hides the tag: "a|b|c" gives three,
                    // and "a|" gives one because split drops trailing empty strings.
                    if (stringArray == null || 2 != stringArray.length) {
                        adapterViewHolder.type.setText("");
                        adapterViewHolder.type.setVisibility(View.INVISIBLE);
                    } else {
                        adapterViewHolder.type.setText(stringArray[0]);
                        int n = Color.parseColor(stringArray[1]);
                        adapterViewHolder.type.setTextColor(n);
                        ((GradientDrawable)adapterViewHolder.type.getBackground()).setStroke(1, n);
                    }
                }
            } else {
                adapterViewHolder.type.setText("");
                adapterViewHolder.type.setVisibility(View.INVISIBLE);
            }
        }
        catch (Exception e) {
            // Any failure, such as an unparsable color or a background that is not a
            // GradientDrawable, clears and hides the tag.
            adapterViewHolder.type.setText("");
            adapterViewHolder.type.setVisibility(View.INVISIBLE);
            e.printStackTrace();
        }
    }

    /**
     * The listener goes on the whole download layout, while AdapterDownloadButtonListener reads
     * the label of the button inside it.
     */
    private void bindDownloadClick(Context context, PackInfo packInfo, AdapterViewHolder adapterViewHolder) {
        AdapterDownloadButtonListener adapterDownloadButtonListener = new AdapterDownloadButtonListener(this, adapterViewHolder, context, packInfo);
        adapterViewHolder.downloadLayout.setOnClickListener(adapterDownloadButtonListener);
    }

    /**
     * Once the id starts with "pack_", every "pack_" in it is removed, so "pack_123" is reported
     * as "123". It then sends a game_start event with id and name to Analytics and enqueues the id
     * with StatReporter; an empty id sends nothing.
     */
    public static void reportGameStart(final Context context, String string, final String string2) {
        try {
            if (TextUtils.isEmpty(string)) {
                return;
            }
            if (string.startsWith("pack_")) {
                string = string.replace("pack_", "");
            }
            // Checked again because an id of just "pack_" becomes empty after the replace.
            if (!TextUtils.isEmpty(string)) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("gameId", string);
                map.put("gameName", string2);
                Analytics.onEvent(context, "game_start", map);
                StatReporter.getInstance().enqueue("game_start", string);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The shelve icon appears only for games with no download URL. downloadState 1 shows
     * game_shelve, and any other value shows game_un_shelve.
     */
    public static void bindShelveState(ImageView imageView, PackInfo packInfo) {
        if (imageView == null) {
            return;
        }
        try {
            if (TextUtils.isEmpty(packInfo.path)) {
                if (1 == packInfo.downloadState) {
                    imageView.setImageResource(R.drawable.game_shelve);
                } else {
                    imageView.setImageResource(R.drawable.game_un_shelve);
                }
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the download manager's failure reason for id l to a message: 1001, 1006, 1007 and 1009
     * each get their own string, and every other code gets download_fail_unknown.
     */
    private void showDownloadError(TextView textView, long l) {
        try {
            String string;
            int n = AppConfig.downloadManager.getReason(l);
            Resources resources = this.context.getResources();
            switch (n) {
                case 1001: {
                    string = resources.getString(R.string.download_fail_error_file_error);
                    break;
                }
                case 1006: {
                    string = resources.getString(R.string.download_fail_error_space);
                    break;
                }
                case 1007: {
                    string = resources.getString(R.string.download_fail_error_device_not_found);
                    break;
                }
                case 1009: {
                    string = resources.getString(R.string.download_fail_error_file_already_exists);
                    break;
                }
                default: {
                    string = resources.getString(R.string.download_fail_unknown);
                }
            }
            textView.setText(string);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the download button's label, background and progress bar from the task's state; these
     * labels are what the click listeners compare against. A null task shows the plain download
     * button with a hidden bar at zero. A state outside 1, 2, 4, 8 and 16 returns after only the
     * text color, transparent background and visible bar are set.
     */
    private void updateDownloadState(AdapterViewHolder adapterViewHolder, DownLoadTask downLoadTask) {
        try {
            adapterViewHolder.downloadButton.setTextColor(this.context.getResources().getColor(R.color.downtxt_color));
            if (downLoadTask == null) {
                adapterViewHolder.downloadButton.setBackgroundResource(R.drawable.game_listview_download_bg);
                adapterViewHolder.downloadButton.setText(R.string.download);
                adapterViewHolder.progressBar.setProgress(0);
                adapterViewHolder.progressBar.setVisibility(View.INVISIBLE);
                return;
            }
            adapterViewHolder.downloadButton.setBackgroundResource(R.color.listview_download_transparent_color);
            adapterViewHolder.progressBar.setVisibility(View.VISIBLE);
            switch (downLoadTask.state) {
                default: {
                    return;
                }
                case 1: {
                    adapterViewHolder.downloadButton.setText(R.string.download_pending);
                    return;
                }
                case 2: {
                    // Max and progress are both cast to int, so values above Integer.MAX_VALUE
                    // wrap.
                    adapterViewHolder.progressBar.setMax((int)DownLoadTask.getGameSize(downLoadTask.gameSize));
                    adapterViewHolder.progressBar.setProgress((int)downLoadTask.downedSize);
                    adapterViewHolder.downloadButton.setText(R.string.download_pause);
                    return;
                }
                case 4: {
                    adapterViewHolder.progressBar.setMax((int)DownLoadTask.getGameSize(downLoadTask.gameSize));
                    adapterViewHolder.progressBar.setProgress((int)downLoadTask.downedSize);
                    adapterViewHolder.downloadButton.setText(R.string.download_again);
                    return;
                }
                case 16: {
                    // Drawing a task in state 16 hides the bar, labels it download_fail and also
                    // asks the download manager to restart it, so each redraw of that row issues a
                    // restart call.
                    adapterViewHolder.progressBar.setVisibility(View.INVISIBLE);
                    adapterViewHolder.downloadButton.setText(R.string.download_fail);
                    AppConfig.downloadManager.reStartDownload(downLoadTask.downid, downLoadTask);
                    return;
                }
                // State 8 is the only case that leaves the switch and reaches the install check
                // below.
                case 8: 
            }
            // A finished task is labelled button_install until NetUtils reports its package
            // installed, then button_open; the click listeners branch on these two labels.
            if (!NetUtils.isAppInstalled(this.context, downLoadTask.gamepack)) {
                adapterViewHolder.progressBar.setProgress(0);
                adapterViewHolder.progressBar.setVisibility(View.INVISIBLE);
                adapterViewHolder.downloadButton.setBackgroundResource(R.drawable.game_listview_download_bg);
                adapterViewHolder.downloadButton.setText(R.string.button_install);
                return;
            }
            Logger.debug(GameListAdapter2.logTag, downLoadTask.gamename + "\u5df2\u5b89\u88c5:" + downLoadTask.gamepack);
            adapterViewHolder.downloadButton.setText(R.string.button_open);
            adapterViewHolder.downloadButton.setBackgroundResource(R.drawable.game_listview_download_bg);
            adapterViewHolder.progressBar.setProgress(0);
            adapterViewHolder.progressBar.setVisibility(View.INVISIBLE);
            return;
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * A non-empty sizeText is shown with the game_score string appended; an empty or null one
     * clears the score.
     */
    private void bindScore(AdapterViewHolder adapterViewHolder, PackInfo packInfo) {
        try {
            if (TextUtils.isEmpty(packInfo.sizeText)) {
                adapterViewHolder.score.setText("");
            } else {
                adapterViewHolder.score.setText(packInfo.sizeText + this.context.getString(R.string.game_score));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list and an empty list both give 0.
     */
    public int getCount() {
        if (this.games != null && this.games.size() > 0) {
            return this.games.size();
        }
        return 0;
    }

    /**
     * A position outside the list throws, and bindView's catch absorbs it.
     */
    public Object getItem(int n) {
        if (this.games != null) {
            return this.games.get(n);
        }
        return null;
    }

    public long getItemId(int n) {
        return n;
    }

    /**
     * A view without a holder tag is replaced by a newly inflated row, and its holder is stored as
     * the tag so later calls skip the findViewById lookups.
     */
    public View getView(int n, View view, ViewGroup viewGroup) {
        try {
            AdapterViewHolder adapterViewHolder;
            if (view != null && view.getTag() != null) {
                adapterViewHolder = (AdapterViewHolder)view.getTag();
            } else {
                view = (LinearLayout)LinearLayout.inflate(this.context, R.layout.gamelist_gameitem, null);
                adapterViewHolder = new AdapterViewHolder();
                adapterViewHolder.icon = (ImageView)view.findViewById(R.id.gameIco);
                adapterViewHolder.name = (TextView)view.findViewById(R.id.gameName);
                adapterViewHolder.type = (TextView)view.findViewById(R.id.gameType);
                adapterViewHolder.size = (TextView)view.findViewById(R.id.gameSize);
                adapterViewHolder.score = (TextView)view.findViewById(R.id.gameScore);
                adapterViewHolder.intro = (TextView)view.findViewById(R.id.game_intro);
                adapterViewHolder.downloadLayout = (FrameLayout)view.findViewById(R.id.download_lay);
                adapterViewHolder.downloadButton = (TextView)view.findViewById(R.id.download);
                adapterViewHolder.progressBar = (ProgressBar)view.findViewById(R.id.download_progress);
                adapterViewHolder.shelveIcon = (ImageView)view.findViewById(R.id.gameShelve);
                view.setTag(adapterViewHolder);
            }
            this.bindView(n, view, adapterViewHolder);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Replaces the list that updateDownloadProgress uses to find visible rows.
     */
    public void setListView(PullToRefreshListView pullToRefreshListView) {
        this.listView = pullToRefreshListView;
    }

    /**
     * Takes effect on the next bind; rows already on screen keep their layout until they are drawn
     * again.
     */
    public void setMode(int n) {
        this.mode = n;
    }

    /**
     * Redraws the download control of the first game whose task has download id l, if that row is
     * on screen. The child index is the data position plus one minus the first visible position,
     * so with position 3 first visible, game 5 is child 3.
     */
    public void updateDownloadProgress(long l) {
        try {
            Logger.debug(GameListAdapter2.logTag, "gamelist adapter updateview");
            DownLoadTask downLoadTask = null;
            int n = -1;
            for (int i = 0; i < this.games.size(); ++i) {
                PackInfo packInfo = this.games.get(i);
                if (packInfo.task == null || packInfo.task.downid != l) continue;
                downLoadTask = packInfo.task;
                n = i;
                break;
            }
            // list children are offset by one from the data position
            View view = this.listView.getChildAt(1 + n - this.listView.getFirstVisiblePosition());
            // A null child means the row is off screen; getView binds it with the current task
            // state when it next appears.
            if (view == null) {
                Logger.debug(GameListAdapter2.logTag, "view is null");
                return;
            }
            AdapterViewHolder adapterViewHolder = (AdapterViewHolder)view.getTag();
            if (adapterViewHolder != null) {
                this.updateDownloadState(adapterViewHolder, downLoadTask);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds a row's child views, found once in getView and kept as the row's tag;
     * AdapterDownloadButtonListener reads downloadButton from it.
     */
    static class AdapterViewHolder {
        ImageView icon;
        TextView name;
        TextView type;
        TextView size;
        TextView score;
        TextView intro;
        FrameLayout downloadLayout;
        TextView downloadButton;
        ProgressBar progressBar;
        ImageView shelveIcon;
    }

}
