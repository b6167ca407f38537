/*
 * Shows a grid of devices for either glasses or a handle, chosen by isGlasses, with matching
 * description text, the saved device name and links to the buy screen. onAttach creates the
 * handler first, then onCreateView builds the adapter, wires the views and starts loading. The
 * grid can only receive the adapter because initAdapter runs before initViews. Loading shows the
 * spinner and runs MyHandleCacheLoadTask, or MyHandleSaveTask after Next, on a new thread.
 * parseDevices turns a JSON reply into parsedList.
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

public class MyHandleFragment extends Fragment implements View.OnClickListener {

	public static final String TITLE_KEY = "title";

	private static final int MSG_LOAD_SUCCESS = 10;
	private static final int MSG_LOAD_FAILURE = 11;

	static final String TAG = MyHandleFragment.class.getName();

	/**
	 * Set in onAttach, so it is null for any call made before the fragment is attached.
	 */
	Activity activity;

	private View rootView;
	private MyGridView gridView;
	private TextView buyButton, des1Text, des2Text;

	ImageView topImage;
	TextView nameText;
	MyScrollView scrollView;
	CommonLoadAnimView loadView;

	DeviceListAdapter deviceAdapter;
	Handler handler;
	DisplayImageOptions imageOptions;

	/**
	 * The adapter is built around this list object in initAdapter.
	 */
	List<UrlInfo> devices = new ArrayList<UrlInfo>();
	/** The last parse that found devices; message 2 copies it into devices on the UI thread. */
	volatile List<UrlInfo> parsedList = new ArrayList<UrlInfo>();
	/**
	 * Taken from data.icon before the items are read, so it is updated even when the array turns
	 * out empty and parsedList stays unchanged.
	 */
	String iconUrl;

	private final String DEVICE_INFO_PREFIX = "device_info_";
	/**
	 * Joined with "glasses" or "handle" to form the preference key for the saved device name.
	 */
	private final String SAVE_DEVICE_PREFIX = "my_save_device_";

	/**
	 * onNextClick will not start the save task while this is null.
	 */
	UrlInfo selectedDevice = null;
	boolean isGlasses = false;

	private DeviceListAdapter.OnDeviceSelectedListener listener = new MyHandleDeviceListener(
			this);

	public MyHandleFragment() {
	}

	/**
	 * Keeps the result for devices only when the parse yields at least one entry. A non-"200"
	 * code, an empty array or any missing field leaves the previous list as it is. Entries are
	 * gathered in a local list first, so a bad item drops the whole batch.
	 */
	final void parseDevices(String json) {
		try {
			JSONObject rootObj = new JSONObject(json);
			String code = rootObj.getString("code");
			if (code.equals("200")) {
				JSONObject dataObj = rootObj.getJSONObject("data");
				iconUrl = dataObj.getString("icon");
				JSONArray array = dataObj.getJSONArray("all");

				List<UrlInfo> list = new ArrayList<UrlInfo>();
				for (int i = 0; i < array.length(); i++) {
					// opt returns null past the end or for JSON null, and getString then throws. A
					// non-object item fails the cast. Either way the catch below ends the parse
					// with no change to parsedList.
					JSONObject obj = (JSONObject) array.opt(i);
					UrlInfo info = new UrlInfo();
					info.id = obj.getString("id");
					info.name = obj.getString("name");
					list.add(info);
				}

				if (list.size() > 0) {
					parsedList = list;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initHandler() {
		handler = new MyHandleHandler(this);
	}

	private void initAdapter() {
		try {
			imageOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.video_ico_default)
					.showImageForEmptyUri(R.drawable.video_ico_default)
					.showImageOnFail(R.drawable.video_ico_default)
					.cacheInMemory(true).cacheOnDisc(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			// Receives the same devices list the fragment keeps, together with the selection
			// listener.
			deviceAdapter = new DeviceListAdapter(activity, devices, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		try {
			loadView = (CommonLoadAnimView) rootView
					.findViewById(R.id.common_loadview);
			scrollView = (MyScrollView) rootView
					.findViewById(R.id.device_scrollView);
			topImage = (ImageView) rootView.findViewById(R.id.device_top_image);
			nameText = (TextView) rootView.findViewById(R.id.device_name);
			des1Text = (TextView) rootView.findViewById(R.id.device_des1);
			des2Text = (TextView) rootView.findViewById(R.id.device_des2);
			buyButton = (TextView) rootView.findViewById(R.id.buy_now);
			gridView = (MyGridView) rootView.findViewById(R.id.device_gridview);

			// Only the retry button's listener is set here; what a retry runs is decided in
			// MyHandleClickListener.
			loadView.setRetryListener(new MyHandleClickListener(this));
			if (isGlasses) {
				des1Text.setText(R.string.device_glass_des1);
				des2Text.setText(R.string.device_glass_des2);
			} else {
				des1Text.setText(R.string.device_hand_des1);
				des2Text.setText(R.string.device_hand_des2);
			}

			// Wraps the label in an HTML u tag so the buy text is shown underlined like a link.
			buyButton.setText(Html.fromHtml("<u>"
					+ getResources().getString(R.string.buy_now) + "</u>"));
			topImage.setOnClickListener(this);
			buyButton.setOnClickListener(this);
			// Needs deviceAdapter from initAdapter; if that step failed, the grid gets a null
			// adapter and adjustGridHeight returns early.
			gridView.setAdapter(deviceAdapter);

			showSavedDevice();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showSavedDevice() {
		try {
			String key = SAVE_DEVICE_PREFIX
					+ (isGlasses ? "glasses" : "handle");
			// Defaults to an empty string, so the name view is blank when nothing has been saved
			// for this device type.
			String name = PreferenceUtil.getString2(activity, key, "");
			nameText.setText(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openBuyDevice() {
		try {
			Intent intent = new Intent(activity, BuyDeviceActivity.class);
			// The boolean tells the buy screen whether glasses or a handle is being bought.
			intent.putExtra("type", isGlasses);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void loadDevices() {
		// The null check in showLoading covers a call made before initViews has found the load
		// view.
		showLoading();

		new Thread(new MyHandleCacheLoadTask(this)).start();
	}

	private void showLoading() {
		// loadView stays null until initViews runs, or if the view lookup there failed.
		if (loadView != null) {
			loadView.showLoading();
		}
	}

	final void hideLoading() {
		if (loadView != null) {
			loadView.hideLoading();
		}
	}

	private void loadMyDevice() {
		showLoading();

		new Thread(new MyHandleSaveTask(this)).start();
	}

	public void adjustGridHeight() {
		try {
			ListAdapter adapter = gridView.getAdapter();
			if (adapter == null) {
				Logger.debug(TAG, "listAdapter is null, return");
				return;
			}
			int columns = gridView.getNumColumns();// 得到GridView的列数
			Logger.debug(TAG, "gridView columns=" + columns);
			int totalCount = adapter.getCount();
			if (columns > 0 && totalCount > 0) {
				// Rounds up. For example, 7 items in 3 columns gives 7/3 = 2, plus 1 for the
				// remainder, so 3 rows.
				int rows = totalCount / columns + (totalCount % columns > 0 ? 1
						: 0);
				// Every row is taken to be as tall as the first item. Measuring with 0, 0 lets
				// that view take its unconstrained size.
				View temp = adapter.getView(0, null, gridView);
				temp.measure(0, 0);
				int height1 = temp.getMeasuredHeight() * rows;
				ViewGroup.LayoutParams params = gridView.getLayoutParams();

				// Adds a 15dp gap between each pair of rows and 25dp of padding. For 3 rows of
				// 100px items at density 1, this gives 300 + 15*2 + 25 = 355px.
				params.height = height1 + NetUtils.dip2px(activity, 15)
						* (rows - 1) + NetUtils.dip2px(activity, 25);
				Logger.debug("gridview height", params.height + "");
				gridView.setLayoutParams(params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onNextClick() {
		try {
			// The selection must exist first, since the save task started by loadMyDevice works on
			// the chosen device.
			if (selectedDevice != null) {
				loadMyDevice();
			} else {
				Toast.makeText(activity, R.string.please_select_your_device,
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void disableGridFocus() {
		try {
			if (gridView != null) {
				gridView.setFocusable(false);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;

		initHandler();
	}

	@Override
	public void onClick(View v) {
		try {
			int id = v.getId();

			switch (id) {
			case R.id.buy_now:
			// Both the underlined buy text and the top image open the same buy screen.
			case R.id.device_top_image:
				openBuyDevice();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_my_glasses, container,
				false);

		// Order matters: the adapter must exist before initViews hands it to the grid, and the
		// load view must be found before loadDevices tries to show it.
		initAdapter();
		initViews();
		loadDevices();
		return rootView;
	}
}
