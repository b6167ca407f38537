/*
 * Hosts two tabs that each show a MovieHejiFragment: the first is created with the "type" argument
 * true, the second with false. initViews builds both fragments, picks the starting tab from the
 * show_tv extra and places it with a replace transaction. Later tab taps go through
 * switchFragment, which hides the current fragment and adds or shows the other. They also call
 * updateTabs, which moves the selected state and underline. HejiAdapter renders CategoryItem rows
 * with a rounded cover image, a title and an item count, and opens an item through
 * VideoTypeOpenClickListener.
 */
package com.branetec.vrclient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.fragment.MovieHejiFragment;
import com.branetec.vrclient.fragment.SanDCommonFragment;
import com.branetec.vrclient.model.CategoryItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 全部合集Activity
 * @see com.branetec.vrclient.fragment.MovieHejiFragment
 */
public class AllVideoHejiActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    private final String TAG = AllVideoHejiActivity.class.getSimpleName();
    private TextView headTitle;
    // 第一个显示电影列表,第二个显示电视列表
    private TextView menu1, menu2;
    private View line1;
    private View line2;
    private LinearLayout headBack;
    /**
     * Assigned on both branches of initViews; switchFragment relies on it being set.
     */
    private FragmentManager fragmentManager;
    /**
     * The fragment currently visible; switchFragment compares against it and hides it before
     * showing another.
     */
    private Fragment currentFragment;
    //电影合集Fragment
    private MovieHejiFragment hejiMovieFragment;
    //电视合集Flagment
    private MovieHejiFragment hejiTvFragment;
    private Button menu3;
    //显示电视参数;
    private static final String EXTRA_SHOW_TV = "show_tv";

    private void initViews() {
        try {
            headBack = (LinearLayout) findViewById(R.id.head_back);
            headTitle = (TextView) findViewById(R.id.head_title);
            menu1 = (TextView) findViewById(R.id.menu1);
            menu2 = (TextView) findViewById(R.id.menu2);
            line1 = findViewById(R.id.line1);
            line2 = findViewById(R.id.line2);

            headTitle.setText(R.string.all_heji);

            headBack.setOnClickListener(this);
            menu1.setOnClickListener(this);
            menu2.setOnClickListener(this);

            // Both fragments are created up front, though only one is attached now, so either tab
            // can be shown later without rebuilding.
            hejiMovieFragment = new MovieHejiFragment();
            Bundle arguments = new Bundle();
            arguments.putBoolean("type", true);
            hejiMovieFragment.setArguments(arguments);

            hejiTvFragment = new MovieHejiFragment();
            Bundle arguments2 = new Bundle();
            arguments2.putBoolean("type", false);
            hejiTvFragment.setArguments(arguments2);

            FragmentTransaction trans;
            // Defaults to the movie tab when the extra is absent.
            boolean showTv = this.getIntent().getBooleanExtra(EXTRA_SHOW_TV, false);
            Logger.debug(TAG, "showTv=" + showTv);
            if (showTv) {
                updateTabs(1);
                fragmentManager = getSupportFragmentManager();
                trans = fragmentManager.beginTransaction();
                currentFragment = hejiTvFragment;
                trans.replace(R.id.fragment_content, currentFragment);
            } else {
                updateTabs(0);
                fragmentManager = getSupportFragmentManager();
                trans = fragmentManager.beginTransaction();
                currentFragment = hejiMovieFragment;
                trans.replace(R.id.fragment_content, currentFragment);
            }
            trans.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param index index=0显示电影合集;index=1显示电视合集;
     *           显示合集Tip点击操作
     */
    private void updateTabs(int index) {
        // Index 0 selects the first tab and any other value selects the second. The hidden
        // underline uses INVISIBLE, so it keeps its space and the tab row does not shift.
        if (index == 0) {
            menu1.setSelected(true);
            line1.setVisibility(View.VISIBLE);
            menu2.setSelected(false);
            line2.setVisibility(View.INVISIBLE);
        } else {
            menu1.setSelected(false);
            line1.setVisibility(View.INVISIBLE);
            menu2.setSelected(true);
            line2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passing showTv as true opens the screen on the second tab.
     */
    public static void start(Activity ctx, boolean showTv) {
        try {
            Intent intent = new Intent(ctx, AllVideoHejiActivity.class);
            intent.putExtra(EXTRA_SHOW_TV, showTv);
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the target is already current. A fragment not yet attached is added into
     * the content container, while an attached one is only shown, so each keeps its state across
     * tab changes. currentFragment is updated after the commit call, so the next switch hides the
     * right fragment.
     */
    private void switchFragment(Fragment tofrag) {
        try {
            if (currentFragment != tofrag) {
                FragmentTransaction trans = fragmentManager.beginTransaction();
                if (!tofrag.isAdded()) {
                    trans.hide(currentFragment).add(R.id.fragment_content, tofrag);
                } else {
                    trans.hide(currentFragment).show(tofrag);
                }
                trans.commit();
                currentFragment = tofrag;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.head_back:
                    finish();
                    break;
                case R.id.menu1: //显示电影合集
                    switchFragment(hejiMovieFragment);
                    updateTabs(0);
                    break;
                // The fragment is switched before the tab highlight is updated, in the same order
                // as the menu1 case.
                case R.id.menu2:
                    switchFragment(hejiTvFragment);
                    updateTabs(1);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_video_heji);
        initViews();
    }


    /**
     * Treats a null item list as empty in getCount and as no item in getItem.
     */
    public static class HejiAdapter extends BaseAdapter {
        private List<CategoryItem> items;
        Activity activity;
        private DisplayImageOptions displayOptions;

        public HejiAdapter(Activity activity, List<CategoryItem> items) {
            super();
            this.activity = activity;
            this.items = items;
            // The default icon is shown while loading, for empty URIs and on failure. Images are
            // cached on disk only, decoded as RGB_565, and drawn with rounded corners whose radius
            // comes from a dimension resource.
            displayOptions =
                    new DisplayImageOptions.Builder()
                            .showStubImage(R.drawable.video_ico_default)
                            .showImageForEmptyUri(R.drawable.video_ico_default)
                            .showImageOnFail(R.drawable.video_ico_default)
                            .cacheInMemory(false)
                            .cacheOnDisk(true)
                            .displayer(
                                    new RoundedBitmapDisplayer((int) activity.getResources().getDimension(
                                            R.dimen.video_icon_round_size_heji))).bitmapConfig(Bitmap.Config.RGB_565)
                            .build();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int arg0) {
            if (items != null) {
                return items.get(arg0);
            } else {
                return null;
            }
        }

        /**
         * The row id is simply the position.
         */
        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            try {
                // A new row is inflated when there is no view to reuse or the reused view carries
                // no holder tag.
                if (convertView == null || convertView.getTag() == null) {
                    holder = new ViewHolder();
                    convertView =
                            LayoutInflater.from(activity).inflate(R.layout.listview_all_heji_item, parent, false);
                    holder.contentLayout = convertView.findViewById(R.id.contentLay);
                    holder.image = (ImageView) convertView.findViewById(R.id.imageView);
                    holder.title = (TextView) convertView.findViewById(R.id.titleView);
                    holder.description = (TextView) convertView.findViewById(R.id.desView);
                    holder.hejiNum = (TextView) convertView.findViewById(R.id.heji_num);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                if (holder == null) {
                    return convertView;
                }
                LinearLayout.LayoutParams contentlp =
                        (LinearLayout.LayoutParams) holder.contentLayout.getLayoutParams();
                // Margins are set on every bind, zeros included, because a recycled row may still
                // carry the first or last row's margins. The first row gets a 9 dp top margin and
                // the last row a 20 dp bottom margin. With a single row, position 0 is also the
                // last, but the first branch wins, so that row has no bottom margin.
                if (position == 0) {// first
                    contentlp.topMargin = NetUtils.dip2px(activity, 9);
                    contentlp.bottomMargin = 0;
                } else if (position == this.getCount() - 1) {// last
                    contentlp.topMargin = 0;
                    contentlp.bottomMargin = NetUtils.dip2px(activity, 20);
                } else {
                    contentlp.topMargin = 0;
                    contentlp.bottomMargin = 0;
                }
                holder.contentLayout.setLayoutParams(contentlp);
                CategoryItem item = items.get(position);
                ImageLoader.getInstance().displayImage(item.image, holder.image, displayOptions);
                SanDCommonFragment.bindHejiTitle(holder.title, holder.description, item);
                // The count is shown as the item's count joined directly to the ge string
                // resource.
                holder.hejiNum.setText(item.count + activity.getResources().getString(R.string.ge));
                // A fresh listener is attached on every bind, so a recycled row opens the item it
                // currently shows.
                holder.contentLayout.setOnClickListener(new VideoTypeOpenClickListener(this, item));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Holds the row's child views in the row tag, so reused rows skip the findViewById
         * lookups.
         */
        class ViewHolder {
            ImageView image;
            TextView title;
            TextView description;
            TextView hejiNum;
            View contentLayout;
        }

    }
}
