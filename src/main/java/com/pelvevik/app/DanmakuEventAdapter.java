/*
 * Listener for the danmaku engine. Only its b() callback acts: if the activity has danmu enabled,
 * it schedules a DanmakuResumeTask one second later on the activity's handler. The other callbacks
 * are empty.
 */
package com.pelvevik.app;

class DanmakuEventAdapter implements master.flame.danmaku.a.l.a_2 {
    final VideoPlayerActivity owner;

    DanmakuEventAdapter( VideoPlayerActivity activity) {
        owner = activity;
    }

    @Override
    public void a(master.flame.danmaku.b.b.d item) {
    }

    @Override
    public void a() {
    }

    @Override
    public void b() {
        if (owner.isDanmuEnabled()) {
            owner.handler.postDelayed(new DanmakuResumeTask(this), 1000L);
        }
    }

    @Override
    public void a(master.flame.danmaku.b.b.f timerItem) {
    }
}
