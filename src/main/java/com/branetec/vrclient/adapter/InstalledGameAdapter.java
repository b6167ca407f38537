/*
 * Shows installed games from a list of download tasks, one cell per task with its name and icon,
 * and launches a game when its cell is tapped. getView reuses a cell through its tagged holder,
 * sets the name from gamename and loads the icon from the task's icon URI through ImageLoader. It
 * also attaches a GameClickListener2, which reads this adapter's context field. The list is held
 * by reference, so changes to it are seen by the next getCount and getView calls.
 */
package com.branetec.vrclient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.download.manager.DownLoadTask;
import com.pelvevik.lgplayer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 功能：本地已安装的游戏适配器
 *
 */
public class InstalledGameAdapter extends BaseAdapter {

    private static final String logTag = "com.branetec.vrclient.a.az";

    /**
     * Package-visible so that GameClickListener2 can launch apps with it.
     */
    Context context;
    private List<DownLoadTask> tasks;
    private DisplayImageOptions imageOptions;
    DownloadActionListener listener;

    /**
     * Told when an installed game was removed, so the list can be read again.
     */
    public interface DownloadActionListener {
        void onDataChanged();
    }

    public InstalledGameAdapter(Context mContext, List<DownLoadTask> tasks) {
        context = mContext;
        this.tasks = tasks;

        // The same round default icon stands in while loading, for an empty URI and on failure.
        // Icons are cached on disk but not in memory, and are decoded as RGB_565, which uses two
        // bytes per pixel.
        imageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.video_ico_default_round)
                .showImageForEmptyUri(R.drawable.video_ico_default_round)
                .showImageOnFail(R.drawable.video_ico_default_round)
                .cacheInMemory(false).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not asked for rows then.
        return (tasks != null ? tasks.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        if(tasks != null){
            return tasks.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        InstalledGameViewHolder holder = null;
        try {
            if (convertView == null || convertView.getTag() == null) {
                // Inflated with no parent, so the root's XML layout parameters are not applied and
                // the grid supplies its own.
                convertView = (LinearLayout) LinearLayout.inflate(context, R.layout.gridview_installed_game_item, null);

                holder = new InstalledGameViewHolder();

                //绑定视图
                holder.icon = (ImageView) convertView.findViewById(R.id.game_icon);
                holder.name = (TextView) convertView.findViewById(R.id.game_name);

                convertView.setTag(holder);
            } else {
                holder = (InstalledGameViewHolder) convertView.getTag();
            }

            if (holder != null) {
                DownLoadTask downloadItem = tasks.get(position);
                holder.name.setText(downloadItem.gamename);
                ImageLoader.getInstance().displayImage(downloadItem.icon, holder.icon, imageOptions);
                // A new listener on each bind ties a recycled cell to the task now shown in it.
                convertView.setOnClickListener(new GameClickListener2(this, downloadItem));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public void setListener(DownloadActionListener listener) {
        this.listener = listener;
    }

    static class InstalledGameViewHolder {
        ImageView icon;
        TextView name;
    }
}
