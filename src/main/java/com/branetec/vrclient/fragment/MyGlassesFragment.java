/*
 * Page where the user picks a device, glasses or handle depending on isGlasses. onAttach stores
 * the activity and creates MyGlassesHandler. onCreateView builds the image options and grid
 * adapter, binds the views and shows the saved device name, then loadDevices runs
 * MyGlassesCacheLoadTask on a new thread. parseDeviceList fills iconUrl and parsedList for the
 * handler to apply. saveDevice needs selectedDevice to be set, then runs MyGlassesSaveTask on a
 * new thread. resizeGridView sizes the grid to fit all its rows.
 */
package com.branetec.vrclient.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.BuyDeviceActivity;
import com.branetec.vrclient.adapter.DeviceListAdapter;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.config.PreferenceUtil;
import com.branetec.vrclient.model.UrlInfo;
import com.branetec.vrclient.view.CommonLoadAnimView;
import com.branetec.vrclient.view.MyGridView;
import com.branetec.vrclient.view.MyScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * description：“我的眼镜”页面
 */
public class MyGlassesFragment extends Fragment implements View.OnClickListener {


    /**
     * Log lines are tagged with MyHandleFragment's class name.
     */
    static final String TAG = MyHandleFragment.class.getName();
    public static final String TITLE_KEY = "title";
    private static final int REQUEST_CODE_FIRST = 10;
    private static final int REQUEST_CODE_SECOND = 11;

    private View rootView;

    Activity activity;
    CommonLoadAnimView loadAnimView;
    MyScrollView scrollView;
    ImageView topImage;
    TextView nameView;
    private TextView desc1View, desc2View;
    private TextView buyNowView;
    private MyGridView gridView;

    DeviceListAdapter gridAdapter;
    Handler handler;

    /**
     * Set by parseDeviceList from the response's "icon" value, before the device array is read.
     */
    String iconUrl;
    DisplayImageOptions imageOptions;
    List<UrlInfo> deviceList = new ArrayList<UrlInfo>();
    /** The last parse that found devices; message 2 copies it into deviceList on the UI thread. */
    volatile List<UrlInfo> parsedList = new ArrayList<UrlInfo>();
    private final String infoKeyPrefix = "device_info_";
    /**
     * Followed by "glasses" or "handle" to form the preferences key of the saved device name.
     */
    private final String saveKeyPrefix = "my_save_device_";
    /**
     * Null until a device is picked; while it is null, saveDevice shows a toast and saves nothing.
     */
    UrlInfo selectedDevice = null;

    /**
     * Chooses the description texts, the saved-name key and the boolean extra sent to the buy
     * page.
     */
    boolean isGlasses = true; //是眼镜还是手柄

	private void createHandler() {
        handler = new MyGlassesHandler(this);

    }

