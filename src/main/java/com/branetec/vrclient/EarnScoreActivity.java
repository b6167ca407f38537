package com.branetec.vrclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvevik.lgplayer.R;

/**
 * The "earn points" screen opened from the My tab.
 */
public class EarnScoreActivity extends BaseSwipeBackActivity implements View.OnClickListener {

	private LinearLayout backView;

	public static void start(Context context) {
		try {
			Intent intent = new Intent(context, EarnScoreActivity.class);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_earn_score);
		backView = (LinearLayout) findViewById(R.id.head_back);
		backView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_back) {
			finish();
		}
	}
}
