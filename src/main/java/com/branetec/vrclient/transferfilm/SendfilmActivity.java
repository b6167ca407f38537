/*
 * Hosts the send screen. The header offers back and a refresh button, and the local video list
 * itself lives in a NativeSendVideoFragment placed in the native_video_content container. Refresh
 * taps are forwarded to the fragment, while setRefreshing here only spins or stops the header
 * button's rotate animation.
 */
package com.branetec.vrclient.transferfilm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.BaseSwipeBackActivity;

/**
 * 传送影片主页面，该页面显示手机内本地影片，让用户选择，显示本地影片使用fragment形式，即添加到该
 * 页面布局的FrameLayout中间
 */
public class SendfilmActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    private static final String TAG = SendfilmActivity.class.getCanonicalName();

    private TextView titleView;
    private LinearLayout backButton;
    private Button refreshButton;

    private NativeSendVideoFragment sendFragment;
    private FragmentManager fragmentManager;
    private Fragment currentFragment;

    /**
     * Besides wiring the header, this installs the send fragment, so it must run after
     * setContentView for findViewById and the container to exist.
     */
    private void setupStatusBar() {
        try {
            backButton = (LinearLayout) findViewById(R.id.head_back);
            titleView = (TextView) findViewById(R.id.head_title);
            refreshButton = (Button) findViewById(R.id.head_button2);

            titleView.setText(R.string.transferfilm_text4);

            refreshButton.setVisibility(View.VISIBLE);
            refreshButton.setBackgroundResource(R.drawable.video_refresh_bg);

            backButton.setOnClickListener(this);
            refreshButton.setOnClickListener(this);

            sendFragment = new NativeSendVideoFragment();
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            currentFragment = sendFragment;
            // replace removes any fragment already in the container before adding this one.
            transaction.replace(R.id.native_video_content, currentFragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception, such as a missing button, is logged and the call has no effect.
     */
    public void setRefreshing(boolean refreshing) {
        try {
            if (refreshing) {
                Animation rotate = AnimationUtils.loadAnimation(this, R.anim.video_refresh_rotate);
                refreshButton.startAnimation(rotate);
            } else {
                // Clearing the animation and resetting the background returns the button to its
                // idle look.
                refreshButton.clearAnimation();
                refreshButton.setBackgroundResource(R.drawable.video_refresh_bg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int resId = v.getId();
            if (resId == R.id.head_back) {
                finish();
            } else if (resId == R.id.head_button2) {
                // Refreshing is started on the fragment, which owns the list; the activity's own
                // setRefreshing is not called here.
                if (sendFragment != null) {
                    sendFragment.setRefreshing(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendfilm);
        setupStatusBar();
    }
}
