package com.zalvelor.networkbooster.home;

import android.view.View;

/**
 * Implemented by the host activity: the home page's menu button opens its side drawer.
 */
public interface HomeCallback {

    void openSideslip(View view);
}
