/*
 * Feeds the prebuilt page layouts to the pager, one page per ListView. Each layout doubles as its
 * page's key, so pages are re-added rather than rebuilt and isViewFromObject is a plain identity
 * check.
 */
package com.zalvelor.networkbooster.home;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class TrafficPagerAdapter extends PagerAdapter {
	final DataUsageFragment fragment;

	TrafficPagerAdapter (DataUsageFragment fragment) {
		super();

		this.fragment = fragment;
	}

	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public final int getCount() {
		return fragment.listViews.length;
	}

	public final Object instantiateItem(ViewGroup container, int position) {
		container.addView(fragment.pageLayouts[position]);
		return fragment.pageLayouts[position];
	}

	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