    /**
     * Built when the fragment object is constructed, so it exists before initAdapter passes it to
     * the adapter.
     */
    private DeviceListAdapter.OnDeviceSelectedListener selectListener = new MyGlassesDeviceListener(this);

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_glasses, container, false);
        // initAdapter must run before initViews, because initViews gives gridAdapter to the grid.
        // The adapter is built with the activity stored by onAttach.
        initAdapter();
        initViews();
        loadDevices();
        return rootView;
    }

    private void initAdapter() {
        try {
            // The same default icon is shown while loading, for an empty URI and on failure.
            // RGB_565 uses half the memory of ARGB_8888 per pixel.
            imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.video_ico_default).
                    showImageForEmptyUri(R.drawable.video_ico_default).showImageOnFail(R.drawable.video_ico_default).
                    cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
            // The adapter holds deviceList. Message 2 refills that same list with clear and addAll.
            gridAdapter = new DeviceListAdapter(activity, deviceList, selectListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initViews() {
        try {
            loadAnimView = (CommonLoadAnimView) rootView.findViewById(R.id.common_loadview);
            scrollView = (MyScrollView) rootView.findViewById(R.id.device_scrollView);
            topImage = (ImageView) rootView.findViewById(R.id.device_top_image);
            nameView = (TextView) rootView.findViewById(R.id.device_name);
            desc1View = (TextView) rootView.findViewById(R.id.device_des1);
            desc2View = (TextView) rootView.findViewById(R.id.device_des2);
            buyNowView = (TextView) rootView.findViewById(R.id.buy_now);
            gridView = (MyGridView) rootView.findViewById(R.id.device_gridview);

            loadAnimView.setRetryListener(new MyGlassesClickListener(this));

            if (isGlasses) {
                desc1View.setText(R.string.device_glass_des1);
                desc2View.setText(R.string.device_glass_des2);
            } else {
                desc1View.setText(R.string.device_hand_des1);
                desc2View.setText(R.string.device_hand_des2);
            }

            // The button text is underlined by wrapping it in a u tag parsed by Html.fromHtml.
            buyNowView.setText(Html.fromHtml("<u>" + getResources().getString(R.string.buy_now) + "</u>"));
            topImage.setOnClickListener(this);
            buyNowView.setOnClickListener(this);

            gridView.setAdapter(gridAdapter);
            // The saved name is shown at once, before any device list arrives.
            showSavedDevice();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSavedDevice() {
        try {

            //显示保存的
            String savekey = saveKeyPrefix + (isGlasses ? "glasses" : "handle");

            // An empty default leaves the name blank when nothing has been saved.
            String str = PreferenceUtil.getString2(activity, savekey, "");
            nameView.setText(str);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the grid's height from its rows: rows = count / columns, rounded up. Each row is as
     * tall as the first item measured with no limits, plus 15dp between rows and 25dp of padding.
     * For example, 7 items in 3 columns give 3 rows, so a 100px item gives 300px plus two 15dp
     * gaps plus 25dp. Nothing changes when the column count or item count is not positive.
     */
    public void resizeGridView() {
        try {


            ListAdapter listAdapter = gridView.getAdapter();

            if (listAdapter != null) {
                int col = gridView.getNumColumns();
                Logger.debug(TAG, "gridView columns=" + col);
                int count = listAdapter.getCount();
                if (col > 0 && count > 0) {
                    int row = count / col + (count % col > 0 ? 1 : 0);
                    //取第一个item
                    View firstView = listAdapter.getView(0, null, gridView);
                    // measure(0, 0) passes an UNSPECIFIED spec both ways, so the item reports its
                    // natural height.
                    firstView.measure(0, 0);
                    int itemHeight = firstView.getMeasuredHeight();
                    int totalHeight = itemHeight * row;
                    ViewGroup.LayoutParams para = gridView.getLayoutParams();
                    para.height = totalHeight + NetUtils.dip2px(activity, 15) * (row - 1);
                    //加点padding
                    para.height += NetUtils.dip2px(activity, 25);
                    Logger.debug("gridview height", "" + para.height);
                    gridView.setLayoutParams(para);

                }
            } else {
                Logger.debug(TAG, "listAdapter is null, return");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void openBuyPage() {
        try {
            Intent i = new Intent(activity, BuyDeviceActivity.class);
            // The "type" extra tells BuyDeviceActivity which kind of device, as a boolean.
            i.putExtra("type", isGlasses);
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            switch (id) {
                // The buy link and the top image both open the buy page.
                case R.id.buy_now:
                case R.id.device_top_image:
                    //点击按钮或者图片
                    openBuyPage();
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadDevices() {
        showLoading();
        // The task gets this fragment, so it can call parseDeviceList and post to the handler.
        new Thread(new MyGlassesCacheLoadTask(this)).start();

    }

    /**
     * Only a "200" response with at least one device replaces parsedList. An empty array or any
     * exception leaves the previous list, though iconUrl may already have been updated. A device
     * missing "id" or "name" makes getString throw, so the whole list is dropped.
     */
    final void parseDeviceList(String res) {
        try {

            JSONObject obj = new JSONObject(res);
            String code = obj.getString("code");
            if (code.equals("200")) {
                obj = obj.getJSONObject("data");
                iconUrl = obj.getString("icon");
                List<UrlInfo> newList = new ArrayList<UrlInfo>();
                JSONArray array = obj.getJSONArray("all");
                for (int i = 0, m = array.length(); i < m; i++) {
                    JSONObject item = (JSONObject) array.opt(i);
                    UrlInfo info = new UrlInfo();
                    info.id = item.getString("id");
                    info.name = item.getString("name");
                    newList.add(info);
                }

                if (newList.size() > 0) {
                    parsedList = newList;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void showLoading() {
        if (loadAnimView != null) {
            loadAnimView.showLoading();
        }
    }

    final void hideLoading() {
        if (loadAnimView != null)
            loadAnimView.hideLoading();
    }

    private void submitSelection() {
        showLoading();
        // The loading animation stays up while the save task runs on its own thread.
        new Thread(new MyGlassesSaveTask(this)).start();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        createHandler();

    }

    public void saveDevice() {
        try {
            if (selectedDevice != null) {
                submitSelection();
            } else {
                Toast.makeText(activity, R.string.please_select_your_device, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the grid's focusability changes, and only once the view has been bound.
     */
    public void disableGridFocus() {
        try {
            if (gridView != null)
                gridView.setFocusable(false);
        } catch (Exception e) {


        }

    }


}
