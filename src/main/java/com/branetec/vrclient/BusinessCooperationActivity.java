/*
 * Shows a static business cooperation page: start launches it, and onCreate sets the layout, the
 * header title and a back listener built from this activity.
 */
package com.branetec.vrclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;

/**
 * 商务合作Activity
 */
public class BusinessCooperationActivity extends BaseSwipeBackActivity {
    private TextView headTitle;
    private LinearLayout headBack;

    /**
     * Launch failures are caught and printed, so the caller gets no error signal.
     */
    public static void start(Activity activity) {
        try {
            Intent it = new Intent(activity, BusinessCooperationActivity.class);
            activity.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_cooperation);
        // These lookups run after setContentView. An exception here is caught and stops only the
        // title and back-listener setup.
        try {
            headTitle = (TextView) findViewById(R.id.head_title);
            headBack = (LinearLayout) findViewById(R.id.head_back);
            headTitle.setText(R.string.about_us_business);
            headBack.setOnClickListener(new BusinessBackListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
