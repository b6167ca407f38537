/*
 * Binds a list of notices to message rows showing a title, content, a formatted start date, an
 * unseen marker and a divider line. getView inflates a row or reuses one, caches its views in a
 * NoticeHolder tag, then fills them from the notice at that position. The showUnseen flag given at
 * construction decides whether the unseen marker can appear at all. getCount is consulted during
 * binding so the last row can drop its divider.
 */
package com.branetec.vrclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.noticemanager.NoticeInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NoticeAdapter extends BaseAdapter {
    private static final String TAG = "com.branetec.vrclient.a.al";
    private List<NoticeInfo> notices;
    private Context context;
    /**
     * When false, the unseen marker stays INVISIBLE for every row, whatever each notice's saw flag
     * says.
     */
    private boolean showUnseen;
    /**
     * A single formatter is shared by all rows. The pattern puts two spaces between date and time
     * and uses the device's default locale and time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");

    static class NoticeHolder {
        ImageView noSeeView;
        TextView titleView;
        TextView dateView;
        TextView contentView;
        View lineView;

        NoticeHolder() {
        }
    }

    public NoticeAdapter(List<NoticeInfo> list, Context context, boolean showUnseen) {
        this.notices = list;
        this.context = context;
        this.showUnseen = showUnseen;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        if (this.notices == null) {
            return 0;
        }
        return this.notices.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int i) {
        if (this.notices == null) {
            return null;
        }
        return this.notices.get(i);
    }

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        return i;
    }

    @Override // android.widget.Adapter
    public View getView(int i, View view, ViewGroup viewGroup) {
        NoticeHolder noticeHolder;
        try {
            // A reused view without a holder tag is replaced by a fresh inflation.
            if (view == null || view.getTag() == null) {
                view = LayoutInflater.from(this.context).inflate(R.layout.listview_message_item, viewGroup, false);
                try {
                    noticeHolder = new NoticeHolder();
                    noticeHolder.noSeeView = (ImageView) view.findViewById(R.id.message_no_see);
                    noticeHolder.titleView = (TextView) view.findViewById(R.id.messageTitle);
                    noticeHolder.dateView = (TextView) view.findViewById(R.id.messageDate);
                    noticeHolder.contentView = (TextView) view.findViewById(R.id.messageContent);
                    noticeHolder.lineView = view.findViewById(R.id.lineView);
                    view.setTag(noticeHolder);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed lookup returns the row untagged, so the next bind that reuses it
                    // inflates again.
                    return view;
                }
            } else {
                noticeHolder = (NoticeHolder) view.getTag();
            }
            NoticeInfo noticeInfo = this.notices.get(i);
            // A null notice leaves the row showing whatever an earlier bind put in it.
            if (noticeInfo != null) {
                noticeHolder.titleView.setText(noticeInfo.title);
                noticeHolder.contentView.setText(noticeInfo.content);
                if (!noticeInfo.saw && this.showUnseen) {
                    noticeHolder.noSeeView.setVisibility(View.VISIBLE);
                } else {
                    noticeHolder.noSeeView.setVisibility(View.INVISIBLE);
                }
                // startTime is in seconds and is scaled to milliseconds, so 90 becomes 90000. Zero
                // or negative values show an empty date rather than a formatted one.
                if (noticeInfo.startTime > 0L) {
                    noticeHolder.dateView.setText(this.dateFormat.format(new Date(noticeInfo.startTime * 1000L)));
                } else {
                    noticeHolder.dateView.setText("");
                }
                // Every row except the last shows the divider. With 3 notices, positions 0 and 1
                // show it and position 2 hides it.
                if (i != getCount() - 1) {
                    noticeHolder.lineView.setVisibility(View.VISIBLE);
                    return view;
                }
                noticeHolder.lineView.setVisibility(View.INVISIBLE);
            }
            return view;
        } catch (Exception e2) {
            e2.printStackTrace();
            return view;
        }
    }
}
