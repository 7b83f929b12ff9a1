/*
 * Base for result headers: the constructor stores the activity and fixes distance by calling
 * calculateDisTance, which therefore runs before any subclass field is initialised.
 */
package com.zalvelor.networkbooster.utils;

import com.zalvelor.networkbooster.activity.SaveResultActivity;

public abstract class ResultHeadBase {
    final SaveResultActivity activity;
    public final int distance;

    public ResultHeadBase(SaveResultActivity activity) {
        this.activity = activity;
        distance = calculateDisTance();
    }

    protected abstract int calculateDisTance();

    public abstract void startAdAnimation();

    public abstract int getResultHeadHeight();
}
