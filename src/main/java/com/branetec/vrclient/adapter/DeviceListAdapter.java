/*
 * Adapter that shows one name per UrlInfo device and reports the tapped device to an
 * OnDeviceSelectedListener. getView binds each row and attaches a fresh DeviceItemClickListener,
 * which reads and writes the package-private selectedPosition and selectedView fields to move the
 * highlight between rows. A null device list is shown as an empty list.
 */
package com.branetec.vrclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.model.UrlInfo;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
    private static final String TAG = "com.branetec.vrclient.a.ai";
    private Context context;
    private List<UrlInfo> devices;
    /**
     * -1 means no row is selected yet; DeviceItemClickListener compares this value with a row's
     * position to decide whether to clear the old highlight.
     */
    int selectedPosition=-1;
    TextView selectedView = null;
    OnDeviceSelectedListener listener;

    public interface OnDeviceSelectedListener {
        void onDeviceSelected(UrlInfo device);
    }
    
    public DeviceListAdapter(Context con, List<UrlInfo> devices, OnDeviceSelectedListener listener) {
        context = con;
        this.devices = devices;
        this.listener = listener;
        selectedPosition = -1;
        selectedView = null;
   }
    
    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int arg0) {
        if(devices != null) {
            return devices.get(arg0);
        }
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        DeviceViewHolder holder = null;
        try {
            // A recycled view that has no holder tag is inflated anew instead of being reused.
            if (convertView == null || convertView.getTag() == null) {
                holder = new DeviceViewHolder();
                convertView = (LinearLayout) LinearLayout.inflate(context, R.layout.device_gridview_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.device_name1);
                convertView.setTag(holder);
            } else {
                holder = (DeviceViewHolder) convertView.getTag();
            }
            if(holder != null) {
                UrlInfo device = devices.get(pos);
                holder.nameView.setText(device.name);
                // The listener is rebound on every call because a recycled row may now show
                // another device at another position.
                bindItemClick(convertView,holder,device,pos);
            }
        } catch (Exception e) {
            // Exceptions, such as an out-of-range pos, are printed, and the view is returned as
            // far as it was bound.
            e.printStackTrace();
        }
        return convertView;
    }

    private void bindItemClick(View convertView,
	    DeviceViewHolder holder,UrlInfo device,int pos) {
	 convertView.setOnClickListener(new DeviceItemClickListener(this, pos, holder, device));
}

    static class DeviceViewHolder {
        TextView nameView;
    }

}
