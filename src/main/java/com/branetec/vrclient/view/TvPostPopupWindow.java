/*
 * Shows a bottom popup with a grid from DownloadGridAdapter2 for the given type, and reports a
 * chosen position to an ItemSelectListener. The constructor inflates the layout, wires the grid
 * and close view, and sizes the window. show places the popup at the bottom of the window, and
 * tapping a grid item reports its position and then dismisses.
 */
package com.branetec.vrclient.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.adapter.DownloadGridAdapter2;
import com.branetec.vrclient.config.Logger;

/**
 * TV 帖 选集弹窗
 */
public class TvPostPopupWindow implements View.OnClickListener {
    private final String TAG = "TVPostPopupWindow";
    private View anchorView;
    private LinearLayout contentView;
    private PopupWindow popupWindow;
    private Activity activity;
    private DownloadGridAdapter2 adapter;
    private int type;
    /**
     * Must be set before a grid item is tapped, since the adapter callback calls it without a null
     * check.
     */
    public ItemSelectListener listener;

    public TvPostPopupWindow(Activity activity, View anchorView, int type) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.type = type;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = (LinearLayout) inflater.inflate(R.layout.tv_post_popupwindow,null);

        initGrid();

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metric = new DisplayMetrics();
        display.getMetrics(metric);
        int height = metric.heightPixels;
        // Height is 810/1280 of the screen height; for example, a 1920 px screen gives 1215 px.
        height = (int)((float) height * 1 / 1280f * 810);
        popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT, height);
        // Focusable so the popup receives key input; outside touches are not set to dismiss it.
        popupWindow.setFocusable(true);
        // A fully transparent background, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(false);
    }

    private void initGrid() {
        LinearLayout cl = (LinearLayout) contentView.findViewById(R.id.closeView);
        GridView gv = (GridView) contentView.findViewById(R.id.gridview);
        cl.setOnClickListener(this);

        adapter = new DownloadGridAdapter2(activity, type);
        gv.setAdapter(adapter);
        adapter.setOnItemClickListener(new DownloadGridAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position is reported first, then the popup closes.
                listener.onItemSelected(position);
                dismiss();
            }
        });
    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    public void show() {
        Logger.info(TAG, "showShareWindow");
        // Gravity.BOTTOM with zero offsets pins the popup to the bottom edge of the window given
        // by the view passed in.
        if (anchorView == null) {
            popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        } else {
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        }
        // Set after showing, so the animation style takes effect from the next time the popup is
        // shown.
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
    }

    public void dismiss() {
        if (popupWindow != null) {
            System.out.println("hideTVpostWindow关闭");
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // closeView is the only view registered with this listener; any other id is ignored.
            if (v.getId() == R.id.closeView) {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface ItemSelectListener {
        public void onItemSelected(int position);
    }
}
