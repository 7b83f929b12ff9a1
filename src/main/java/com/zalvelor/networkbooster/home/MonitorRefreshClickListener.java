/*
 * Refresh button in the data monitor header: starts the spinner, then requests a ranking with a
 * 1000 ms interval, so a repeat tap within a second only resets the spinner.
 */
package com.zalvelor.networkbooster.home;

import android.view.View;

final class MonitorRefreshClickListener implements View.OnClickListener {
	final DataUsageFragment fragment;

	MonitorRefreshClickListener (DataUsageFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View paramView) {
		if (fragment.getActivity() != null)
		{
			fragment.startRefreshAnimation(fragment.getActivity());
			DataUsageFragment.refreshTrafficRank(fragment);
		}
	}
}
