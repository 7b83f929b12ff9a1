package com.zalvelor.networkbooster.activity;

import com.zalvelor.networkbooster.powerApp.OnEndFinishListener;

/**
 * End listener for the counter animation; nothing happens when it finishes.
 */
final class JunkCleanActivity$1$1 implements OnEndFinishListener {
    final JunkCleanActivity$1 handler;

    JunkCleanActivity$1$1(JunkCleanActivity$1 handler) {
        this.handler = handler;
    }

    @Override
    public final void onEndFinish() {

    }
}
