/*
 * Shows a ranked list of NetVideoInfo entries in a ListView and loads them on a background thread
 * only when the page is needed. onAttach creates a handler tied to this fragment. onCreateView
 * reads the "id" argument into rankingId, inflates the layout, binds the adapter to the shared
 * items list and marks the view as created, while setUserVisibleHint tracks whether the page is
 * visible. lazyLoad starts TvHotSearchLoadTask only when both flags are set and items is empty, so
 * the view and the visible hint may arrive in either order. The adapter holds the same items
 * instance as the fragment, so whatever that list contains is what the rows display.
 */
package com.branetec.vrclient.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.model.NetVideoInfo;
import com.branetec.vrclient.view.CommonLoadAnimView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TvHotSearchRankingListFragment extends Fragment {
    final static String TAG = "TvHotSearchRankingListFragment";
    /**
     * Key under which readArguments expects the ranking id in the fragment's arguments bundle.
     */
    public static final String ARG_ID = "id";

    Activity activity;
    Handler handler;

    /**
     * The same list instance is handed to RankingAdapter in initView, and lazyLoad treats a
     * non-empty list as already loaded.
     */
    List<NetVideoInfo> items = new ArrayList<NetVideoInfo>();

    private ListView listView;
    private View rootView;
    RankingAdapter adapter;
    CommonLoadAnimView loadView;
    String rankingId;
    /**
     * created is set only at the end of onCreateView and visible follows the user-visible hint;
     * lazyLoad needs both to be true before it fetches.
     */
    private boolean created = false;
    private boolean visible = false;

    private void initView() {
        try {
            listView = (ListView) rootView.findViewById(R.id.listView);
            loadView = (CommonLoadAnimView) rootView.findViewById(R.id.common_loadview);
            // The retry listener gets a reference to this fragment, so a tap on retry can start a
            // new load from here.
            loadView.setRetryListener(new TvHotSearchRetryClickListener(this));
            adapter = new RankingAdapter(activity, items);
            listView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initHandler() {
        // The handler is built in onAttach, so it exists before onCreateView can start any load
        // thread.
        handler = new TvHotSearchHandler(this);
    }
    
    private void readArguments() {
        try {
            // If there are no arguments, the exception is caught and printed and rankingId stays
            // null.
            rankingId = getArguments().getString(ARG_ID);
        } catch (Exception e) {
            e.printStackTrace();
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
        readArguments();
        rootView = inflater.inflate(R.layout.fragment_hot_search_rankinglist_layout, container, false);
        initView();
        created = true;
        // Shows the loading animation, with force set to false, before any data is present.
        setLoading(false);
        lazyLoad();
        return rootView;
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            // setUserVisibleHint can run before onCreateView. lazyLoad then returns early because
            // created is false, and the lazyLoad call in onCreateView performs the load later.
            if(getUserVisibleHint()) {
                visible = true;
                lazyLoad();
            } else {
                visible = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loading view and then runs TvHotSearchLoadTask on a new thread each time it is
     * called.
     */
    final void loadData() {
        setLoading(false);
        new Thread(new TvHotSearchLoadTask(this)).start();
    }
    
    // Loads only once the view is created and the page is visible, and only if nothing is loaded yet.
    private void lazyLoad() {
        try {
            Logger.debug(TAG, "lazyLoad");
            if(!created || !visible) {
                return;
            }
            if(items != null && items.size() > 0) {
                return;
            }
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopLoading() {
        if (loadView != null) {
            loadView.hideLoading();
        }
    }
    
    /**
     * force is passed unchanged to CommonLoadAnimView.showLoading; the null check covers calls
     * made before initView has run.
     */
    public void setLoading(boolean force) {
        if(loadView != null) {
            loadView.showLoading(force);
        }
    }

    public class RankingAdapter extends BaseAdapter {
        private List<NetVideoInfo> items;
        private DisplayImageOptions imageOptions;
        private LayoutInflater inflater = null;
        Context context;

        public RankingAdapter(Context context, List<NetVideoInfo> items) {
            this.context = context;
            this.items = items;
            // The same placeholder drawable is used while loading, for an empty URI and on
            // failure. Images are cached on disk only, and RGB_565 uses 2 bytes per pixel instead
            // of the 4 bytes of ARGB_8888.
            imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.video_ico_default_v).showImageForEmptyUri(R.drawable.video_ico_default_v).showImageOnFail(R.drawable.video_ico_default_v).cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int pos) {
            if (items != null) {
                return items.get(pos);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View localView = convertView;
            ViewHolder holder = null;
            try {
                // A recycled view without a holder tag is treated like a new row and inflated
                // again.
                if (convertView == null || convertView.getTag() == null) {
                    if(inflater == null) {
                        inflater = LayoutInflater.from(context);
                    }
                    localView = inflater.inflate(R.layout.listview_hotsearch_ranking_item, listView, false);
                    holder = new ViewHolder();
                    holder.icon = (ImageView) localView.findViewById(R.id.imageView);
                    holder.rankBadge = (ImageView) localView.findViewById(R.id.rankView);
                    holder.nameText = (TextView) localView.findViewById(R.id.nameView);
                    holder.levelText = (TextView) localView.findViewById(R.id.levelView);
                    holder.descText = (TextView) localView.findViewById(R.id.desView);
                    localView.setTag(holder);
                } else {
                    localView = convertView;
                    holder = (ViewHolder) localView.getTag();
                }
                if (holder != null) {
                    NetVideoInfo v = items.get(position);
                    holder.nameText.setText(v.name);
                    // The icon's tag holds the cover URL already shown, so binding the same URL
                    // again skips the request, while a null URL always reloads. The tag is set to
                    // "" before the request so that a recycled row never appears to hold the
                    // previous item's image.
                    if (v.coverVertical == null || !v.coverVertical.equals(holder.icon.getTag())) {
                        ImageView iconView = holder.icon;
                        iconView.setTag("");
                        ImageLoader.getInstance().displayImage(v.coverVertical, holder.icon, imageOptions, new TvHotSearchImageLoadListener(this, iconView, v));
                    }
                    // Only positions 0, 1 and 2 get a rank badge. Other rows use INVISIBLE rather
                    // than GONE, so the badge keeps its space and the text stays aligned.
                    if (position == 0) {
                        holder.rankBadge.setVisibility(View.VISIBLE);
                        holder.rankBadge.setImageResource(R.drawable.tv_hot_search_rank1);
                    } else if (1 == position) {
                        holder.rankBadge.setVisibility(View.VISIBLE);
                        holder.rankBadge.setImageResource(R.drawable.tv_hot_search_rank2);
                    } else if (2 == position) {
                        holder.rankBadge.setVisibility(View.VISIBLE);
                        holder.rankBadge.setImageResource(R.drawable.tv_hot_search_rank3);
                    } else {
                        holder.rankBadge.setVisibility(View.INVISIBLE);
                    }
                    // The format string takes two string arguments: the minimum level and the
                    // computed maximum.
                    String tem = context.getString(R.string.hot_search_rank_level_des);
                    // The second format argument is the larger of minLevel and maxLevel. For
                    // example, minLevel 5 and maxLevel 3 gives "5" and "5".
                    int max = v.minLevel;
                    if (v.maxLevel > max) {
                        max = v.maxLevel;
                    }
                    holder.levelText.setText(String.format(tem, "" + v.minLevel, "" + max));
                    holder.descText.setText(v.desc);
                    // Each bind attaches a new click listener for this row's current item, so a
                    // recycled view never opens the item it showed before.
                    localView.setOnClickListener(new TvHotSearchItemClickListener(this, v));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return localView;
        }

        class ViewHolder {
            ImageView icon, rankBadge;
            TextView nameText, levelText, descText;
        }
    }

}
