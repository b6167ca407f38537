/*
 * Switches the detail screen to the first tab: the first tab is marked selected and the second
 * unselected, then the visibility of three panels and a hint text is set. SecondTabClickListener
 * applies the opposite settings to the same views.
 */
package com.branetec.vrclient;

import android.view.View;
import android.widget.TextView;

class FirstTabClickListener implements View.OnClickListener {
    final VideoDetailActivity activity;
    final TextView tabFirst;
    final TextView tabSecond;
    final TextView firstPanel;
    final View secondPanel;
    final View thirdPanel;
    final TextView hintText;

    FirstTabClickListener(VideoDetailActivity activity, TextView tabFirst, TextView tabSecond, TextView firstPanel,
            View secondPanel, View thirdPanel, TextView hintText) {
        this.activity = activity;
        this.tabFirst = tabFirst;
        this.tabSecond = tabSecond;
        this.firstPanel = firstPanel;
        this.secondPanel = secondPanel;
        this.thirdPanel = thirdPanel;
        this.hintText = hintText;
    }

    @Override
    public void onClick(View view) {
        try {
            tabFirst.setSelected(true);
            tabSecond.setSelected(false);
            // GONE removes firstPanel from the layout, while INVISIBLE on secondPanel keeps the
            // space it takes.
            firstPanel.setVisibility(View.GONE);
            secondPanel.setVisibility(View.INVISIBLE);
            thirdPanel.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
