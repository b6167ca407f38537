/*
 * Lists the user's vouchers and returns the choice to the caller. onCreate reads the optional
 * product id and preselected gid, creates the handler, builds the list and the "no voucher"
 * toggle, then starts VoucherLoadThread if the network is up and a user is logged in. The adapter
 * reports a pick through onItemSelected, which stores only its position; markSelections sets flags
 * on entries by matching gid. The back view and the back key both go through finishWithResult,
 * which returns result code 103 with flags and, if a voucher was picked, the voucher itself.
 */
package com.branetec.vrclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.adapter.VoucherAdapter2;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.Voucher;
import com.branetec.vrclient.radar.profile.AppConfig;
import com.branetec.vrclient.view.CommonLoadAnimView;

import java.util.ArrayList;

/**
 * 我的现金券
 */

public class VoucherActivity extends Activity implements View.OnClickListener, VoucherAdapter2.VoucherSelectListener{
	
	//  Constant
	private static String EXTRA_PID = "myvoucher";
	/**
	 * The three public keys are the result extras the caller reads after finishWithResult.
	 */
	private static String EXTRA_CHOICE_GID = "choicegid";
	public static String EXTRA_HAS_SELECTED = "hasselect";
	public static String EXTRA_HAS_USER_VOUCHER = "hasuservoucher";
	public static String EXTRA_SELECT_VOUCHER = "selectvoucher";
	private static final int REQUEST_CODE = 55;

	private final int statusPending = 1;
	private final int statusUsed = 2;
	private final int statusExpired = 3;
	//  Variables
	String pid;
	private String choiceGid;
	TextView voucherNumText;
	ListView voucherListView;
	static final String logTag = VoucherActivity.class.getName();
	/**
	 * Shared with VoucherAdapter2, so changes to this list show up in the list view once the
	 * adapter is notified.
	 */
	ArrayList<Voucher> voucherList = new ArrayList<Voucher>();
	ArrayList<Voucher> selectedVoucherList = new ArrayList<Voucher>();
	/**
	 * -1 means no voucher is picked; it is set by onItemSelected and reset by the "no voucher"
	 * toggle.
	 */
	private int selectedPosition = -1;
	CommonLoadAnimView loadView;
	VoucherAdapter2 voucherAdapter;
	private LinearLayout headBackLayout;
	private TextView headTitleView;
	private RelativeLayout noVoucherLayout;
	private ImageView useVoucherImage;
	private RelativeLayout useVoucherTipLayout;
	/**数据加载handler*/
	Handler handler;
	
	
	
	
	
	
	
	/**
	 * The REQUEST_CODE parameter hides the static field, so the caller's value is the one used.
	 */
	public static void launchForResult(Activity context, int REQUEST_CODE, String pid, String choiceGid) {
		Intent intent = new Intent(context, VoucherActivity.class);
		intent.putExtra(EXTRA_PID, pid);
		intent.putExtra(EXTRA_CHOICE_GID, choiceGid);
		context.startActivityForResult(intent, REQUEST_CODE);
	}
	
	/**
	 * Starts with no extras, so pid and choiceGid stay null and nothing is marked as chosen.
	 */
	public static void launch(Context context) {
		Intent intent = new Intent(context, VoucherActivity.class);
		context.startActivity(intent);
	}
	
