/*
 * Lists either system notices or personal messages, chosen by a boolean extra, with a loading view
 * that offers a retry. onCreate creates the handler, reads the extra, builds the views and then
 * loads. Loading checks the network first; otherwise it shows the loading view and runs
 * FetchMessagesTask on a new thread. Each resume rereads the seen flag of the selected system
 * notice from PublicMessageCache and invalidates the adapter so that row redraws.
 */
package com.branetec.vrclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.adapter.NoticeAdapter;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.noticemanager.LgMessageService;
import com.branetec.vrclient.noticemanager.NoticeInfo;
import com.branetec.vrclient.noticemanager.PublicMessageCache;
import com.branetec.vrclient.view.CommonLoadAnimView;

import java.util.List;

public class MyMessageActivity extends BaseSwipeBackActivity implements View.OnClickListener {

	private static final String EXTRA_MESSAGE_TYPE = "message_type";

	/**
	 * Result codes for the handler; loadMessages itself sends MSG_FAILED when there is no network.
	 */
	static final int MSG_EMPTY = 1;
	static final int MSG_LOAD_DONE = 2;
	static final int MSG_FAILED = 3;
	static final String TAG = MyMessageActivity.class.getSimpleName();

	private LinearLayout backView;
	private TextView titleView;
	private TextView buttonView;

	ListView listView;
	CommonLoadAnimView loadAnimView;

	// 消息类别，系统消息 true，个人消息 false
	boolean isSystemNotice = false;

	Handler handler;

	public static void start(Activity context, boolean noticeType) {
		try {
			Intent intent = new Intent(context, MyMessageActivity.class);
			intent.putExtra(EXTRA_MESSAGE_TYPE, noticeType);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		// The handler must exist before loadMessages, which may post to it at once. The extra must
		// be read before initViews, which picks the title from it.
		initHandler();
		readIntent();
		initViews();
		loadMessages();
	}

	private void initHandler() {
		handler = new MessageHandler(this);
	}

	NoticeAdapter messageAdapter;
	List<NoticeInfo> messages;

	private void readIntent() {
		try {
			// A missing extra means system notices. The field's false default only remains if
			// reading the intent throws.
			isSystemNotice = getIntent().getBooleanExtra(EXTRA_MESSAGE_TYPE, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		try {
			titleView = (TextView) findViewById(R.id.head_title);
			backView = (LinearLayout) findViewById(R.id.head_back);
			buttonView = (TextView) findViewById(R.id.head_button);
			loadAnimView = (CommonLoadAnimView) findViewById(R.id.common_loadview);
			listView = (ListView) findViewById(R.id.listView);

			loadAnimView.setRetryListener(new RetryClickListener(this));
			if (isSystemNotice) {
				titleView.setText(R.string.system_notice);
				buttonView.setVisibility(View.VISIBLE);
			} else {
				titleView.setText(R.string.my_message);
			}
			buttonView.setVisibility(View.GONE);

			backView.setOnClickListener(this);
			listView.setOnItemClickListener(new MessageItemClickListener(this));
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
		if (loadAnimView != null) {
			loadAnimView.hideLoading();
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.head_back:
				finish();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载个人或者系统消息
	 */
	final void loadMessages() {
		// Without a network the user gets a toast and the handler gets MSG_FAILED; no fetch thread
		// is started.
		if (!NetUtils.isNetworkAvailable(this.getApplicationContext())) {
			Toast.makeText(this.getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessage(MSG_FAILED);
			return;
		}
		showLoading();
		new Thread(new FetchMessagesTask(this)).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LgMessageService.setCanShow(false);
		refreshSelectedMessage();
	}

	NoticeInfo selectedMessage = null;

	private void refreshSelectedMessage() {
		try {
			// Applies only to system notices once a message has been selected. msgId is turned
			// into a string for the cache lookup, and the adapter is invalidated so the row shows
			// the new seen state.
			if (isSystemNotice && selectedMessage != null) {
				selectedMessage.saw = PublicMessageCache.hasSawPublicMessageId(getApplicationContext(), String.valueOf(selectedMessage.msgId));
				if (messageAdapter != null) {
					messageAdapter.notifyDataSetInvalidated();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
