/*
 * Switches the detail screen to the second tab, the mirror of FirstTabClickListener. The second
 * tab becomes selected, the first two panels are shown, the third is hidden and the hint text is
 * removed.
 */
package com.branetec.vrclient;

import android.view.View;
import android.widget.TextView;

class SecondTabClickListener implements View.OnClickListener {
    final VideoDetailActivity activity;
    final TextView tabFirst;
    final TextView tabSecond;
    final TextView firstPanel;
    final View secondPanel;
    final View thirdPanel;
    final TextView hintText;

    SecondTabClickListener(VideoDetailActivity activity, TextView tabFirst, TextView tabSecond, TextView firstPanel,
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
            tabFirst.setSelected(false);
            tabSecond.setSelected(true);
            firstPanel.setVisibility(View.VISIBLE);
            secondPanel.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the third panel's space in the layout, while GONE on the hint text
            // frees its space.
            thirdPanel.setVisibility(View.INVISIBLE);
            hintText.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
