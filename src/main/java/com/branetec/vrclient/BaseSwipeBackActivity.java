/*
 * Base activity for the swipe-back screens in this document. onCreate runs the superclass setup
 * and then applies the app locale through MyApplication.setLocale before its further setup calls.
 * onPause sets LgMessageService.setCanShow to false and onResume sets it to true, so the flag
 * tracks whether such an activity is resumed.
 */
package com.branetec.vrclient;

import android.os.Bundle;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.noticemanager.LgMessageService;
import com.branetec.vrclient.radar.swipebacklayout.lib.SwipeBackActivity;

public class BaseSwipeBackActivity extends SwipeBackActivity {
    private String className = BaseSwipeBackActivity.class.getName();

    private void setupStatusBar() {
        try {
            com.e.a.a_2 tintManager = new com.e.a.a_2(this);
            tintManager.a(true);
            tintManager.b(false);
            tintManager.a(getResources().getColor(R.color.white));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.setLocale(this);
        u();
        c(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LgMessageService.setCanShow(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LgMessageService.setCanShow(true);
    }
}
