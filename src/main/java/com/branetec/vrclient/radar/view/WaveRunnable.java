/*
 * Reposts itself on the view every WAVE_PERIOD ms while view.running is true; once running is
 * false it stops reposting, so the pulse ends until something posts it again.
 */
package com.branetec.vrclient.radar.view;

/**
 * XiuXiuView's pulse: while the view runs, a new wave starts every WAVE_PERIOD ms; onDraw grows
 * and drops the waves.
 */
class WaveRunnable implements Runnable {

    final XiuXiuView view;

    WaveRunnable(XiuXiuView view) {
        this.view = view;
    }

    @Override
    public void run() {
        try {
            if (view.running) {
                view.waves.add(view.new Wave());
                view.lastTime = System.currentTimeMillis();
                view.invalidate();
                view.postDelayed(this, XiuXiuView.WAVE_PERIOD);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
