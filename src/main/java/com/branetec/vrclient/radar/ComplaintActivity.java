/*
 * Lets the user pick one of four fixed complaint reasons and submit it against the ID passed in
 * the "Mid" extra. Selection is single-choice and lives in the ComplaintReason objects shared with
 * the list adapter. Submitting needs a chosen reason, at least 15 seconds since the last accepted
 * submit, a logged-in AppConfig.currentUser and no send already in progress. Sending runs on
 * ComplaintSendThread, and ComplaintHandler is created for this activity.
 */
package com.branetec.vrclient.radar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.BaseSwipeBackActivity;
import com.branetec.vrclient.radar.adapter.ComplaintAdapter;
import com.branetec.vrclient.radar.model.ComplaintReason;
import com.branetec.vrclient.radar.profile.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class ComplaintActivity extends BaseSwipeBackActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private final static String TAG = ComplaintActivity.class.getCanonicalName();
	private final static int MSG_COMPLAINT_OK = 10;
	private final static int MSG_COMPLAINT_FAIL = 11;
	private final static int MSG_NETWORK_ERROR = 12;
	private final static int MSG_SUBMIT_TIMEOUT = 14;

	private RelativeLayout backLayout;
	private TextView submitView;
	private ListView listView;

	private ComplaintAdapter adapter;
	private List<ComplaintReason> reasonList = new ArrayList<ComplaintReason>();
	private final static int REQUEST_CODE_LOGIN = 55;

	/**
	 * Stays null when the activity is opened through start(), which adds no extras.
	 */
	String targetMid;

	private void setupStatusBar() {
		Intent mIntent = getIntent();
		if (mIntent != null && mIntent.hasExtra("Mid")) {
			targetMid = mIntent.getStringExtra("Mid");
		}
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, ComplaintActivity.class);
		context.startActivity(intent);
	}

	Handler handler;

	/**
	 * If the handler constructor throws, the error is printed and handler stays null.
	 */
	private void initHandler() {
		try {
			handler = new ComplaintHandler(ComplaintActivity.this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.complaint_back);
		backLayout.setOnClickListener(this);

		submitView = (TextView) findViewById(R.id.complaint_over);
		submitView.setOnClickListener(this);

		listView = (ListView) this.findViewById(R.id.complaint_listview);

		adapter = new ComplaintAdapter(this, reasonList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Adds the four reasons in a fixed order, all unselected. This must run after initViews,
	 * because it calls notifyDataSetChanged on the adapter created there over this same list.
	 */
	private void initReasons() {
		ComplaintReason reason1 = new ComplaintReason();
		reason1.name = "色情";
		reason1.selected = false;
		reasonList.add(reason1);

		ComplaintReason reason2 = new ComplaintReason();
		reason2.name = "政治谣言";
		reason2.selected = false;
		reasonList.add(reason2);

		ComplaintReason reason3 = new ComplaintReason();
		reason3.name = "违法、违规";
		reason3.selected = false;
		reasonList.add(reason3);

		ComplaintReason reason4 = new ComplaintReason();
		reason4.name = "其它";
		reason4.selected = false;
		reasonList.add(reason4);

		adapter.notifyDataSetChanged();
	}

	/**
	 * Null until a list item is tapped; the submit button only shows a tip while it is empty.
	 */
	String selectedReason;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complaint_back:
			finish();
			break;
		case R.id.complaint_over:
			Toast toast;
			if (TextUtils.isEmpty(selectedReason)) {
				toast = Toast.makeText(getApplicationContext(), R.string.send_complaint_tips, Toast.LENGTH_SHORT);
				toast.show();
			} else {
				long now = System.currentTimeMillis();
				// lastSubmitTime starts at 0, so the first submit always passes this check. A
				// second tap 10000 ms after an accepted submit gets the wait tip, and one at 15000
				// ms or later goes through.
				if (now - lastSubmitTime < 15000) {
					toast = Toast.makeText(this, R.string.postmsg_tips12, Toast.LENGTH_SHORT);
					toast.show();
				} else {
					// With no logged-in user, the tap does nothing and shows no message.
					if (AppConfig.currentUser != null) {
						if (!submitting) {
							submitting = true;
							// The timestamp is set only when a send actually starts, so rejected
							// taps do not extend the wait.
							lastSubmitTime = System.currentTimeMillis();
							submitComplaint();
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	private long lastSubmitTime;

	private void submitComplaint() {
		Thread thread = new ComplaintSendThread(this);
		thread.start();
	}

	/**
	 * Set before the send thread starts so repeated taps cannot start a second send.
	 */
	boolean submitting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint);
		setupStatusBar();

		initHandler();
		initViews();
		initReasons();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clears every other item so at most one reason is selected. For example, tapping position
		// 2 selects "违法、违规" and makes it selectedReason.
		for (int i = 0; i < reasonList.size(); i++) {
			if (i == position) {
				reasonList.get(i).selected = true;
				selectedReason = reasonList.get(i).name;
			} else
				reasonList.get(i).selected = false;
		}
		adapter.notifyDataSetChanged();
	}

	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on Back and still passes the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
