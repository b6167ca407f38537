/*
 * Singleton popup that lists playback devices from AppConfig.playerCore and casts a URL to the one
 * tapped. showTVListView binds the activity, stores the URL and source, and loads the list.
 * showPopup then builds the window once, shows it and starts DeviceRefreshHandler's five-second
 * refresh loop, which swaps deviceList and redraws the adapter. Tapping a row calls playOnDevice
 * and dismisses. dismissPopup and PopupDismissListener stop the loop and clear the singleton. The
 * handler binds to the looper of the thread that first calls getInstance and touches views, so
 * that thread needs to be the UI thread.
 */
package com.branetec.vrclient.config;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.dlna.DeviceInfo;
import com.pelvevik.lgplayer.R;

import java.util.ArrayList;
import java.util.List;

public class TvDeviceListPopup {

    static final String TAG = "com.branetec.vrclient.config.bl";


    /**
     * Package-private so PopupDismissListener can clear it.
     */
    static TvDeviceListPopup instance;

    /**
     * Creates the popup lazily and returns the same object until a dismissal clears instance; the
     * check is not synchronized.
     */
    public static TvDeviceListPopup getInstance(){
        if(instance == null){
            instance = new TvDeviceListPopup();
        }
        return instance;
    }

    private TvDeviceListPopup() {
        Logger.info(TAG,"TVScreenPlayView");
        initHandler();
    }

    private Activity activity;

