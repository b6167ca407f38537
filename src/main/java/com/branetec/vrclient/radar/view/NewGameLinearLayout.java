/*
 * Lays out game names as clickable LatestItemView chips in horizontal rows that wrap by an
 * estimated pixel width, stacking the rows vertically. setList clears old rows, stores the list,
 * listener and allSearch flag, and runs buildRows. buildRows adds up each chip's width plus gaps
 * against AppConfig.screenWidth and starts a new row on overflow. Unless allSearch is set it stops
 * once maxRows rows are full, so later games are not shown.
 */
package com.branetec.vrclient.radar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.branetec.vrclient.radar.model.GameInfo;
import com.branetec.vrclient.radar.profile.AppConfig;
import com.branetec.vrclient.config.Logger;

import java.util.List;

public class NewGameLinearLayout extends LinearLayout {

    // 非全部搜索时最多显示的行数
    private int maxRows = 1;

    private LayoutParams layoutParams;

    private List<GameInfo> items;

    private LatestItemView[] itemViews;

    private Context context;

    private int totalWidth = 0;

    public ItemClickListener itemClickListener;

    private boolean allSearch = false;

    /**
     * Holds one game name. onClick reads the outer itemClickListener when clicked, so it reports
     * to whichever listener the latest setList stored.
     */
    private class GameItemClickListener implements View.OnClickListener {

        private String gameName;

        public GameItemClickListener(NewGameLinearLayout layout,
                                     String gameName) {
            this.gameName = gameName;
        }

        @Override
        public void onClick(View v) {
            itemClickListener.onItemClick(v, gameName);
        }
    }

    public static interface ItemClickListener {

        public void onItemClick(View v, String gameName);
    }

    public NewGameLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setup(context);
    }

    public NewGameLinearLayout(Context context) {
        super(context);

        this.setup(context);
    }

    private void setup(Context context) {
        try {
            this.context = context;
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            setOrientation(VERTICAL);
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            this.setClipChildren(false);
            this.setClipToPadding(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    private void buildRows() {
        try {
            System.out.println("list.size() : " + items.size());
            if (items != null && items.size() > 0) {
                // Indexed by list position; slots after an early stop stay null.
                itemViews = new LatestItemView[items.size()];
                // The running row width starts with the row's 24 left plus 24 right scaled
                // padding.
                totalWidth = (int) (48 * AppConfig.scaleX);
                LinearLayout linearLayout = null;
                int i = 0;
                int rows = 0;
                for (GameInfo obj : items) {
                    LatestItemView imageView;
                    if (i == 0) {
                        imageView = new LatestItemView(context, true);
                    } else {
                        imageView = new LatestItemView(context, false);
                    }
                    imageView.bindName(obj.name, allSearch);
                    int strWidth;
                    String txt = obj.name;
                    // Width is estimated from the name cut to 10 characters plus "...", then
                    // padded by 20 and 2 scaled pixels.
                    if (txt.length() > 10) {
                        txt = txt.substring(0, 10) + "...";
                    }
                    float wt = imageView.getTextPaint().measureText(txt);
                    strWidth = (int) Math.ceil(wt) + (int) (20 * AppConfig.scaleX)
                            + (int) (2 * AppConfig.scaleX);
                    Logger.log("strWidth: " + strWidth);
                    // Chips after the first in a row also add a 12 scaled pixel gap.
                    if (i == 0) {
                        totalWidth += strWidth;
                    } else {
                        totalWidth += strWidth + (int) (12 * AppConfig.scaleX);
                    }

                    System.out.println("strWidth: " + strWidth + " totalWidth: "
                            + totalWidth + " i: " + i);
                    Logger.log("strWidth: " + strWidth + " totalWidth: "
                            + totalWidth + " ConstValue.xZoom * 12: "
                            + 12 * AppConfig.scaleX + " i " + i + " xzoom: "
                            + AppConfig.scaleX + " width: " + AppConfig.screenWidth);
                    // Example with scaleX = 1, screenWidth = 720 (limit 700) and 150-pixel chips:
                    // totals run 48, 198, 360, 522, 684, so four fit and the fifth reaches 846.
                    // With maxRows = 1 and allSearch off, that breaks. Otherwise a new row opens
                    // with its total restarted at 48 + 150 = 198.
                    if (totalWidth < AppConfig.screenWidth
                            - (int) (20 * AppConfig.scaleX)) {
                        // The first row is created here only when the first chip fits, and it gets
                        // no top padding.
                        if (i == 0) {
                            linearLayout = new LinearLayout(context);
                            linearLayout.setLayoutParams(new LayoutParams(
                                    LayoutParams.WRAP_CONTENT,
                                    LayoutParams.WRAP_CONTENT));
                            linearLayout.setPadding((int) (24 * AppConfig.scaleX), 0,
                                    (int) (24 * AppConfig.scaleX), 0);
                            linearLayout.setOrientation(HORIZONTAL);
                            linearLayout.setClipChildren(false);
                            linearLayout.setClipToPadding(false);
                            rows++;
                        }
                        linearLayout.addView(imageView);

                    } else {
                        // Reached on overflow; with rows already at maxRows the loop ends and the
                        // remaining games are dropped.
                        if (rows == maxRows && !allSearch) {
                            System.out.println("三行已满");
                            break;
                        }
                        imageView.setPadding(0, 0, 0, 0);
                        totalWidth = (int) (48 * AppConfig.scaleX + strWidth);
                        // The full row is added before being replaced. At i == 0 there is no
                        // earlier row, meaning even the first chip is too wide, so that chip opens
                        // a row alone with 12 scaled pixels of top padding.
                        if (i != 0) {
                            addView(linearLayout);
                        }
                        linearLayout = new LinearLayout(context);
                        linearLayout.setLayoutParams(new LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT));
                        linearLayout.setPadding((int) (24 * AppConfig.scaleX),
                                (int) (12 * AppConfig.scaleX),
                                (int) (24 * AppConfig.scaleX), 0);
                        linearLayout.setOrientation(HORIZONTAL);
                        linearLayout.setClipChildren(false);
                        linearLayout.setClipToPadding(false);
                        linearLayout.addView(imageView);
                        rows++;
                    }

                    String name = obj.name;
                    imageView
                            .setOnClickListener(new GameItemClickListener(this,
                                    name));
                    itemViews[i] = imageView;
                    i++;
                }

                // The last row is never added inside the loop, so it is added here, also after a
                // break.
                if (linearLayout != null) {
                    addView(linearLayout);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearItems() {
        removeAllViews();
    }

    public void setList(List<GameInfo> list, ItemClickListener itemClickListener,
                        boolean allSearch) {
        // Removing every row first keeps repeated calls from stacking old chips under new ones.
        clearItems();
        this.items = list;
        this.itemClickListener = itemClickListener;
        this.allSearch = allSearch;
        System.out.println("setList: " + items.size() + " this.isAllSearch: "
                + this.allSearch);
        this.buildRows();
    }
}
