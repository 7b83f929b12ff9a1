/*
 * On the first size report, and only if the scroll view has not moved, sets activityHeight to the
 * reported height minus 370 dp and uses it as textButtonLayout's minimum height. For example, 1920
 * at density 3 gives 810. Once activityHeight is non-zero, later reports are ignored.
 */
package com.zalvelor.networkbooster.home;

import com.zalvelor.networkbooster.view.SizeChangeListener;

final class HomeSizeChangeListener implements SizeChangeListener {
    final HomeFragment fragment;

    HomeSizeChangeListener(final HomeFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onSizeChange(final float width, final float height) {
        if (!this.fragment.scrollView.getIsMoved() && this.fragment.activityHeight == 0) {
            this.fragment.activityHeight = (int)(height - 370.0f * this.fragment.density);
            this.fragment.textButtonLayout.setMinimumHeight(this.fragment.activityHeight);
        }
    }
}
