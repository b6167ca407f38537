/*
 * Steps the SwitchTextView to its next text and, while running is set, reposts the view's
 * switchRunnable after intervalMs.
 */
package com.branetec.vrclient.view;

class SwitchTextTask implements Runnable {
     final SwitchTextView view;

    SwitchTextTask(SwitchTextView v) {
         view = v;
    }

    @Override
    public void run() {
        try {
            view.curShowIndex++;
            // The counter wraps after 199 back to 0 before showText reads it.
            if (view.curShowIndex >= 200) {
                view.curShowIndex = 0;
            }
            view.showText();
            if (view.running) {
                view.postDelayed(view.switchRunnable, view.intervalMs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
