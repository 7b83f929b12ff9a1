package com.zalvelor.networkbooster.activity;

import android.view.View;

/**
 * Closes the ad screen on any click of the view it is set on.
 */
final class GoldenballsAdActivity$1 implements View.OnClickListener {
    final GoldenballsAdActivity activity;

    GoldenballsAdActivity$1(GoldenballsAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
