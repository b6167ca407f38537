/*
 * Click handler for one sub-type TextView in a VideoGridAdapter3 row. bindSubTypes creates one per
 * child, and each shares the row's holder and FileItem, so a click updates both the row's buttons
 * and that item's vtype.
 */
package com.branetec.vrclient.radar.adapter;

import android.view.View;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.radar.model.FileItem;

/**
 * Makes the sub-type buttons in one row single-choice. Clicking clears the first count children,
 * selects this one and stores its tag, the categoryId set in bindSubTypes, in item.vtype.
 */
class SubTypeClickListener implements View.OnClickListener {

    final VideoGridAdapter3 outer;
    final TextView tagView;
    final int count;
    final VideoGridAdapter3.GridViewHolder holder;
    final FileItem item;

    SubTypeClickListener(VideoGridAdapter3 adapter, TextView text, int cnt,
                         VideoGridAdapter3.GridViewHolder hold, FileItem file) {
        outer = adapter;
        tagView = text;
        count = cnt;
        holder = hold;
        item = file;
    }

    @Override
    public void onClick(View v) {
        try {
            // Tapping the already selected view returns early, so a choice can't be cleared by
            // tapping it again, and item.vtype keeps its value.
            if (tagView.isSelected()) {
                Logger.debug(VideoGridAdapter3.TAG, "已经选中不作处理");
                return;
            }
            // count is the child count taken when bindSubTypes ran, so only the children present
            // then are cleared.
            for (int i = 0; i < count; i++) {
                View child = holder.subTypeLayout.getChildAt(i);
                child.setSelected(false);
                child.setBackgroundResource(R.drawable.video_sub_type_item_bg);
            }
            tagView.setSelected(true);
            tagView.setBackgroundResource(R.drawable.video_sub_type_item_selectbg);
            item.vtype = (String) tagView.getTag();
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
    }
}
