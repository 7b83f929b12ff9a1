/*
 * Drives the home page's collapse animation from the scroll position. As the page scrolls through
 * the height of views[0], the small circle shrinks and slides toward views[1], the details and
 * text-button layouts fade out, and views[1] fades in. Start positions are captured into fragment
 * fields on the first scroll.
 */
package com.zalvelor.networkbooster.home;

import android.view.View;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.view.PullLoadListener;

final class HomeScrollListener implements PullLoadListener {
    final HomeFragment fragment;

    HomeScrollListener(final HomeFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final boolean adIsLoaded() {
        return true;
    }
    
    @Override
    public final void onPullToLoad() {
    }
    
    @Override
    public final void onScrollChanged(final int scrollY, final int oldScrollY, final View[] views) {
        this.fragment.onTouchLayoutOnUp();
        // Remember the start positions the first time the page scrolls
        if (this.fragment.smallCircleY == 0.0f) {
            this.fragment.offsetX = this.fragment.textButtonLayout.getX();
            this.fragment.offsetY = this.fragment.textButtonLayout.getY();
            this.fragment.smallCircleX = this.fragment.smallCircle.getX();
            this.fragment.smallCircleY = this.fragment.smallCircle.getY();
        }
        // totalHeight minus height is simply the height of views[0], which is the scroll range the
        // animation spans; at or beyond it nothing is updated.
        final float totalHeight = views[0].getHeight() + views[1].getHeight();
        final float height = views[1].getHeight();
        if (scrollY < totalHeight - height) {
            final float progress = scrollY / (totalHeight - height);
            // Within the first 3 pixels the page counts as unscrolled, so the circle keeps its
            // shape and views[1] ignores clicks.
            if (scrollY <= 3) {
                this.fragment.smallCircle.setBackgroundResource(R.drawable.shape_main_page_circle2);
                this.fragment.bigCircleLayout.setAlpha(1.0f);
                views[1].setClickable(false);
            }
            else {
                this.fragment.smallCircle.setBackgroundColor(0);
                views[1].setClickable(true);
                this.fragment.bigCircleLayout.setAlpha(0.0f);
            }
            if (scrollY >= (totalHeight - height) / 1.5) {
                // Fades in over the last third of the range. For example, with views[0] 600 tall,
                // scrollY 500 gives progress 0.833 and alpha 0.52.
                views[1].setAlpha((progress - 0.66f) * 3.0f);
            }
            else {
                views[1].setAlpha(0.0f);
            }
            if (scrollY < (totalHeight - height) / 3.0f) {
                this.fragment.detailsLayout.setAlpha(1.0f - 3.0f * progress);
                this.fragment.textButtonLayout.setAlpha(1.0f - 3.0f * progress);
            }
            else {
                this.fragment.detailsLayout.setAlpha(0.0f);
                this.fragment.textButtonLayout.setAlpha(0.0f);
            }
            // At progress 1 the circle ends 42 dp left of x 0, scaled to 0.355, with its centre at
            // the height of views[0] plus half the height of views[1].
            this.fragment.smallCircle.setX(this.fragment.smallCircleX - (this.fragment.smallCircleX + 42.0f * this.fragment.density) * progress);
            final float scaleX = 1.0f - 0.645f * progress;
            this.fragment.smallCircle.setScaleX(scaleX);
            this.fragment.smallCircle.setScaleY(scaleX);
            this.fragment.smallCircle.setY(this.fragment.smallCircleY - (this.fragment.smallCircleY - (totalHeight - height / 2.0f - this.fragment.smallCircle.getHeight() / 2)) * progress);
        }
    }
}
