/*
 * Lists the screen sizes in SettingActivity.SCREEN_SIZES, one row each, showing the value followed
 * by the inch string resource. Each bind attaches a ScreenSizeClickListener that holds the row
 * position, and that listener hands the matching size to the ScreenSizeListener given to the
 * constructor.
 */
package com.branetec.vrclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.SettingActivity;

/**
 * 功能：屏幕尺寸显示适配器
 *
 */
public class ScreenSizeAdapter extends BaseAdapter {

    private static final String logTag = "com.branetec.vrclient.a.ax";

    private Context context;
    ScreenSizeListener listener;

    public ScreenSizeAdapter(Context mContext, ScreenSizeListener listener) {
        context = mContext;
        this.listener = listener;
    }

    private void bindClickListener(View item, ScreenSizeViewHolder holder, int position) {
        item.setOnClickListener(new ScreenSizeClickListener(this, position));
    }

    @Override
    public int getCount() {
        // The row count follows the shared array, so rows and click positions stay in step with
        // it.
        return SettingActivity.SCREEN_SIZES.length;
    }

    @Override
    public Object getItem(int position) {
        return SettingActivity.SCREEN_SIZES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScreenSizeViewHolder holder = null;
        try {
            // Rows without a holder tag are inflated fresh; recycled rows only get new text and a
            // new listener.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ScreenSizeViewHolder();
                convertView = (LinearLayout) LinearLayout.inflate(context, R.layout.screen_size_list_item, null);

                holder.sizeText = (TextView) convertView.findViewById(R.id.screen_size_text);

                convertView.setTag(holder);
            } else {
                holder = (ScreenSizeViewHolder) convertView.getTag();
            }
            holder.sizeText.setText(SettingActivity.SCREEN_SIZES[position] + context.getString(R.string.inch));
            // Rebinding on each call makes a recycled row report its current position.
            bindClickListener(convertView, holder, position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    static class ScreenSizeViewHolder {
        TextView sizeText;
    }

    /**
     * Receives the size of the tapped row; the listener may be null, and then taps do nothing.
     */
    public interface ScreenSizeListener {
        void onSizeSelected(float size);
    }
}
