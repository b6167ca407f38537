/*
 * Switches the main screen tab on a click and records the choice. The view's tag holds the
 * zero-based tab index while the reported value is one-based, so tag 0 sends 1 under item_click
 * through both g.a and StatReporter.
 */
package com.branetec.vrclient;

import android.view.View;

import com.f.a.g;
import com.branetec.vrclient.stat.StatReporter;

import java.util.HashMap;

class MainTabClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainTabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // A missing or non-numeric tag throws here, so neither the tab nor the stats change.
            int index = Integer.parseInt(v.getTag().toString());
            activity.selectTab(index);
            String tabIndex = String.valueOf(index + 1);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("item_click", tabIndex);
            g.a(activity.getApplicationContext(), "item_click", map);
            StatReporter.getInstance().enqueue("item_click", tabIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
