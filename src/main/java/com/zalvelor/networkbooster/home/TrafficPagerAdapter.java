package com.zalvelor.networkbooster.home;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * The pages are layouts the fragment has already built, and the page count equals tabCount.
 */
final class TrafficPagerAdapter extends PagerAdapter {
	final DataUsageFragment fragment;

	TrafficPagerAdapter (DataUsageFragment fragment) {
		super();

		this.fragment = fragment;
	}

	public final void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject) {
		paramViewGroup.removeView((View) paramObject);
	}

	public final int getCount() {
		return fragment.listViews.length;
	}

	public final Object instantiateItem(ViewGroup paramViewGroup, int paramInt) {
		// The page view itself is the key, and isViewFromObject compares keys by identity.
		paramViewGroup.addView(fragment.pageLayouts[paramInt]);
		return fragment.pageLayouts[paramInt];
	}

	public final boolean isViewFromObject(View paramView, Object paramObject) {
		return paramView == paramObject;
	}
}