	private void readIntentExtras() {
		try {
			Intent intent = getIntent();
			if (intent!=null) {
				// hasExtra checks keep the fields null when the extra is absent rather than
				// overwriting them.
				if (intent.hasExtra(EXTRA_PID)) {
					pid = intent.getStringExtra(EXTRA_PID);
					Logger.info(logTag, "getDataFromInten  pid: " + pid);
				}
				if (intent.hasExtra(EXTRA_CHOICE_GID)) {
					choiceGid = intent.getStringExtra(EXTRA_CHOICE_GID);
					Logger.info(logTag, "getDataFromInten  choicegid: " + choiceGid);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initHandler() {
		try {
			handler = new VoucherHandler(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	final void markSelections() {
		try {
			int selectLen = selectedVoucherList.size();
			// With no selections every voucher is cleared; otherwise only vouchers whose gid
			// matches a selection are set to true, and existing true flags are left as they are.
			if (selectLen == 0) {
				int listSize = voucherList.size();
				for (int i = 0; i < listSize; i++)
				{
					voucherList.get(i).selected = false;
				}
			} else {
				for (int i = 0; i < selectedVoucherList.size(); i++) {
					for (int j = 0; j < voucherList.size(); j++) {
						if (selectedVoucherList.get(i).gid.equals(voucherList.get(j).gid)) {
							voucherList.get(j).selected = true;
						}
					}
				}
			}
			// Only the first voucher whose gid equals choiceGid is marked chosen.
			if (!TextUtils.isEmpty(choiceGid)) {
				for (int i = 0; i < voucherList.size(); i++) {
					if (voucherList.get(i).gid.equals(choiceGid)) {
						voucherList.get(i).chosen = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initViews() {
		try {
			headBackLayout = (LinearLayout) findViewById(R.id.head_back);
			headTitleView = (TextView) findViewById(R.id.head_title);
			headBackLayout.setOnClickListener(this);
			headTitleView.setText(R.string.voucher_txt4);
			noVoucherLayout = (RelativeLayout) findViewById(R.id.lay_no_use_voucher);
			useVoucherImage = (ImageView) findViewById(R.id.use_voucher_img);
			voucherNumText = (TextView) findViewById(R.id.voucher_num_txt);
			useVoucherTipLayout = (RelativeLayout) findViewById(R.id.lay_use_voucher_tip);
			noVoucherLayout.setOnClickListener(this);
			useVoucherTipLayout.setOnClickListener(this);
			voucherListView = (ListView) findViewById(R.id.voucher_listview);
			// The adapter gets this activity as its selection listener, which feeds
			// onItemSelected.
			voucherAdapter = new VoucherAdapter2(this, voucherList, this);
			voucherListView.setAdapter(voucherAdapter);
			loadView = (CommonLoadAnimView) findViewById(R.id.common_loadview);
			loadView.setRetryListener(new VoucherRetryListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	final void loadVouchers() {
		try {
			// With no network or no logged-in user, a toast is shown and the loading view is never
			// started.
			if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
				Toast.makeText(this.getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
				return;
			}
			if (AppConfig.currentUser==null) {
				Toast.makeText(this.getApplicationContext(), R.string.radar_txt22, Toast.LENGTH_SHORT).show();
				return;
			}
			showLoading();
			VoucherLoadThread thread = new VoucherLoadThread(this);
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/***
	 * 返回选择结果并关闭页面
	 */
	private void finishWithResult() {
		try {
			Intent intent = new Intent();
			// With nothing picked, the result still tells the caller whether selectedVoucherList
			// holds any vouchers; with a pick, the Voucher at that position is put in the intent.
			if (selectedPosition == -1) {
				intent.putExtra(EXTRA_HAS_SELECTED, false);
				if (selectedVoucherList.size() > 0) {
					intent.putExtra(EXTRA_HAS_USER_VOUCHER, true);
				} else {
					intent.putExtra(EXTRA_HAS_USER_VOUCHER, false);
				}
			} else {
				intent.putExtra(EXTRA_HAS_SELECTED, true);
				intent.putExtra(EXTRA_SELECT_VOUCHER, voucherList.get(selectedPosition));
			}
			// Result code 103 is the same on both paths; the extras carry the difference.
			this.setResult(103, intent);
			this.finish();
		} catch (Exception e) {
		}
	}
	
	
	public void showLoading() {
		if (loadView!=null) {
			loadView.showLoading();
		}
	}
	
	@Override
	public void onItemSelected(int position) {
		try {
			// Only the index is kept; the Voucher is looked up in voucherList when the result is
			// built.
			selectedPosition = position;
			Logger.info(logTag, "selectPos pos: " + position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideLoading() {
		if (loadView!=null) {
			loadView.hideLoading();
		}
	}
	
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.head_back:
				finishWithResult();
				break;
			case R.id.lay_no_use_voucher:
				// The selected state of the layout acts as the toggle; turning it on also clears
				// the adapter's selection.
				if (noVoucherLayout.isSelected()) {
					noVoucherLayout.setSelected(false);
					useVoucherImage.setImageResource(R.drawable.post_close);
				} else {
					noVoucherLayout.setSelected(true);
					useVoucherImage.setImageResource(R.drawable.post_open);
					voucherAdapter.clearSelection();
				}
				// Both branches drop the pick, so toggling off does not bring back the earlier
				// selection.
				selectedPosition = -1;
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voucher);
		// Extras are read before loading so choiceGid is set before the vouchers arrive, and the
		// handler is created before the load thread starts.
		readIntentExtras();
		initHandler();
		initViews();
		loadVouchers();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	//按下返回键时返回结果并退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so the result is set before closing, instead of the default
		// finish.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
