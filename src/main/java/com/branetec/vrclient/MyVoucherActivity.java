/*
 * Shows the current user's vouchers in a list and lets one be picked to open the VIP page with it.
 * onCreate creates the handler and views, then loads. Loading needs a network and a non-null
 * currentUser from the radar profile AppConfig; if either check fails, it shows a toast and stops.
 * The fetch runs in LoadVouchersTask while the loading view is shown. Picking a row passes that
 * voucher to MyVipActivity and closes this page.
 */
package com.branetec.vrclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.Voucher;
import com.branetec.vrclient.radar.profile.AppConfig;
import com.branetec.vrclient.view.CommonLoadAnimView;

import java.util.ArrayList;

public class MyVoucherActivity extends Activity implements View.OnClickListener, com.branetec.vrclient.adapter.VoucherAdapter.OnVoucherSelectListener {

	static final String TAG = com.branetec.vrclient.MyVoucherActivity.class.getName();
	private static final int REQUEST_CODE = 55;

	Handler handler;

	/**
	 * List given to the adapter; onSelected reads the chosen voucher from it by position.
	 */
	ArrayList<Voucher> vouchers = new ArrayList<Voucher>();

	private final int MSG_LIST_OK = 1;
	private final int MSG_LIST_EMPTY = 2;
	private final int MSG_LIST_FAILED = 3;

	private LinearLayout backView;
	private TextView titleView;
	ListView listView;
	com.branetec.vrclient.adapter.VoucherAdapter voucherAdapter;

	CommonLoadAnimView loadAnimView;

	/**
	 * The caller supplies its own request code.
	 */
	public static void startForResult(Activity context, int requestCode) {
		context.startActivityForResult(new Intent(context, MyVoucherActivity.class), requestCode);
	}

	public static void start(Context context) {
		context.startActivity(new Intent(context, MyVoucherActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myvoucher);
		initHandler();
		initViews();
		loadVouchers();
	}

	private void initHandler() {
		try {
			handler = new MyVoucherHandler(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		try {
			backView = (LinearLayout) findViewById(R.id.head_back);
			titleView = (TextView) findViewById(R.id.head_title);
			backView.setOnClickListener(this);
			titleView.setText(R.string.new_txt1);

			this.listView = (ListView) findViewById(R.id.myvoucher_listview);
			// The activity serves as both the context and the selection listener for the adapter.
			voucherAdapter = new com.branetec.vrclient.adapter.VoucherAdapter(this, this.vouchers, this);
			listView.setAdapter(voucherAdapter);

			loadAnimView = (CommonLoadAnimView) findViewById(R.id.common_loadview);
			loadAnimView.setRetryListener(new MyVoucherRetryListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.head_back: // 返回上级页面
				finish();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * load vouchers from net
	 */
	final void loadVouchers() {
		try {
			// Each failed check shows a toast and returns before the loading view appears.
			if (!NetUtils.isNetworkAvailable(this.getApplicationContext())) {
				Toast.makeText(this.getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
				return;
			}
			if (AppConfig.currentUser == null) {
				Toast.makeText(this.getApplicationContext(), R.string.radar_txt22, Toast.LENGTH_SHORT).show();
				return;
			}
			showLoading();
			// Started through its start method once the loading view is visible.
			new LoadVouchersTask(this).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showLoading() {
		if (loadAnimView != null) {
			loadAnimView.showLoading();
		}
	}

	public void hideLoading() {
		if (loadAnimView != null) {
			loadAnimView.hideLoading();
		}
	}

	/**
	 * select a voucher and open the vip page with it
	 */
	@Override
	public void onSelected(int position) {
		// Negative positions are ignored. An index past the end throws inside the try, so the page
		// stays open; finish runs only after the VIP page is launched.
		if (position >= 0) {
			try {
				MyVipActivity.startWithVoucher(MyVoucherActivity.this, vouchers.get(position));
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
