/*
 * Collects feedback text and sends it through ComplaintThread. A send starts only when the text is
 * not blank, a user is logged in, and no send is pending. The pending flag is set here before the
 * thread starts, and FeedBackHandler clears it for every result.
 */
package com.branetec.vrclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.radar.LoginActivity;
import com.branetec.vrclient.radar.profile.AppConfig;

/**
 * Feedback form: the typed text is sent by ComplaintThread, whose result comes back to mHandler
 * (FeedBackHandler).
 */
public class FeedBackActivity extends BaseSwipeBackActivity implements View.OnClickListener {

	private LinearLayout backView;
	private TextView titleView;
	private TextView submitView;
	private EditText inputView;

	/**
	 * Created in onCreate before any send can start, so ComplaintThread always has a handler to
	 * post to.
	 */
	Handler mHandler;

	/** Set while a send is pending, so a second tap starts no second thread. */
	boolean submitting = false;

	public static void start(Context context) {
		try {
			Intent intent = new Intent(context, FeedBackActivity.class);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		mHandler = new FeedBackHandler(this);
		initViews();
	}

	private void initViews() {
		try {
			backView = (LinearLayout) findViewById(R.id.head_back);
			titleView = (TextView) findViewById(R.id.head_title);
			submitView = (TextView) findViewById(R.id.head_button);
			inputView = (EditText) findViewById(R.id.feedback_edit);

			titleView.setText(R.string.feedback_title);
			submitView.setText(R.string.feedback_submit);
			submitView.setVisibility(View.VISIBLE);
			backView.setOnClickListener(this);
			submitView.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The text as typed, without leading and trailing spaces.
	 */
	String getInputText() {
		// A text of only spaces gives an empty string and is refused as empty.
		return inputView.getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.head_back:
				finish();
				break;
			case R.id.head_button:
				// The checks run in order: blank text first, then login, then a pending send.
				if (TextUtils.isEmpty(getInputText())) {
					Toast.makeText(getApplicationContext(), R.string.feedback_input_empty, Toast.LENGTH_SHORT).show();
				} else if (AppConfig.currentUser == null) {
					// The report carries the user's token.
					LoginActivity.start(this);
				} else if (!submitting) {
					// Set before start(), so a quick second tap finds it true and does nothing.
					submitting = true;
					new ComplaintThread(this).start();
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