    /**
     * The activity is used later for inflation, window metrics and the refresh animation.
     */
    private void bindActivity(Activity activity,DeviceCallback cb){
        try {
            this.activity = activity;
            callback = cb;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View popupRoot;
    private View placeholderView;
    private PopupWindow popupWindow;

    /**
     * A zero value means not yet measured; initPopupWindow fills all three once.
     */
    private int statusBarHeight = 0;
    private int screenHeight = 0;
    private int screenWidth = 0;

    private ListView deviceListView;

    /**
     * Package-private so DeviceRefreshHandler can call notifyDataSetChanged after swapping
     * deviceList.
     */
    DeviceListAdapter adapter;

    /**
     * The list is replaced wholesale on each load rather than mutated, and a null result is turned
     * into an empty list.
     */
    List<DeviceInfo> deviceList = new ArrayList<>();

    private int selectedPosition = -1;

    private ImageView refreshIcon;

    public interface DeviceCallback {

    }

    private DeviceCallback callback = null;

    /**
     * Does nothing before initPopupWindow has set refreshIcon; true loads and starts the rotate
     * animation, false clears it.
     */
    final void setRefreshAnimation(boolean isDoAnimation) {
        try {
            if (refreshIcon != null) {
                if (isDoAnimation) {
                    Animation operatingAnim = AnimationUtils.loadAnimation(activity, R.anim.video_refresh_rotate);
                    refreshIcon.startAnimation(operatingAnim);
                } else {
                    refreshIcon.clearAnimation();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must equal the literal 1 handled in DeviceRefreshHandler and removed in
     * PopupDismissListener.
     */
    private static final int REFRESH_WHAT = 1;

    Handler handler;
    /**
     * Used both as the delay before the first refresh and as the gap between refreshes.
     */
    long refreshIntervalMs = 5000L;

    private void initHandler() {
        try {
            handler = new DeviceRefreshHandler(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects bindActivity to have run, which showTVListView ensures. The first refresh is delayed
     * rather than immediate because showTVListView has just loaded the list.
     */
    private void showPopup() {
        try {
            if (popupWindow == null) {
                Logger.info(TAG,"初始化设备列表窗口");
                initPopupWindow();
            }
            popupWindow.setAnimationStyle(R.style.Video_Filter_PopupAnimation);
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
            setRefreshAnimation(true);

            if (handler != null) {
                handler.sendEmptyMessageDelayed(REFRESH_WHAT, refreshIntervalMs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Measures the screen once, inflates the layout, wires the click listeners and sizes the
     * window to fill the screen below the status bar.
     */
    private void initPopupWindow() {
        try {
            Logger.info(TAG,"initPopupWindow  statusBarHeights " + statusBarHeight + " screenHeight " + screenHeight);
            if (statusBarHeight <= 0 || screenHeight <= 0 || screenWidth <= 0) {
                Rect frame = new Rect();
                View decorView = activity.getWindow().getDecorView();
                decorView.buildDrawingCache();
                decorView.getWindowVisibleDisplayFrame(frame);
                // The top of the visible display frame is taken as the status bar height.
                statusBarHeight = frame.top;

                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                screenHeight = metrics.heightPixels;
                screenWidth = metrics.widthPixels;
                Logger.debug(TAG, "screenHeight=" + screenHeight + " ,screenWidth=" + screenWidth + ",statusBarHeights=" + statusBarHeight);
            }

            popupRoot = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.tvplay_devicelist_popupwindow, null);

            // A tap on the root closes the popup, while the content panel's empty listener keeps
            // taps inside it from closing it.
            popupRoot.setOnClickListener(new PopupBackClickListener(this));

            LinearLayout contentLay = (LinearLayout) popupRoot.findViewById(R.id.contentLay);
            contentLay.setOnClickListener(new PopupContentClickListener(this));

            refreshIcon = (ImageView) popupRoot.findViewById(R.id.refresh);
            refreshIcon.setOnClickListener(new RefreshClickListener(this));
            RelativeLayout lay = (RelativeLayout) popupRoot.findViewById(R.id.lay_close);
            lay.setOnClickListener(new CloseClickListener(this));

            deviceListView = (ListView) popupRoot.findViewById(R.id.tv_device_listview);
            // The adapter reads the outer deviceList directly, so replacing that field and
            // notifying redraws the rows.
            adapter = new DeviceListAdapter(activity);
            deviceListView.setAdapter(adapter);

            // e.g. a 1920-pixel screen with a 72-pixel status bar gives a 1848-pixel popup height.
            int height = screenHeight - statusBarHeight;

            if (height > 0) {
                popupWindow = new PopupWindow(popupRoot, ViewGroup.LayoutParams.MATCH_PARENT, height);
            } else {
                // Falls back to full height when measurement produced no positive height.
                popupWindow = new PopupWindow(popupRoot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // A focusable window receives the back key, so back closes the popup and triggers
            // PopupDismissListener.
            popupWindow.setFocusable(true);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // The fully transparent drawable gives the window a background without drawing
            // anything, which PopupWindow needs for back-key and outside-touch dismissal on older
            // Android versions.
            ColorDrawable dw = new ColorDrawable(0x00000000);
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupDismissListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * PopupWindow.dismiss runs the dismiss listener, so PopupDismissListener also runs here and
     * nulls handler as well. Clearing the singleton forces the next getInstance to build a new
     * popup.
     */
    final void dismissPopup() {
        try {
            setRefreshAnimation(false);
            if (handler != null) {
                handler.removeMessages(REFRESH_WHAT);
            }
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }
            if(instance!=null){
                instance = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String tvUrl;
    String playSource;

    /**
     * A null activity returns before anything is stored or shown.
     */
    public void showTVListView(Activity activity,DeviceCallback cb,String url, String source) {
        if (activity == null) {
            return;
        }

        bindActivity(activity, cb);

        playSource = source;

        tvUrl = url;
        Logger.info(TAG,"初始化tv_url" + tvUrl);

        // Without a player core, the previous list is kept (empty on first use) and the popup
        // still opens; the refresh loop will not reschedule.
        if (AppConfig.playerCore != null) {
            deviceList = AppConfig.playerCore.getDeviceList();
            if(deviceList !=null){
                Logger.info(TAG,"showTVListView deviceList.size " + deviceList.size());
                for (int i = 0; i < deviceList.size(); i++) {
                    Logger.info(TAG,"showTVListView deviceList " + deviceList.get(i).toString());
                }
            }else{
                deviceList = new ArrayList<>();
                Logger.info(TAG,"初始没有设备");
            }

        } else {
            Logger.info(TAG,"ConstVar.managerDLNA为null");
        }

        showPopup();
    }

    public class DeviceListAdapter extends BaseAdapter{

        private Context context;

        public DeviceListAdapter(Context context){
            this.context =context;
        }

        class ViewHolder {
            TextView nameText;
            ImageView chooseImage;
        }

        @Override
        public int getCount() {
            // Null-safe, so an empty or missing list shows no rows.
            return deviceList == null ? 0 : deviceList.size();
        }

        @Override
        public Object getItem(int position) {
            return deviceList == null ? null : deviceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The listener is rebound on every getView with the current position, so a recycled row
         * plays the right device. deviceList is read at click time, so the latest refreshed list
         * is used.
         */
        private void bindItemClick(View itemView, ViewHolder vh, final int postion) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (AppConfig.playerCore != null) {
                        DeviceInfo di = deviceList.get(postion);
                        AppConfig.playerCore.playOnDevice(di.getUdn(),tvUrl,playSource);
                    }
                    // The popup closes after a tap whether or not a player core was available.
                    dismissPopup();
                }
            });
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                if (deviceList == null) {
                    return null;
                }
                ViewHolder holder;
                // A recycled view is reused only if it carries a ViewHolder tag; otherwise a new
                // row is inflated and tagged.
                if (convertView == null || convertView.getTag() == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.listview_tvdevice_item, parent, false);
                    holder.nameText = (TextView) convertView.findViewById(R.id.textView);
                    holder.chooseImage = (ImageView) convertView.findViewById(R.id.device_choose_img);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                if (holder == null) {
                    return convertView;
                }
                DeviceInfo device = deviceList.get(position);
                // The row label comes from DeviceInfo.toString; chooseImage is looked up but not
                // changed here.
                holder.nameText.setText(device.toString());
                bindItemClick(convertView, holder, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
}
