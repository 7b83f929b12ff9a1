package com.zalvelor.networkbooster.activity;

import android.view.View;

/**
 * Back icon: always opens the main screen with -1 and closes this one, unlike system back, which
 * does so only from the toolbar.
 */
final class JunkCleanActivity$2 implements View.OnClickListener {
    final JunkCleanActivity activity;

    JunkCleanActivity$2(JunkCleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Navigator.toMain(activity, -1);
        activity.finish();
    }
}
