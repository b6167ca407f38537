/*
 * Hosts the search screen: a header with a title and a back button, a disclaimer link, and a
 * RadarSearchFragment placed in the video_search_content container. Static helpers let other
 * screens open this activity, with an optional keyword extra, or open the disclaimer web page.
 */
package com.branetec.vrclient.radar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.BaseSwipeBackActivity;
import com.branetec.vrclient.WebViewActivity;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.radar.fragment.RadarSearchFragment;

public class RadarSearchActivity extends BaseSwipeBackActivity implements View.OnClickListener{
    /**
     * startWithKeyword stores a keyword under this key only when it is non-empty, so a null or
     * empty keyword leaves the extra absent.
     */
    public static final String EXTRA_SEARCH_KEY = "search_key";
    private static final String TAG = RadarSearchActivity.class
            .getSimpleName();

    private LinearLayout backLayout;
    private TextView titleView;
    private RadarSearchFragment searchFragment;
    private FragmentManager fragmentManager;
    private Fragment currentFragment;
    private View disclaimerView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupStatusBar, because its findViewById calls look up
        // views in it.
        setContentView(R.layout.activity_video_search);

        setupStatusBar();
    }

    private void setupStatusBar() {
        try {
            titleView = (TextView) findViewById(R.id.head_title);
            backLayout = (LinearLayout) findViewById(R.id.head_back);
            disclaimerView = findViewById(R.id.bottomShengMing);

            titleView.setText(R.string.resources_search);

            backLayout.setOnClickListener(this);
            disclaimerView.setOnClickListener(this);

            searchFragment = new RadarSearchFragment();
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            currentFragment = searchFragment;
            // replace swaps out anything already in the container; commit only schedules the
            // change, which runs later on the main thread.
            transaction.replace(R.id.video_search_content, currentFragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showDisclaimer(Activity activity) {
        try {
            String dutyUrl = AppConfig.DUTY_URL;
            // TextUtils.isEmpty covers both null and "", so either falls back to the fixed
            // address.
            WebViewActivity.launchWithTitle(activity,
                    TextUtils.isEmpty(dutyUrl) ? "http://portal.example/duty/"
                            : dutyUrl, activity.getString(R.string.mian_ze_shengming));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startWithKeyword(Activity activity, String keyword) {
        try {
            Intent intent = new Intent(activity, RadarSearchActivity.class);
            if (!TextUtils.isEmpty(keyword)) {
                intent.putExtra(EXTRA_SEARCH_KEY, keyword);
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startSearch(Activity activity) {
        // Same as startWithKeyword with no keyword, so no extra is put on the intent.
        startWithKeyword(activity, null);
    }

    @Override
    public void onClick(View v) {
        try {
            // Other view ids are ignored.
            switch (v.getId()) {
                case R.id.bottomShengMing:
                    showDisclaimer(this);
                    break;
                case R.id.head_back:
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
